/*
 * Checks that confirming the buy prompt on an unpaid lesson and passing the parent gate only opens
 * the course centre page, leaving the lesson unbought. It also checks that cancelling the same
 * prompt later leaves the map responsive, so back still returns home.
 */
package com.elrotro.mgarden.lessons;

import android.app.AlertDialog;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.classpage.MathLevel;
import com.elrotro.mgarden.ui.CourseCenterActivity;
import com.elrotro.mgarden.utils.GameActivity;
import com.elrotro.mgarden.utils.ad.ClassManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An unpaid lesson asks, passes the parent gate and stops at the purchase page; a cancelled prompt leaves the map working. */
public class LessonPurchaseTest extends LessonTestSupport {

    @Test
    public void unpaidLessonAsksAndStopsAtThePurchasePage() throws Exception {
        openMath("13800000002", false);
        tapLesson("l00ma003");
        confirm("是否购买课程？");
        passGate();
        Intent page = nextStarted(CourseCenterActivity.class);
        // The started page is recognised by its url extra, which must contain CourseHome.html; on
        // failure the message shows the actual url.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("CourseHome.html"));
        // Opening the page buys nothing, so the button stays UNBUY.
        assertEquals(ButtonState.UNBUY, state("l00ma003"));

        tapLesson("l00ma003");
        cancel("是否购买课程？");
        device.run(1000);
        // After the cancel, back must still reach HomeScreen within 10 s; a dialog left blocking
        // the map would fail this wait.
        back();
        waitForScreen(HomeScreen.class, 10000);
    }
}
