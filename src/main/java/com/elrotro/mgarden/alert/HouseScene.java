/*
 * Builds and runs one lesson slot on the home screen as a libGDX group. Tapping the lesson
 * animation opens it, sends the side-view dog to a target, then reports through RewardListener; in
 * VIDEO mode the mascot panel reports the chosen subject instead. Later, onEnter brings the dog
 * home and gives touch back. Every sound played is added to the sounds array, which stopSounds,
 * setActive and reset use to silence the scene. The dogReturning flag links a reward to the next
 * onEnter, which runs the dog back only when a reward was reported.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.elrotro.mgarden.ui.DoorActor;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.UserLevelSync;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

import java.util.Random;

/**
 * Scene for one lesson slot: background, the lesson animation (or a mascot panel when lessonType
 * is VIDEO), the dog, a shelf and a badge. Almost everything is built in setStage because
 * positions depend on stage size. playEntrance, dogRunIn, dogRunInFromLeft and onEnter must
 * therefore only be called once the group is on a stage. The dog is two actors: dog stands and reacts,
 * runningDog is the side view used while moving, and the code keeps only one of them visible
 * during a move. The dog's home spot is x 729 (600 + 129), y 45.
 */
public class HouseScene extends Group {

    /**
     * Called when the running dog reaches the lesson target, or when the mascot panel reports a
     * selection in VIDEO mode. The subject is null for plain lessons, EGZH or EGEN for the two
     * halves of a DoorActor lesson, and the panel's subject in VIDEO mode.
     */
    public interface RewardListener {
        void onReward(SceneSlot slot, ClassManager.Subject subject);
    }

    /**
     * Fired from the badge's click handler, either by a real tap on the badge or through
     * clickBadge, with this scene as the argument.
     */
    public interface ExitListener {
        void onExit(HouseScene scene);
    }

    /**
     * Created only when nextSlot is non-null, so it stays null without a next slot; clickBadge and
     * getBadgePosition both check for that.
     */
    SpineAnimationActor badgeAnim;
    Image shelf;
    /**
     * Picks the lesson animation in setStage, the welcome voice and whether the mascot panel
     * replaces the animation. Its startPos places the animation and its endPos is the dog's run
     * target.
     */
    SceneSlot lessonType;
    /**
     * Used only to choose the badge skin in addBadge.
     */
    SceneSlot nextSlot;
    SpineAnimationActor runningDog;
    /**
     * Null in VIDEO mode. For SONG it is a DoorActor, and every tap handler then splits its width
     * into a left and a right half.
     */
    SpineAnimationActor lessonAnim;
    SpineAnimationActor dog;
    /**
     * Holds only the sound last fetched and played. Each play reassigns it, so stopping uses the
     * sounds array, not this field.
     */
    Sound currentSound;
    /**
     * Set true only inside a reward callback and only when rewardListener is set. onEnter reads it
     * to pick between running the dog home and just resetting the lesson animation, and reset
     * clears it.
     */
    boolean dogReturning = false;
    /**
     * Created only in VIDEO mode, in setStage.
     */
    CharacterPanel mascot;
    // sounds started by this scene, so they can be stopped together
    Array<Sound> sounds = new Array<>();
    ExitListener exitListener;
    RewardListener rewardListener;

    /**
     * Static, so every scene shuffles the same array. Each name is both a switch key for the sound
     * in dogBarkListener and the name of the dog animation that is played.
     */
    static final Array<String> reactions = new Array<>(new String[]{"bark", "full", "greed"});

