/*
 * Downloads a bought video over Wi-Fi from a slowed server so that progress shows, then plays it
 * with a 10 s media length. It pauses, seeks, plays to the end and replays from the win effect.
 * Each step depends on the player state the previous step left. The last check reads the local
 * class data, which must record the finished video under the user.
 */
package com.elrotro.mgarden.lessons;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.elrotro.mgarden.classroom.ClassLessonPopup;
import com.elrotro.mgarden.classroom.VideoControls;
import com.elrotro.mgarden.utils.ui.WinEffectGroup;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.LifecycleActor;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A bought video downloads, plays in the lesson video screen with its controls, and its end is recorded. */
public class VideoPlayTest extends LessonTestSupport {

    /** The win effect's clickable buttons, rightmost first. */
    static List<Actor> buttons(com.badlogic.gdx.scenes.scene2d.Stage stage) {
        // Keeps only the win effect's children that have listeners; sorting by x descending puts
        // the rightmost button at index 0.
        List<Actor> out = new java.util.ArrayList<>();
        Actor win = find(stage.getRoot(), a -> a instanceof WinEffectGroup);
        for (Actor a : ((com.badlogic.gdx.scenes.scene2d.Group) win).getChildren()) {
            if (a.getListeners().size > 0) out.add(a);
        }
        out.sort((a, b) -> Float.compare(b.getX(), a.getX()));
        return out;
    }

    @Test
    public void boughtVideoDownloadsPlaysAndRecordsTheClass() throws Exception {
        openVideos("13800000022", false);
        // Every media source reports a duration of 10000 ms, which the seek check below relies on.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        useWifi();
        // A 100 ms server delay keeps the download slow enough for the progress text to be seen.
        server.setDownloadDelay(100);
        device.tap(find("l00ch001"));
        // String.valueOf turns a null text into "null", so matches does not throw while the tile
        // is hidden. Progress reads 下载中... followed by a percentage.
        waitFor("download progress", 10000, () -> String.valueOf(cellText("l00ch001")).matches("下载中\\.\\.\\.\\d+%"));
        waitFor("downloaded", 20000, () -> cellText("l00ch001") == null);
        assertTrue(new File(classes(), "l00ch001/l00ch001.mp4").isFile());

        device.tap(find("l00ch001"));
        waitForScreen(ClassLessonPopup.class, 10000);
        LifecycleActor player = (LifecycleActor) find(a -> a instanceof LifecycleActor);
        waitFor("playing", 10000, player::isReady);

        device.tap(player);   // shows the controls
        Actor play = find(a -> a instanceof Button && a.getParent() != null && a.getParent().getParent() instanceof VideoControls);
        device.tap(play);
        // Tapping play while the video plays pauses it; the position must then stay put over 500
        // ms.
        waitFor("paused", 5000, () -> !player.isReady());
        int at = device.onFrame(player::getStartIndex);
        device.run(500);
        assertEquals(at, (int) device.onFrame(player::getStartIndex));

        // The seek bar is the touchable actor more than 500 wide inside VideoControls.
        Actor bar = find(a -> a.getParent() != null && a.getParent().getParent() instanceof VideoControls
                && a.getWidth() > 500 && a.isTouchable());
        tapAt(bar, 0.9f, 0.5f);   // seek to about 9 s of 10
        int seeked = device.onFrame(player::getStartIndex);
        // 0.9 of the bar on a 10000 ms video aims at 9000 ms; the 8000 to 9500 range allows for
        // the bar's margins.
        assertTrue("seek to " + seeked, seeked > 8000 && seeked < 9500);

        device.tap(play);   // plays on to the end
        waitFor("the end", 10000, () -> find(Device.current().getRoot(), a -> a instanceof WinEffectGroup) != null);
        // At the end the player is no longer ready, while the play button stays on the stage.
        assertTrue(device.onFrame(() -> !player.isReady() && play.getStage() != null));
        waitFor("again and exit", 5000, () -> buttons(Device.current()).size() == 2);
        List<Actor> againAndExit = device.onFrame(() -> buttons(Device.current()));
        device.tap(againAndExit.get(0));   // again, right of exit
        device.tap(againAndExit.get(1));   // exit while again's answer plays: only again's runs
        // A replay starts near the beginning, under 5000 ms.
        waitFor("replaying", 5000, () -> player.isReady() && player.getStartIndex() < 5000);

        device.run(1000);
        assertTrue(device.screen() instanceof ClassLessonPopup);
        List<Map<String, String>> cls = AppContext.getInstance().getPlatform().queryClassData(uid).get("cls");
        // The record is found by the class id, compared case-insensitively.
        assertTrue(cls.toString(), cls.stream().anyMatch(c -> "L00CH001".equalsIgnoreCase(c.get("u_cls_id"))));
    }
}
