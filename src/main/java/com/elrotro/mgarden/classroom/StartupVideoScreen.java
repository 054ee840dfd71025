/*
 * Plays a startup video over a plain white backdrop after a short delay, then lays out the queued
 * screens once playback is over. The constructor builds a stretchable white background. act counts
 * frame time until `delay` is reached and then calls layout, which creates the platform video
 * player, wires its show and hide callbacks and loads the clip. From then on act polls every frame
 * until the hide callback has set videoEnded, `assetLocator.update()` returns true and
 * `PlatformSetup.canProceed` holds, and then it lays out every screen once. dispose releases the
 * player, the background texture and the game's adScreen.
 */
package com.elrotro.mgarden.classroom;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.ad.PlatformSetup;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.LifecycleActor;
import com.elrotro.mgarden.utils.ui.Toast;

public class StartupVideoScreen extends BaseStage {
	/**
	 * Screens laid out, in order, before nextScreen when startup finishes.
	 */
	private Array<BaseStage> screens = new Array<>();
	private BaseStage nextScreen;
	/**
	 * Seconds of frame time summed in act until it reaches delay (default 0.3 s).
	 */
	float elapsed = 0;
	float delay = 0.3f;
	
	private LifecycleActor videoPlayer;

	/**
	 * Set on the first frame where elapsed reaches delay, so layout runs once from act.
	 */
	volatile boolean started;
	boolean done;
	boolean videoEnded;

    Texture backgroundTexture;
    Toast firstStartToast;
    
	public StartupVideoScreen(final BaseStage nextScreen, BaseStage... screens) {
		this.nextScreen = nextScreen;
		this.screens.addAll(screens);
		
		// A 3x3 white image with 1-pixel nine-patch borders stretches to any size as a solid fill.
		Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        backgroundTexture = new Texture(pixmap);
        NinePatchDrawable backgroundDrawable = new NinePatchDrawable(new NinePatch(backgroundTexture, 1, 1, 1, 1));
        // The pixels were already uploaded into the Texture, so the pixmap can be freed here.
        pixmap.dispose();

        ImageActor background = new ImageActor(backgroundDrawable);
        background.setName("background");
        background.setSize(getWidth(), getHeight());
        addActor(background);
		
	}
	
	public void setDelay(float delay) {
		this.delay = delay;
	}
	
	@Override
    public void layout() {
        // Called from act once the delay has passed; builds the player only at that point.
        videoPlayer = AppContext.getInstance().getPlatform().createVideoPlayer();
        videoPlayer.setOnShow(new Runnable() {
            @Override
            public void run() {
                videoPlayer.onResume();
                // The background covers the video at first and drops behind it 0.3 s after the
                // player shows.
                final Actor backgroundActor = getRoot().findActor("background");
                if (backgroundActor != null) {
                    backgroundActor.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            backgroundActor.toBack();
                        }
                    })));
                }
            }
        });

        videoPlayer.setOnHide(new Runnable() {
            @Override
            public void run() {
                videoEnded = true;
            }
        });

        videoPlayer.load(Assets.getInstance().resolve("videos/startup.mp4"));
        // Width is the stage width minus both margins; height is the stage height scaled by that
        // width over 1423. Example: a 1280x720 stage with margin 0 gives 1280/1423 ≈ 0.9, so the
        // height is about 648.
        videoPlayer.setSize(getWidth() - getLeftMargin() * 2, getHeight() * ((getWidth() - getLeftMargin() * 2) / 1423));
        // Centres the video vertically.
        videoPlayer.setPosition(getLeftMargin(), (getHeight() - videoPlayer.getHeight()) / 2);
        addActor(videoPlayer);
        // Puts the player behind the white background until the show callback reorders them.
        videoPlayer.toBack();
    }
	
	@Override
	public void act(float delta) {
		if(started) {
			if(videoEnded) {
                // Waits on the asset loader as well as on the end of the video before moving on.
                if(assetLocator.update()) {
					if(!done) {
                        // Checked every frame; until the platform is ready, a toast is added only
                        // once because firstStartToast is no longer null after that.
                        if(PlatformSetup.canProceed) {
					        for (BaseStage screen : screens) {
	                            screen.layout();
	                        }
	                        nextScreen.layout();
					        // Stops the screens and nextScreen from being laid out again on later
					        // frames.
					        done = true;
                        } else if(firstStartToast == null) {
                            // 首次启动,初始化中...
                            addActor(firstStartToast = new Toast("首次启动,初始化中..."));
                        }
					}
				} 
			}
		} else {
			// With a delay of 0, layout runs on the first frame.
			if(elapsed>=delay) {
				started = true;
				layout();
			} else {
				elapsed+=delta;
			}
		}
		// Runs queued actions every frame, including the delayed background reordering.
		super.act(delta);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (videoPlayer != null) {
            videoPlayer.dispose();
        }

        // Also frees the game's adScreen and clears the reference, so it is not disposed twice.
        if (MainGame.getInstance().adScreen != null) {
            MainGame.getInstance().adScreen.dispose();
            MainGame.getInstance().adScreen = null;
        }
        if (backgroundTexture != null) {
            backgroundTexture.dispose();
            backgroundTexture = null;
        }
	}
}
