/*
 * Checks start-up work in the emulated device: preset lesson packs unpacked and recorded before
 * the login screen, a server-given launch ad stored, shown on later starts and dropped once
 * expired, and a lesson reporting its pack missing turning into an alert when the launcher
 * resumes. Restarts go through relaunch, which ends the device and begins a new process so the ad
 * is due again.
 */
package com.elrotro.mgarden.start;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.LaunchAdView;
import com.elrotro.mgarden.classroom.StartupVideoScreen;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.utils.ad.PlatformSetup;
import com.elrotro.mgarden.utils.GameActivity;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (issue 6): preset packs, the launch ad and the "course damaged" alert. */
public class StartUpTest extends AppTestBase {

    @Test
    public void startExtractsThePresetPacksBeforeTheLoginScreen() throws Exception {
        launch();
        waitForScreen(LoginScreen2.class, 30000);
        Context context = RuntimeEnvironment.getApplication();
        // Packs are unpacked under the external files folder in classes/<id>/, each holding a dex
        // named after its id.
        File classes = new File(context.getExternalFilesDir(""), "classes");
        assertTrue(PlatformSetup.canProceed);
        assertTrue(new File(classes, "common/common.dex").isFile());
        assertTrue(new File(classes, "l00ma001/l00ma001.dex").isFile());
        // the versions are stored only after a whole pack was written
        assertEquals(1, JSONObject.parseObject(context.getSharedPreferences("class", 0).getString("common", "{}")).getIntValue("zip_version"));
        // The "class" store keeps JSON with a zip_version per pack, while "class_MA" only has to
        // contain the maths lesson id.
        assertTrue(context.getSharedPreferences("class_MA", 0).contains("l00ma001"));
    }

    @Test
    public void theLaunchAdTheServerGaveShowsAtTheNextStartUntilItExpires() throws Exception {
        launchLoggedIn("13800000002");
        Context context = RuntimeEnvironment.getApplication();
        // The ad counts as stored once its JSON in the launcherAD store has a localPath, and that
        // path must point to an existing file.
        waitFor("the launch ad image stored", 60000, () -> storedAd(context) != null
                && storedAd(context).getString("localPath") != null);
        assertTrue(new File(storedAd(context).getString("localPath")).isFile());

        relaunch();
        waitFor("the launch ad", 20000, () -> Device.current() instanceof LaunchAdView);
        waitFor("the router after the ad", 20000, () -> Device.current() instanceof StartupVideoScreen);

        // two quick taps on the ad open its page once
        relaunch();
        waitFor("the launch ad again", 20000, () -> Device.current() instanceof LaunchAdView);
        Actor image = device.onFrame(() -> Device.current().getRoot().getChildren().first());
        device.tap(image);
        device.tap(image);
        waitFor("the router after the tapped ad", 20000, () -> Device.current() instanceof StartupVideoScreen);
        // Only intents whose url names the ad page are counted; String.valueOf turns a missing url
        // extra into "null", which is not counted.
        int pages = 0;
        for (Intent i; (i = shadowOf(device.activity).getNextStartedActivity()) != null; ) {
            pages += String.valueOf(i.getStringExtra("url")).contains("ad/launch_1.html") ? 1 : 0;
        }
        assertEquals(1, pages);

        String key = context.getSharedPreferences("launcherAD", 0).getAll().keySet().iterator().next();
        // Rewrites the single stored ad under its own key with an end_time one second in the past;
        // commit writes at once, so the new process reads the expired value.
        JSONObject expired = storedAd(context).fluentPut("end_time", System.currentTimeMillis() - 1000);
        context.getSharedPreferences("launcherAD", 0).edit().putString(key, expired.toJSONString()).commit();
        relaunch();
        // Polls up to 40 times, running 50 between checks, until the router screen appears,
        // failing at once if the ad view is ever current on the way.
        for (int i = 0; i < 40 && !Boolean.TRUE.equals(device.onFrame(() -> Device.current() instanceof StartupVideoScreen)); i++) {
            assertFalse(device.onFrame(() -> Device.current() instanceof LaunchAdView));
            device.run(50);
        }
        assertTrue(device.onFrame(() -> Device.current() instanceof StartupVideoScreen));
    }

    /**
     * Parses the first launcherAD entry as JSON, or returns null when none is stored; the tests
     * keep a single ad there, so which entry comes first does not matter.
     */
    static JSONObject storedAd(Context context) {
        Map<String, ?> ads = context.getSharedPreferences("launcherAD", 0).getAll();
        return ads.isEmpty() ? null : JSONObject.parseObject((String) ads.values().iterator().next());
    }

    /** A new start of the launcher in a new process: the launch ad is due again. */
    void relaunch() throws Exception {
        device.finish();
        freshProcess();
        launch();
    }

    @Test
    public void aDamagedCourseShowsTheAlertWhenTheLauncherResumes() throws Exception {
        launchLoggedIn("13800000003");
        waitFor("the user", 30000, () -> UserInfo.get() != null);
        // the lesson runner, started for a class whose pack is missing, reports it as damaged
        device.onFrame(() -> {
            AppContext.getInstance().getPlatform().launchClass("l00ma012");
            return null;
        });
        device.run(200);
        // The lesson runner's intent carries the class id; building GameActivity from it lets the
        // runner find the pack missing, and pausing then resuming the launcher's controller brings
        // up the alert.
        Intent lesson = shadowOf(device.activity).getNextStartedActivity();
        assertEquals("l00ma012", lesson.getStringExtra("classId"));
        Robolectric.buildActivity(GameActivity.class, lesson).setup();
        device.run(100);
        device.controller.pause().resume();
        device.run(100);
        assertEquals("晨星数学第12课已损坏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
