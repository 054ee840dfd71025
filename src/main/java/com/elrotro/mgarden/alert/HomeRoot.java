/*
 * A scene2d Group that holds one pending Runnable and fires it from removeActor the first time a
 * GuideOverlay child is removed, then forgets it.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.elrotro.mgarden.utils.ui.GuideOverlay;

/**
 * Root group of the home screen. It runs a one-shot callback when the guide shown at the time the
 * callback was set is removed.
 */
public class HomeRoot extends Group {
    private Runnable afterShow;

    public HomeRoot() {
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
    }

    /** Runs r once, after the guide now shown is gone; null drops a callback that is waiting. */
    public void runAfterShow(Runnable r) {
        afterShow = r;
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        boolean removed = super.removeActor(actor, unfocus);
        // Only a successful removal of a GuideOverlay fires the callback; removing other actors
        // leaves it waiting.
        if (removed && actor instanceof GuideOverlay && afterShow != null) {
            Runnable r = afterShow;
            // Cleared before it runs, so it runs only once even if it removes another guide, and a
            // callback set from inside r is kept.
            afterShow = null;
            r.run();
        }
        return removed;
    }
}
