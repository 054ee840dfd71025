/*
 * Reaches the login stage through the OtherLoginRunnable's listener and its MenuGroup, then
 * disposes that stage; the menu must still be on the stage when this runs, or getStage() is null.
 */
package com.elrotro.mgarden.login;

/**
 * Runs when the transition away from the login stage ends: disposes that stage.
 */
class OtherLoginTransitionRunnable implements Runnable {
    final OtherLoginRunnable outer;

    OtherLoginTransitionRunnable(OtherLoginRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.menu.getStage().dispose();
    }
}
