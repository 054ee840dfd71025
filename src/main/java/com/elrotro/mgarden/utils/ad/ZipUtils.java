/*
 * Extracts a zip archive into a folder with progress reports and deletes folder trees. unzip
 * optionally wipes the target, checks that every entry resolves inside it, copies entries one at a
 * time and reports through a ProgressListener. Any failure deletes the whole target folder through
 * deleteRecursive before onError is called.
 */
package com.elrotro.mgarden.utils.ad;

import com.badlogic.gdx.Gdx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * onProgress and onError do nothing unless overridden; only onComplete must be supplied.
     */
    public abstract static class ProgressListener {
        public void onProgress(float p) {}

        public void onError(String message) {}

        public abstract void onComplete();
    }


    /**
     * Callbacks run on the calling thread; onComplete is reached only when every entry was
     * written.
     */
    public static void unzip(File zipFile, File descDir, boolean isDelTarget, ProgressListener listener) {
        // 需要时先清空目标目录
        if (isDelTarget) delete(descDir);

        // Without a target folder nothing can be written, so the call stops after onError.
        if (!descDir.exists() && !descDir.mkdirs()) {
            if (listener != null) listener.onError("创建目录失败");
            return;
        }
        String descPath = descDir.getAbsolutePath() + File.separator;

        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // Canonical paths resolve "..", so an entry such as "../x" lands outside basePrefix
            // and stops the whole extraction.
            String baseCanonical = descDir.getCanonicalPath();
            String basePrefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
            Enumeration<?> entries = zip.entries();
            int sum = zip.size();
            int count = 0;
            ZipEntry entry;
            String name;
            File file;
            InputStream in = null;
            BufferedOutputStream out = null;
            byte[] buffer = new byte[2048];
            long tsReport = 0;
            while (entries.hasMoreElements()) {
                count++;
                entry = (ZipEntry) entries.nextElement();
                name = descPath + entry.getName();

                file = new File(name);
                String fileCanonical = file.getCanonicalPath();
                if (!fileCanonical.startsWith(basePrefix) && !fileCanonical.equals(baseCanonical)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!file.exists() && !file.mkdirs()) {
                        throw new IOException("create dir error");
                    }
                    continue;
                }
                // A file's folder is created here when the archive has no directory entry for it.
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                // Files that already exist are truncated and overwritten by the FileOutputStream
                // below.
                if (!file.exists()) file.createNewFile();
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    in = new BufferedInputStream(zip.getInputStream(entry));
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);

                    // Reports at most about once every 18 ms, as entries done / total entries: 50
                    // of 200 gives 0.25.
                    if (listener != null && System.currentTimeMillis() - tsReport > 18) {
                        listener.onProgress(1f * count / sum);
                        tsReport = System.currentTimeMillis();
                    }
                }
            }
            // A final 1 is always sent, since the throttle above may have skipped the last
            // entries.
            if (listener != null) {
                listener.onProgress(1);
                listener.onComplete();
            }
        } catch (Exception e) {
            // Partial output is not kept: the whole target folder is removed, including anything
            // that was there before.
            delete(descDir);
            Gdx.app.log("解压失败",zipFile.getAbsolutePath() + ": " + e.toString());
            if (listener != null) {
                listener.onError("解压失败");
            }
        } finally {
            if (zip instanceof Closeable) closeQuietly(zip);
        }
    }


    /**
     * Close errors are printed and swallowed so one failed close does not hide the original
     * result.
     */
    static void closeQuietly(Closeable o) {
        if (o != null) try {
            o.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when f is null or no longer exists afterwards, and false if any exception is
     * thrown.
     */
    public static boolean deleteRecursive(File f) {
        try {
            if (f != null) {
                List<File> children = new LinkedList<File>();

                if (f.exists()) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        children.add(f);
                        // Breadth-first walk: files are deleted as found, and each directory is
                        // appended so the loop also visits it.
                        for (int i = 0; i < children.size(); i++) {
                            File[] files = children.get(i).listFiles();
                            if (files == null) continue;

                            for (File file : files) {
                                if (file.isFile()) {
                                    file.delete();
                                } else if (file.isDirectory()) {
                                    children.add(file);
                                }
                            }
                        }
                    }
                }

                if (children.size() > 0) {
                    // Directories are deleted last-found first, so deeper folders go before their
                    // now-empty parents.
                    for (int i = children.size() - 1; i >= 0; i--) {
                        File father = children.get(i);
                        father.delete();
                    }
                }
                children.clear();

                return !f.exists();
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as deleteRecursive but ignores whether the delete succeeded.
     */
    public static void delete(File f) {
        deleteRecursive(f);
    }

}
