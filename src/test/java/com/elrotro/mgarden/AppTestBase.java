package com.elrotro.mgarden;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubs.device.Device;
import stubs.server.GameServer;

import static org.junit.Assert.fail;

/** Runs the app from its start against the server stand-in, and finds and taps actors on the current screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public abstract class AppTestBase {
    protected static GameServer server;
    protected Device device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer();
        Device.useServer(server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void finish() {
        if (device != null) {
            device.finish();
        }
    }

    protected Device launch() throws Exception {
        device = Device.launch(false);
        return device;
    }

    /** Waits until the condition, read on the frame thread, holds. */
    protected void waitFor(String what, long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(device.onFrame(condition))) {
                return;
            }
            device.run(50);
        }
        fail("timed out waiting for " + what + "; screen shows " + device.onFrame(() -> Device.texts(Device.current())));
    }

    /** Waits for the current screen to be of the given class and returns it. */
    protected <T extends Stage> T waitForScreen(Class<T> type, long millis) {
        waitFor(type.getSimpleName(), millis, () -> type.isInstance(Device.current()));
        return type.cast(device.screen());
    }

    /** The first visible actor on the current screen whose name or label text equals the given one. */
    protected Actor find(String nameOrText) {
        return device.onFrame(() -> find(Device.current().getRoot(), nameOrText));
    }

    static Actor find(Actor actor, String nameOrText) {
        if (!actor.isVisible()) {
            return null;
        }
        if (nameOrText.equals(actor.getName())
                || actor instanceof Label && nameOrText.contentEquals(((Label) actor).getText())) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, nameOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the actor found by name or text through the activity's view. */
    protected void tap(String nameOrText) {
        waitFor(nameOrText, 10000, () -> find(Device.current().getRoot(), nameOrText) != null);
        device.tap(find(nameOrText));
    }
}
