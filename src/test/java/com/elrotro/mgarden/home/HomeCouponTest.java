/*
 * Tests the coupon claim on the home screen and how many claims the server receives. claim brings
 * the coupon popup to the front and taps it, shows waits for the toast and the TipPopup image, and
 * claims counts the receive requests the server has logged. The second half logs in as another
 * account by writing the user preferences and restarts. It then claims the coupon over HTTP as
 * that account and claims it again in the app, which must still show success.
 */
package com.elrotro.mgarden.home;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elrotro.mgarden.alert.CouponPopup;
import com.elrotro.mgarden.alert.TipPopup;
import com.elrotro.mgarden.utils.ui.Assets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coupon the server offers on the home screen, and its claim. */
public class HomeCouponTest extends HomeSupport {

    /** Waits for the coupon popup, closes the popups in front of it and taps its picture. */
    void claim() {
        Actor coupon = bringUp(a -> a instanceof CouponPopup);
        // The popup's child 1 is its picture, fetched on the frame thread and tapped from the test
        // thread.
        device.tap(device.onFrame(() -> ((Group) coupon).getChild(1)));
    }

    /** Waits for the tip showing the image, and for the toast. */
    void shows(String image, String toast) {
        waitFor(toast, 5000, () -> seek(a -> a instanceof Label && toast.contentEquals(((Label) a).getText())) != null);
        // The texture object is compared with the one Assets holds for the path, so the image
        // matches only when both are the same loaded texture.
        waitFor(image, 5000, () -> seek(a -> a instanceof Image && a.getParent() instanceof TipPopup
                && ((Image) a).getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == Assets.getInstance().get(image)) != null);
    }

    /** The user's other phone claims the coupon (a plain client of the server stand-in). */
    static void claimOnAnotherPhone(String[] user) throws Exception {
        // Posts uid, token and couponId=101 as form fields to the receive URL and requires
        // "result":1 in the reply. This request counts in claims() just like the app's own
        // requests.
        HttpURLConnection phone = (HttpURLConnection) new URL(GameServer.HOST + "myt_activity/couponAction_receiveCoupon.do").openConnection();
        phone.setDoOutput(true);
        phone.getOutputStream().write(("uid=" + user[0] + "&token=" + user[1] + "&couponId=101").getBytes(StandardCharsets.UTF_8));
        assertTrue("claimed there", new String(phone.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":1"));
        phone.disconnect();
    }

    int claims() {
        // Every receive request is counted, whichever client sent it, so the total rises by one
        // per claim.
        return (int) server.requests().stream().filter(p -> p.equals("myt_activity/couponAction_receiveCoupon.do")).count();
    }

    @Test
    public void couponIsReceivedOnceAndAClaimAfterOneElsewhereIsAlreadyReceived() throws Exception {
        startHomeWithPopups();
        claim();
        shows("main/imgs/ic_receive_success.png", "领取成功");
        assertEquals(1, claims());

        // another user, whose coupon is claimed on their other phone while this one shows it
        String phone = "1391111" + String.format("%04d", phones.incrementAndGet());
        String[] other = server.account(phone, "123456");
        // commit writes the preferences synchronously, so the restarted app reads the other user's
        // uid, token and phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", other[0]).putString("token", other[1]).putString("phone", phone).commit();
        restart();
        waitFor("the coupon", 20000, () -> seek(a -> a instanceof CouponPopup) != null);
        claimOnAnotherPhone(other);
        claim();
        // the server answers "您已经领取过该奖励！", which the popup takes as received
        shows("main/imgs/ic_receive_success.png", "领取成功");
        // The three claims are the first user's claim, the HTTP claim and this account's in-app
        // claim.
        assertEquals(3, claims());
    }
}
