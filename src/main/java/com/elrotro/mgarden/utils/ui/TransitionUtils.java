/*
 * Switches the game from one stage to another behind a fade. An overlay fades in over the old
 * stage, the screen changes, and the same overlay fades out over the new one. A static list holds
 * the stages of the transition in progress, and a timestamp refuses a new transition within 0.4 s
 * of the last. Returns false when either stage is null or the call comes too soon.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.classroom.LoadingScreen;
import com.elrotro.mgarden.game.MainGame;

public class TransitionUtils {
    private static final Array<BaseStage> scenes = new Array<>();
    public static long lastTransitionTime = 0;

    public final static boolean runTransition(BaseStage from, BaseStage to, Runnable runAfter) {
        // 400,000,000 ns is 0.4 s. A full fade takes 0.7 s, so a new transition can begin while
        // the previous overlay still exists; the block below removes it.
        if (from != null && to != null && Math.abs(System.nanoTime() - lastTransitionTime) >= 400000000) {
            lastTransitionTime = System.nanoTime();
            if (scenes.size > 0) {
                if (scenes.first().getActors().size > 0) {
                    // The leftover overlay is taken to be the last actor of the first listed
                    // stage, because this method adds its overlay last to each stage.
                    Actor cover = scenes.first().getActors().peek();
                    if (cover instanceof ImageActor) {
                        cover.remove();
                        ((ImageActor)cover).dispose();
                    }
                }
                scenes.clear();
            }
            scenes.add(from);

            // The destination takes the loading screen's previous stage instead of the loading
            // screen itself.
            if (from instanceof LoadingScreen) {
                //如果之前的场景是加载场景，就用它之前的场景
                to.previous = from.previous;
            } else {
                to.previous = from;
            }

            // Starts fully transparent and ignores touches, so input still reaches the stages
            // beneath it.
            final ImageActor overlay = new ImageActor(1, 1);
            overlay.setColor(Color.CLEAR);
            overlay.setTouchable(Touchable.disabled);
            overlay.setSize(from.getWidth(), from.getHeight());
            overlay.addAction(Actions.sequence(
                    Actions.alpha(1f, 0.35f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            scenes.removeValue(from, true);
                            scenes.add(to);
                            MainGame.getInstance().setScreen(to);
                            to.enableTouch();
                            // Adding the overlay to the new stage takes it out of the old one
                            // while its sequence keeps running, so the fade-out plays over the new
                            // stage.
                            overlay.setSize(to.getWidth(), to.getHeight());
                            to.addActor(overlay);
                            if (runAfter != null) {
                                runAfter.run();
                            }
                        }
                    }),
                    Actions.alpha(0f, 0.35f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            scenes.removeValue(to, true);
                            overlay.remove();
                            overlay.dispose();
                        }
                    }))
            );
            from.addActor(overlay);
            from.resume();
            return true;
        }
        return false;
    }
}
