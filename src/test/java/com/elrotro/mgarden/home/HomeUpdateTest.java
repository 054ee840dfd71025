/*
 * Tests the update flow. The server is given a newer version and slowed downloads, so the home
 * screen shows the update dialog. Tapping its button raises the mobile-data warning, and
 * confirming it shows percentage progress and then the installing label. The app finally starts a
 * view intent for the APK through a content URI.
 */
package com.elrotro.mgarden.home;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.alert.UpdateDialog;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.utils.ui.HoverImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The update dialog that a newer version on the server brings up at the start. */
public class HomeUpdateTest extends HomeSupport {

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // Version 63 is served with a change note, and the 30 ms download delay keeps the progress
        // visible.
        server.setLatestVersion(63, 0, "新增了拼音课");
        server.setDownloadDelay(30);
        startHome();
        waitFor("the update dialog", 10000, () -> seek(a -> a instanceof UpdateDialog) != null);
        assertNotNull(find("新版本更新"));
        assertNotNull(find("您有新版本可以更新,快去更新吧!"));
        device.run(600);
        device.tap(find(a -> a instanceof HoverImage && a.getParent() instanceof UpdateDialog));
        // the device is on a mobile network, not Wi-Fi: the dialog asks first
        waitFor("the data warning", 5000, () -> seek(a -> a instanceof TipsDialog) != null);
        assertNotNull(find("当前Wifi不可用,继续下载将消耗流量"));
        device.run(600);
        // Of the tips dialog's HoverImages, the one below y 100 is tapped to go on with the
        // download.
        device.tap(find(a -> a instanceof HoverImage && a.getParent() instanceof TipsDialog && a.getY() < 100));
        // Progress must read from 1 to 99 percent, with a space before the percent sign.
        waitFor("the progress", 10000, () -> seek(a -> a instanceof Label && a.getParent() instanceof UpdateDialog
                && ((Label) a).getText().toString().matches("正在下载 [1-9]\\d? %")) != null);
        waitFor("the install", 20000, () -> seek(a -> a instanceof Label && "安装中...".contentEquals(((Label) a).getText())) != null);
        device.run(600);
        Intent install = nextStartedActivity();
        assertNotNull("the installer is started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a file-provider content URI rather than as a file path.
        assertEquals("content://com.elrotro.appstore.rz01.fileProvider/files/MGarden.apk", install.getData().toString());
    }
}
