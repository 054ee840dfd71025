/*
 * Tests the math map buttons for a user who bought lessons 1 and 2. The purchases are marked on
 * the server before the map opens, and each button's state is then compared with what the list,
 * payment, progress and disk imply.
 */
package com.elrotro.mgarden.lessons;

import android.app.AlertDialog;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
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

/** The math map: each button shows the state its list entry, payment, progress and the disk imply. */
public class LessonMapStatesTest extends LessonTestSupport {

    @Test
    public void buttonsFollowTheListPaymentProgressAndDisk() throws Exception {
        start("13800000001");
        server.markBought(uid, "l00ma001");
        server.markBought(uid, "l00ma002");
        open(MathLevel::new, MathLevel.class);
        // Lesson 1 must reach the downloaded, unlocked and latest state.
        waitState("l00ma001", ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
        // The checks that follow read states directly, so they must come after this wait.
        waitState("l00ma036", ButtonState.UNBUY);   // the list's last page has come
        assertEquals(ButtonState.BUY_UNDOWNLOAD_LOCK, state("l00ma002"));   // bought, lesson 1 not finished
        assertEquals(ButtonState.UNBUY, state("l00ma003"));
    }
}
