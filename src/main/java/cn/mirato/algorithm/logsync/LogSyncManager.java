/*
 * Runs three log tasks (device upload, user upload, then cleanup) on one shared background thread.
 * A periodic timer started by startSync triggers them, and so does any notification from a
 * SqljetDatabaseOpenHelper observed by this class.
 */
package cn.mirato.algorithm.logsync;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.badlogic.gdx.Gdx;
import com.elrotro.mgarden.utils.ad.PrefStore;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志同步入口，定期执行日志同步任务
 */
public class LogSyncManager implements Observer {
    private static final String TAG = "LogSyncManager";
    private static LogSyncManager instance;
    /**
     * Single-threaded, so each batch runs in submission order and cleanup starts only after the
     * uploads queued before it.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Timer timer;

    public static LogSyncManager getInstance() {
        synchronized (LogSyncManager.class) {
            if (instance == null) {
                instance = new LogSyncManager();
            }
        }

        return instance;
    }

    private LogSyncManager() {

    }

    /**
     * The uid is read from preferences on every call, so each batch uses whichever user is current
     * when it is queued.
     */
    private void updateLog() {
        executor.execute(new DeviceLogUploadTask());
        executor.execute(new UserLogUploadTask(PrefStore.getInstance().userPrefs.getString("uid")));
        executor.execute(new LogCleanupTask(PrefStore.getInstance().userPrefs.getString("uid")));
    }

    public void startSync() {
        Gdx.app.log(TAG, "start开始更新");
        if (timer == null) {
            timer = new Timer("Log_sync_Timer");
            // First run after 10000 ms, then every 1000*60*5 = 300000 ms; a later startSync keeps
            // this timer and just queues one extra batch at once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateLog();
                }
            }, 10000, 1000 * 60 * 5);
        } else {
            updateLog();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        Gdx.app.log(TAG, "update开始更新");
        if (o instanceof SqljetDatabaseOpenHelper) {
            updateLog();
        }
    }
}
