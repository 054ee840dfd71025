/*
 * Posts the text of each log file in one owner's directory to the server, one request per file,
 * and marks each file the server accepted with a suffix so later runs skip it. run covers the
 * device directory. UserLogUploadTask reuses upload and logDir with a uid, and LogCleanupTask
 * reuses logDir and DONE to delete the marked files.
 */
package cn.mirato.algorithm.logsync;

import com.badlogic.gdx.files.FileHandle;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the device log files under <data root>/log/device/, one request per file. A file the
 * server accepted is renamed to <name>.done, which LogCleanupTask deletes.
 */
public class DeviceLogUploadTask implements Runnable {
    /**
     * Shared with LogCleanupTask: the suffix keeps a file out of later uploads and marks it for
     * deletion.
     */
    static final String DONE = ".done";

    @Override
    public void run() {
        upload(logDir("device"), null, "myt_file/logAction_uploadDeviceLog.do");
    }

    static File logDir(String name) {
        // The data dir is joined with no separator, so it must already end with one; e.g.
        // "/data/app/" gives "/data/app/log/device".
        return new File(AppContext.getInstance().getPlatform().getDataDir() + "log" + File.separator + name);
    }

    static void upload(File dir, String uid, String path) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, so nothing is sent.
        if (files == null) {
            return;
        }
        for (final File file : files) {
            // Skips subdirectories and files that were already accepted.
            if (!file.isFile() || file.getName().endsWith(DONE)) {
                continue;
            }
            Map<String, String> params = new HashMap<String, String>();
            if (uid != null) {
                params.put("uid", uid);
            }
            params.put("deviceId", AppContext.getInstance().getPlatform().getDeviceId());
            params.put("fileName", file.getName());
            // The whole file is read into memory as one UTF-8 string.
            params.put("log", new FileHandle(file).readString("UTF-8"));
            NetCallback.post(path, params, new NetCallback.Callback<NetResult>(false) {
                @Override
                public void success(NetResult result) {
                    // Only success renames, so a failed post leaves the file to be sent again on
                    // the next run; e.g. "a.log" becomes "a.log.done".
                    file.renameTo(new File(file.getPath() + DONE));
                }
            });
        }
    }
}
