package com.elrotro.mgarden;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.net.HttpRequests;
import com.elrotro.mgarden.utils.netutils.NetCallback;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.device.Device;
import stubs.device.DeviceMediaPlayer;
import stubs.server.GameServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its start against the server stand-in, and finds and taps actors on the current screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = DeviceMediaPlayer.class)
public abstract class AppTestBase {
    protected static GameServer server;
    /**
     * Set by launch; it stays null in a test that never launched, which finish checks for.
     */
    protected Device device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer();
        Device.useServer(server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test runs as a new process: after it ends, the statics that hold its preferences and
     * state are emptied, the sync manager too, so that the next test's application makes its own.
     */
    @After
    public void finish() throws Exception {
        if (device != null) {
            device.finish();
        }
        freshProcess();
        java.lang.reflect.Field sync = Class.forName("com.elrotro.mgarden.sync.ContentSyncManager").getDeclaredField("instance");
        sync.setAccessible(true);
        sync.set(null, null);
    }

    /** The launcher's statics as a new process has them: no cached preferences, the launch ad due. */
    protected void freshProcess() throws Exception {
        // Each row is {class, static field, marker}: a null marker sets the field to null and any
        // other marker sets it to Boolean.FALSE, so only Boolean fields can take a non-null
        // marker.
        for (String[] f : new String[][] {{"com.elrotro.mgarden.utils.ad.PrefStore", "instance", null},
                {"com.elrotro.mgarden.game.MainGame", "launchAdShown", "false"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, f[2] == null ? null : Boolean.FALSE);
        }
    }

    protected Device launch() throws Exception {
        device = Device.launch(false);
        return device;
    }

    /**
     * Starts the app with a user already signed in on the server stand-in, stored where the game and
     * the platform keep it, so that the start skips the login screen. Returns {uid, token}.
     */
    protected String[] launchLoggedIn(String phone) throws Exception {
        // account returns {uid, token}; both are written to the "user" and "config" preference
        // files with commit, which writes synchronously, so they are stored before the launch
        // reads them.
        String[] user = server.account(phone, "123456");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", user[0]).putString("token", user[1]).putString("phone", phone).commit();
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("SP_UID_KEY", user[0]).putString("SP_TOKEN_KEY", user[1]).commit();
        launch();
        return user;
    }

    /** Waits until the condition, read on the frame thread, holds. */
    protected void waitFor(String what, long millis, Callable<Boolean> condition) {
        // Checks, then runs the device 50 ms, until the wall-clock deadline passes; on timeout the
        // failure lists the texts on the current screen, which shows where the app stopped.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Boolean.TRUE.equals treats a null result as false.
            if (Boolean.TRUE.equals(device.onFrame(condition))) {
                return;
            }
            device.run(50);
        }
        fail("timed out waiting for " + what + "; screen shows " + device.onFrame(() -> Device.texts(Device.current())));
    }

    /** Waits for the current screen to be of the given class and returns it. */
    protected <T extends Stage> T waitForScreen(Class<T> type, long millis) {
        waitFor(type.getSimpleName(), millis, () -> type.isInstance(Device.current()));
        // waitFor checks Device.current(), while the value returned is device.screen() cast to the
        // type.
        return type.cast(device.screen());
    }

    /** The first visible actor on the current screen that matches; call it off the frame thread. */
    protected Actor find(Predicate<Actor> match) {
        return device.onFrame(() -> find(Device.current().getRoot(), match));
    }

    /**
     * Depth-first and pre-order: a parent is tested before its children, and children are tested
     * in their order in the group, so the first match wins; an invisible actor hides its whole
     * subtree.
     */
    protected static Actor find(Actor actor, Predicate<Actor> match) {
        if (!actor.isVisible()) {
            return null;
        }
        if (match.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible actor on the current screen whose name or label text equals the given one. */
    protected Actor find(String nameOrText) {
        return device.onFrame(() -> find(Device.current().getRoot(), nameOrText));
    }

    protected static Actor find(Actor actor, String nameOrText) {
        // Label.getText returns a StringBuilder rather than a String, so it is compared with
        // contentEquals; the actor's name is tried first.
        return find(actor, a -> nameOrText.equals(a.getName())
                || a instanceof Label && nameOrText.contentEquals(((Label) a).getText()));
    }

    /** Taps the actor found by name or text through the activity's view. */
    protected void tap(String nameOrText) {
        // Waits up to 10 s for the actor to appear, then looks it up again for the tap, because
        // the waited-on lambda only yields a boolean.
        waitFor(nameOrText, 10000, () -> find(Device.current().getRoot(), nameOrText) != null);
        device.tap(find(nameOrText));
    }

    /** Presses and releases the back key through the activity's view. */
    protected void back() {
        android.view.View view = ((AndroidGraphics) device.activity.getGraphics()).getView();
        // Down and up are sent separately, with 100 ms runs after each, so the app sees a whole
        // key press spread over frames.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.run(100);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        device.run(100);
    }

    /** The text field showing the hint while empty. */
    protected TextField field(String hint) {
        // getMessageText is the hint a TextField shows while it is empty; if no field matches, the
        // cast passes the null through.
        return (TextField) find(a -> a instanceof TextField && hint.equals(((TextField) a).getMessageText()));
    }

    /** Sets the text of the field showing the hint. */
    protected void type(String hint, String text) {
        TextField field = field(hint);
        assertNotNull(hint, field);
        device.onFrame(() -> { field.setText(text); return null; });
    }

    /** On the login screen: opens its menu, then the panel of the entry whose listener has the class name. */
    protected void openLoginPanel(String listener) {
        device.run(1500);
        // The menu is the Spine actor sitting directly on the stage root and carrying listeners;
        // the fixed runs before and after each tap give the animations time to play.
        device.tap(find(a -> a instanceof SpineAnimationActor && a.getParent() == a.getStage().getRoot()
                && a.getListeners().size > 0));
        device.run(700);
        device.tap(find(a -> { for (EventListener l : a.getListeners()) if (l.getClass().getSimpleName().equals(listener)) return true; return false; }));
        device.run(1200);
    }

    /** Inserts a learning record of the user through the app's content provider. */
    protected static void insertLearningRecord(String uid) {
        ContentValues row = new ContentValues();
        row.put("uid", uid);
        row.put("u_cls_id", "l00ma001");
        row.put("u_cls_study_time", 42);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/rec_class"), row);
    }

    /** The next activity the launcher started, passing over the first start's permission requests; or null. */
    protected Intent nextStartedActivity() {
        Intent intent;
        do {
            // Each call takes the intent off the shadow's queue, so the skipped permission
            // requests are used up and later calls see only what came after them.
            intent = shadowOf(device.activity).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The button with the text in an Android view tree, or null. */
    protected static Button findButton(View view, String text) {
        // Depth-first like find, comparing the button's CharSequence text with contentEquals.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Answers the parent's sum gate with the right sum on its keypad. */
    protected void passGate() {
        waitFor("the sum gate", 10000, () -> find(Device.current().getRoot(), a -> a instanceof PasswordDialog) != null);
        device.run(600);
        // The question is the PasswordDialog's label whose text ends with "="; its user object
        // holds the answer as an Integer, and the keypad ImageButton whose user object equals that
        // number is tapped.
        int answer = device.onFrame(() -> (Integer) find(Device.current().getRoot(), a -> a instanceof Label
                && a.getParent() instanceof PasswordDialog && ((Label) a).getText().toString().endsWith("=")).getUserObject());
        device.tap(find(a -> a instanceof ImageButton && Integer.valueOf(answer).equals(a.getUserObject())));
    }

    /** The share that activity 1001 hands the user {uid, token} on the server, with its order, as JSON. */
    protected static String shareActivity(String[] user) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", "1001");
        params.put("uid", user[0]);
        params.put("token", user[1]);
        // A synchronous request from the test thread to the same base URL the app uses; the
        // response body is returned as a string.
        return HttpRequests.requestSync(NetCallback.baseUrl + "myt_activity/activityAction_shareActivity.do", params).body().string();
    }
}
