/*
 * Adds course-level steps to the app base: open signs in a user with chosen lessons bought,
 * reaches home and moves straight into a course stage. A SoundPool shadow keys each asset load by
 * its offset in the APK, and soundPlayed rebuilds that key to check playback. The other helpers
 * fake free storage, answer tips dialogs, swipe, and read which activity the app started.
 */
package com.elrotro.mgarden.book;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening a course from home, the dialogs its taps raise, and what the platform was asked to start. */
@Config(shadows = CourseTestBase.AssetSoundPool.class)
public abstract class CourseTestBase extends AppTestBase {

    /** Sounds loaded from the APK's assets are told apart by where the asset starts in the APK. */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // An asset descriptor carries no path, so the load is keyed by "asset@" plus its start
            // offset; different assets start at different offsets and get different keys.
            return load("asset@" + afd.getStartOffset(), priority);
        }
    }

    /** Whether the asset (an .mp3 under assets/) was played through the game's sound pool. */
    protected boolean soundPlayed(String asset) throws Exception {
        long offset;
        // Opening the same asset again yields the same start offset the shadow saw at load time;
        // try-with-resources closes the descriptor.
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
            offset = afd.getStartOffset();
        }
        // soundPool is a private field of the libGDX audio object, read by reflection to reach its
        // shadow.
        Field pool = Gdx.audio.getClass().getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool shadow = Shadow.extract(pool.get(Gdx.audio));
        return shadow.wasPathPlayed("asset@" + offset);
    }

    /**
     * Signed in with the given lessons bought, at home, then the course opened as the home
     * screen's house opens it. The user has already seen the course and back guides.
     */
    protected <T extends BaseStage> T open(String phone, Callable<T> course, Class<T> type, String... bought) throws Exception {
        uid = server.account(phone, "123456")[0];
        for (String classId : bought) {
            server.markBought(uid, classId);
        }
        // The keys come from PrefStore, so they match what the app reads, and they are committed
        // before the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean(PrefStore.classGuideKey, true).putBoolean(PrefStore.backGuideKey, true).commit();
        launchLoggedIn(phone);
        waitForScreen(HomeScreen.class, 30000);
        // Builds the course stage and hands it to the loading screen on the frame thread, where
        // the game itself switches screens.
        device.onFrame(() -> {
            MainGame.getInstance().loadingScreen.prepare(course.call());
            TransitionUtils.runTransition((BaseStage) Device.current(), MainGame.getInstance().loadingScreen, null);
            return null;
        });
        return waitForScreen(type, 30000);
    }

    /**
     * Set by open and checked by assertLessonStarted against the uid extra.
     */
    protected String uid;

    /** The device has room for lesson packs. */
    protected void freeSpaceMb(long mb) {
        // Converts megabytes to blocks of ShadowStatFs.BLOCK_SIZE and registers that count as
        // total, free and available; the product is a long, but the count must fit in an int.
        int blocks = (int) (mb * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** Taps the confirm button of the tips dialog that shows the message. */
    protected void confirmTips(String message) {
        waitFor("dialog " + message, 10000, () -> find(Device.current().getRoot(), a -> a instanceof Label
                && message.contentEquals(((Label) a).getText()) && a.getParent() instanceof TipsDialog) != null);
        // The confirm button is taken to be the dialog's HoverImage lying in its lower half.
        device.tap(find(a -> a instanceof HoverImage && a.getParent() instanceof TipsDialog
                && a.getY() < a.getParent().getHeight() / 2));
    }

    /** A finger drawn across the screen (screen pixels) through the activity's view, resting before it lifts. */
    protected void swipe(float fromX, float fromY, float toX, float toY) {
        View view = ((AndroidGraphics) device.activity.getGraphics()).getView();
        long start = SystemClock.uptimeMillis();
        // Every event shares the down time start, while each event time advances with uptimeMillis
        // after the device runs.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            device.run(30);
            // Ten equal steps: from x 1200 to 100, step i lands at 1200 - 110·i and reaches 100 at
            // i = 10.
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        for (int i = 0; i < 10; i++) { // the finger rests before it lifts: a drag, not a fling
            device.run(30);
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        device.run(100);
    }

    /** The next of the app's own activities it started, waited for (the system's permission request is passed over). */
    protected Intent startedActivity() {
        // Unlike nextStartedActivity, this skips any intent without a component and waits up to 10
        // s of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(device.activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            device.run(50);
        }
        throw new AssertionError("no activity started");
    }

    protected void assertLessonStarted(String classId, int level) {
        Intent intent = startedActivity();
        // The lesson must start in GameActivity with its class id, the level as pyLevel (-1 when
        // missing) and the signed-in uid.
        assertEquals("com.elrotro.mgarden.utils.GameActivity", intent.getComponent().getClassName());
        assertEquals(classId, intent.getStringExtra("classId"));
        assertEquals(level, intent.getIntExtra("pyLevel", -1));
        assertEquals(uid, intent.getStringExtra("uid"));
    }
}
