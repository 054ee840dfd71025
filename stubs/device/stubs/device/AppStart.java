// The start: starts the server stand-in, then runs the program as Android starts it, under Robolectric (MGardenApplication, then
// AndroidLauncher built and set up), with the device stand-ins and the frames, and prints each
// screen change and the texts it shows for -Dstart.seconds seconds. See README.md.
package stubs.device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = DeviceMediaPlayer.class)
public class AppStart {

    /** The server stand-in comes first, and the app's hosts reach it through the JVM's proxy settings. */
    @BeforeClass
    public static void server() throws Exception {
        Device.useServer(new GameServer().start());
    }

    @Test
    public void start() throws Exception {
        Device device;
        try {
            device = Device.launch(true);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + Device.LAUNCHER + " is not built yet: nothing to start");
            return;
        }
        // start.seconds defaults to 40, so the run lasts 40,000 ms of real time unless
        // -Dstart.seconds is set.
        device.run(Long.getLong("start.seconds", 40) * 1000);
        System.out.println("[start] stopping after " + device.frameCount + " frames");
        device.finish();
    }
}
