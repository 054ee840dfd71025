/*
 * Builds a full-stage tutorial layer that dims the screen, shows a copy of the target texture at a
 * given spot, points a Spine hand animation at it and plays a voice line chosen by GuideType.
 * Everything is built in setStage when the group is added to a stage, and half a second later
 * playVoice starts the voice. After a per-type delay, playVoice attaches clickListener to the hand
 * and the target. A tap fades the group, runs the ClickHandler given to setCallback and removes
 * the group; removal calls setStage with null, which runs dispose and then onFinish. MAIN_SLIDE
 * gets no click listeners and is closed through skipGuide instead.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ad.PrefStore;

public class GuideOverlay extends Group implements Disposable {
    /**
     * Top-left corner of the target in y-down pixel coordinates, matching the Pixmap rows;
     * setStage flips it into stage coordinates for the target image.
     */
    Vector2 position;
    Texture targetTexture;
    GuideType type = GuideType.HOUSE;
    Texture backgroundTexture;

    /**
     * Holds the most recently started voice line, so dispose stops only that one.
     */
    Sound voice;
    Image targetImage;
    SpineAnimationActor handAnim;
    ClickHandler callback;
    private SpineAnimationActor dogAnim;
    /**
     * Runs once the overlay leaves its stage, after dispose has released its resources.
     */
    Runnable onFinish;

    public GuideOverlay(Vector2 position, Texture target, GuideType type, Runnable onFinish) {
        // Only the MAIN_SLIDE overlay gets a name, so other code can look it up on the stage by
        // that name.
        if (type == GuideType.MAIN_SLIDE) {
            setName("GuideGroup");
        }
        this.position = position;
        this.targetTexture = target;
        this.type = type;
        this.onFinish = onFinish;
    }

    public GuideType getType() {
        return type;
    }

    public boolean isHouse() {
        return type == GuideType.HOUSE;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // The background image gets this same size, so it catches touches anywhere on screen.
            setSize(stage.getWidth(), stage.getHeight());

            // A new stage-sized pixmap is built on each staging and uploaded into
            // backgroundTexture below.
            Pixmap pixmap = new Pixmap((int) stage.getWidth(), (int) stage.getHeight(), Pixmap.Format.RGBA4444);

            // Non-slide types leave the pixels under the target undrawn, while MAIN_SLIDE fills
            // every pixel. For example, position (100, 50) with a 64x64 target skips columns 100
            // to 163 and rows 50 to 113.
            if (type != GuideType.MAIN_SLIDE) {
                pixmap.setColor(new Color(153));
                for (int i = 0; i < pixmap.getWidth(); i++) {
                    for (int j = 0; j < pixmap.getHeight(); j++) {
                        if ((i >= position.x && i < position.x + targetTexture.getWidth()) && (j >= position.y && j < position.y + targetTexture.getHeight())) continue;
                        pixmap.drawPixel(i, j);
                    }
                }
            } else {
                pixmap.setColor(new Color(153));
                pixmap.fill();
            }

            // The texture is kept in backgroundTexture so dispose can release it; the pixmap can
            // be freed once the texture has been built from it.
            TextureRegion textureRegion = new TextureRegion(backgroundTexture = new Texture(pixmap));
            Image background = new Image(textureRegion);
            background.setSize(stage.getWidth(), stage.getHeight());
            // The distinct names let findActor("background") in playVoice match only non-slide
            // backgrounds.
            if (type == GuideType.MAIN_SLIDE) {
                background.setName("backgroundSlide");
            } else {
                background.setName("background");
            }
            pixmap.dispose();
            addActor(background);
            targetImage = new Image(new TextureRegion(targetTexture));

            // Converts the y-down position to scene2d's y-up frame. On a 720-high stage,
            // position.y 100 and an 80-high target give y = 720 - 100 - 80 = 540.
            targetImage.setPosition(position.x, getHeight() - position.y - targetImage.getHeight());
            addActor(targetImage);
            handAnim = new SpineAnimationActor("main/anims/others/hand.json");
            addActor(handAnim);
            // HOUSE keeps the hand hidden until its third voice line starts in playVoice.
            if (type == GuideType.HOUSE) handAnim.setVisible(false);
            // Places the hand 20 px right of the target's center, with its top edge at the
            // center's height.
            handAnim.setPosition(targetImage.getX() + targetImage.getWidth() / 2 + 20, targetImage.getY() + targetImage.getHeight() / 2 - handAnim.getHeight());
            // The MAIN_SLIDE sweep below moves relative to this start point.
            float toX = handAnim.getX();
            float toY = handAnim.getY();
            if (type == GuideType.MAIN_SLIDE) {
                // The hand sweeps 100 px left and right of its start, forever,
                // and one cycle takes 4 s.
                handAnim.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(toX - 100, toY, 1), Actions.moveTo(toX, toY, 1), Actions.moveTo(toX + 100, toY, 1), Actions.moveTo(toX, toY, 1))));
            } else {
                // Other types keep the hand in place and loop its idle animation.
                handAnim.setAnimation("idle", true);
            }
            // The delay is an action on this group, so clearActions in dispose cancels it if the
            // overlay leaves the stage first.
            addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    playVoice();
                }
            })));
        } else {
            // Leaving the stage ends the guide: resources are released first, then onFinish runs.
            dispose();
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }

    /**
     * 播放引导音
     */
    void playVoice() {
        // Each branch stores the sound in voice, plays it and then waits before attaching
        // clickListener, so taps on the hand or target do nothing until that wait ends.
        if (GuideType.GUIDEPOST == type) {
            voice = Assets.getInstance().get("music/voice/lvo_guide_guidepost.mp3");
            voice.play();
            addAction(Actions.delay(3.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    handAnim.addListener(clickListener);
                    targetImage.addListener(clickListener);
                    // For GUIDEPOST, a tap on the dimmed area also closes the guide and records
                    // guidepostGuideKey, but it does not run the callback.
                    Actor background = findActor("background");
                    if (null != background)
                        background.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        Preferences pref = PrefStore.getSettingsPrefs();
                                        pref.putBoolean(PrefStore.guidepostGuideKey, true);
                                        pref.flush();
                                    }
                                }), Actions.removeActor()));
                            }
                        });
                }
            })));
        } else if (GuideType.CLASS == type) {
            voice = Assets.getInstance().get("music/voice/lvo_guide_class.mp3");
            voice.play();
            addAction(Actions.delay(3.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    handAnim.addListener(clickListener);
                    targetImage.addListener(clickListener);
                }
            })));
        } else if (GuideType.HOUSE == type) {
            voice = Assets.getInstance().get("music/voice/lvo_guide_house_1.mp3");
            voice.play();
            // The delays chain one after another. Counting from staging, the three lines start at
            // 0.5 s, 2.7 s and 5.4 s, and taps work from 9.2 s.
            addAction(Actions.sequence(Actions.delay(2.2f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    voice = Assets.getInstance().get("music/voice/lvo_guide_house_2.mp3");
                    voice.play();
                }
            })), Actions.delay(2.7f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    handAnim.setVisible(true);
                    voice = Assets.getInstance().get("music/voice/lvo_guide_house_3.mp3");
                    voice.play();
                }
            })), Actions.delay(3.8f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    handAnim.addListener(clickListener);
                    targetImage.addListener(clickListener);
                }
            }))));
        } else if (GuideType.BACK == type) {
            voice = Assets.getInstance().get("music/voice/lvo_guide_back.mp3");
            voice.play();

            addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    handAnim.addListener(clickListener);
                    targetImage.addListener(clickListener);
                    // BACK also closes on a background tap, storing backGuideKey without running
                    // the callback; its listeners arrive after 1 s.
                    Actor background = findActor("background");
                    if (null != background)
                        background.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        Preferences pref = PrefStore.getSettingsPrefs();
                                        pref.putBoolean(PrefStore.backGuideKey, true);
                                        pref.flush();
                                    }
                                }), Actions.removeActor()));
                            }
                        });
                }
            })));
        } else if (GuideType.MAIN_SLIDE == type) {
            // MAIN_SLIDE only plays its line and adds no listeners.
            voice = Assets.getInstance().get("music/voice/lvo_guide_main_slide.mp3");
            voice.play();
        }
    }

    /**
     * Fades out, records mainSlideGuideKey whatever the type, then removes the overlay, which
     * triggers dispose and onFinish through setStage.
     */
    public void skipGuide() {
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                Preferences pref = PrefStore.getSettingsPrefs();
                pref.putBoolean(PrefStore.mainSlideGuideKey, true);
                pref.flush();
            }
        }), Actions.removeActor()));
    }

    @Override
    public void dispose() {
        // Any exception from releasing the texture is swallowed, so the rest of the cleanup still
        // runs.
        try {
            if (backgroundTexture != null) {
                backgroundTexture.dispose();
            }
        } catch (Exception e) {
        }
        if (voice != null) voice.stop();
        // Cancels pending voice and listener timers so none of them fire after removal.
        clearActions();
        // Unloads the voice files that playVoice fetched for this type; HOUSE and MAIN_SLIDE also
        // unload one image each.
        if (this.type == GuideType.HOUSE) {
            Assets.getInstance().unload("music/voice/lvo_guide_house_1.mp3");
            Assets.getInstance().unload("music/voice/lvo_guide_house_2.mp3");
            Assets.getInstance().unload("music/voice/lvo_guide_house_3.mp3");
            Assets.getInstance().unload("main/imgs/halo_big.png");
        } else if (this.type == GuideType.GUIDEPOST) {
            Assets.getInstance().unload("music/voice/lvo_guide_guidepost.mp3");
        } else if (this.type == GuideType.MAIN_SLIDE) {
            Assets.getInstance().unload("music/voice/lvo_guide_main_slide.mp3");
            Assets.getInstance().unload("main/imgs/slide_guide.png");
        } else if (this.type == GuideType.BACK) {
            Assets.getInstance().unload("music/voice/lvo_guide_back.mp3");
        } else if (this.type == GuideType.CLASS) {
            Assets.getInstance().unload("music/voice/lvo_guide_class.mp3");
        }
    }

    /**
     * Shared by the hand and the target, so a tap on either dismisses the guide. The callback runs
     * after the 0.3 s fade and before removal. As a field initializer, it exists before the
     * constructor body runs.
     */
    ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(final InputEvent event, final float x, final float y) {
            addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onClick(event, x, y);
                    }
                }
            }), Actions.removeActor()));
        }
    };

    /**
     * With no callback set, a tap still fades and removes the overlay.
     */
    public void setCallback(ClickHandler callback) {
        this.callback = callback;
    }

    /**
     * Drops the dog in from above the top edge at x 729 while fading it in over the same 0.5 s,
     * then plays jump_b, then hello followed by a looping mouth animation. The dog actor is
     * created on the first call and reused on later calls.
     */
    public void playDogAnimation() {
        if (dogAnim == null) {
            dogAnim = new SpineAnimationActor("main/anims/others/gou.json");
            addActor(dogAnim);
        }
        // The starting y is the group height plus the dog's height, so the dog begins fully above
        // the visible area and moves down to y 45.
        dogAnim.setPosition(729, getHeight() + dogAnim.getHeight());
        dogAnim.setAnimation("jump_a", false);
        // A restart drops the earlier entrance and its idle timer.
        dogAnim.clearActions();
        dogAnim.addAction(Actions.parallel(Actions.sequence(Actions.moveTo(729, 45, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                dogAnim.setAnimationWithListener("jump_b", false, new Runnable() {
                    @Override
                    public void run() {
                        // An 8.7 s timer, started along with hello, later switches the dog to a
                        // looping idle, which ends the mouth loop.
                        dogAnim.addAction(Actions.sequence(Actions.delay(8.7f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                dogAnim.setAnimation("idle", true);
                            }
                        })));
                        dogAnim.setAnimationWithListener("hello", false, new Runnable() {
                            @Override
                            public void run() {
                                dogAnim.setAnimation("mouth", true);
                            }
                        });
                    }
                });
            }
        })), Actions.fadeIn(0.5f)));
    }

    /**
     * Receives the tap that closed the guide, after the fade-out finishes.
     */
    public interface ClickHandler {
        void onClick(InputEvent event, float x, float y);
    }

    public enum GuideType {
        /**
         * HOUSE staggers three voice lines and hides the hand until the third one starts.
         */
        HOUSE,
        GUIDEPOST,
        CLASS,
        BACK,       // 点击返回按钮
        MAIN_SLIDE, // 主界面引导滑动
    }
}
