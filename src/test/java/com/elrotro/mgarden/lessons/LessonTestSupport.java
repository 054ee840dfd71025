/*
 * Shared steps for the lesson and video tests: logging a test phone in with the guides suppressed,
 * opening the math map or the CH video screen through the loading screen, and reading lesson
 * button states and video cell texts. Scene2d actors are read through device.onFrame or waitFor,
 * so they are touched on the frame thread. Touches are sent as Android MotionEvents to the libGDX
 * view. uid is set by start and holds no value before it, so openMath or openVideos must run
 * before any server call that uses uid. The dialog helpers answer a TipsDialog found by its
 * message, using the dialog's child order.
 */
package com.elrotro.mgarden.lessons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.classpage.CourseButton;
import com.elrotro.mgarden.classpage.MathLevel;
import com.elrotro.mgarden.classpage.VideoCourseScreen;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.classroom.TipsDialog;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.device.Device;

import static org.robolectric.Shadows.shadowOf;

/** Opening a lesson or video screen logged in, and the dialogs the lesson jobs go through. */
abstract class LessonTestSupport extends AppTestBase {
    /**
     * The logged-in user's id, taken as the first element of launchLoggedIn's result; null until
     * start runs.
     */
    String uid;

    /** Logs in with the class and back guides already seen, and lands on the home screen. */
    void start(String phone) throws Exception {
        // Marks the class and back guides as shown before launch so they do not cover the lesson
        // screens. commit writes synchronously, so the app sees the flags when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_SHOWED_CLASS_GUIDE", true).putBoolean("IS_SHOWED_BACK_GUIDE", true).commit();
        // 1 GB free on the device's storage
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        uid = launchLoggedIn(phone)[0];
        waitForScreen(HomeScreen.class, 30000);
    }

    /** Opens the screen as HomeScreen.onReward does. */
    <T extends BaseStage> T open(Callable<T> screen, Class<T> type) {
        // The screen is constructed inside the frame callback, so its constructor runs on the
        // frame thread. The loading screen then takes it, and the transition starts from whichever
        // screen is current.
        device.onFrame(() -> {
            MainGame.getInstance().loadingScreen.prepare(screen.call());
            TransitionUtils.runTransition((BaseStage) Device.current(), MainGame.getInstance().loadingScreen, null);
            return null;
        });
        return waitForScreen(type, 30000);
    }

    CourseButton button(String name) {
        return (CourseButton) find(name);
    }

    CourseButton.ButtonState state(String name) {
        // Looks the button up from the current root on each call rather than holding an actor, so
        // a replaced screen is read afresh.
        return device.onFrame(() -> ((CourseButton) find(Device.current().getRoot(), name)).getState());
    }

    void waitState(String name, CourseButton.ButtonState state) {
        // Polls the state for up to 20 s; the label names the lesson and the expected state for
        // the timeout message.
        waitFor(name + " " + state, 20000, () -> ((CourseButton) find(Device.current().getRoot(), name)).getState() == state);
    }

