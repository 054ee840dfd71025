/*
 * A process-wide holder: each call to init builds a new instance and replaces any earlier one, and
 * callers reach the platform and the listener through getInstance.
 */
package com.elrotro.mgarden.utils.core;

/**
 * Holds the platform given at start (AndroidLauncher's onReady hook) and the keyboard listener.
 * getInstance() is null until init has run.
 */
public class AppContext {
    private static volatile AppContext instance;

    private final MgardenSdk platform;
    /**
     * Volatile and replaceable at any time, unlike the platform, which is fixed per instance; null
     * until set.
     */
    private volatile KeyboardListener keyboardListener;

    private AppContext(MgardenSdk platform) {
        this.platform = platform;
    }

    public static void init(MgardenSdk platform) {
        instance = new AppContext(platform);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public MgardenSdk getPlatform() {
        return platform;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public KeyboardListener keyboardListener() {
        return keyboardListener;
    }
}
