/*
 * Persisted job in the "ContentSync" group that sends all of the user's ch_coin rows as one JSON
 * array under "cls_coin". Once upload returns, it queues a ClearCoinJob holding exactly the rows
 * sent, so rows added after the query are not in that list.
 */
package com.elrotro.mgarden.sync;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the user's coin records; after a successful upload a ClearCoinJob deletes the sent rows.
 */
public class CoinSyncJob extends Job {
    String uid;

    public CoinSyncJob(String uid) {
        super(new Params(0)
                .groupBy("ContentSync")
                .persist());
        this.uid = uid;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        List<Map<String, String>> coins = LearningSyncJob.queryRows(getApplicationContext().getContentResolver(), "ch_coin",
                "uid = ?", new String[]{uid});
        // No rows means no request and no clear job.
        if (coins.isEmpty()) {
            return;
        }
        // The clear job gets the rows under the same "cls_coin" key that the form uses.
        HashMap<String, List<Map<String, String>>> coinRecords = new HashMap<String, List<Map<String, String>>>();
        coinRecords.put("cls_coin", coins);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cls_coin", JSON.toJSONString(coins));
        LearningSyncJob.upload("myt_market/syncAction_uploadCoin.do", params);
        // Not reached when upload throws, so a failed upload deletes nothing.
        ContentSyncManager.getInstance(getApplicationContext()).addJobInBackground(new ClearCoinJob(coinRecords));
    }

    @Override
    protected int getRetryLimit() {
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
