/*
 * Writes a small lesson pack zip into the cache folder and unpacks it into a class folder that
 * already holds an old entry, then checks the progress callbacks, that the old content is gone and
 * that both files arrive with their contents.
 */
package com.elrotro.mgarden.utils.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A lesson pack is unpacked into <external files>/classes/<id>/ as a download finishes. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Test
    public void unpacksALessonPackOverTheOldOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File classes = new File(context.getExternalFilesDir(null), "classes");
        File target = new File(classes, "MA001");
        assertTrue(new File(target, "old").mkdirs());
        File zip = new File(context.getExternalCacheDir(), "MA001.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entry names keep the MA001/ prefix, so the files land one level deeper, in
            // target/MA001/.
            out.putNextEntry(new ZipEntry("MA001/"));
            out.putNextEntry(new ZipEntry("MA001/MA001.dex"));
            out.write("dex".getBytes("UTF-8"));
            out.closeEntry();
            // a file in a folder that has no entry of its own
            out.putNextEntry(new ZipEntry("MA001/res/a.txt"));
            out.write("a".getBytes("UTF-8"));
            out.closeEntry();
        }
        // One-element arrays let the anonymous listener record its calls; they are checked as soon
        // as unzip returns, so the test relies on both callbacks having run by then.
        final float[] progress = {0};
        final boolean[] complete = {false};

        // With true as the third argument the old folder under the target must be gone afterwards,
        // and the last progress value reported must be exactly 1.
        ZipUtils.unzip(zip, target, true, new ZipUtils.ProgressListener() {
            @Override
            public void onProgress(float p) {
                progress[0] = p;
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }
        });

        assertTrue(complete[0]);
        assertEquals(1f, progress[0], 0f);
        assertFalse(new File(target, "old").exists());
        assertEquals("dex", new String(Files.readAllBytes(new File(target, "MA001/MA001.dex").toPath()), "UTF-8"));
        assertEquals("a", new String(Files.readAllBytes(new File(target, "MA001/res/a.txt").toPath()), "UTF-8"));
    }
}
