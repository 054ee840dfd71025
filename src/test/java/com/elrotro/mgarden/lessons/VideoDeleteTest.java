/*
 * Opens the video screen with the video on disk, deletes it with a long press and confirms the
 * prompt. It then checks that the cell asks to download again and that the file is gone.
 */
package com.elrotro.mgarden.lessons;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;

/** A long press on a downloaded video deletes it after asking, and its cell offers the download again. */
public class VideoDeleteTest extends LessonTestSupport {

    @Test
    public void longPressDeletesTheVideo() throws Exception {
        openVideos("13800000024", true);
        // longPress holds the touch for 1.5 s.
        longPress(find("l00ch001"));
        confirm("是否删除该课程？");
        waitFor("downloadable again", 5000, () -> "点击下载视频".equals(cellText("l00ch001")));
        // The deletion must remove the mp4 that openVideos wrote.
        assertFalse(new File(classes(), "l00ch001/l00ch001.mp4").exists());
    }
}
