/*
 * Takes a bought math lesson through its pack life. A long press with confirmation deletes its
 * folder, and a tap with confirmation downloads and unzips it while a progress label shows. A
 * final tap launches GameActivity with the user, the lesson and the classes path as extras.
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

/** A bought lesson pack: delete by long press, download, unzip, launch. */
public class LessonPackTest extends LessonTestSupport {

    @Test
    public void longPressDeletesThenDownloadUnzipsAndLaunches() throws Exception {
        openMath("13800000003", false);
        longPress(button("l00ma001"));
        confirm("是否删除该课程？");
        waitState("l00ma001", ButtonState.BUY_UNDOWNLOAD_UNLOCK);
        assertFalse(new File(classes(), "l00ma001").exists());

        // Downloads are slowed so that the progress label can be caught.
        server.setDownloadDelay(100);
        tapLesson("l00ma001");
        confirm("当前Wifi不可用，继续下载将消耗流量");
        // The label may show either the download percentage or the unzip percentage.
        waitFor("download progress", 10000, () -> find(Device.current().getRoot(), a -> a instanceof Label
                && ((Label) a).getText().toString().matches("(下载|解压)\\d+%")) != null);
        waitState("l00ma001", ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
        assertTrue(new File(classes(), "l00ma001/l00ma001.dex").isFile());

        tapLesson("l00ma001");
        Intent game = nextStarted(GameActivity.class);
        assertEquals(uid, game.getStringExtra("uid"));
        assertEquals("l00ma001", game.getStringExtra("classId"));
        // classPath is the classes folder with a trailing separator, not the lesson's own folder.
        assertEquals(classes().getAbsolutePath() + File.separator, game.getStringExtra("classPath"));
    }
}
