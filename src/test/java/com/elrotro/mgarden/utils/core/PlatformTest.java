/*
 * Checks the platform that AppContext hands out after launch, that MenuManager and ClassManager
 * store what they fetch in compressed form and read it back, and that ConnectivityMonitor warns
 * and then stops play once the learning time has passed on the main looper's clock.
 */
package com.elrotro.mgarden.utils.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.utils.ByteCodec;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.MenuManager;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.data.MenuResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The platform reached through AppContext, what the managers store, and the play-time controller. */
public class PlatformTest extends AppTestBase {

    @Test
    public void platformAnswersThroughAppContextAfterTheLauncherIsReady() throws Exception {
        launch();
        MgardenSdk platform = device.onFrame(() -> AppContext.getInstance().getPlatform());
        // The data folder is the external files folder with a trailing slash.
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/", platform.getDataDir());
        assertEquals(62, platform.getCurrentVersion());
        assertEquals("2.7.2", platform.getVersionName());
        assertEquals("xiaomi", platform.getChannel());
        assertEquals("com.elrotro.appstore.rz01", platform.getPackageName());
    }

    @Test
    public void menusAndTheClassListAreStoredCompressedAndReadBack() throws Exception {
        String uid = launchLoggedIn("13900000001")[0];
        MenuManager.getInstance().fetchMenus(uid);
        final List<MenuResponse.Menu> shown = new ArrayList<>();
        // The list is cleared and refilled under a lock on each poll, since the answer may come on
        // another thread, and the wait ends once exactly two menus were read.
        waitFor("the stored menus", 20000, () -> {
            MenuManager.getInstance().loadShownMenus(menus -> {
                synchronized (shown) {
                    shown.clear();
                    for (MenuResponse.Menu menu : menus) {
                        shown.add(menu);
                    }
                }
            }, uid);
            synchronized (shown) {
                return shown.size() == 2;
            }
        });
        assertTrue(shown.get(0).getClickUrl().endsWith(".html"));

        final boolean[] finished = {false};
        // finished is set only when the callback sees all 36 maths lessons, the last being
        // l00ma036.
        ClassManager.getInstance().loadClassList(ClassManager.Subject.MA, () -> finished[0] =
                ClassManager.getInstance().getLessons(ClassManager.Subject.MA).size() == 36);
        waitFor("three pages of the maths list", 20000, () -> finished[0]);
        waitFor("the cached list", 10000, () -> PrefStore.getCacheClassPrefs().getString("MA" + uid, "").startsWith("H4s"));
        String cached = device.onFrame(() -> PrefStore.getCacheClassPrefs().getString("MA" + uid));
        assertTrue(ByteCodec.decompress(cached).contains("l00ma036"));
    }

    @Test
    public void playTimeControllerWarnsThenStopsPlayWhenTheLearnTimeRunsOut() throws Exception {
        launchLoggedIn("13900000002");
        final List<Object> notices = new ArrayList<>();
        device.onFrame(() -> {
            // Learning control is switched on and the learn time set to 10, so two passMinutes(5)
            // calls cross the limit.
            ConnectivityMonitor.setLearningControlClosed(Gdx.app, false);
            ConnectivityMonitor.setLearnTime(Gdx.app, 10);
            ConnectivityMonitor.getInstance(Gdx.app).addObserver((o, arg) -> notices.add(arg));
            return null;
        });
        device.run(200);
        passMinutes(5);
        assertEquals("0", notices.get(0));
        // Later calls pass null and rely on the instance already made with Gdx.app; after notice
        // "0" play is still allowed, after "1" it is refused, and "2" must follow.
        assertTrue(ConnectivityMonitor.getInstance(null).isPlayable());

        passMinutes(5);
        assertEquals("1", notices.get(1));
        assertFalse(ConnectivityMonitor.getInstance(null).isPlayable());
        device.run(300);
        assertTrue(notices.contains("2"));
    }

    /** Lets minutes pass on the main looper's clock, ten seconds at a time. */
    void passMinutes(int minutes) {
        // The loop runs minutes * 6 + 1 times, so passMinutes(5) idles 31 steps, 310 seconds, just
        // over five minutes.
        for (int i = 0; i <= minutes * 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }
}
