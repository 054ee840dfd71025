/*
 * Plays a video file at full screen with a VideoControls overlay. play builds fresh controls,
 * records the current screen as previous, creates the player if none exists, loads the file and
 * runs a transition in. When the player hides at the end, completed is set and the controls appear
 * offering replay; tapping the player toggles the controls. Leaving by the back key or the back
 * button moves to previous and then releases the player, so the next play creates a new one.
 */
package com.elrotro.mgarden.classroom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.LifecycleActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

public class VideoScreen extends BaseStage {
    private FileHandle videoFile;
    protected VideoControls controls;
    protected LifecycleActor player;
    /**
     * Set when the player hides, cleared by play and replay; VideoControls reads it to choose
     * between replay and resume.
     */
    boolean completed;

    private void createPlayer() {
        player = AppContext.getInstance().getPlatform().createVideoPlayer();

        player.setOnHide(new Runnable() {
            @Override
            public void run() {
                completed = true;
                controls.show();
            }
        });

        float videoWidth = getWidth() - getLeftMargin() * 2;
        // Ratio of the content width to the stage width. Below 0.8 the player is scaled uniformly
        // and centred. Example: width 1000 with margin 150 gives 0.7, so 700 by 0.7 of the height.
        float videoScale = videoWidth / getWidth();
        if (videoScale < 0.8f) {
            player.setSize(getWidth() * videoScale, videoScale * getHeight());
            player.setPosition((getWidth() - player.getWidth()) / 2, (getHeight() - player.getHeight()) / 2);
        } else {
            player.setSize(getWidth(), getHeight());
            player.setPosition(0, 0);
        }

        player.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The controls have no parent while hidden, because hide removes them.
                if(controls.getParent() == null) {
                    controls.show();
                } else {
                    controls.hide();
                }
            }
        });
    }


    @Override
    public void layout() {

    }

    public void replay() {
        completed = false;
        // Level 0 seeks back to the start before resuming.
        player.setLevel(0);
        player.onResume();
    }

    public void play(String path) {
        if(controls != null) {
            // Takes the old overlay off the stage before new controls are built.
            controls.remove();
            controls = null;
        }
        controls = new VideoControls(this);
        completed = false;
        previous = MainGame.getInstance().getCurrentScreen();
        // The player is reused across plays until releasePlayer clears it.
        if(player == null) {
            createPlayer();
        }
        // The path is treated as an absolute filesystem path.
        videoFile = Gdx.files.absolute(path);
        player.load(videoFile);
        // Must come before the controls' act runs, which reads the player.
        controls.setPlayer(player);
        addActors(player);
        TransitionUtils.runTransition(previous, this, null);
    }

    @Override
    public void resume() {
        super.resume();
        if (player != null) {
            // Keeps the player paused when the stage resumes.
            player.onPause();
        }
    }

    public void releasePlayer() {
        if(player != null) {
            player.reset();
            player.dispose();
            player.remove();
            player = null;
        }
    }

    @Override
    public void enableTouch() {
        super.enableTouch();
        player.onResume();
        player.setOnShow(new Runnable() {
            @Override
            public void run() {
                player.onResume();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the back button in the controls.
        TransitionUtils.runTransition(this, previous, new Runnable() {
            @Override
            public void run() {
                releasePlayer();
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        if (player != null) {
            player.dispose();
            player.remove();
            player = null;
        }
    }
}
