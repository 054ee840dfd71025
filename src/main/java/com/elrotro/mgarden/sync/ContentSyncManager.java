/*
 * Runs one process-wide job queue and watches every URI under the provider authority. A change to
 * learning records (rec_ch, rec_class, rec_wrong) queues a LearningSyncJob. A change under
 * update_class or update_ch first notifies SqljetDatabaseOpenHelper observers with that table
 * name, then queues a ClassSyncJob. A change to ch_coin queues a CoinSyncJob. Every job gets the
 * user id stored under SP_UID_KEY, and changes to analyze_data are only logged.
 */
package com.elrotro.mgarden.sync;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.elrotro.mgarden.utils.PrefsUtils;
import com.orhanobut.logger.Logger;

public class ContentSyncManager extends JobManager {
    private Context context;
    private static ContentSyncManager instance;


    /**
     * Routes job-queue logs to logcat under the tag "Job" and reports debug logging as disabled.
     */
    static CustomLogger jobLogger = new CustomLogger() {
        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public void d(String s, Object... objects) {
            Log.d("Job", String.format(s, objects));
        }

        @Override
        public void e(Throwable t, String s, Object... objects) {
            Log.e("Job", t + "  " + String.format(s, objects));
        }

        @Override
        public void e(String s, Object... objects) {
            Log.e("Job", String.format(s, objects));
        }

        @Override
        public void v(String s, Object... objects) {
            Log.v("Job", String.format(s, objects));
        }
    };

    /**
     * Private, so the only instance comes from getInstance. Passing true makes changes to any path
     * under the authority reach onChange.
     */
    private ContentSyncManager(Context context) {
        super(new Configuration.Builder(context)
                .customLogger(jobLogger).build());
        this.context = context;
        // contentObserver is already set here, because field initializers run before the
        // constructor body.
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://com.elrotro.appstore.rz01.provider"), true, contentObserver);

    }

    /**
     * Synchronized, so concurrent first calls create one instance. The first caller's context is
     * kept for the process lifetime, and the context passed in later calls is ignored.
     */
    public synchronized static ContentSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContentSyncManager(context);
        }
        return instance;
    }


    /**
     * Changes are delivered on the main thread. addJobInBackground queues without blocking it.
     */
    ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // URIs match only by exact equality, so a path such as .../rec_ch/5 matches no branch.
            // The update branches need the trailing "update" segment, as in
            // .../update_class/update.
            if (uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/analyze_data"))) {
                Logger.i("统计数据变化");
            } else if (uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/rec_ch")) ||
                    uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/rec_class")) ||
                    uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/rec_wrong"))) {
                Logger.i("学习记录数据变化");
                // Each change queues a new job, so a burst of changes queues one job per
                // notification.
                ContentSyncManager.getInstance(context).addJobInBackground(new LearningSyncJob(PrefsUtils.getString(context, "SP_UID_KEY")));
            } else if (uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class").buildUpon().appendPath("update").build()) ||
                    uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch").buildUpon().appendPath("update").build())) {
                Logger.i("关卡课程记录数据变化");
                // Rebuilds the same URI to pick which table name to pass to the observers.
                if (uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class").buildUpon().appendPath("update").build())) {
                    SqljetDatabaseOpenHelper.getInstance().notifyObservers("update_class");
                } else {
                    SqljetDatabaseOpenHelper.getInstance().notifyObservers("update_ch");
                }
                ContentSyncManager.getInstance(context).addJobInBackground(new ClassSyncJob(PrefsUtils.getString(context, "SP_UID_KEY")));
            } else if (uri.equals(Uri.parse("content://com.elrotro.appstore.rz01.provider/ch_coin"))) {
                Logger.i("课程获取麦币记录变化");
                ContentSyncManager.getInstance(context).addJobInBackground(new CoinSyncJob(PrefsUtils.getString(context, "SP_UID_KEY")));
            }
        }
    };
}