    /** Opens the math map with l00ma001 bought and its preset pack on disk, or removed when asked. */
    void openMath(String phone, boolean removePack) throws Exception {
        start(phone);
        // Marked bought on the server after login and before the map opens, so the map's first
        // load already sees l00ma001 as bought.
        server.markBought(uid, "l00ma001");
        File pack = new File(classes(), "l00ma001");
        // Waits up to 20 s for the pack's dex file to appear under classes/l00ma001, placed there
        // by the app itself.
        waitFor("preset pack", 20000, () -> new File(pack, "l00ma001.dex").exists());
        if (removePack) {
            com.elrotro.mgarden.utils.ad.ZipUtils.delete(pack);
        }
        open(MathLevel::new, MathLevel.class);
        // Without the pack the bought lesson reads BUY_UNDOWNLOAD_UNLOCK; with the pack it reads
        // BUY_DOWNLOAD_UNLOCK_LATEST.
        waitState("l00ma001", removePack ? CourseButton.ButtonState.BUY_UNDOWNLOAD_UNLOCK : CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
    }

    Intent nextStarted(Class<?> activity) {
        List<Intent> seen = new ArrayList<>();
        waitFor(activity.getSimpleName(), 10000, () -> true);
        long end = System.currentTimeMillis() + 10000;
        // Polls for 10 s in 100 ms steps. Each getNextStartedActivity call removes the intent from
        // the queue, so starts of other activities are consumed and kept only for the failure
        // message.
        while (System.currentTimeMillis() < end) {
            Intent i = shadowOf(device.activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) return i;
            if (i != null) seen.add(i);
            device.run(100);
        }
        throw new AssertionError("no " + activity.getSimpleName() + " started; saw " + seen);
    }

    /** Opens the CH video course with l00ch001 bought, its video placed on disk when asked. */
    void openVideos(String phone, boolean onDisk, String... alsoBought) throws Exception {
        start(phone);
        server.markBought(uid, "l00ch001");
        // Extra ids are marked bought too, as the grid test does with l00ch002.
        for (String id : alsoBought) {
            server.markBought(uid, id);
        }
        if (onDisk) {
            File video = new File(classes(), "l00ch001/l00ch001.mp4");
            video.getParentFile().mkdirs();
            // 1024 zero bytes are enough for the video to count as on disk; the content is never
            // played.
            java.nio.file.Files.write(video.toPath(), new byte[1024]);
        }
        open(() -> new VideoCourseScreen(ClassManager.Subject.CH), VideoCourseScreen.class);
        // An on-disk video hides the state tile, so cellText returns null; otherwise the tile asks
        // to download. A missing cell gives "", which matches neither case, so the wait also
        // covers the grid still loading.
        waitFor("video list", 20000, () -> onDisk ? cellText("l00ch001") == null
                : "点击下载视频".equals(cellText("l00ch001")));
    }

    /** The text of the state tile over a video cell, or null while the tile is hidden (latest copy). */
    static String cellText(String id) throws Exception {
        Group cell = (Group) find(Device.current().getRoot(), id);
        // A missing cell returns "" rather than null, so a wait for a hidden tile (null) is not
        // met before the cell exists.
        if (cell == null) return "";
        // The state tile is the cell's last child, and its text is the tile's second child.
        Group view = (Group) cell.getChildren().peek();
        return view.isVisible() ? ((Label) view.getChildren().get(1)).getText().toString() : null;
    }

    static File classes() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "classes");
    }

    /** Taps the OK button of the tips dialog showing the message. */
    void confirm(String message) {
        answer(message, true);
    }

    /** Taps the back button of the tips dialog showing the message. */
    void cancel(String message) {
        answer(message, false);
    }

    private void answer(String message, boolean ok) {
        tap(message);
        // Finds the TipsDialog that contains the message, so when several dialogs are open the
        // right one is answered; ok picks child 4, otherwise child 3.
        Group dialog = (Group) find(a -> a instanceof TipsDialog && find(a, message) != null);
        // The dialog's children: background, green background, label, back button, OK button.
        device.tap(device.onFrame(() -> dialog.getChildren().get(ok ? 4 : 3)));
    }

    /** A touch down and up at a point of the actor given as fractions of its size. */
    void tapAt(Actor actor, float fx, float fy) {
        press(actor, fx, fy, 100);
    }

    /** A touch held for the given time at a point of the actor given as fractions of its size. */
    void press(Actor actor, float fx, float fy, long millis) {
        // Converts the fraction point to screen pixels: scale by the actor's size, then go to
        // stage and then to screen coordinates. For example, 0.65 by 0.35 on a 200 by 100 actor is
        // local point (130, 35).
        Vector2 p = device.onFrame(() -> actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy))));
        View view = ((AndroidGraphics) device.activity.getGraphics()).getView();
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share the down time now, and the up event's time is now + millis, so the app
        // sees a press of exactly that length.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Runs the device while the touch is held, so frames handle the press before the release
        // arrives.
        device.run(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Another 100 ms lets the app handle the release before the caller goes on.
        device.run(100);
    }

    /**
     * Taps a lesson button right of and below its centre: the "remind" marker over the latest lesson
     * ends at the centre and takes taps (BaseStage.enableTouch enables every actor).
     */
    void tapLesson(String name) {
        device.run(1000);   // dialogs fade out, the marker ends its move
        tapAt(button(name), 0.65f, 0.35f);
    }

    /** Holds a touch on the actor for 1.5 s, right of and below its centre. */
    void longPress(Actor actor) {
        press(actor, 0.65f, 0.35f, 1500);
    }

    void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) device.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active network, for the tests that download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static boolean shows(String text) throws Exception {
        // True when any actor under the current root matches the text.
        return find(Device.current().getRoot(), text) != null;
    }
}
