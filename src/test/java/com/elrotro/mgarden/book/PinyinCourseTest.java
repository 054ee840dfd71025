/*
 * Drives the pinyin chart screen through the simulated device by opening it for a user, tapping
 * book-menu items and tiles, and swiping between units. It then waits on the sounds played, the
 * tile download states, the server's request log and the labels that result. The helper tile finds
 * a tile by its unit name and index, and state reads that tile's download state on the frame
 * thread. Tile states arrive asynchronously, so each test waits for an expected state before it
 * taps a tile.
 */
package com.elrotro.mgarden.book;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotro.mgarden.alert.ConfirmDialog;

import net.mwplay.nativefont.NativeLabel;

import org.junit.Test;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pinyin chart: its book menu, the read-aloud tiles, and a unit's download and start. */
public class PinyinCourseTest extends CourseTestBase {

    /**
     * Matches the tile whose name is its index as text and whose parent group is named after the
     * unit. For example, tile("l00py002", 0) matches the tile named "0" inside the group named
     * l00py002.
     */
    Actor tile(String unit, int index) {
        return find(a -> a instanceof PinyinLessonGroup.PinyinTile && ("" + index).equals(a.getName())
                && unit.equals(a.getParent().getName()));
    }

    PinyinLessonGroup.DownloadState state(Actor tile) {
        // The state is read on the frame thread, so the test sees the value the render loop last
        // set instead of racing it.
        return device.onFrame(() -> ((PinyinLessonGroup.PinyinTile) tile).getState());
    }

    @Test
    public void bookMenuTurnsToAUnitWhoseTilesReadTheirSounds() throws Exception {
        open("13700000001", PinyinChartScreen::new, PinyinChartScreen.class);
        // The chart opens at unit 1 and plays that unit's first tile sound without a tap, and the
        // long timeout leaves room for the screen to load.
        waitFor("the first tile of unit 1 read aloud", 15000, () -> soundPlayed("music/py/svo_aaa.mp3"));

        device.tap(find(a -> a instanceof BookView.PageItem && "l00py002".equals(a.getName())));
        Actor unit2 = find("l00py002");
        // A unit counts as on screen once its left edge sits within one pixel of stage x 0, which
        // means the page turn has settled.
        waitFor("the chart at unit 2", 5000, () -> Math.abs(unit2.localToStageCoordinates(new Vector2()).x) < 1);
        waitFor("the first tile of unit 2 read aloud", 15000, () -> soundPlayed("music/py/svo_iii.mp3"));

        // a drag let go under half a page back returns to the unit, one over half turns the page
        swipe(1100, 360, 1100 - 1280 * 0.4f, 360);
        // The first drag is 1280 * 0.4 = 512 pixels, from x 1100 to 588, and a second of frames
        // lets the release animation bring unit 2 back to x 0.
        device.run(1000);
        assertTrue(device.onFrame(() -> Math.abs(unit2.localToStageCoordinates(new Vector2()).x) < 1));
        // The second drag is 0.6 of 1280, or 768 pixels, from x 1100 to 332, which is past half
        // and must land on unit 3.
        swipe(1100, 360, 1100 - 1280 * 0.6f, 360);
        // The match requires a PinyinLessonGroup because the book menu item carries the same name
        // as the unit.
        Actor unit3 = find(a -> a instanceof PinyinLessonGroup && "l00py003".equals(a.getName()));
        waitFor("the chart at unit 3", 5000, () -> Math.abs(unit3.localToStageCoordinates(new Vector2()).x) < 1);
    }

    @Test
    public void boughtUnitDownloadsWithProgressThenStartsWithItsLevel() throws Exception {
        // Ample free space and a slowed download give the progress label time to show a percentage
        // before the install completes.
        freeSpaceMb(2048);
        server.setDownloadDelay(100);
        open("13700000002", PinyinChartScreen::new, PinyinChartScreen.class, "l00py001");
        Actor a = tile("l00py001", 0);
        // A tap only means download once the tile is bought, not downloaded and unlocked.
        waitFor("tile a ready to download", 15000, () -> ((PinyinLessonGroup.PinyinTile) a).getState()
                == PinyinLessonGroup.DownloadState.BUY_UNDOWNLOAD_UNLOCK);

        device.tap(a);
        confirmTips("当前Wifi不可用，继续下载将消耗流量");
        // The pattern accepts 1 to 99 percent only, so a label still at 0% or already at 100% does
        // not end this wait.
        waitFor("download progress", 15000, () -> find(Device.current().getRoot(), p -> p instanceof NativeLabel
                && ((NativeLabel) p).getText().toString().matches("下载\\.\\.\\.[1-9][0-9]?%")) != null);
        waitFor("the unit installed", 30000, () -> ((PinyinLessonGroup.PinyinTile) a).getState()
                == PinyinLessonGroup.DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);

        // Once installed, a second tap on the same tile starts the lesson instead of downloading
        // it.
        device.tap(a);
        assertLessonStarted("l00py001", 0);
    }

    @Test
    public void withoutRoomADownloadIsRefusedAndOnlyTheTappedTileShakes() throws Exception {
        // Only 50 MB of free space is set, and one free chapter granted in unit 2 makes that
        // unit's first tile downloadable without a purchase.
        freeSpaceMb(50);
        server.grantFreeChapters("l00py002", 1);
        open("13700000003", PinyinChartScreen::new, PinyinChartScreen.class);
        device.tap(find(p -> p instanceof BookView.PageItem && "l00py002".equals(p.getName())));
        Actor a = tile("l00py002", 0);
        // The check uses the tile's parent, the unit group, because the unit must be in place
        // before the tile's state means anything.
        waitFor("unit 2 on screen", 5000, () -> Math.abs(a.getParent().localToStageCoordinates(new Vector2()).x) < 1);
        waitFor("its free tile i ready to download", 15000, () -> ((PinyinLessonGroup.PinyinTile) a).getState()
                == PinyinLessonGroup.DownloadState.BUY_UNDOWNLOAD_UNLOCK);

        device.tap(a);
        waitFor("the no-room dialog", 5000, () -> find(Device.current().getRoot(), d -> d instanceof ConfirmDialog) != null);
        // The tapped tile has a running action while its unit group has none, so only the tile
        // shakes and the chart stays still.
        assertTrue(device.onFrame(() -> a.getActions().size > 0));
        assertEquals(0, (int) device.onFrame(() -> a.getParent().getActions().size));
        device.run(1000);
        // A second later the pack zip must still be unrequested, and the tile must keep its
        // downloadable state so that a later tap can try again.
        assertFalse(server.requests().contains("myt_file/class/l00py002.zip"));
        assertEquals(PinyinLessonGroup.DownloadState.BUY_UNDOWNLOAD_UNLOCK, state(a));
    }
}