    /**
     * Installed on the whole group, so x and y arrive in group coordinates, the same space as the
     * dog's bounds. A tap on the dog barks at once. A tap elsewhere low in the scene runs the dog
     * over to that spot and then barks.
     */
    ClickListener dogTouchListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The dog's bounds are its position plus its width and height, with no scale applied.
            if (x >= dog.getX() && x <= dog.getX() + dog.getWidth() &&
                    y >= dog.getY() && y <= dog.getY() + dog.getHeight()) {
                dogBarkListener.clicked(event, x, y);
            } else {
                // Moves happen only for taps below y 140, and only while the dog is visible and
                // looping idle, so a tap during a reaction, hello or jump is ignored.
                if (y < 140 && dog != null && dog.isVisible()) {
                    if (dog.getSkeleton().getCurrentAnimationName().equalsIgnoreCase("idle")) {
                        // move
                        float dogX = dog.getX();
                        // The target is x minus half the dog's width, which centres the dog on the
                        // tap. Example: width 200, tap at x 500, target 400; with the dog at 729
                        // the first test fails and the leftward branch below runs. When dogX
                        // equals the target, neither branch runs and nothing happens.
                        if (dogX < x - dog.getWidth() / 2) {
                            // The standing dog is hidden while the side view runs. In this branch
                            // the move is to the right, and flipX false faces the runner right;
                            // the leftward branch below uses true.
                            dog.setVisible(false);
                            // Drops any action still on the runner, so the new move is not
                            // combined with an older one.
                            runningDog.clearActions();
                            runningDog.setAnimation("run", true);
                            runningDog.getSkeleton().getSkeleton().setFlipX(false);
                            runningDog.setVisible(true);
                            currentSound = Assets.getInstance().get("music/voice/sfx_gou_huanchangjing_pao.mp3");
                            if (currentSound != null) {
                                currentSound.play();
                                sounds.add(currentSound);
                            }
                            // The duration is the distance from the dog's x to the target divided
                            // by 400, about 400 units per second. Example: 729 to 400 is 329,
                            // which takes about 0.82 s. The move starts from wherever the runner
                            // stands, at the dog's y.
                            runningDog.addAction(Actions.sequence(
                                    Actions.moveTo(x - dog.getWidth() / 2, dog.getY(), Math.abs(x - dog.getWidth() / 2 - dogX) / 400),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dog is placed at the runner's end point before
                                            // it is shown, so the swap back looks seamless.
                                            dog.setPosition(x - dog.getWidth() / 2, dog.getY());
                                            dog.setVisible(true);
                                            stopSounds();
                                            runningDog.setVisible(false);
                                            // The dog's animation was never changed while it was
                                            // hidden, so it is still idle and the bark listener
                                            // will react.
                                            dogBarkListener.clicked(event, x, y);
                                        }
                                    })
                            ));
                        } else if (dogX > x - dog.getWidth() / 2) {
                            dog.setVisible(false);
                            runningDog.clearActions();
                            runningDog.setAnimation("run", true);
                            runningDog.getSkeleton().getSkeleton().setFlipX(true);
                            runningDog.setVisible(true);
                            currentSound = Assets.getInstance().get("music/voice/sfx_gou_huanchangjing_pao.mp3");
                            if (currentSound != null) {
                                currentSound.play();
                                sounds.add(currentSound);
                            }
                            runningDog.addAction(Actions.sequence(
                                    Actions.moveTo(x - dog.getWidth() / 2, dog.getY(), Math.abs(x - dog.getWidth() / 2 - dogX) / 400),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // stopSounds silences every sound this scene has
                                            // started, not only the running sound.
                                            stopSounds();
                                            dog.setPosition(x - dog.getWidth() / 2, dog.getY());
                                            dog.setVisible(true);
                                            runningDog.setVisible(false);
                                            dogBarkListener.clicked(event, x, y);
                                        }
                                    })
                            ));
                        }
                    }
                }
            }
        }
    };

    /**
     * One listener shared by all four bubbles; getListenerActor tells which one was tapped. Touch
     * is turned off during the one-shot click animation, so repeated taps can't restart it, and is
     * turned back on when idle resumes.
     */
    ClickListener bubbleTouchListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor target = event.getListenerActor();
            if (target != null && target instanceof SpineAnimationActor) {
                target.setTouchable(Touchable.disabled);
                ((SpineAnimationActor) target).setAnimationWithListener("click", false, new Runnable() {
                    @Override
                    public void run() {
                        ((SpineAnimationActor) target).setAnimation("idle", true);
                        target.setTouchable(Touchable.enabled);
                    }
                });
            }
        }
    };

    /**
     * Also added to the dog actor itself by playEntrance, dogRunIn and dogRunInFromLeft, and
     * called directly by dogTouchListener. It does nothing unless the dog is looping idle.
     */
    ClickListener dogBarkListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Shuffling the shared array in place makes index 0 a random pick among the three
            // reactions.
            reactions.shuffle();
            if (dog.getSkeleton().getCurrentAnimationName().equals("idle")) {
                switch (reactions.get(0)) {
                    case "bark":
                        currentSound = Assets.getInstance().get("music/voice/sfx_goujiao_xin.mp3");
                        if (currentSound != null) {
                            currentSound.play();
                            sounds.add(currentSound);
                        }
                        break;
                    case "full":
                        currentSound = Assets.getInstance().get("music/voice/sfx_goudaha_xin.mp3");
                        if (currentSound != null) {
                            currentSound.play();
                            sounds.add(currentSound);
                        }
                        break;
                    case "greed":
                        currentSound = Assets.getInstance().get("music/voice/sfx_goutushe.mp3");
                        if (currentSound != null) {
                            currentSound.play();
                            sounds.add(currentSound);
                        }
                        break;
                }
                // Plays the picked reaction once, then goes back to the idle loop, which makes the
                // dog react to taps again.
                dog.setAnimationWithListener(reactions.get(0), false, new Runnable() {
                    @Override
                    public void run() {
                        dog.setAnimation("idle", true);
                    }
                });
            }
        }
    };

    /**
     * Returns this so it can be chained with setRewardListener.
     */
    public HouseScene setExitListener(ExitListener listener) {
        this.exitListener = listener;
        return this;
    }

    /**
     * Returns this so it can be chained with setExitListener.
     */
    public HouseScene setRewardListener(RewardListener listener) {
        this.rewardListener = listener;
        return this;
    }

    /**
     * Does nothing when nextSlot is null. The skin is picked by nextSlot, and any value not listed
     * falls back to "gushi".
     */
    private void addBadge(SceneSlot nextSlot) {
        if (nextSlot != null) {
            badgeAnim = new SpineAnimationActor("main/anims/others/lubiao.json");
            addActor(badgeAnim);
            // Each listed slot has its own skin name; the nested conditional returns the first
            // match.
            badgeAnim.getSkeleton().setSkin(nextSlot == SceneSlot.RZ ? "renzi" :
                    nextSlot == SceneSlot.MA ? "shuxue" :
                            nextSlot == SceneSlot.EN ? "yingyu" :
                                    nextSlot == SceneSlot.LO ? "siwei" :
                                            nextSlot == SceneSlot.VIDEO ? "baike" :
                                                    nextSlot == SceneSlot.SONG ? "erge" :
                                                            nextSlot == SceneSlot.PY ? "pinyin" : "gushi");
            badgeAnim.setAnimation("idle3", true);
            badgeAnim.setupSkeleton();
            // When the scale factor is below 0.8, setStage has scaled the whole group, so the
            // badge is placed against the stage width; otherwise it uses the stage's right margin.
            // In both cases it sits 1.3 badge widths in from that edge. Example: width 1280, badge
            // 100 wide, x 1150.
            if (getStage() != null && getStage() instanceof BaseStage) {
                if (((BaseStage) getStage()).getScaleFactor() < 0.8) {
                    badgeAnim.setPosition(getStage().getWidth() - badgeAnim.getWidth() * 1.3f, 21f);
                } else {
                    badgeAnim.setPosition((((BaseStage) getStage()).getRightMargin()
                            - badgeAnim.getWidth() * 1.3f), 21f);
                }
            } else {
                // Used only when the stage is not a BaseStage; addBadge is called only from
                // setStage with a non-null stage.
                badgeAnim.setPosition(1126f, 21f);
            }
            // A tap plays the badge sound and then hands this scene to exitListener, if one is
            // set.
            badgeAnim.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ((Sound) Assets.getInstance().get("music/voice/sfx_dianji_zhishipai.mp3")).play();

                    if (exitListener != null) {
                        exitListener.onExit(HouseScene.this);
                    }
                }
            });
        }
    }

    /**
     * Lets outside code forward a tap to the badge. The listener actor is set so handlers see the
     * badge, and every ClickListener on it is called directly, skipping hit testing and touchable
     * checks. Does nothing when there is no badge.
     */
    public void clickBadge(InputEvent event, float x, float y) {
        if (badgeAnim != null) {
            event.setListenerActor(badgeAnim);
            for (EventListener listener : badgeAnim.getListeners()) {
                if (listener instanceof ClickListener) {
                    ((ClickListener) listener).clicked(event, x, y);
                }
            }
        }
    }

    /**
     * Forwards a tap to each ClickListener on the lesson animation, or to the mascot in VIDEO
     * mode. x is passed unchanged, and a DoorActor handler compares it with half the animation's
     * width, so callers must give coordinates in the lesson animation's own space.
     */
    public void clickLesson(InputEvent event, float x, float y) {
        if (lessonAnim != null) {
            for (EventListener listener : lessonAnim.getListeners()) {
                if (listener instanceof ClickListener) {
                    event.setListenerActor(lessonAnim);
                    ((ClickListener) listener).clicked(event, x, y);
                }
            }
        } else if (mascot != null) {
            mascot.triggerClick(event, x, y);
        }
    }

    /**
     * Stops each recorded sound and empties the list, so the list only holds sounds started since
     * the last stop.
     */
    void stopSounds() {
        for (Sound sound : sounds) {
            sound.stop();
        }
        sounds.clear();
    }

    /**
     * Only the background and the group-wide dog touch listener are set up here; every other actor
     * waits for setStage, which needs the stage size.
     */
    public HouseScene(SceneSlot lessonType, SceneSlot nextSlot) {
        this.lessonType = lessonType;
        this.nextSlot = nextSlot;
        addActor(new Image(new Texture("main/imgs/rgb565_bg2.png")));
        addListener(dogTouchListener);
    }

    /**
     * libGDX calls this when the group is added to a stage and with null when it is removed; only
     * the non-null case builds anything.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Example: on a 1280 by 720 stage the origin becomes (640, 0), so any scale below
            // shrinks the scene towards its bottom centre.
            setSize(stage.getWidth(), stage.getHeight()); // for setOrigin()
            setOrigin(Align.center | Align.bottom);
            if (stage instanceof BaseStage) {
                // Scaling happens only below 0.8. Example: factor 0.7 draws the whole scene at 70
                // percent. At 0.8 or above the scene stays full size, and the shelf and badge use
                // the stage margins instead.
                if (((BaseStage) stage).getScaleFactor() < 0.8) {
                    setScale(((BaseStage) stage).getScaleFactor());
                }
            }
            if (lessonType != SceneSlot.VIDEO) { // plus 氛围动画
                // Each case adds its own animation. RZ also adds bubbles and MA a bird, both added
                // after the lesson animation so they draw on top of it.
                switch (lessonType) {
                    case RZ:
                        lessonAnim = new SpineAnimationActor("main/anims/others/renzi.json");
                        addActor(lessonAnim);
                        addBubbles();
                        break;
                    case MA:
                        lessonAnim = new SpineAnimationActor("main/anims/others/shuxue.json");
                        addActor(lessonAnim);
                        addBird();
                        break;
                    case EN:
                        lessonAnim = new SpineAnimationActor("main/anims/others/yingyu.json");
                        addActor(lessonAnim);
                        break;
                    case LO:
                        lessonAnim = new SpineAnimationActor("main/anims/others/siwei.json");
                        addActor(lessonAnim);
                        break;
                    case SONG:
                        // SONG is the only slot built as a DoorActor, which the tap handlers treat
                        // as two doors, left and right.
                        lessonAnim = new DoorActor("main/anims/others/erge.json");
                        addActor(lessonAnim);
                        break;
                    case STORY:
                        lessonAnim = new SpineAnimationActor("main/anims/others/gushi.json");
                        addActor(lessonAnim);
                        break;
                    case PY:
                        lessonAnim = new SpineAnimationActor("main/anims/others/pinyin.json");
                        // A bottom origin makes the 1.2 scale grow the animation upwards and
                        // sideways while its base stays put.
                        lessonAnim.setOrigin(Align.bottom);
                        lessonAnim.setScale(1.2f);
                        addActor(lessonAnim);
                        break;
                }
                lessonAnim.setPosition(lessonType.startPos.x, lessonType.startPos.y);
                lessonAnim.setAnimation("idle", true);
                // The handler acts only while the lesson animation loops idle. Once a tap starts
                // an opening animation, further taps are ignored, and the stage root is also made
                // untouchable.
                lessonAnim.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, final float x, float y) {
                        if (lessonAnim.getSkeleton().getCurrentAnimationName().equalsIgnoreCase("idle")) {
                            stopSounds();

                            currentSound = Assets.getInstance().get("music/voice/sfx_button_in.mp3");
                            if (currentSound != null) {
                                currentSound.play();
                                sounds.add(currentSound);
                            }
                            final Preferences settings = PrefStore.getSettingsPrefs();
                            // The key joins the prefix, the user id and the lesson type name, so
                            // the seen flag is kept per user and per lesson.
                            final boolean dialogShown = settings.getBoolean(PrefStore.mainSelectKeyPrefix + UserInfo.get().getUid() + lessonType.name(), false);
                            // Only MA and LO can show the level select dialog, and only the first
                            // time for each user, and not while GameSettings reports examine mode.
                            if (lessonType == SceneSlot.MA || lessonType == SceneSlot.LO) {
                                if (!dialogShown
                                        && !GameSettings.getInstance().isExamine()) {
                                    // The flag is written and flushed before the dialog opens, so
                                    // it shows at most once even if the app is closed while it is
                                    // open.
                                    settings.putBoolean(PrefStore.mainSelectKeyPrefix + UserInfo.get().getUid() + lessonType.name(), true);
                                    settings.flush();
                                    // The scene stays untouchable until onEnter or a dog hello
                                    // callback enables it again.
                                    setTouchable(Touchable.disabled);
                                    final LevelSelectDialog dialog = new LevelSelectDialog(lessonType == SceneSlot.MA ? ClassManager.Subject.MA : ClassManager.Subject.LO);
                                    getStage().addActor(dialog);
                                    // When the dialog closes, and only if the scene is still on a
                                    // stage, the level may be submitted and then the same
                                    // door-and-run sequence plays as in the other paths.
                                    dialog.setOnClose(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getStage() != null) {
                                                final Preferences settings = PrefStore.getSettingsPrefs();
                                                // The stored level is read with levelOne as the
                                                // default, so a missing key counts as level one and
                                                // causes a submit. This key is prefix, subject name,
                                                // then user id.
                                                if (UserInfo.get() != null && PrefStore.levelOne == settings.getInteger(PrefStore.levelKeyPrefix + dialog.subject.name() + UserInfo.get().getUid(), PrefStore.levelOne)) {
                                                    UserLevelSync.getInstance().submitLevel(dialog.subject, UserInfo.get().getUid());
                                                }
                                                // Disabling the stage root blocks every input until
                                                // onEnter or playEntrance turns it back on.
                                                getStage().getRoot().setTouchable(Touchable.disabled);
                                                currentSound = Assets.getInstance().get("music/voice/sfx_kaimen.mp3");
                                                if (currentSound != null) {
                                                    currentSound.play();
                                                    sounds.add(currentSound);
                                                }
                                                // This path always plays idle2, then hides the dog
                                                // and runs the side-view dog to endPos.
                                                lessonAnim.setAnimationWithListener("idle2", false, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        currentSound = Assets.getInstance().get("music/voice/sfx_kaimenhou_paojinqu.mp3");
                                                        if (currentSound != null) {
                                                            currentSound.play();
                                                            sounds.add(currentSound);
                                                        }
                                                        if (dog != null) {
                                                            dog.setVisible(false);
                                                            dog.clearActions();
                                                        }
                                                        if (runningDog == null) {
                                                            runningDog = new SpineAnimationActor("main/anims/others/dog_side.json");
                                                            runningDog.setOrigin(Align.center);
                                                            addActor(runningDog);
                                                        }
                                                        runningDog.clearActions();
                                                        runningDog.setAnimation("run", true);
                                                        runningDog.setVisible(true);
                                                        runningDog.getSkeleton().getSkeleton().setFlipX(true);
                                                        // Shrinks the runner to 0.8 over one second; as a
                                                        // separate action it runs alongside the move added
                                                        // below.
                                                        runningDog.addAction(Actions.scaleTo(0.8f, 0.8f, 1));
                                                        if (lessonAnim instanceof DoorActor) {
                                                            if (x <= lessonAnim.getWidth() / 2) {
                                                                lessonType.endPos.x = 96 + lessonAnim.getX();
                                                                lessonType.endPos.y = lessonAnim.getY() + 130;
                                                            } else {
                                                                lessonType.endPos.x = 645 + lessonAnim.getX();
                                                                lessonType.endPos.y = lessonAnim.getY() + 130;
                                                            }
                                                        }
                                                        // The runner starts facing left (flipX true) and is
                                                        // turned to face right only when the target lies
                                                        // right of the dog.
                                                        if (lessonType.endPos.x > dog.getX()) {
                                                            runningDog.getSkeleton().getSkeleton().setFlipX(false);
                                                        }
                                                        // The duration is the distance from the dog's x
                                                        // divided by 300. Example: dog at 729, target at
                                                        // 400, 329 units, about 1.1 s.
                                                        runningDog.addAction(Actions.sequence(
                                                                Actions.moveTo(lessonType.endPos.x, lessonType.endPos.y, Math.abs(lessonType.endPos.x - dog.getX()) / 300),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // dogReturning is set only when a listener exists,
                                                                        // so onEnter runs the dog home only after a reward
                                                                        // was reported.
                                                                        if (rewardListener != null) {
                                                                            dogReturning = true;
                                                                            if (lessonAnim instanceof DoorActor) {
                                                                                if (x <= lessonAnim.getWidth() / 2) {
                                                                                    rewardListener.onReward(lessonType, ClassManager.Subject.EGZH);
                                                                                } else {
                                                                                    rewardListener.onReward(lessonType, ClassManager.Subject.EGEN);
                                                                                }
                                                                            } else {
                                                                                rewardListener.onReward(lessonType, null);
                                                                            }
                                                                        }
                                                                    }
                                                                })
                                                        ));
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // Same sequence as the generic path below, used for MA and LO
                                    // when the dialog was already shown or examine mode is on.
                                    getStage().getRoot().setTouchable(Touchable.disabled);
                                    currentSound = Assets.getInstance().get("music/voice/sfx_kaimen.mp3");
                                    if (currentSound != null) {
                                        currentSound.play();
                                        sounds.add(currentSound);
                                    }
                                    String targetName;
                                    // Example: a DoorActor 800 wide tapped at x 300 has 300 at
                                    // most 400, so it opens with idle_L; a tap at 500 gives
                                    // idle_R. Other animations open with idle2.
                                    if (lessonAnim instanceof DoorActor) {
                                        if (x <= lessonAnim.getWidth() / 2) {
                                            targetName = "idle_L";
                                        } else {
                                            targetName = "idle_R";
                                        }
                                    } else {
                                        targetName = "idle2";
                                    }
                                    lessonAnim.setAnimationWithListener(targetName, false, new Runnable() {
                                        @Override
                                        public void run() {
                                            currentSound = Assets.getInstance().get("music/voice/sfx_kaimenhou_paojinqu.mp3");
                                            if (currentSound != null) {
                                                currentSound.play();
                                                sounds.add(currentSound);
                                            }
                                            // Clearing the dog's actions also drops any delayed
                                            // step still pending from the entrance, so it can't
                                            // fire while the dog is hidden.
                                            if (dog != null) {
                                                dog.setVisible(false);
                                                dog.clearActions();
                                            }
                                            // Rebuilds the runner if it was never made.
                                            if (runningDog == null) {
                                                runningDog = new SpineAnimationActor("main/anims/others/dog_side.json");
                                                runningDog.setOrigin(Align.center);
                                                addActor(runningDog);
                                            }
                                            runningDog.clearActions();
                                            runningDog.setAnimation("run", true);
                                            runningDog.setVisible(true);
                                            runningDog.getSkeleton().getSkeleton().setFlipX(true);
                                            runningDog.addAction(Actions.scaleTo(0.8f, 0.8f, 1));
                                            if (lessonAnim instanceof DoorActor) {
                                                if (x <= lessonAnim.getWidth() / 2) {
                                                    // endPos is a field of the SceneSlot constant, so
                                                    // this write is seen by every scene with the same
                                                    // lesson type. It is recomputed on each tap. 96 and
                                                    // 645 are the left and right door offsets from the
                                                    // animation's x, and the target sits 30 above the
                                                    // animation's base.
                                                    lessonType.endPos.x = 96 + lessonAnim.getX();
                                                    lessonType.endPos.y = lessonAnim.getY() + 30;
                                                } else {
                                                    lessonType.endPos.x = 645 + lessonAnim.getX();
                                                    lessonType.endPos.y = lessonAnim.getY() + 30;
                                                }
                                            }
                                            if (lessonType.endPos.x > dog.getX()) {
                                                runningDog.getSkeleton().getSkeleton().setFlipX(false);
                                            }
                                            runningDog.addAction(Actions.sequence(
                                                    Actions.moveTo(lessonType.endPos.x, lessonType.endPos.y, Math.abs(lessonType.endPos.x - dog.getX()) / 300),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Once the dog arrives, the lesson animation slows
                                                            // to a fifth of its speed; onEnter sets the time
                                                            // scale back to 1.
                                                            lessonAnim.getSkeleton().setTimeScale(0.2f);
                                                            if (rewardListener != null) {
                                                                dogReturning = true;
                                                                if (lessonAnim instanceof DoorActor) {
                                                                    if (x <= lessonAnim.getWidth() / 2) {
                                                                        rewardListener.onReward(lessonType, ClassManager.Subject.EGZH);
                                                                    } else {
                                                                        rewardListener.onReward(lessonType, ClassManager.Subject.EGEN);
                                                                    }
                                                                } else {
                                                                    rewardListener.onReward(lessonType, null);
                                                                }
                                                            }
                                                        }
                                                    }))
                                            );
                                        }
                                    });
                                }
                            } else {
                                // Path for every lesson type other than MA and LO. It plays the
                                // door sound and the opening animation, then sends the runner to
                                // endPos and reports the reward as above.
                                getStage().getRoot().setTouchable(Touchable.disabled);
                                currentSound = Assets.getInstance().get("music/voice/sfx_kaimen.mp3");
                                if (currentSound != null) {
                                    currentSound.play();
                                    sounds.add(currentSound);
                                }
                                String targetName;
                                if (lessonAnim instanceof DoorActor) {
                                    if (x <= lessonAnim.getWidth() / 2) {
                                        targetName = "idle_L";
                                    } else {
                                        targetName = "idle_R";
                                    }
                                } else {
                                    targetName = "idle2";
                                }
                                // The run starts only when the opening animation ends, so the dog
                                // leaves only once the door is open.
                                lessonAnim.setAnimationWithListener(targetName, false, new Runnable() {
                                    @Override
                                    public void run() {
                                        currentSound = Assets.getInstance().get("music/voice/sfx_kaimenhou_paojinqu.mp3");
                                        if (currentSound != null) {
                                            currentSound.play();
                                            sounds.add(currentSound);
                                        }
                                        if (dog != null) {
                                            dog.setVisible(false);
                                            dog.clearActions();
                                        }
                                        if (runningDog == null) {
                                            runningDog = new SpineAnimationActor("main/anims/others/dog_side.json");
                                            runningDog.setOrigin(Align.center);
                                            addActor(runningDog);
                                        }
                                        runningDog.clearActions();
                                        runningDog.setAnimation("run", true);
                                        runningDog.setVisible(true);
                                        runningDog.getSkeleton().getSkeleton().setFlipX(true);
                                        runningDog.addAction(Actions.scaleTo(0.8f, 0.8f, 1));
                                        // For non-door animations endPos keeps whatever value the
                                        // SceneSlot constant already holds.
                                        if (lessonAnim instanceof DoorActor) {
                                            if (x <= lessonAnim.getWidth() / 2) {
                                                lessonType.endPos.x = 96 + lessonAnim.getX();
                                                lessonType.endPos.y = lessonAnim.getY() + 30;
                                            } else {
                                                lessonType.endPos.x = 645 + lessonAnim.getX();
                                                lessonType.endPos.y = lessonAnim.getY() + 30;
                                            }
                                        }

                                        if (lessonType.endPos.x > dog.getX()) {
                                            runningDog.getSkeleton().getSkeleton().setFlipX(false);
                                        }

                                        runningDog.addAction(Actions.sequence(
                                                Actions.moveTo(lessonType.endPos.x, lessonType.endPos.y, Math.abs(lessonType.endPos.x - dog.getX()) / 300),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Slows the lesson animation as in the other path;
                                                        // onEnter restores it.
                                                        lessonAnim.getSkeleton().setTimeScale(0.2f);
                                                        if (rewardListener != null) {
                                                            dogReturning = true;
                                                            if (lessonAnim instanceof DoorActor) {
                                                                if (x <= lessonAnim.getWidth() / 2) {
                                                                    rewardListener.onReward(lessonType, ClassManager.Subject.EGZH);
                                                                } else {
                                                                    rewardListener.onReward(lessonType, ClassManager.Subject.EGEN);
                                                                }
                                                            } else {
                                                                rewardListener.onReward(lessonType, null);
                                                            }
                                                        }
                                                    }
                                                }))
                                        );
                                    }
                                });
                            }
                        }
                    }
                });
            } else { // VIDEO mode
                // No dog run and no dogReturning here: a selection in the panel goes straight to
                // rewardListener with the chosen subject. The panel's y is 664 below the top, so a
                // 720 high scene puts it at 56.
                mascot = new CharacterPanel();
                mascot.setPosition(76, getHeight() - 664);
                addActor(mascot);
                mascot.setCallback(new CharacterPanel.SelectCallback() {
                    @Override
                    public void onSelect(ClassManager.Subject subject) {
                        if (rewardListener != null) {
                            rewardListener.onReward(lessonType, subject);
                        }
                    }
                });
            }
            // The dog starts hidden, and playEntrance, dogRunIn or dogRunInFromLeft show it. Both
            // dog actors are added after the lesson animation so they draw in front of it.
            dog = new SpineAnimationActor("main/anims/others/gou.json");
            // Each dog actor is named after its asset path, which lets it be found by name in the
            // group.
            dog.setName("main/anims/others/gou.json");
            dog.setOrigin(Align.center);
            dog.setVisible(false);
            addActor(dog);
            // dog到处跑的动画也要
            runningDog = new SpineAnimationActor("main/anims/others/dog_side.json");
            runningDog.setName("main/anims/others/dog_side.json");
            runningDog.setOrigin(Align.center);
            runningDog.setVisible(false);
            addActor(runningDog);

            // When the scene isn't scaled, the shelf moves in by the stage's left margin, the
            // mirror of the badge's right-margin rule.
            shelf = new Image(new Texture("main/imgs/shu.png"));
            if (getStage() != null && getStage() instanceof BaseStage) {
                if (((BaseStage) getStage()).getScaleFactor() < 0.8) {
                    shelf.setPosition(100, 30);
                } else {
                    shelf.setPosition(((BaseStage) getStage()).getLeftMargin() + 100, 30);
                }
            } else {
                shelf.setPosition(100, 30);
            }
            addActor(shelf);
            // Added last, so the badge draws above the shelf and both dogs.
            addBadge(nextSlot);
        }
    }

    /**
     * Adds four bubbles at fixed x values and y values measured down from the top, with skins 1 to
     * 4. Each one starts its idle loop after its own random delay between 0 and 1 s on libGDX's
     * Timer, so they don't move in step. All four share bubbleTouchListener.
     */
    void addBubbles() {
        SpineAnimationActor bubble1 = new SpineAnimationActor("main/anims/others/qipao.json");
        bubble1.setPosition(552, getHeight() - 199);
        bubble1.getSkeleton().setSkin("1");
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                bubble1.setAnimation("idle", true);
            }
        }, new Random().nextFloat());
        SpineAnimationActor bubble2 = new SpineAnimationActor("main/anims/others/qipao.json");
        bubble2.setPosition(660, getHeight() - 173);
        bubble2.getSkeleton().setSkin("2");
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                bubble2.setAnimation("idle", true);
            }
        }, new Random().nextFloat());
        SpineAnimationActor bubble3 = new SpineAnimationActor("main/anims/others/qipao.json");
        bubble3.setPosition(770, getHeight() - 172);
        bubble3.getSkeleton().setSkin("3");
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                bubble3.setAnimation("idle", true);
            }
        }, new Random().nextFloat());
        SpineAnimationActor bubble4 = new SpineAnimationActor("main/anims/others/qipao.json");
        bubble4.setPosition(875, getHeight() - 199);
        bubble4.getSkeleton().setSkin("4");
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                bubble4.setAnimation("idle", true);
            }
        }, new Random().nextFloat());
        addActor(bubble1);
        addActor(bubble2);
        addActor(bubble3);
        addActor(bubble4);
        bubble1.addListener(bubbleTouchListener);
        bubble3.addListener(bubbleTouchListener);
        bubble4.addListener(bubbleTouchListener);
        bubble2.addListener(bubbleTouchListener);
    }

    /**
     * The bird sits at x 338, 160 below the top, and loops idle with no touch handling.
     */
    void addBird() {
        SpineAnimationActor bird = new SpineAnimationActor("main/anims/others/feit.json");
        bird.setPosition(338, getHeight() - 160);
        addActor(bird);
        bird.setAnimation("idle", true);
    }

    /**
     * Only deactivation does anything. It puts the dog back to idle, stops all sounds, clears the
     * group's own actions, such as the delayed right-hand welcome voice, and stops the mascot.
     * Actions on child actors are left running.
     */
    public void setActive(boolean active) {
        if (!active) {
            if (dog != null) {
                dog.setAnimation("idle", true);
            }
            stopSounds();
            clearActions();
            if (lessonType == SceneSlot.VIDEO) {
                if (mascot != null) {
                    mascot.stopAll();
                }
            }
        }
    }

    /**
     * Re-enables touch on the scene and on the stage root, both of which the lesson tap turned
     * off, and gives the lesson animation back the speed that the reward slowed.
     */
    public void onEnter() {
        setTouchable(Touchable.enabled);
        getStage().getRoot().setTouchable(Touchable.enabled);
        if (lessonAnim != null) {
            lessonAnim.getSkeleton().setTimeScale(1f);
        }
        if (lessonType == SceneSlot.VIDEO) {
            if (mascot != null) {
                // Random play starts only when the mascot's bottom-left corner is at positive
                // stage x and y; at 0 or below it is skipped.
                Vector2 coord = mascot.localToStageCoordinates(new Vector2(0, 0));
                if (0 < coord.x && 0 < coord.y) {
                    mascot.startRandomPlay();
                }
            }
        }
        // The return run happens only after a reward set dogReturning; otherwise only the lesson
        // animation goes back to idle.
        if (dog != null && runningDog != null && dogReturning) {
            runningDog.clearActions();
            dog.clearActions();
            dogReturning = false;
            dog.setVisible(false);
            runningDog.setVisible(true);
            runningDog.setAnimation("run", true);
            // The runner faces right when it is left of the home x 729 and faces left otherwise.
            if (runningDog.getX() < 600 + 129) {
                runningDog.getSkeleton().getSkeleton().setFlipX(false);
            } else {
                runningDog.getSkeleton().getSkeleton().setFlipX(true);
            }
            currentSound = Assets.getInstance().get("music/voice/sfx_guanmen.mp3");
            if (currentSound != null) {
                currentSound.play();
                sounds.add(currentSound);
            }
            currentSound = Assets.getInstance().get("music/voice/sfx_gou_wulipaochulai.mp3");
            if (currentSound != null) {
                currentSound.play();
                sounds.add(currentSound);
            }
            // The runner grows back from 0.8 to 1 while it moves home. Both steps take one second
            // whatever the distance.
            runningDog.addAction(Actions.parallel(
                    Actions.scaleTo(1, 1, 1),
                    Actions.sequence(
                            Actions.moveTo(600 + 129, 45, 1),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // If something hid the runner before it arrived, the standing
                                    // dog is not swapped back in; the lesson animation still
                                    // returns to idle.
                                    if (runningDog.isVisible()) {
                                        runningDog.setVisible(false);
                                        if (dog == null) {
                                            dog = new SpineAnimationActor("main/anims/others/gou.json");
                                            addActor(dog);
                                        } else {
                                            dog.setPosition(600 + 129, 45);
                                        }
                                        dog.setVisible(true);
                                        dog.setAnimation("idle", true);
                                    }
                                    if (lessonAnim != null) {
                                        lessonAnim.setAnimation("idle", true);
                                    }
                                }
                            }))
            ));
        } else {
            if (lessonAnim != null) {
                lessonAnim.setAnimation("idle", true);
            }
        }
    }

    /**
     * Drops the dog in from above the top edge to its home spot in 0.5 s while it fades in from
     * alpha 0, then plays the landing and a hello. The stage root takes touch at once, but the
     * scene itself only after the closing delay.
     */
    public void playEntrance(final boolean noHello, final boolean isQuick) {
        getStage().getRoot().setTouchable(Touchable.enabled);
        if (lessonAnim != null) {
            lessonAnim.setAnimation("idle", true);
        }
        dog.addListener(dogBarkListener);
        currentSound = Assets.getInstance().get("music/voice/sfx_gou_chuxian.mp3");
        if (currentSound != null) {
            currentSound.play();
            sounds.add(currentSound);
        }
        runningDog.setVisible(false);
        runningDog.setPosition(600 + 129, 45);

        dog.setVisible(true);
        dog.setPosition(600 + 129, getHeight() + dog.getHeight());
        dog.setAnimation("jump_a", false);
        dog.getColor().a = 0;
        dog.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.moveTo(600 + 129, 45, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        dog.setAnimationWithListener("jump_b", false, new Runnable() {
                                            @Override
                                            public void run() {
                                                // VIDEO plays both welcome voices through
                                                // playWelcomeLeft, then loops the mouth animation
                                                // after hello.
                                                if (lessonType == SceneSlot.VIDEO) {
                                                    playWelcomeLeft();
                                                    dog.setAnimationWithListener("hello", false, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dog.setAnimation("mouth", true);
                                                        }
                                                    });
                                                } else {
                                                    // With a hello, the lesson's welcome voice plays,
                                                    // and any type not listed falls back to the RZ file.
                                                    // With noHello there is no voice, and hello leads
                                                    // into the mouth loop.
                                                    dog.setAnimation("hello", false);
                                                    if (!noHello) {
                                                        currentSound = Assets.getInstance().get(
                                                                lessonType == SceneSlot.EN ? "music/voice/svo_welcome_en.mp3" :
                                                                        lessonType == SceneSlot.RZ ? "music/voice/svo_welcome_rz.mp3" :
                                                                                lessonType == SceneSlot.LO ? "music/voice/svo_welcome_lo.mp3" :
                                                                                        lessonType == SceneSlot.MA ? "music/voice/svo_welcome_ma.mp3" :
                                                                                                lessonType == SceneSlot.SONG ? "music/voice/svo_welcome_so.mp3" :
                                                                                                        lessonType == SceneSlot.STORY ? "music/voice/svo_welcome_st.mp3" :
                                                                                                                lessonType == SceneSlot.PY ? "music/voice/svo_welcome_py.mp3" : "music/voice/svo_welcome_rz.mp3"
                                                        );
                                                        if (currentSound != null) {
                                                            currentSound.play();
                                                            sounds.add(currentSound);
                                                        }
                                                    } else {
                                                        dog.setAnimationWithListener("hello", false, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dog.setAnimation("mouth", true);
                                                            }
                                                        });
                                                    }
                                                }
                                                // Delay after landing: 8.7 s when noHello and not
                                                // isQuick, 4 s whenever isQuick, else 7 s for VIDEO
                                                // and 3 s for others. Example: noHello and isQuick
                                                // both true give 4 s. Afterwards the dog idles and
                                                // the scene takes touch again.
                                                dog.addAction(
                                                        Actions.sequence(
                                                                Actions.delay(noHello && !isQuick ? 8.7f : isQuick ? 4f : lessonType == SceneSlot.VIDEO ? 7f : 3.0f),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dog.setAnimation("idle", true);
                                                                        setTouchable(Touchable.enabled);
                                                                        if (lessonType == SceneSlot.VIDEO) {
                                                                            if (mascot != null) {
                                                                                mascot.startRandomPlay();
                                                                            }
                                                                        }
                                                                    }
                                                                })
                                                        )
                                                );
                                            }
                                        });
                                    }
                                })),
                        Actions.fadeIn(0.5f)
                )
        );
    }

    /**
     * Skipped entirely while the guide mutes voices. It stops this scene's sounds, plays the left
     * voice and, 3.5 s later, the right one if voices are still unmuted. The delay is a group
     * action, so setActive(false) and reset cancel it.
     */
    void playWelcomeLeft() {
        if (!isVoiceMuted()) {
            stopSounds();
            currentSound = Assets.getInstance().get("music/voice/svo_welcome_bk_left.mp3");
            if (currentSound != null) {
                currentSound.play();
                sounds.add(currentSound);
            }

            addAction(Actions.delay(3.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (!isVoiceMuted()) {
                        currentSound = Assets.getInstance().get("music/voice/svo_welcome_bk_right.mp3");
                        if (currentSound != null) {
                            currentSound.play();
                            sounds.add(currentSound);
                        }
                    }
                }
            })));
        }
    }

    /**
     * Cancels a pending dog return, so the next onEnter only resets the lesson animation. Child
     * actions such as a run in progress are not cleared.
     */
    public void reset() {
        stopSounds();
        clearActions();
        dogReturning = false;
        if (lessonType == SceneSlot.VIDEO) {
            if (mascot != null) {
                mascot.stopAll();
            }
        }
    }

    /**
     * True only while the stage is a HomeScreen showing its guide; any other stage, or no stage,
     * counts as unmuted.
     */
    boolean isVoiceMuted() {
        if (getStage() != null && getStage() instanceof HomeScreen) {
            return ((HomeScreen) getStage()).isGuideShowing();
        }
        return false;
    }

    /**
     * The runner enters facing left from two of its widths past the right edge, at 600 units per
     * second. Example: scene 1280 wide, runner 150 wide, start 1580, 851 units to 729, about 1.42
     * s. The badge is raised so it stays drawn above the runner.
     */
    public void dogRunIn() {
        if (lessonAnim != null) {
            lessonAnim.setAnimation("idle", true);
        }
        if (badgeAnim != null) {
            badgeAnim.toFront();
        }
        runningDog.clearActions();
        runningDog.setPosition(getWidth() + runningDog.getWidth() * 2, 45);
        runningDog.setVisible(true);
        runningDog.setScale(1);
        runningDog.getSkeleton().getSkeleton().setFlipX(true);
        runningDog.setAnimation("run", true);
        if (!isVoiceMuted()) {
            currentSound = Assets.getInstance().get("music/voice/sfx_gou_huanchangjing_pao.mp3");
            if (currentSound != null) {
                currentSound.play();
                sounds.add(currentSound);
            }
        }
        runningDog.addAction(Actions.sequence(
                Actions.moveTo(600 + 129, 45, Math.abs(600 + 129 - runningDog.getX()) / 600),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The dog is swapped in only if the runner is still visible, so a hide
                        // during the run cancels the hello.
                        if (runningDog.isVisible()) {
                            runningDog.setVisible(false);
                            dog.clearActions();
                            dog.setVisible(true);
                            dog.addListener(dogBarkListener);
                            dog.setPosition(600 + 129, 45);
                            // Unmuted VIDEO plays helloL with both welcome voices and then starts
                            // the mascot. Muted VIDEO plays a plain hello and doesn't start the
                            // mascot. In both the scene takes touch again when the animation ends.
                            if (lessonType == SceneSlot.VIDEO) {
                                if (!isVoiceMuted()) {
                                    dog.setAnimationWithListener("helloL", false, new Runnable() {
                                        @Override
                                        public void run() {
                                            setTouchable(Touchable.enabled);
                                            if (lessonType == SceneSlot.VIDEO) {
                                                if (mascot != null) {
                                                    mascot.startRandomPlay();
                                                }
                                            }
                                            dog.setAnimation("idle", true);
                                        }
                                    });
                                    playWelcomeLeft();
                                } else {
                                    dog.setAnimationWithListener("hello", false, new Runnable() {
                                        @Override
                                        public void run() {
                                            setTouchable(Touchable.enabled);
                                            dog.setAnimation("idle", true);
                                        }
                                    });
                                }

                            } else {
                                // Other lessons play hello, and the lesson's welcome voice unless
                                // muted; touch returns when hello ends.
                                dog.setAnimationWithListener("hello", false, new Runnable() {
                                    @Override
                                    public void run() {
                                        setTouchable(Touchable.enabled);
                                        if (lessonType == SceneSlot.VIDEO) {
                                            if (mascot != null) {
                                                mascot.startRandomPlay();
                                            }
                                        }
                                        dog.setAnimation("idle", true);
                                    }
                                });
                                if (!isVoiceMuted()) {
                                    currentSound = Assets.getInstance().get(
                                            lessonType == SceneSlot.EN ? "music/voice/svo_welcome_en.mp3" :
                                                    lessonType == SceneSlot.RZ ? "music/voice/svo_welcome_rz.mp3" :
                                                            lessonType == SceneSlot.LO ? "music/voice/svo_welcome_lo.mp3" :
                                                                    lessonType == SceneSlot.MA ? "music/voice/svo_welcome_ma.mp3" :
                                                                            lessonType == SceneSlot.SONG ? "music/voice/svo_welcome_so.mp3" :
                                                                                    lessonType == SceneSlot.STORY ? "music/voice/svo_welcome_st.mp3" :
                                                                                            lessonType == SceneSlot.PY ? "music/voice/svo_welcome_py.mp3" : "music/voice/svo_welcome_rz.mp3"
                                    );
                                    if (currentSound != null) {
                                        currentSound.play();
                                        sounds.add(currentSound);
                                    }
                                }
                            }
                        }
                    }
                })
        ));
    }

    /**
     * Mirror of dogRunIn from the left edge, facing right, without raising the badge. Example:
     * runner 150 wide starts at -300, 1029 units to 729, about 1.7 s.
     */
    public void dogRunInFromLeft() {
        if (lessonAnim != null) {
            lessonAnim.setAnimation("idle", true);
        }
        runningDog.clearActions();
        runningDog.setPosition(-runningDog.getWidth() * 2, 45);
        runningDog.setVisible(true);
        runningDog.setScale(1);
        runningDog.getSkeleton().getSkeleton().setFlipX(false);
        runningDog.setAnimation("run", true);
        if (!isVoiceMuted()) {
            currentSound = Assets.getInstance().get("music/voice/sfx_gou_huanchangjing_pao.mp3");
            if (currentSound != null) {
                currentSound.play();
                sounds.add(currentSound);
            }
        }
        runningDog.addAction(Actions.sequence(
                Actions.moveTo(600 + 129, 45, Math.abs(600 + 129 - runningDog.getX()) / 600),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (runningDog.isVisible()) {
                            runningDog.setVisible(false);
                            dog.clearActions();
                            dog.setPosition(600 + 129, 45);
                            dog.setVisible(true);
                            dog.addListener(dogBarkListener);
                            if (lessonType == SceneSlot.VIDEO) {
                                if (!isVoiceMuted()) {
                                    dog.setAnimationWithListener("helloL", false, new Runnable() {
                                        @Override
                                        public void run() {
                                            setTouchable(Touchable.enabled);
                                            if (lessonType == SceneSlot.VIDEO) {
                                                if (mascot != null) {
                                                    mascot.startRandomPlay();
                                                }
                                            }
                                            dog.setAnimation("idle", true);
                                        }
                                    });
                                    playWelcomeLeft();
                                } else {
                                    dog.setAnimationWithListener("hello", false, new Runnable() {
                                        @Override
                                        public void run() {
                                            setTouchable(Touchable.enabled);
                                            dog.setAnimation("idle", true);
                                        }
                                    });
                                }
                            } else {
                                dog.setAnimationWithListener("hello", false, new Runnable() {
                                    @Override
                                    public void run() {
                                        setTouchable(Touchable.enabled);
                                        dog.setAnimation("idle", true);
                                    }
                                });
                                if (!isVoiceMuted()) {
                                    currentSound = Assets.getInstance().get(
                                            lessonType == SceneSlot.EN ? "music/voice/svo_welcome_en.mp3" :
                                                    lessonType == SceneSlot.RZ ? "music/voice/svo_welcome_rz.mp3" :
                                                            lessonType == SceneSlot.LO ? "music/voice/svo_welcome_lo.mp3" :
                                                                    lessonType == SceneSlot.MA ? "music/voice/svo_welcome_ma.mp3" :
                                                                            lessonType == SceneSlot.SONG ? "music/voice/svo_welcome_so.mp3" :
                                                                                    lessonType == SceneSlot.STORY ? "music/voice/svo_welcome_st.mp3" :
                                                                                            lessonType == SceneSlot.PY ? "music/voice/svo_welcome_py.mp3" : "music/voice/svo_welcome_rz.mp3"
                                    );
                                    if (currentSound != null) {
                                        currentSound.play();
                                        sounds.add(currentSound);
                                    }
                                }
                            }
                        }
                    }
                })
        ));
    }

    /**
     * Gives a stage-space point taken from the badge's bottom-left corner; both parts are cut to
     * whole numbers. Without a badge it returns the fixed point (1030, 400).
     */
    public Vector2 getBadgePosition(float scaleFactor) {
        Vector2 position;
        if (badgeAnim != null) {
            Vector2 coord = badgeAnim.localToStageCoordinates(new Vector2(0, 0));
            if (scaleFactor < 0.8f) {
                // Below 0.8 the point moves left by (2 - s) times 100, and y is 380 times (2 - s).
                // Example: s 0.6, badge at x 900, giving (760, 532).
                position = new Vector2((int) (coord.x - (2 - scaleFactor) * 100), (int) (380 * (2 - scaleFactor)));
            } else {
                position = new Vector2((int) (coord.x - 100), 400);
            }
        } else {
            position = new Vector2(1030, 400);
        }
        return position;
    }
}
