/*
 * Downloads l00ch001, raises its server version and reopens the screen so the update is offered.
 * It then starts the update, cancels it by tapping again, and checks that the offer returns and
 * can be started again.
 */
package com.elrotro.mgarden.lessons;

import com.elrotro.mgarden.classpage.VideoCourseScreen;
import com.elrotro.mgarden.utils.ad.ClassManager;

import org.junit.Test;

/** A downloaded video whose server copy is newer offers the update until it is downloaded. */
public class VideoUpdateTest extends LessonTestSupport {

    @Test
    public void cancelledUpdateIsOfferedAgain() throws Exception {
        openVideos("13800000025", false);
        useWifi();
        device.tap(find("l00ch001"));
        waitFor("downloaded", 20000, () -> cellText("l00ch001") == null);
        // The newer version is set only after the first download, so the reopened screen compares
        // it with the copy on disk.
        server.setPackVersion("l00ch001", 2, 1);
        // A new VideoCourseScreen reads the versions again.
        open(() -> new VideoCourseScreen(ClassManager.Subject.CH), VideoCourseScreen.class);
        waitFor("update offered", 20000, () -> "点击更新视频".equals(cellText("l00ch001")));

        // Slowed downloads leave time to tap while the update runs.
        server.setDownloadDelay(100);
        device.tap(find("l00ch001"));
        waitFor("updating", 10000, () -> String.valueOf(cellText("l00ch001")).startsWith("下载中"));
        device.tap(find("l00ch001"));   // cancels the update
        waitFor("update offered again", 10000, () -> "点击更新视频".equals(cellText("l00ch001")));
        device.tap(find("l00ch001"));
        waitFor("updating again", 10000, () -> String.valueOf(cellText("l00ch001")).startsWith("下载中"));
    }
}
