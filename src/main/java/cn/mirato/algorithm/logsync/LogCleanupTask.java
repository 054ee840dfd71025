/*
 * Removes the log files already marked as uploaded: first in the device directory, then in the
 * user's directory when a uid is given.
 */
package cn.mirato.algorithm.logsync;

import java.io.File;

/**
 * Deletes the log files that the uploads marked as accepted (<name>.done), the device's and the
 * user's.
 */
public class LogCleanupTask implements Runnable {
    private final String uid;

    public LogCleanupTask(String uid) {
        this.uid = uid;
    }

    @Override
    public void run() {
        clean(DeviceLogUploadTask.logDir("device"));
        // A null or empty uid skips the user step; logDir("") would point at the log root itself.
        if (uid != null && uid.length() > 0) {
            clean(DeviceLogUploadTask.logDir(uid));
        }
    }

    private static void clean(File dir) {
        File[] files = dir.listFiles();
        // A missing or unreadable directory gives null, so there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(DeviceLogUploadTask.DONE)) {
                file.delete();
            }
        }
    }
}
