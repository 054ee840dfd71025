/*
 * Tests that a newer common pack on the server is fetched before any lesson pack. The math map
 * opens while the common update runs. A tap during the update waits and downloads nothing, and a
 * tap after it downloads the lesson on Wi-Fi. The request log must show common.zip before the
 * lesson zip, and the stored common version must become 2.
 */
package com.elrotro.mgarden.lessons;

import android.app.AlertDialog;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.classpage.MathLevel;
import com.elrotro.mgarden.ui.CourseCenterActivity;
import com.elrotro.mgarden.utils.GameActivity;
import com.elrotro.mgarden.utils.ad.ClassManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common data pack is updated before the first lesson download. */
public class CommonPackUpdateTest extends LessonTestSupport {

    @Test
    public void newerCommonPackIsFetchedBeforeTheFirstDownload() throws Exception {
        server.setPackVersion("common", 2, 2);
        // A 1.5 s delay per download keeps the update message on screen long enough to be seen.
        server.setDownloadDelay(1500);
        openMath("13800000006", true);
        waitFor("common pack update", 10000, () -> shows("正在更新数据..."));
        useWifi();
        tapLesson("l00ma001");   // waits for the update
        // The wait ends only when neither the updating message nor the success message is shown.
        waitFor("update done", 20000, () -> !shows("正在更新数据...") && !shows("  数据更新成功"));
        // The tap made during the update must not have started the lesson download.
        assertFalse(server.requests().contains("myt_file/class/l00ma001.zip"));
        tapLesson("l00ma001");   // on Wi-Fi: no question
        waitState("l00ma001", ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
        List<String> req = server.requests();
        // indexOf finds the first occurrence of each request. common.zip must be present and come
        // before the lesson zip, and the check fails if the lesson zip is missing, since indexOf
        // then gives -1.
        assertTrue(req.toString(), req.indexOf("myt_file/class/common.zip") >= 0
                && req.indexOf("myt_file/class/common.zip") < req.indexOf("myt_file/class/l00ma001.zip"));
        assertEquals("2", com.elrotro.mgarden.utils.ad.ClassManager.getInstance().getCommonInfo().getZip_version());
    }
}
