package com.elrotro.mgarden.home;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.alert.AdPopup;
import com.elrotro.mgarden.alert.CouponPopup;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.alert.TipPopup;
import com.elrotro.mgarden.alert.UpdateDialog;
import com.elrotro.mgarden.utils.ui.HoverImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popups the server offers on the home screen, and the update dialog. */
public class HomePopupsTest extends HomeSupport {

    /** Closes the popups in front of the first one that matches, and returns it. */
    Actor bringUp(Predicate<Actor> wanted) {
        waitFor("the popup", 20000, () -> seek(wanted) != null);
        device.run(1000);
        Actor top;
        while (!wanted.test(top = device.onFrame(HomeSupport::topPopup))) {
            Actor popup = top;
            waitFor("a close button", 5000, () -> ((Group) popup).getChild(2).isVisible());
            device.tap(device.onFrame(() -> ((Group) popup).getChild(2)));
            waitFor("popup closed", 5000, () -> popup.getStage() == null);
        }
        Actor popup = top;
        waitFor("popup in place", 5000, () -> ((Group) popup).getChild(2).isVisible());
        return popup;
    }

    static boolean toast(String text) throws Exception {
        return seek(a -> a instanceof Label && text.contentEquals(((Label) a).getText())) != null;
    }

    @Test
    public void popupAdIsShownOnceAndOpensItsPage() throws Exception {
        startHomeWithPopups();
        Actor ad = bringUp(a -> a instanceof AdPopup);
        device.tap(device.onFrame(() -> ((Group) ad).getChild(1)));
        waitFor("ad closed", 5000, () -> ad.getStage() == null);
        device.run(300);
        Intent page = shadowOf(device.activity).getNextStartedActivity();
        assertNotNull("the ad page is opened", page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("myt_market/ad/popup_1.html"));

        restart();
        waitFor("the coupon again", 20000, () -> seek(a -> a instanceof CouponPopup) != null);
        device.run(2000);
        assertNull("the ad is not shown again", device.onFrame(() -> seek(a -> a instanceof AdPopup)));
    }

}
