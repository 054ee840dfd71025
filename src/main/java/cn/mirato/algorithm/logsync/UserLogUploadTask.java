/*
 * Sends one user's log files through DeviceLogUploadTask.upload, adding the uid to each request
 * and using the user-log path.
 */
package cn.mirato.algorithm.logsync;

/**
 * Uploads the user's log files under <data root>/log/<uid>/, as DeviceLogUploadTask does for the
 * device's.
 */
public class UserLogUploadTask implements Runnable {
    private final String uid;

    public UserLogUploadTask(String uid) {
        this.uid = uid;
    }

    @Override
    public void run() {
        // Without a uid there is no user directory to read.
        if (uid == null || uid.length() == 0) {
            return;
        }
        DeviceLogUploadTask.upload(DeviceLogUploadTask.logDir(uid), uid, "myt_file/logAction_uploadUserLog.do");
    }
}
