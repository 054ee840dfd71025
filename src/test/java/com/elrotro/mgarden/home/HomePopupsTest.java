/*
 * Tests the popup ad. Once brought to the front, a tap on its picture closes it and starts an
 * activity whose url extra names the ad page. After a restart the coupon popup returns, but the ad
 * must not come back. toast is a frame-thread check for a label with the given text.
 */
package com.elrotro.mgarden.home;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.alert.AdPopup;
import com.elrotro.mgarden.alert.CouponPopup;

import org.junit.Test;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The popups the server offers on the home screen, and the update dialog. */
public class HomePopupsTest extends HomeSupport {

    static boolean toast(String text) throws Exception {
        return seek(a -> a instanceof Label && text.contentEquals(((Label) a).getText())) != null;
    }

    @Test
    public void popupAdIsShownOnceAndOpensItsPage() throws Exception {
        startHomeWithPopups();
        Actor ad = bringUp(a -> a instanceof AdPopup);
        // Child 1 of the ad popup is its picture, as it is for the coupon popup.
        device.tap(device.onFrame(() -> ((Group) ad).getChild(1)));
        waitFor("ad closed", 5000, () -> ad.getStage() == null);
        device.run(300);
        Intent page = nextStartedActivity();
        assertNotNull("the ad page is opened", page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("myt_market/ad/popup_1.html"));

        restart();
        waitFor("the coupon again", 20000, () -> seek(a -> a instanceof CouponPopup) != null);
        // Two more seconds after the coupon appears give the ad time to show if it were still
        // offered.
        device.run(2000);
        assertNull("the ad is not shown again", device.onFrame(() -> seek(a -> a instanceof AdPopup)));
    }

}
