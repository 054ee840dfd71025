/*
 * Every public entry point changes state under the instance lock, then calls refresh. refresh runs
 * check, which folds elapsed time into usedMs, decides the notices and plans the single next tick
 * on the main-thread handler. Notices go out through Observable outside the lock, on the calling
 * thread, except "2", which goes to the libGDX render thread. All settings come from the libGDX
 * "settings" preferences and are read afresh on each check, so the static setters only write them
 * and call refresh to reschedule.
 */
package com.elrotro.mgarden.utils.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The play-time controller. While learning control is on ("settings" isCloseLearningControl
 * false), the child's time runs whenever the game (start/stop) or a lesson activity
 * (pause/resume broadcasts) is in front and no parent screen is open. Observers get "0" five
 * minutes before learnTime is used up, then "1" when it is, and "2" on the render thread so an
 * open lesson video closes. A break of breakTime minutes follows, during which isPlayable() is
 * false; then a new round starts.
 */
public class ConnectivityMonitor extends Observable {
    private static final long MINUTE = 60 * 1000L;
    private static ConnectivityMonitor instance;

    /**
     * Ticks run on the main thread, and each one simply calls refresh.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private Application app;
    private boolean started;
    private boolean resumed;
    private boolean parentScreen;
    private long usedMs;
    /**
     * -1 while time is not running; otherwise the elapsedRealtime at which the current stretch
     * began.
     */
    private long countingSince = -1;
    private boolean warned;
    private boolean onBreak;
    private long breakEnd;

    private ConnectivityMonitor() {
    }

    public static synchronized ConnectivityMonitor getInstance(Application app) {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        // A null app keeps the one from an earlier call.
        if (app != null) {
            instance.app = app;
        }
        return instance;
    }

    public static void setLearningControlClosed(Application app, boolean closed) {
        Preferences prefs = app.getPreferences("settings");
        prefs.putBoolean("isCloseLearningControl", closed);
        prefs.flush();
        ConnectivityMonitor monitor = getInstance(app);
        // Switching control on or off starts a fresh round.
        synchronized (monitor) {
            monitor.usedMs = 0;
            monitor.warned = false;
            monitor.onBreak = false;
        }
        monitor.refresh();
    }

    public static void setLearnTime(Application app, int minutes) {
        Preferences prefs = app.getPreferences("settings");
        prefs.putInteger("learnTime", minutes);
        prefs.flush();
        getInstance(app).refresh();
    }

    public static void setBreakTime(Application app, int minutes) {
        Preferences prefs = app.getPreferences("settings");
        prefs.putInteger("breakTime", minutes);
        prefs.flush();
        getInstance(app).refresh();
    }

    /** The game came to the front. */
    public void start() {
        synchronized (this) {
            started = true;
        }
        refresh();
    }

    public void stop() {
        synchronized (this) {
            started = false;
        }
        refresh();
    }

    /** A lesson activity left the front. */
    public void pause() {
        synchronized (this) {
            resumed = false;
        }
        refresh();
    }

    /** A lesson activity came to the front. */
    public void resume() {
        synchronized (this) {
            resumed = true;
        }
        refresh();
    }

    /**
     * True while a parent screen is current (MainGame.setScreen): the child's time stands still
     * then.
     */
    public void setParentScreen(boolean parentScreen) {
        synchronized (this) {
            this.parentScreen = parentScreen;
        }
        refresh();
    }

    /** False during the break after the learn time is used up. */
    public synchronized boolean isPlayable() {
        Preferences prefs = prefs();
        // The default of true means control is off until it is switched on, and then everything is
        // playable; the time check catches a break that is already over before its tick ran.
        return prefs == null || prefs.getBoolean("isCloseLearningControl", true)
                || !onBreak || SystemClock.elapsedRealtime() >= breakEnd;
    }

    private Preferences prefs() {
        Application application = app != null ? app : Gdx.app;
        return application == null ? null : application.getPreferences("settings");
    }

    /** Brings the count up to now, sends the notices that fell due and plans the next check. */
    private void refresh() {
        final List<String> notices = check();
        for (String notice : notices) {
            // "2" is held back here so that it reaches observers on the render thread.
            if (!"2".equals(notice)) {
                setChanged();
                notifyObservers(notice);
            }
        }
        Application application = app != null ? app : Gdx.app;
        if (notices.contains("2") && application != null) {
            application.postRunnable(new Runnable() {
                @Override
                public void run() {
                    setChanged();
                    notifyObservers("2");
                }
            });
        }
    }

    private synchronized List<String> check() {
        List<String> notices = new ArrayList<String>();
        long now = SystemClock.elapsedRealtime();
        // Cancelling first keeps at most one tick pending, since every path below plans its own.
        handler.removeCallbacks(tick);
        if (countingSince >= 0) {
            // The running stretch is added and counting stops; it restarts below only if the
            // child's time should still run.
            usedMs += now - countingSince;
            countingSince = -1;
        }
        // A finished break starts a new round with nothing used and no warning given.
        if (onBreak && now >= breakEnd) {
            onBreak = false;
            usedMs = 0;
            warned = false;
        }
        Preferences prefs = prefs();
        if (prefs == null || prefs.getBoolean("isCloseLearningControl", true)) {
            // With control off, nothing is counted and no tick is planned until the next state
            // change.
            return notices;
        }
        int learnTime = prefs.getInteger("learnTime", 30);
        long learnMs = learnTime * MINUTE;
        if (!onBreak) {
            // With a learnTime of 5 or less the warning is due at once, and a check that finds
            // usedMs past learnMs can send "0", "1" and "2" together.
            if (!warned && usedMs >= learnMs - 5 * MINUTE) {
                warned = true;
                notices.add("0");
            }
            if (usedMs >= learnMs) {
                onBreak = true;
                // breakTime defaults to a third of learnTime in whole minutes: 30 gives 10 and 10
                // gives 3.
                breakEnd = now + prefs.getInteger("breakTime", learnTime / 3) * MINUTE;
                notices.add("1");
                notices.add("2");
            }
        }
        // During a break the tick is planned for its end; otherwise a tick is planned only while
        // the game or a lesson is in front and no parent screen is open.
        if (onBreak) {
            handler.postDelayed(tick, breakEnd - now);
        } else if ((started || resumed) && !parentScreen) {
            countingSince = now;
            // The delay runs to the next due notice: with learnTime 30 and nothing used, the first
            // tick comes after 25 minutes and sends "0", and the next comes 5 minutes later.
            handler.postDelayed(tick, (warned ? learnMs : learnMs - 5 * MINUTE) - usedMs);
        }
        return notices;
    }
}
