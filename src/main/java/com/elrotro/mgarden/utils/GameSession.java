/*
 * createScreen returns a new HomeScreen on every call; init only records a package name in a
 * static field.
 */
package com.elrotro.mgarden.utils;

import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.utils.ui.BaseStage;

/**
 * Builds the screen shown after login. The package name tells the app variant; HomeScreen reads
 * it itself to pick its start page.
 */
public class GameSession {
    private static String packageName;

    public static void init(String packageName) {
        GameSession.packageName = packageName;
    }

    public static BaseStage createScreen(String packageName) {
        return new HomeScreen();
    }
}
