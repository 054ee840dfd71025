// Device stand-in for the run and the tests: builds the launcher activity under Robolectric, gives
// libGDX a do-nothing GL (DeviceGL) and drives its renderer on a frame thread of its own, since the
// GL thread never gets a surface here. Prints each screen change and the texts the screen shows.
package stubs.device;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static final String LAUNCHER = "com.elrotro.mgarden.AndroidLauncher";
    public static final int WIDTH = 1280, HEIGHT = 720;

    public final ActivityController<? extends Activity> controller;
    public final AndroidApplication activity;
    final GL30 gl = DeviceGL.create();
    final ConcurrentLinkedQueue<Runnable> onFrame = new ConcurrentLinkedQueue<>();
    final Thread frames;
    volatile boolean running = true;
    volatile boolean print;
    volatile long frameCount;
    volatile Throwable failure;
    String shown = "";
    long clock = System.currentTimeMillis();

    /** Points the hosts the app names at the server stand-in on this machine. */
    public static void useServer(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Builds and sets up the launcher activity as Android does, and starts the frames. */
    @SuppressWarnings("unchecked")
    public static Device launch(boolean print) throws ClassNotFoundException {
        // Every media file plays for one second on the media player's shadow.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
        return new Device(Robolectric.buildActivity(launcher).setup(), print);
    }

    Device(ActivityController<? extends Activity> controller, boolean print) {
        this.controller = controller;
        this.activity = (AndroidApplication) controller.get();
        this.print = print;
        final AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(gl);
        // On a device, GLSurfaceView's own GL thread calls onSurfaceCreated, onSurfaceChanged and
        // onDrawFrame. Here this thread calls them, pacing frames by a 16 ms sleep plus the
        // frame's own work, with no vsync.
        frames = new Thread(() -> {
            graphics.onSurfaceCreated((GL10) gl, null);
            graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
            while (running) {
                try {
                    graphics.onDrawFrame((GL10) gl);
                } catch (Throwable t) {
                    // The app's own render loop swallows its exceptions; one that escapes it is
                    // reported once, and the frames go on.
                    if (failure == null) {
                        failure = t;
                        t.printStackTrace();
                    }
                }
                frameCount++;
                Runnable r;
                while ((r = onFrame.poll()) != null) {
                    r.run();
                }
                if (this.print && frameCount % 15 == 0) {
                    report();
                }
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "frames");
        frames.setDaemon(true);
        frames.start();
    }

    /**
     * Lets the given time pass: the main looper's clock follows the real one and runs the tasks that
     * fall due, while the frames go on.
     */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            long now = System.currentTimeMillis();
            // Main-looper tasks run only here, when idleFor moves the shadow looper's clock by the
            // real time passed since the last call. On a device the looper runs by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the call on the frame thread after a frame and waits for its answer. */
    public <T> T onFrame(java.util.concurrent.Callable<T> call) {
        final Object[] box = new Object[2];
        final boolean[] done = {false};
        onFrame.add(() -> {
            try {
                box[0] = call.call();
            } catch (Throwable t) {
                box[1] = t;
            }
            synchronized (done) {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            synchronized (done) {
                if (done[0]) {
                    break;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the frame thread did not answer in 60 s", failure);
            }
            run(5);
        }
        if (box[1] != null) {
            throw new RuntimeException((Throwable) box[1]);
        }
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    /** The game's current screen (a scene2d Stage), read on the frame thread. */
    public Stage screen() {
        return onFrame(Device::current);
    }

    /** The game's current screen; call it on the frame thread. */
    public static Stage current() throws Exception {
        return (Stage) Gdx.app.getApplicationListener().getClass().getMethod("getCurrentScreen")
                .invoke(Gdx.app.getApplicationListener());
    }

    /** A touch down and up at the centre of the actor, through the activity's view. */
    public void tap(Actor actor) {
        Vector2 p = onFrame(() -> actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        // The events go straight to the libGDX view as screen pixels of the 1280x720 surface, with
        // one pointer and meta state 0, and no system input dispatch comes between.
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        run(100);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, p.x, p.y, 0));
        run(100);
    }

    /** Texts of the visible labels and buttons of a stage, in tree order. */
    public static List<String> texts(Stage stage) {
        List<String> out = new ArrayList<>();
        if (stage != null) {
            collect(stage.getRoot(), out);
        }
        return out;
    }

    static void collect(Actor actor, List<String> out) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof Label && ((Label) actor).getText().length() > 0) {
            out.add(((Label) actor).getText().toString());
        } else if (actor instanceof TextButton) {
            out.add(((TextButton) actor).getText().toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, out);
            }
        }
    }

    /** The visible actors that take taps and show no text, as class and name. */
    public static List<String> buttons(Stage stage) {
        List<String> out = new ArrayList<>();
        if (stage != null) {
            for (Actor child : stage.getRoot().getChildren()) {
                buttons(child, out);
            }
        }
        return out;
    }

    static void buttons(Actor actor, List<String> out) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor.getListeners().size > 0 && !(actor instanceof Label) && !(actor instanceof TextButton)) {
            out.add(actor.getClass().getSimpleName() + (actor.getName() == null ? "" : ":" + actor.getName()));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                buttons(child, out);
            }
        }
    }

    void report() {
        try {
            Stage screen = current();
            String now = (screen == null ? "none" : screen.getClass().getName()) + " "
                    + texts(screen) + " buttons " + buttons(screen);
            if (!now.equals(shown)) {
                shown = now;
                System.out.println("[screen] " + now);
            }
        } catch (Exception e) {
            System.out.println("[screen] unreadable: " + e);
        }
    }

    /**
     * Finishes the activity as Android does; frames go on meanwhile, since onPause waits for one.
     * libGDX releases onDestroy's wait before its last frame disposes the game, so the frame thread
     * is waited for: a next start must not find this game's assets still undisposed. The screen
     * report stops first, so the game's teardown prints no screen change.
     */
    public void finish() {
        print = false;
        controller.pause().stop().destroy();
        running = false;
        try {
            frames.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
