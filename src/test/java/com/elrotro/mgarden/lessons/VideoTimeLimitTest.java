/*
 * Turns learning control on with a learn time of 10 and idles the main looper past it. It then
 * checks that a video tap opens a ScaledDialog while VideoCourseScreen stays current.
 */
package com.elrotro.mgarden.lessons;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.elrotro.mgarden.classpage.VideoCourseScreen;
import com.elrotro.mgarden.utils.ui.ScaledDialog;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;

import org.junit.Test;

import java.time.Duration;

import stubs.device.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Once the set learn time is used up, a video tap shows the time-limit dialog instead of playing. */
public class VideoTimeLimitTest extends LessonTestSupport {

    @Test
    public void afterTheLearnTimeAVideoTapShowsTheTimeLimitDialog() throws Exception {
        openVideos("13800000023", true);
        device.onFrame(() -> {
            // Both settings go through Gdx.app inside a frame callback, on the frame thread.
            ConnectivityMonitor.setLearningControlClosed(Gdx.app, false);
            ConnectivityMonitor.setLearnTime(Gdx.app, 10);
            return null;
        });
        // 11 minutes is one more than the 10 set, so the learn time is used up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        device.run(200);

        device.tap(find("l00ch001"));
        waitFor("time-limit dialog", 5000, () -> find(Device.current().getRoot(), a -> a instanceof ScaledDialog) != null);
        // The tap must not leave the video screen.
        assertTrue(device.onFrame(() -> Device.current() instanceof VideoCourseScreen));
    }
}
