/*
 * Persisted job that sends the user's flagged progress rows in one form, as JSON arrays under
 * "cls" and "ch", then clears each sent row's flag. It shares the "ContentSync" group with the
 * other sync jobs, so the queue runs them one at a time. The flag is cleared only after upload
 * returns, so a failed upload leaves every row flagged for the next run.
 */
package com.elrotro.mgarden.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the user's class and chapter progress rows that need sync (is_need_sync = 1), then
 * clears their flag through the /init paths, which queue no new sync.
 */
public class ClassSyncJob extends Job {
    String uid;

    public ClassSyncJob(String uid) {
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
        // Without a uid nothing is read or sent.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        List<Map<String, String>> cls = LearningSyncJob.queryRows(contentResolver, "update_class",
                "uid = ? AND is_need_sync = 1", new String[]{uid});
        List<Map<String, String>> chs = LearningSyncJob.queryRows(contentResolver, "update_ch",
                "uid = ? AND is_need_sync = 1", new String[]{uid});
        // Skips the network call when neither table has a flagged row.
        if (cls.isEmpty() && chs.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cls", JSON.toJSONString(cls));
        params.put("ch", JSON.toJSONString(chs));
        LearningSyncJob.upload("myt_market/syncAction_uploadClass.do", params);
        // Reached only if upload did not throw; otherwise the rows keep is_need_sync = 1.
        markSynced(contentResolver, "update_class", cls);
        markSynced(contentResolver, "update_ch", chs);
    }

    /**
     * A row changed after it was read keeps its flag, since its modification_time no longer matches.
     */
    private void markSynced(ContentResolver contentResolver, String table, List<Map<String, String>> rows) {
        for (Map<String, String> row : rows) {
            ContentValues cv = new ContentValues();
            cv.put("is_need_sync", 0);
            // A row cleared here drops out of the next query, so it is sent again only after it
            // changes.
            contentResolver.update(Uri.parse(LearningSyncJob.AUTHORITY_URI + table + "/init"), cv,
                    "_id = ? AND modification_time = ?", new String[]{row.get("_id"), row.get("modification_time")});
        }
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
