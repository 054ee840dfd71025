/*
 * A persistent job-queue job that deletes rows from the provider's ch_coin table. It takes the
 * records listed under the key "cls_coin" and deletes one matching row by its u_time value for
 * each.
 */
package com.elrotro.mgarden.sync;

import android.content.ContentResolver;
import android.net.Uri;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.List;
import java.util.Map;

public class ClearCoinJob extends Job {
    /**
     * Only the list under "cls_coin" is read, and from each row only its "u_time" value.
     */
    Map<String, List<Map<String, String>>> coinRecords;

    /**
     * Priority 1. persist() keeps the job across process restarts, so the map it holds must be
     * serializable.
     */
    protected ClearCoinJob(Map<String, List<Map<String, String>>> coinRecords) {
        // In the coin jobs' group and ahead of them: a coin job queued behind the one that sent
        // these rows runs after they are deleted, so no row is sent twice.
        super(new Params(1)
                .groupBy("ContentSync")
                .persist());
        this.coinRecords = coinRecords;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // A null map means there is nothing to delete, and the job ends successfully.
        if (coinRecords == null) {
            return;
        }
        if (coinRecords.containsKey("cls_coin")) {
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            List<Map<String, String>> cls_coinRecords = coinRecords.get("cls_coin");
            for (Map<String, String> classRecord : cls_coinRecords) {
                contentResolver.delete(Uri.parse("content://com.elrotro.appstore.rz01.provider/ch_coin"),
                        "u_time = ?", new String[]{classRecord.get("u_time")});
            }
        }
    }

    @Override
    protected int getRetryLimit() {
        // Runs at most once; a thrown error does not lead to a second attempt.
        return 1;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
