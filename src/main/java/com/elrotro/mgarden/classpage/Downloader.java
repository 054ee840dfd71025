/*
 * Streams one URL to a file on whatever thread runs the task and reports progress, then exactly
 * one of onComplete, onCancel or onError, to a NetCallback.DownloadListener. The bytes go first to
 * "<target>.tmp", which replaces the target only after the whole body is written. cancel may be
 * called from another thread: it sets a volatile flag that run checks between reads, and it
 * disconnects the live connection.
 */
package com.elrotro.mgarden.classpage;

import com.elrotro.mgarden.utils.netutils.NetCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File downloads started by NetCallback.download.
 */
public class Downloader {

    /**
     * One download: writes url into a temp file beside the target and renames it on success. The
     * temp file is deleted on error or cancel.
     */
    public static class DownloadTask implements Runnable {
        private final String url;
        private final File target;
        private final NetCallback.DownloadListener listener;
        /**
         * Volatile because cancel writes it from another thread while run polls it.
         */
        private volatile boolean cancelled;
        /**
         * True from construction, not from the start of run, and false just before the final
         * listener call.
         */
        private volatile boolean running = true;
        /**
         * Set once the connection opens so that cancel can disconnect it; it stays null if cancel
         * comes earlier.
         */
        private volatile HttpURLConnection connection;

        public DownloadTask(String url, File target, NetCallback.DownloadListener listener) {
            this.url = url;
            this.target = target;
            this.listener = listener;
        }

        /**
         * Stops a running download; the listener then gets onCancel.
         */
        public void cancel() {
            cancelled = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // e.g. a target of "a/b.zip" is written to "a/b.zip.tmp".
            File temp = new File(target.getPath() + ".tmp");
            InputStream in = null;
            OutputStream out = null;
            // Stays -1 if the request never gets that far; getContentLength also gives -1 when the
            // size is unknown.
            long length = -1;
            String error = null;
            try {
                // A cancel before the start skips the network, and the catch path then reports
                // onCancel.
                if (cancelled) throw new IOException("cancelled");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                int code = conn.getResponseCode();
                // Any status outside 2xx fails; e.g. 404 / 100 = 4, so the error is "HTTP 404".
                if (code / 100 != 2) throw new IOException("HTTP " + code);
                length = conn.getContentLength();
                File dir = target.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("创建目录失败");
                in = conn.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buf = new byte[8192];
                long done = 0, lastReport = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked after each chunk; the partial temp file is deleted in the catch.
                    if (cancelled) throw new IOException("cancelled");
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Progress is throttled to at most once per 30 ms; e.g. 4096 of 8192 bytes
                    // reports 0.5, and an unknown length reports -1.
                    if (now - lastReport > 30) {
                        lastReport = now;
                        listener.onProgress(this, length > 0 ? (float) done / length : -1f);
                    }
                }
                // Closed before the rename so every byte is written; nulling it keeps the catch
                // from closing it again.
                out.close();
                out = null;
                if (cancelled) throw new IOException("cancelled");
                // An old target is removed first, because File.renameTo can fail on some platforms
                // when the destination exists.
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) throw new IOException("重命名失败");
            } catch (Exception e) {
                close(out);
                temp.delete();
                // Some exceptions carry no message, so toString is used instead.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                close(in);
                HttpURLConnection conn = connection;
                if (conn != null) conn.disconnect();
            }
            // Cleared before the callbacks, so a listener already sees the task as finished.
            running = false;
            if (error == null) {
                // A final 1.0 is sent because the throttle may have skipped the progress of the
                // last chunk.
                if (length > 0) listener.onProgress(this, 1f);
                listener.onComplete(this, target);
            } else if (cancelled) {
                listener.onCancel(this);
            } else {
                listener.onError(this, error);
            }
        }

        private static void close(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
