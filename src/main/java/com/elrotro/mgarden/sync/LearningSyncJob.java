/*
 * Persisted sync job that reads the user's rows from rec_class, rec_ch and rec_wrong through the
 * content provider. It posts them in one form, each table as a JSON array under its own name, and
 * then deletes each sent row by _id. queryRows and upload are shared by the other sync jobs:
 * queryRows turns a query into column-to-text maps, and upload throws unless the server answers
 * with result 1. Rows are deleted only after upload returns, so a failed post keeps them for the
 * next run.
 */
package com.elrotro.mgarden.sync;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.elrotro.mgarden.net.HttpRequests;
import com.elrotro.mgarden.utils.CursorUtil;
import com.elrotro.mgarden.utils.netutils.NetCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Uploads the user's learning records (rec_class, rec_ch, rec_wrong) and deletes the rows sent.
 */
public class LearningSyncJob extends Job {
    /**
     * Base of every provider URI in the sync jobs; a table name is appended, and for some calls a
     * suffix such as /init.
     */
    static final String AUTHORITY_URI = "content://com.elrotro.appstore.rz01.provider/";
    /**
     * Order in which the tables are read and deleted; every table goes into the form, even an
     * empty one, as long as one of them has rows.
     */
    static final String[] TABLES = {"rec_class", "rec_ch", "rec_wrong"};
    String uid;

    public LearningSyncJob(String uid) {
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
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
        Map<String, String> params = new HashMap<String, String>();
        int count = 0;
        for (String table : TABLES) {
            List<Map<String, String>> rows = queryRows(contentResolver, table, "uid = ?", new String[]{uid});
            records.put(table, rows);
            params.put(table, JSON.toJSONString(rows));
            count += rows.size();
        }
        // Skips the request when all three tables are empty.
        if (count == 0) {
            return;
        }
        params.put("uid", uid);
        upload("myt_market/syncAction_uploadLearning.do", params);
        // Sent records are deleted; the provider reports a delete on <table>/delete, which queues no job.
        for (String table : TABLES) {
            // Only rows read before the upload are deleted; rows inserted meanwhile stay for the
            // next run.
            for (Map<String, String> row : records.get(table)) {
                contentResolver.delete(Uri.parse(AUTHORITY_URI + table), "_id = ?", new String[]{row.get("_id")});
            }
        }
    }

    /**
     * Reads the matching rows as column → text maps; empty values are left out.
     */
    static List<Map<String, String>> queryRows(ContentResolver contentResolver, String table, String selection, String[] selectionArgs) {
        List<Map<String, String>> rows = new LinkedList<Map<String, String>>();
        Cursor cursor = null;
        try {
            // A null projection reads all columns; a null cursor gives an empty list.
            cursor = contentResolver.query(Uri.parse(AUTHORITY_URI + table), null, selection, selectionArgs, null);
            if (cursor != null) {
                String[] cs = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, String> row = new HashMap<String, String>(cs.length);
                    for (String c : cs) {
                        // getString returns integer columns as their decimal text, so every value
                        // in the map is a string.
                        String v = cursor.getString(cursor.getColumnIndex(c));
                        if (!TextUtils.isEmpty(v))
                            row.put(c, v);
                    }
                    rows.add(row);
                }
            }
        } finally {
            // Runs even if the query throws, so the cursor is never left open.
            CursorUtil.close(cursor);
        }
        return rows;
    }

    /**
     * Posts the form to the app host; anything but an HTTP success with result 1 throws.
     */
    static void upload(String path, Map<String, String> params) throws IOException {
        Response response = HttpRequests.requestSync(NetCallback.baseUrl + path, params);
        if (!response.isSuccessful()) {
            throw new IOException(path + ": " + response.message());
        }
        String json = response.body().string();
        JSONObject result = JSON.parseObject(json);
        // fastjson's getIntValue gives 0 for a missing key, so an answer without result also
        // fails.
        if (result == null || result.getIntValue("result") != 1) {
            throw new IOException(path + ": " + json);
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
