/*
 * Full-screen win celebration built from Spine animations. Adding it to a stage loads and plays
 * sounds, builds every actor, stacks them by add order, wires the two buttons and starts a timed
 * intro. Both buttons end in fadeOutAndRemove, whose removal comes back through setStage with null
 * and so runs dispose.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.classroom.VideoScreen;

public class WinEffectGroup extends Group implements Disposable {
    private SpineAnimationActor backgroundAnim;
    private SpineAnimationActor lightAnim;
    private SpineAnimationActor rzFgAnim;
    private SpineAnimationActor winAnim;
    private SpineAnimationActor exitButton;
    private SpineAnimationActor againButton;

    private SpineAnimationActor leftStar;
    private SpineAnimationActor rightStar;


    SoundPlayer soundManager;
    private SpineAnimationActor dogAnim;
    private Texture overlayTexture;
    ImageActor dimmer;

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Runs each time the group joins a stage: it takes the stage's size and creates a new
            // SoundPlayer with three sounds, each loaded under its own path as key. The dog and
            // effect sounds start at once.
            setSize(stage.getWidth(), stage.getHeight());
            soundManager = new SoundPlayer();
            soundManager.load(SOUND_DOG, SOUND_DOG);
            soundManager.load(SOUND_EFFECT, SOUND_EFFECT);
            soundManager.load(SOUND_DOG_WIN, SOUND_DOG_WIN);
            soundManager.play(SOUND_DOG);
            soundManager.play(SOUND_EFFECT);
            initAnimations();
        } else {
            // Leaving the stage, including through fadeOutAndRemove, clears the children and stops
            // the sounds.
            dispose();
        }
    }

    private final static String ANIM_WIN = "window/anim/win.json";
    private final static String ANIM_BACKGROUND = "window/anim/rz_bg.json";
    private final static String ANIM_RZ_FG = "window/anim/rz_fg.json";
    private final static String ANIM_LIGHT = "window/anim/light.json";
    private final static String ANIM_EXIT = "window/anim/exit.json";
    private final static String ANIM_AGAIN = "window/anim/again.json";
    private final static String ANIM_DOG = "window/anim/ma_dog.json";
    private final static String SOUND_DOG = "window/sound/sfx_ma_dog.mp3";
    private final static String SOUND_EFFECT = "window/sound/sfx_effect.mp3";
    private final static String ANIM_STAR = "window/anim/star.json";
    private final static String SOUND_DOG_WIN = "window/sound/svo_dog_win.mp3";

    private void initAnimations() {
        winAnim = new SpineAnimationActor(ANIM_WIN);
        // Positions use the group size set from the stage, so initAnimations must run after
        // setSize. The win banner is centred horizontally at a fixed height of 360.
        winAnim.setPosition(getWidth() * 0.5f, 360f, Align.center);
        backgroundAnim = new SpineAnimationActor(ANIM_BACKGROUND);
        backgroundAnim.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        rzFgAnim = new SpineAnimationActor(ANIM_RZ_FG);
        rzFgAnim.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        lightAnim = new SpineAnimationActor(ANIM_LIGHT);
        lightAnim.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);

        exitButton = new SpineAnimationActor(ANIM_EXIT);
        exitButton.setPosition(getWidth() * 0.45f, 220, Align.center);
        againButton = new SpineAnimationActor(ANIM_AGAIN);
        againButton.setPosition(getWidth() * 0.55f, 220, Align.center);

        leftStar = new SpineAnimationActor(ANIM_STAR);
        // Both stars share the same centre; only their animation start times differ.
        leftStar.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        rightStar = new SpineAnimationActor(ANIM_STAR);
        rightStar.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);

        initDogAnimation();
        dimmer = new ImageActor();
        // The dimmer is a 3x3 single-colour pixmap drawn through a NinePatch with 1 px borders, so
        // it stretches over the whole group.
        Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0xFF));
        pixmap.fill();
        overlayTexture = new Texture(pixmap);
        NinePatch patch = new NinePatch(overlayTexture, 1, 1, 1, 1);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        // The pixmap can go once the texture exists. overlayTexture stays owned by this group and
        // is released in dispose.
        pixmap.dispose();
        dimmer.setDrawable(drawable);
        dimmer.setSize(getWidth(), getHeight());
        // Add order sets draw order: dimmer at the back, then light, stars, background and
        // foreground. The dog, banner and buttons join later in playIntroSequence.
        addActor(dimmer);
        addActor(lightAnim);
        addActor(leftStar);
        addActor(rightStar);
        addActor(backgroundAnim);
        addActor(rzFgAnim);

        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click takes effect only after the touch_up animation ends. The stage
                // callback runs only when the stage is a VideoScreen. Both buttons stop taking
                // taps, so only the first tap's callback runs.
                exitButton.setTouchable(Touchable.disabled);
                againButton.setTouchable(Touchable.disabled);
                exitButton.setAnimationWithListener("touch_up", false, new Runnable() {
                    @Override
                    public void run() {
                        if (getStage() != null && getStage() instanceof VideoScreen) {
                            ((VideoScreen)getStage()).onBackPressed();
                        }
                        fadeOutAndRemove();
                    }
                });
            }
        });

        againButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors the exit handler, but after touch_up the VideoScreen is asked to replay.
                exitButton.setTouchable(Touchable.disabled);
                againButton.setTouchable(Touchable.disabled);
                againButton.setAnimationWithListener("touch_up", false, new Runnable() {
                    @Override
                    public void run() {
                        if (getStage() != null && getStage() instanceof VideoScreen) {
                            ((VideoScreen)getStage()).replay();
                        }
                        fadeOutAndRemove();
                    }
                });
            }
        });
        playIntroSequence();
    }

    private void fadeOutAndRemove() {
        // Fades the whole group out in 0.3 s, then removes it, which triggers setStage(null) and
        // dispose.
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
    }

    private void initDogAnimation() {
        dogAnim = new SpineAnimationActor(ANIM_DOG);
        dogAnim.setOrigin(Align.bottom);
        // The dog is only created here; it is added during the intro, 0.5 s in.
        dogAnim.setPosition(getWidth() * 0.5f, 560f, Align.center);
    }

    private void playIntroSequence() {
        leftStar.setAnimation("idle", true);
        // The right star starts its idle loop 0.8 s after the left one, so the two are out of
        // step.
        rightStar.addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
            @Override
            public void run() {
                rightStar.setAnimation("idle", true);
            }
        })));

        // The light plays its intro at normal speed, then loops idle at half speed.
        lightAnim.getSkeleton().setTimeScale(1f);
        lightAnim.setAnimationWithDelay("in", false, 0f, new Runnable() {
            @Override
            public void run() {
                lightAnim.getSkeleton().setTimeScale(0.5f);
                lightAnim.setAnimation("idle", true);
            }
        });

        backgroundAnim.setAnimationWithDelay("in", false, 0f, new Runnable() {
            @Override
            public void run() {
                backgroundAnim.setAnimation("idle", true);
            }
        });

        rzFgAnim.setAnimationWithDelay("in", false, 0f, new Runnable() {
            @Override
            public void run() {
                rzFgAnim.setAnimation("idle", true);
            }
        });

        // The dimmer fades to 0.6 alpha over 0.3 s. After a further 0.2 s, at 0.5 s, the dog is
        // slotted just above the background and below the foreground, and the dog's win voice
        // plays.
        dimmer.addAction(Actions.sequence(Actions.alpha(0.6f, 0.3f), Actions.delay(0.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                addActorAfter(backgroundAnim, dogAnim);
                dogAnim.setAnimationWithDelay("idle", true, 0f, null);
                soundManager.play(SOUND_DOG_WIN);
            }
        }))));

        // Group timeline: banner at 0.7 s, replay button at 1.0 s, exit button at 1.3 s. Each is
        // added on top when it appears, so it draws above everything added before it.
        addAction(Actions.sequence(Actions.delay(0.7f, Actions.run(new Runnable() {
            @Override
            public void run() {
                addActor(winAnim);
                winAnim.setAnimation("idle", false);
            }
        })), Actions.delay(0.3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                addActor(againButton);
                againButton.setAnimation("in", false);
            }
        })),
                Actions.delay(0.3f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        addActor(exitButton);
                        exitButton.setAnimation("in", false);
                    }
                }))));
    }

    @Override
    public void dispose() {
        // clear() drops children, actions and listeners, so any pending intro steps stop too.
        clear();
        if (overlayTexture != null) {
            try {
                overlayTexture.dispose();
            } catch (Exception e) {
            }
        }
        if (soundManager != null) {
            // soundManager is null only if the group never joined a stage.
            soundManager.stopAll();
        }
    }
}
