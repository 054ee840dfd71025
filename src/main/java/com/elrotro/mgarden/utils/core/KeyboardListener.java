/*
 * A one-method callback for soft keyboard visibility and the visible frame's bottom edge.
 */
package com.elrotro.mgarden.utils.core;

/**
 * Told when the soft keyboard shows or hides; height is the bottom of the visible frame in screen
 * pixels.
 */
public interface KeyboardListener {
    void onKeyboardChanged(boolean shown, float height);
}
