/*
 * Runs one bought chapter through its whole download. Faked free space and a slowed server
 * download let the progress label be caught after the mobile-data warning is confirmed. The
 * chapter then reaches its installed state, and a second tap starts the lesson at level 0.
 */
package com.elrotro.mgarden.book;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotro.mgarden.classpage.ClassButton;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.lesson.ui.EnglishLessonScreen;

import net.mwplay.nativefont.NativeLabel;

import org.junit.Test;

import stubs.device.Device;

/** A bought chapter of the English lesson book downloads, showing its progress, then starts. */
public class EnglishDownloadTest extends CourseTestBase {

    @Test
    public void boughtChapterDownloadsWithProgressThenStarts() throws Exception {
        freeSpaceMb(2048);
        // Slows each download so that the progress label stays on screen long enough for a poll to
        // see it.
        server.setDownloadDelay(100);
        open("13600000002", EnglishLessonScreen::new, EnglishLessonScreen.class, "l00en001");
        ClassButton ch1 = (ClassButton) find(a -> a instanceof ClassButton && "ch1".equals(a.getName())
                && "l00en001".equals(a.getParent().getName()));
        waitFor("chapter 1 ready to download", 15000, () -> ch1.getState() == ButtonState.BUY_UNDOWNLOAD_UNLOCK);

        device.tap(ch1);
        confirmTips("当前Wifi不可用，继续下载将消耗流量");
        waitFor("download progress", 15000, () -> find(Device.current().getRoot(), p -> p instanceof NativeLabel
                && ((NativeLabel) p).getText().toString().matches("下载\\.\\.\\.[1-9][0-9]?%")) != null);
        waitFor("the lesson installed", 30000, () -> ch1.getState() == ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);

        device.tap(ch1);
        assertLessonStarted("l00en001", 0);
    }
}
