/*
 * Opens the CH grid with l00ch001 and l00ch002 bought and checks the texts of a locked cell and an
 * unbought cell. It then waits for the covers and moves to the next page.
 */
package com.elrotro.mgarden.lessons;

import com.elrotro.mgarden.utils.ui.HoverImage;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The CH video course grid: the stand-in's videos with their states, covers, and the next page. */
public class VideoGridTest extends LessonTestSupport {

    @Test
    public void gridShowsTheVideosWithTheirStates() throws Exception {
        openVideos("13800000021", false, "l00ch002");
        // l00ch002 is bought but still locked, because l00ch001 has not been watched.
        assertEquals("视频未解锁", device.onFrame(() -> cellText("l00ch002")));   // bought, l00ch001 not watched
        assertEquals("未购买", device.onFrame(() -> cellText("l00ch003")));
        // The covers count as loaded once the first child of l00ch006 carries the user object 1.
        waitFor("covers", 10000, () -> Integer.valueOf(1).equals(((Group) find(Device.current().getRoot(), "l00ch006")).getChildren().first().getUserObject()));

        // The next-page button is the HoverImage placed at x 1148.
        device.tap(find(a -> a instanceof HoverImage && a.getX() == 1148));   // next page
        waitFor("page 2", 5000, () -> "未购买".equals(cellText("l00ch007")));
        // Page 2 shows l00ch007 and no longer holds l00ch001.
        assertTrue(device.onFrame(() -> find(Device.current().getRoot(), "l00ch001") == null));
    }
}
