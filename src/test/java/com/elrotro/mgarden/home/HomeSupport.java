/*
 * Shared base for the home tests, built on AppTestBase's device and server. startHomeWithPopups
 * sets preferences that silence background music and mark the guides as seen, logs in a new phone
 * number and waits for the home screen and its dog animation. startHome then closes every popup in
 * front, while bringUp closes popups only until the wanted one is in front. seek, onPage and house
 * search the live actor tree, so callers run them through device.onFrame or waitFor, and pages are
 * told apart by which HouseScene sits at stage x 0.
 */
package com.elrotro.mgarden.home;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.AdPopup;
import com.elrotro.mgarden.alert.CouponPopup;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.alert.HouseScene;
import com.elrotro.mgarden.alert.PrizePopup;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import stubs.device.Device;

/** Starts the app logged in on the home screen and finds the parts of the visible house page. */
abstract class HomeSupport extends AppTestBase {
    /**
     * Shared by every test in the JVM so that each login gets a distinct number.
     */
    static final AtomicInteger phones = new AtomicInteger();

    /** A returning user (the first-run guides already seen) lands on the home screen; returns {uid, token}. */
    String[] startHome() throws Exception {
        String[] user = startHomeWithPopups();
        // Both the ad and the coupon must be up before closing starts, otherwise a popup arriving
        // late would stay on top.
        waitFor("the popup ad and the coupon", 20000, () -> seek(a -> a instanceof AdPopup) != null && seek(a -> a instanceof CouponPopup) != null);
        // A second of frames lets the popups finish their entry animations before their close
        // buttons are looked for.
        device.run(1000);
        Actor top;
        while ((top = device.onFrame(HomeSupport::topPopup)) != null) {
            Actor popup = top;
            // Child 2 of each popup is taken as its close button and tapped once it is visible.
            // The loop moves on only after the popup leaves the stage, so the next topPopup call
            // sees the popup behind it.
            waitFor("a close button", 5000, () -> ((Group) popup).getChild(2).isVisible());
            device.tap(device.onFrame(() -> ((Group) popup).getChild(2)));
            waitFor("popup closed", 5000, () -> popup.getStage() == null);
        }
        return user;
    }

    /** Ends the app and starts it again, with the statics a new process would have. */
    void restart() throws Exception {
        // The statics are reset after the old activity finishes and before the app is launched
        // again.
        device.finish();
        freshProcess();
        launch();
        waitForScreen(HomeScreen.class, 90000);
    }

    /** Closes the popups in front of the first one that matches, and returns it. */
    Actor bringUp(Predicate<Actor> wanted) {
        waitFor("the popup", 20000, () -> seek(wanted) != null);
        device.run(1000);
        Actor top;
        // Loops as long as the front popup is not the wanted one, closing each popup in the same
        // way startHome does.
        while (!wanted.test(top = device.onFrame(HomeSupport::topPopup))) {
            Actor popup = top;
            waitFor("a close button", 5000, () -> ((Group) popup).getChild(2).isVisible());
            device.tap(device.onFrame(() -> ((Group) popup).getChild(2)));
            waitFor("popup closed", 5000, () -> popup.getStage() == null);
        }
        Actor popup = top;
        // A visible close button is taken as the sign that the wanted popup has finished
        // appearing.
        waitFor("popup in place", 5000, () -> ((Group) popup).getChild(2).isVisible());
        return popup;
    }

    /** The popup in front (ad, coupon or prize); call it on the frame thread. */
    static Actor topPopup() throws Exception {
        Actor top = null;
        // Root children are scanned in order and the last match is kept, because later children
        // draw on top, and the result is null when no popup is up.
        for (Actor a : Device.current().getRoot().getChildren()) {
            if (a instanceof AdPopup || a instanceof CouponPopup || a instanceof PrizePopup) {
                top = a;
            }
        }
        return top;
    }

    /** Like startHome, leaving the popups the server offers on screen. */
    String[] startHomeWithPopups() throws Exception {
        // background music off: the media player's shadow piles up events for a looping player
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_bg_music_enable", false)
                .putBoolean("IS_SHOWED_HOUSE_GUIDE", true).putBoolean("IS_SHOWED_GUIDEPOST_GUIDE", true)
                .putBoolean("IS_SHOWED_MAIN_SLIDE_GUIDE", true).putBoolean("IS_SHOWED_BACK_GUIDE", true)
                .putBoolean("IS_SHOWED_CLASS_GUIDE", true).commit();
        // The counter plus nanoTime % 5000 makes the numbers vary from run to run as well. For
        // example, a counter value of 3 and a remainder of 1234 give 13900001237.
        String[] user = launchLoggedIn("1390000" + String.format("%04d", phones.incrementAndGet() + (int) (System.nanoTime() % 5000)));
        waitForScreen(HomeScreen.class, 90000);
        // The dog animation's actor showing up marks the home screen as built.
        waitFor("the dog", 10000, () -> seek(a -> "main/anims/others/gou.json".equals(a.getName())) != null);
        return user;
    }

    /** The first visible actor on the current screen that matches; call it on the frame thread. */
    static Actor seek(Predicate<Actor> match) throws Exception {
        return find(Device.current().getRoot(), match);
    }

    /** The child of the house page on screen that matches; call it on the frame thread. */
    static Actor onPage(Predicate<Actor> match) throws Exception {
        // Accepts only children of a HouseScene whose origin is within 2 pixels of stage x 0,
        // which is the page on screen.
        return seek(a -> a.getParent() instanceof HouseScene && Math.abs(a.getParent().localToStageCoordinates(new Vector2()).x) < 2
                && match.test(a));
    }

    /** Taps the guidepost (the badge at the right of the page) the given number of times. */
    void nextPage(int times) {
        for (int i = 0; i < times; i++) {
            // Remembers the page on screen before the tap, and the wait ends once a different
            // HouseScene sits at x 0.
            Actor page = device.onFrame(() -> seek(a -> a instanceof HouseScene && Math.abs(a.localToStageCoordinates(new Vector2()).x) < 2));
            // The guidepost is the page's child with listeners whose x is past 1100, while house()
            // takes the one left of it.
            Actor badge = device.onFrame(() -> onPage(a -> a.getX() > 1100 && a.getListeners().size > 0));
            device.tap(badge);
            waitFor("page " + (i + 1), 10000, () -> {
                Actor now = seek(a -> a instanceof HouseScene && Math.abs(a.localToStageCoordinates(new Vector2()).x) < 2);
                return now != null && now != page;
            });
        }
    }

    /** The lesson house of the visible page (its door animation); call it on the frame thread. */
    static Actor house() throws Exception {
        // Returns the first child of the visible page that lies left of x 1100 and has listeners.
        return onPage(a -> a.getX() < 1100 && a.getListeners().size > 0);
    }

    void tapHouse() {
        device.tap(device.onFrame(HomeSupport::house));
    }

    /**
     * Matches by simple class name, for classes that are not imported here.
     */
    static boolean isA(Actor a, String simpleName) {
        return a.getClass().getSimpleName().equals(simpleName);
    }
}
