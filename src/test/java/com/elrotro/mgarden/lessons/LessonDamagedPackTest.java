/*
 * Tests that a lesson with a file missing from its unpacked pack warns on resume. The lesson is
 * launched and its dex is removed from the classes folder. The game activity is then built from
 * the captured intent, paused and resumed, and the latest AlertDialog must be showing a
 * damaged-course title.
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

/** A launched lesson whose pack lacks a file makes the launcher warn on resume. */
public class LessonDamagedPackTest extends LessonTestSupport {

    @Test
    public void packWithAMissingFileShowsCourseDamagedOnResume() throws Exception {
        openMath("13800000004", false);
        tapLesson("l00ma001");
        Intent game = nextStarted(GameActivity.class);
        // The delete must succeed, which shows that the lesson was unpacked where the launcher
        // keeps it.
        assertTrue(new File(classes(), "l00ma001/l00ma001.dex").delete());
        // The activity is built from the intent the launcher sent, so it gets the same uid, class
        // and path.
        Robolectric.buildActivity(GameActivity.class, game).setup();
        device.run(200);
        // The check happens on resume, which is why the activity is paused and then resumed.
        device.controller.pause();
        device.controller.resume();
        device.run(200);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        assertEquals("晨星数学第1课已损坏", shadowOf(alert).getTitle().toString());
    }
}
