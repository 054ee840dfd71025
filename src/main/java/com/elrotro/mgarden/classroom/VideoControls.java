/*
 * Overlay for a VideoScreen: a top bar with a back button and a bottom bar with a play/pause
 * toggle and a seek bar. show slides both bars in and adds the group to the screen. hide slides
 * them out and removes it. Both do nothing while bottomBar still has a running action, so a slide
 * is never cut short. Each frame, act reads the player's position as getStartIndex over getStep to
 * redraw the progress and set the play button. Dragging on the bar moves only the knob, and
 * releasing turns the knob position into a level for setLevel. setPlayer must come before the
 * first act or show, since both read player.
 */
package com.elrotro.mgarden.classroom;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.LifecycleActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

public class VideoControls extends Group {
	private VideoScreen screen;
	private Group topBar, bottomBar;
	private Button playButton;
	
	private ImageActor progressBackground;
	private ImageActor progressFill, progressKnob;
	private ImageActor dimOverlay;
	/**
	 * Back button in the top bar; a click leads to the previous screen.
	 */
	private HoverImage backButton;

    private LifecycleActor player;
    
    /**
     * True between touchDown and touchUp, so setProgress leaves the knob under the finger.
     */
    private boolean dragging;
	private TextureAtlas atlas;
	
	public VideoControls(final VideoScreen screen) {
		this.screen = screen;
		
		atlas = Assets.getInstance().get("classes/videos/video.atlas");
		
		// Spans the screen minus both side margins, full height.
		setSize(screen.getWidth()-screen.getLeftMargin()*2, screen.getHeight());
		setPosition(screen.getLeftMargin(), 0);
		
		topBar = new Group();
		bottomBar = new Group();

		topBar.setSize(getWidth(), 100);
		bottomBar.setSize(getWidth(), 120);
		
		// both bars start outside the visible area
		topBar.setPosition(0, getHeight(), Align.bottomLeft);
		bottomBar.setPosition(0, 0, Align.topLeft);

		// A 1x1 image tinted black at 60% alpha, stretched as the bottom bar's backdrop.
		dimOverlay = new ImageActor(1, 1);
		dimOverlay.setColor(0, 0, 0, 0.6f);
		dimOverlay.setSize(bottomBar.getWidth(), bottomBar.getHeight());
		
		TextureRegionDrawable stopDrawable = new TextureRegionDrawable(atlas.findRegion("stop"));
		TextureRegionDrawable playDrawable = new TextureRegionDrawable(atlas.findRegion("play"));
		// Up image is play and checked image is stop, so checked means playing.
		playButton = new Button(new Button.ButtonStyle(playDrawable, null, stopDrawable));
		playButton.setPosition(30, bottomBar.getHeight() * .5f, Align.left);
		
		// The 20-pixel side borders make the first 40 pixels of the bar fixed; this 40 is the
		// minimum fill and the clamp limit used below.
		progressBackground = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_progress_bar_big"), 20, 20, 10, 10)));
		progressFill = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("progress_bar_time_v_big"), 20, 20, 10, 10)));
		progressKnob = new ImageActor(atlas, "progress_bar_move_big"); 
		// Knob drawn at 1.5 times its atlas size.
		progressKnob.setSize(progressKnob.getWidth() * 1.5f, progressKnob.getHeight() * 1.5f);
		
		// Touches pass through fill and knob to progressBackground beneath.
		progressFill.setTouchable(Touchable.disabled);
		progressKnob.setTouchable(Touchable.disabled);
		
		// The bar sits 20 px right of the play button and ends 20 px before the right edge.
		progressBackground.setWidth(bottomBar.getWidth()-playButton.getRight()-40);
		progressBackground.setPosition(bottomBar.getWidth()-20, bottomBar.getHeight() * .5f, Align.right);
		
		progressFill.setPosition(progressBackground.getX(), progressBackground.getY(Align.center), Align.left);
		progressKnob.setPosition(progressFill.getX(), progressFill.getY(Align.center), Align.left);

		// Progress 0 leaves a 40-pixel fill with the knob at its right end.
		setProgress(0);
        
        ActorUtils.addActors(bottomBar, dimOverlay, progressBackground,
        		progressFill, progressKnob, playButton);
        
        backButton = new HoverImage(atlas.findRegion("ic_back"));
		backButton.setPosition(30, topBar.getHeight() - 30, Align.topLeft);
		topBar.addActor(backButton);
        
        ActorUtils.addActors(this, bottomBar, topBar);
        
        // childrenOnly keeps empty parts of the overlay from blocking taps meant for the player
        // beneath.
        topBar.setTouchable(Touchable.childrenOnly);
        bottomBar.setTouchable(Touchable.childrenOnly);
        setTouchable(Touchable.childrenOnly);
        addListeners();
	}
	
	public void show() {
		// After playback ends, any running slide is cancelled so the show below always goes ahead,
		// and the bar is drawn full.
		if (screen.completed) {
			topBar.clearActions();
			bottomBar.clearActions();
			setProgress(1);
		}
		if (bottomBar.getActions().size <= 0) {
			topBar.addAction(moveToAligned(0, getHeight(), Align.topLeft, .3f, Interpolation.circleOut));
			bottomBar.addAction(moveToAligned(0, 0, Align.bottomLeft, .3f, Interpolation.circleOut));
			screen.addActor(this);
			// The toggle reflects whether the player currently reports ready.
			playButton.setChecked(player.isReady());
		}
	}
	
	public void hide() {
		if(bottomBar.getActions().size<=0) {
			// Slides the top bar above the top edge and the bottom bar below the bottom, then
			// removes the group; VideoScreen reads the missing parent as hidden.
			topBar.addAction(moveToAligned(0, getHeight(), Align.bottomLeft, .3f, Interpolation.circleOut));
			bottomBar.addAction(sequence(moveToAligned(0, 0, Align.topLeft, .3f, Interpolation.circleOut), Actions.removeActor(VideoControls.this)));
		}
	}
	
	private void addListeners() {
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// One listener serves both buttons and tells them apart by the actor it is
				// attached to.
				final Actor actor = event.getListenerActor();
				if(actor == backButton) {
					// Moves to the screen recorded as previous and releases the player once the
					// transition completes.
					TransitionUtils.runTransition(screen, screen.previous, new Runnable() {
						@Override
						public void run() {
							screen.releasePlayer();
						}
					});
				} else if(actor == playButton) {
					// Checked means play: a finished video restarts from the beginning, otherwise
					// playback resumes; unchecked pauses.
					if(playButton.isChecked()) {
						if (screen.completed) {
							screen.replay();
						} else {
							player.onResume();
						}
					} else {
						player.onPause();
					}
				} 
			}
		};
		backButton.addListener(clickListener);
		playButton.addListener(clickListener);
		
		
		progressBackground.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer seeks; returning false keeps drag and up events of other
				// pointers away from this listener.
				if (pointer > 0) {
					return false;
				}
				
				dragging = true;
				
				// Clamps the touch to [40, bar width] and puts the knob's right edge at that
				// point. Example: bar at x 100 and a touch at x 10 clamps to 40, so the knob's
				// right edge lands at 140.
				if (x < 40) {
					x = 40;
				} else if (x > progressBackground.getWidth()) {
					x = progressBackground.getWidth();
				}
				
				progressKnob.setX(progressBackground.getX() + x - progressKnob.getWidth());
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (x < 40) {
					x = 40;
				} else if (x > progressBackground.getWidth()) {
					x = progressBackground.getWidth();
				}
				
				progressKnob.setX(progressBackground.getX() + x - progressKnob.getWidth());
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Seek fraction is (knob right - bar x - 40) / (bar width - 40), the inverse of
				// setProgress, scaled by getStep and truncated. Example: bar at x 0, width 650, knob
				// right at 300 gives 260/610 = 0.426.
				float level = (progressKnob.getRight() - progressBackground.getX() - 40) / (progressBackground.getWidth() - 40) * player.getStep();
				// The cast truncates the level; dragging is cleared afterwards so act can place
				// the knob again.
				player.setLevel((int) level);
				dragging = false;
			}
		});
		
		progressFill.addListener(new InputListener() {
			// Same handling as the listener on progressBackground.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				
				dragging = true;
				
				if (x < 40) {
					x = 40;
				} else if (x > progressBackground.getWidth()) {
					x = progressBackground.getWidth();
				}
				
				progressKnob.setX(progressBackground.getX() + x - progressKnob.getWidth());
				
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (x < 40) {
					x = 40;
				} else if (x > progressBackground.getWidth()) {
					x = progressBackground.getWidth();
				}
				
				progressKnob.setX(progressBackground.getX() + x - progressKnob.getWidth());
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Same conversion from knob position to seek level as on progressBackground.
				float level = (progressKnob.getRight() - progressBackground.getX() - 40) / (progressBackground.getWidth() - 40) * player.getStep();
				player.setLevel((int) level);
				dragging = false;
			}
		});
		
	}
	
	public void setProgress(float progress) {
		// The fill always keeps its 40-pixel minimum. Example: a bar of width 650 at progress 0.5
		// gives 610 × 0.5 + 40 = 345.
		float width = (progressBackground.getWidth() - 40) * progress + 40;
		progressFill.setWidth(width);
		if (!dragging) {
			// Keeps the knob's right edge on the end of the fill, except while the user drags it.
			progressKnob.setX(progressFill.getRight() - progressKnob.getWidth());
		}
	}
	
	public void setPlayer(LifecycleActor player) {
        this.player = player;
        // Starts in the playing state.
        playButton.setChecked(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Sets the progress each frame: startIndex 30 with step 120 gives 0.25. The button follows
        // readiness, which overrides any toggle made by a click.
        if (player.isReady()) {
			setProgress((player.getStartIndex() * 1f) / player.getStep());
			playButton.setChecked(true);
		} else {
			playButton.setChecked(false);
		}
    }
}
