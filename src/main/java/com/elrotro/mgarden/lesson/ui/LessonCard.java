/*
 * Shows one lesson as a full-stage page of chapter buttons and runs that lesson's buy, download,
 * unzip, launch and delete flow. The constructor builds the background, the buttons, a hidden
 * progress bar and a 1×1 anchor. setData then works out a button state from the lesson record and
 * the local files, and applyStatus pushes that state to every button. onShow and onHide are
 * expected in pairs: they load or unload the voice clips, start or stop the carousel and slide the
 * title and content images in or out. Download and unzip callbacks post their UI work back to the
 * render thread, and removing the card from its stage disposes it.
 */
package com.elrotro.mgarden.lesson.ui;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.ConfirmDialog;
import com.elrotro.mgarden.classpage.ClassButton;
import com.elrotro.mgarden.classpage.CourseButton;
import com.elrotro.mgarden.classpage.LessonScreen;
import com.elrotro.mgarden.book.RevealImage;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.utils.ui.ScaledDialog;
import com.elrotro.mgarden.utils.UrlUtils;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.ZipUtils;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.Toast;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.elrotro.mgarden.classpage.Downloader.DownloadTask;
import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

/**
 * Most numbers come from the last three characters of the actor name, so a name ending in "007" is
 * level 7; the title voice clip uses only the last two.
 */
public class LessonCard extends Group implements Disposable {

    /**
     * Shuffled once per class load, then scene01 is swapped back to index 0, so only the other
     * three entries change order between runs.
     */
    public static Array<String> bgImages = new Array<String>();

    static {
        bgImages.add("classes/enlish/imgs/rgb4444_bg_scene01.png");
        bgImages.add("classes/enlish/imgs/rgb4444_bg_scene02.png");
        bgImages.add("classes/enlish/imgs/rgb4444_bg_scene03.png");
        bgImages.add("classes/enlish/imgs/rgb4444_bg_scene04.png");
        bgImages.shuffle();
        if (bgImages.indexOf("classes/enlish/imgs/rgb4444_bg_scene01.png", true) != 0) {
            bgImages.swap(0, bgImages.indexOf("classes/enlish/imgs/rgb4444_bg_scene01.png", true));
        }
    }

    /**
     * Top-left slots for the six chapter buttons of levels 1 to 12, with y measured down from the
     * card's top edge; they alternate between 412 and 310 to form a zigzag.
     */
    static Array<Vector2> slotPositions = new Array<Vector2>(6);
    /**
     * One animation per chapter for levels below 13, read by slot index, so it must hold as many
     * entries as slotPositions.
     */
    static Array<String> lessonAnimPaths = new Array<String>(6);
    /**
     * Four animations for levels 13 and up, read by index 0 to 3 in loadItems.
     */
    static Array<String> lateAnimPaths = new Array<String>(4);
    /**
     * Root of the installed lessons: each lesson is unpacked into a subfolder named after the
     * card, and its .dex file inside marks it as downloaded.
     */
    private final static String cacheDir = AppContext.getInstance().getPlatform().getDataDir() + "classes" + File.separator;

    static {
        slotPositions.add(new Vector2(185, 412));
        slotPositions.add(new Vector2(357, 310));
        slotPositions.add(new Vector2(529, 412));
        slotPositions.add(new Vector2(701, 310));
        slotPositions.add(new Vector2(872, 412));
        slotPositions.add(new Vector2(1044, 310));

        lessonAnimPaths.add("classes/enlish/anims/1_12_gushishu.json");
        lessonAnimPaths.add("classes/enlish/anims/1_12_xuedanci.json");
        lessonAnimPaths.add("classes/enlish/anims/1_12_jushi.json");
        lessonAnimPaths.add("classes/enlish/anims/1_12_duihua.json");
        lessonAnimPaths.add("classes/enlish/anims/1_12_fuxi.json");
        lessonAnimPaths.add("classes/enlish/anims/1_12_changge.json");
        lateAnimPaths.add("classes/enlish/anims/13_36_tinggushidanci.json");
        lateAnimPaths.add("classes/enlish/anims/13_36_jushiduihua.json");
        lateAnimPaths.add("classes/enlish/anims/13_36_zimuduxie.json");
        lateAnimPaths.add("classes/enlish/anims/1_12_changge.json");
    }

    /**
     * Scratch vector reused on every act call so the fade needs no new allocation per frame.
     */
    Vector2 tmpVec = new Vector2();
    /**
     * The endless chapter-animation loop, kept so that startCarousel and onHide can remove it.
     */
    private Action carouselAction;
    /**
     * Grows by one on each carousel tick and is taken modulo the item count; with six items, tick
     * 6 plays item 0 again.
     */
    private int carouselIndex = 0;
    /**
     * True only between onShow and onHide; act fades the children only while it is set.
     */
    private boolean animating;
    private Array<ClassButton> items = new Array<ClassButton>();
    private Actor titleActor, contentActor;
    private ActorGestureListener tapListener;
    /**
     * Stays NOT_CAN_DOWNLOAD until setData runs, so new buttons start out as not downloadable.
     */
    private CourseButton.ButtonState itemState = CourseButton.ButtonState.NOT_CAN_DOWNLOAD;
    private NativeLabel progressLabel;
    private RevealImage progressBar;
    private NativeFont font;
    Sound voiceSound;
    /**
     * 1×1 child at the card's local origin; act uses it to find how far the card is from the stage
     * origin.
     */
    Actor anchorActor;
    /**
     * Written by the unzip callbacks and read on the render thread, so it is volatile; while it is
     * set, the label reads as unzipping and taps do not start or cancel anything.
     */
    private volatile boolean unzipping;
    /**
     * The current download; null when idle, and the callbacks ignore events from any task that is
     * no longer this one.
     */
    private DownloadTask downloadTask;
    private ClassManager.Subject subject;
    private int freeLevel;
    /**
     * Stored with freeLevel so delete, download and unzip callbacks can rerun applyStatus with the
     * data from the last setData call.
     */
    private Map<String, List<Map<String, String>>> chapterData;
    /**
     * Set by dispose so that late progress callbacks stop writing to the label.
     */
    private boolean disposed;
    /**
     * Static, so one prompt clip is shared by all cards; a tap plays a new prompt only when the
     * stage no longer lists this clip as active.
     */
    private static Music music;

    /**
     * The order of the adds sets the draw order: background first, then buttons, then the progress
     * bar and label on top. The name must end in three digits, or parsing the level throws.
     */
    public LessonCard(BaseStage stage, String name, ClassManager.Subject subject, NativeFont font) {
        this.subject = subject;
        this.font = font;
        setSize(stage.getWidth(), stage.getHeight());
        setName(name);

        initBackground();

        loadItems();
        initProgressBar();

        anchorActor = new Actor();
        anchorActor.setSize(1, 1);
        addActor(anchorActor);
    }

    private void initProgressBar() {
        // Anonymous subclass that keeps the label in step with the bar: the label shows and hides
        // with it and is redrawn on each progress change.
        progressBar = new RevealImage(new TextureRegion(Assets.getInstance().<Texture>get("classes/common/imgs/progress_bar_track.png")),
                new TextureRegion(Assets.getInstance().<Texture>get("classes/common/imgs/progress_bar_scale.png"))) {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);
                if (null != progressLabel) {
                    progressLabel.setVisible(visible);
                }
            }

            @Override
            public void setProgress(float v) {
                super.setProgress(v);
                if (null != progressLabel && !disposed) {
                    // The prefix depends on unzipping, and the percent is truncated; for example,
                    // 0.456 becomes 45.
                    progressLabel.setText((unzipping ? "解压..." : "下载...") + (int) (100 * v) + "%");
                    progressLabel.resetWidthAndHeight();
                    // The label is centred horizontally on the bar and vertically on its midline,
                    // lifted by 6 pixels.
                    progressLabel.setPosition(progressBar.getX() + (progressBar.getWidth() - progressLabel.getWidth()) / 2, progressBar.getY() + progressBar.getHeight() / 2 - progressLabel.getHeight() / 2 + 6);
                }
            }
        };
        // The bar's top edge sits 570 pixels below the card's top edge.
        progressBar.setPosition(414, getHeight() - 570 - progressBar.getHeight());
        addActor(progressBar);

        progressLabel = new NativeLabel("下载...0%", font, Color.WHITE);
        progressLabel.resetWidthAndHeight();
        progressLabel.setPosition(progressBar.getX() + (progressBar.getWidth() - progressLabel.getWidth()) / 2, progressBar.getY() + progressBar.getHeight() / 2 - progressLabel.getHeight() / 2 + 6);
        addActor(progressLabel);

        // Hidden until a download starts; hiding the bar also hides the label through the
        // override.
        progressBar.setVisible(false);
    }

    /**
     * A null stage means the card was removed, so removal alone cancels any download and stops the
     * voice.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (null == stage) {
            dispose();
        }
    }

    /**
     * Two image layers: the prospect image at the origin, and the road with its top edge 370
     * pixels below the card's top.
     */
    public void initBackground() {
        ImageActor bg = new ImageActor("classes/enlish/imgs/rgb4444_bg_prospect.png");
        addActor(bg);

        bg = new ImageActor("classes/enlish/imgs/rgb888_bg_road.png");
        bg.setY(getHeight() - 370 - bg.getHeight());
        addActor(bg);
    }

    private void loadItems() {
        // For example, a name ending in "013" gives level 13, which selects the four-button
        // layout.
        int level = Integer.parseInt(getName().substring(getName().length() - 3));
        if (level < 13) {
            for (int i = 0; i < slotPositions.size; i++) {
                ClassButton item = new ClassButton(lessonAnimPaths.get(i), getName());
                item.setName(("ch" + (i + 1)));
                // Converts the top-based slot y into scene2d's bottom-up y using the button's own
                // height.
                item.setPosition(slotPositions.get(i).x, getHeight() - slotPositions.get(i).y - item.getHeight());
                items.add(item);
                addActor(item);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                ClassButton item = new ClassButton(lateAnimPaths.get(i), getName());
                item.setName(("ch" + (i + 1)));
                // Buttons are spaced by their own width plus a 52-pixel gap starting at x 244;
                // with 200-pixel buttons the x values are 244, 496, 748 and 1000.
                item.setPosition(244 + (item.getWidth() + 52) * i, getHeight() - 371 - item.getHeight());
                items.add(item);
                addActor(item);
            }
        }


        // The shared listener must exist before the loop below attaches it to every button.
        initListeners();

        // Applies the current itemState, which is the default until setData runs.
        for (ClassButton item : items) {
            item.setState(itemState);
            item.addListener(tapListener);
        }
    }

    /**
     * Removes the old loop first, so calling this twice never runs two loops at once.
     */
    private void startCarousel() {
        if (carouselAction != null) {
            removeAction(carouselAction);
        }
        // Repeat count -1 means the loop never ends: every 3 seconds the next button in turn plays
        // its animation.
        carouselAction = Actions.repeat(-1, Actions.delay(3, Actions.run(new Runnable() {
            @Override
            public void run() {
                items.get(carouselIndex++ % items.size).playAnimation(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        })));
        addAction(carouselAction);
    }

    void showTitle() {
        // The title image is built once, from the "title" atlas region indexed by level, and
        // reused on later shows.
        if (titleActor == null) {
            String name = getName();
            int level = Integer.parseInt(name.substring(name.length() - 3));
            TextureAtlas atlas = Assets.getInstance().get("classes/enlish/imgs/title.atlas");
            titleActor = new ImageActor(atlas.findRegion("title", level));
            addActor(titleActor);
        }
        titleActor.setVisible(true);
        titleActor.getColor().a = 1.0f;
        titleActor.clearActions();

        // Starts just above the top edge, fully opaque, with earlier animations cleared so
        // repeated shows restart cleanly.
        titleActor.setPosition(266, getHeight() + titleActor.getHeight());
        // After 0.7 seconds a drop sound plays; the image then slides down in 0.4 seconds until
        // its top meets the card's top, and then the title voice plays.
        titleActor.addAction(Actions.sequence(
                Actions.delay(0.7f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The null checks cover sounds that the asset manager cannot return yet.
                        Sound sound = Assets.getInstance().get("classes/common/sound/sfx_paizidiaoxialai.mp3");
                        if (null != sound) {
                            sound.play();
                        }
                    }
                })),
                Actions.moveTo(titleActor.getX(), getHeight() - titleActor.getHeight(), 0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Stored in a field so that onHide and dispose can stop the voice if it is
                        // still playing.
                        voiceSound = Assets.getInstance().get("music/en/svo_title_" + getName().substring(getName().length() - 2) + ".mp3");
                        if (null != voiceSound) {
                            voiceSound.play();
                        }
                    }
                })
        ));
    }

    void showContent() {
        // Built once and hidden, then placed first in the child order so it draws behind the other
        // children.
        if (null == contentActor) {
            String name = getName();
            int level = Integer.parseInt(name.substring(name.length() - 3));
            TextureAtlas atlas = Assets.getInstance().get("classes/enlish/imgs/content.atlas");
            contentActor = new ImageActor(atlas.findRegion("content", level));
            contentActor.setVisible(false);
            addActor(contentActor);
            contentActor.toBack();
        }

        contentActor.getColor().a = 1.0f;

        contentActor.clearActions();
        // Each show starts off the right edge; after 1 second the image becomes visible and slides
        // left to x 754 in 0.4 seconds.
        contentActor.setPosition(getWidth() + contentActor.getWidth(), getHeight() - 4 - contentActor.getHeight());
        contentActor.addAction(Actions.sequence(
                Actions.delay(1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        contentActor.setVisible(true);
                    }
                })),
                Actions.moveTo(754, contentActor.getY(), 0.4f)
        ));
    }

    /**
     * Clip paths are built from the name, so onHide must unload the same paths; for example, level
     * 15 also loads the letter clip 3.
     */
    public void onShow() {
        animating = true;

        Assets.getInstance().load("music/en/svo_title_" + getName().substring(getName().length() - 2) + ".mp3");
        int level = Integer.parseInt(getName().substring(getName().length() - 3));
        if(level > 12){
            Assets.getInstance().load("music/en/svo_letter_" + (level - 12)+ ".mp3");
        }

        // The carousel starts right away, while the title and content run on their own delays.
        startCarousel();
        showTitle();
        showContent();
    }

    /**
     * Undoes onShow in reverse: it unloads the same clips, stops the voice and carousel, parks the
     * title and content off screen, and stops the button sounds.
     */
    public void onHide() {
        animating = false;
        // act no longer updates alpha once animating is false, so after 0.2 seconds the buttons
        // are set back to fully opaque.
        addAction(Actions.delay(.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                for (ClassButton button : items) {
                    button.getColor().a = 1;
                }
            }
        })));

        Assets.getInstance().unload("music/en/svo_title_" + getName().substring(getName().length() - 2) + ".mp3");
        int level = Integer.parseInt(getName().substring(getName().length() - 3));
        if(level > 12){
            Assets.getInstance().unload("music/en/svo_letter_" + (level - 12)+ ".mp3");
        }

        if (voiceSound != null) {
            voiceSound.stop();
            voiceSound = null;
        }

        if (carouselAction != null) {
            removeAction(carouselAction);
        }

        if (titleActor != null) {
            titleActor.clearActions();
            titleActor.setVisible(false);
            titleActor.setPosition((getWidth() - titleActor.getWidth()) / 2, getHeight() + titleActor.getHeight());
        }
        if (null != contentActor) {
            contentActor.clearActions();
            contentActor.setVisible(false);
            contentActor.setPosition(-contentActor.getWidth(), getHeight() - 34 - contentActor.getHeight());
        }

        for (ClassButton button : items) {
            button.stopSound();
        }
    }

    /**
     * Decision order: no record or no zip URL gives NOT_CAN_DOWNLOAD; not paid gives UNBUY; a
     * level above currentLevel + 1 gives BUY_UNDOWNLOAD_LOCK; a missing .dex gives
     * BUY_UNDOWNLOAD_UNLOCK; otherwise the update flags pick LATEST or NOLATEST.
     */
    public void setData(ClassManager.Subject key, Map<String, List<Map<String, String>>> chapter, int currentLevel) {
        chapterData = chapter;
        freeLevel = currentLevel;
        ClassResult.ClassInfo data = ClassManager.getInstance().getLessons(key).get(getName());
        if (null != data) {
            try {
                // A lesson whose upper-cased name is in MainGame's pending list counts as paid;
                // any exception in this check is swallowed and the record is left as it is.
                if (1 != data.getIs_pay() && null != Gdx.app) {
                    ApplicationListener listener = Gdx.app.getApplicationListener();
                    if (null != listener && listener instanceof MainGame && ((MainGame) listener).getPendingNames().contains(("" + getName()).toUpperCase())) {
                        data.setIs_pay(1);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        if (data == null || data.getZip_url() == null || data.getZip_url().length() == 0) {
            applyStatus(CourseButton.ButtonState.NOT_CAN_DOWNLOAD, chapter, currentLevel);
        } else {
            if (1 != data.getIs_pay()) {
                applyStatus(CourseButton.ButtonState.UNBUY, chapter, currentLevel);
            } else {
                int level = Integer.parseInt(getName().substring(getName().length() - 3));
                // Only the next level is unlocked past the last free one; with currentLevel 4,
                // level 5 is unlocked and level 6 is locked.
                if (level <= currentLevel + 1) {
                    File f = new File(cacheDir + getName() + File.separator + getName() + ".dex");
                    if (f.exists()) {
                        // Both update flags must be 0 for LATEST; either one set to 1 gives
                        // NOLATEST, which startDownload uses to choose between the dex and the
                        // zip.
                        if (data.getZip_update() == 0 && data.getDex_update() == 0) {
                            applyStatus(CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST, chapter, currentLevel);
                        } else {
                            applyStatus(CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST, chapter, currentLevel);
                        }
                    } else {
                        applyStatus(CourseButton.ButtonState.BUY_UNDOWNLOAD_UNLOCK, chapter, currentLevel);
                    }
                } else {
                    applyStatus(CourseButton.ButtonState.BUY_UNDOWNLOAD_LOCK, chapter, currentLevel);
                }
            }
        }
    }

    /**
     * Records the state for buttons created later, tells an EnglishLessonScreen stage about it,
     * and then sets each button's state, passing chapter progress only for the frontier lesson.
     */
    private void applyStatus(CourseButton.ButtonState state, Map<String, List<Map<String, String>>> chapter, int currentLevel) {
        this.itemState = state;

        if (getStage() != null && getStage() instanceof EnglishLessonScreen) {
            ((EnglishLessonScreen) getStage()).setOptionState(getName(), state);
        }

        // Only buyable, unlocked states carry chapter progress; the three blocked states are
        // applied as they are.
        if (state != CourseButton.ButtonState.NOT_CAN_DOWNLOAD && state != CourseButton.ButtonState.UNBUY && state != CourseButton.ButtonState.BUY_UNDOWNLOAD_LOCK) {
            // Only the lesson at currentLevel + 1 reads chapter progress from the chapter list.
            if (currentLevel + 1 == Integer.parseInt(getName().substring(getName().length() - 3))) {
                // last completed chapter of this lesson, taken from the chapter list
                int lastLesson = 0;
                if (null != chapter) {
                    List<Map<String, String>> lessons = chapter.get("chs");
                    if (lessons != null) {
                        for (Map<String, String> lesson : lessons) {
                            // The "" + concatenation turns missing values into text, so lookups
                            // with no value fail the comparison instead of throwing.
                            if (("" + lesson.get("u_cls_id")).equalsIgnoreCase(getName())) {
                                if ("1".equalsIgnoreCase("" + lesson.get("u_ch_is_comp"))) {
                                    // Strips the two-letter prefix: "ch3" gives 3. The last
                                    // completed matching entry in list order wins.
                                    lastLesson = Integer.parseInt(lesson.get("u_ch_id").substring(2));
                                }
                            }
                        }
                    }
                }
                for (ClassButton item : items) {
                    item.setStateByLevel(state, lastLesson);
                }
            } else {
                for (ClassButton item : items) {
                    item.setState(state);
                }
            }
        } else {
            for (ClassButton item : items) {
                item.setState(state);
            }
        }
    }

    private void initListeners() {
        if (tapListener == null) {
            // One gesture listener shared by all buttons; the button that was hit comes from the
            // actor argument or from the event's listener actor.
            tapListener = new ActorGestureListener() {
                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    if (null != actor && actor instanceof ClassButton) {
                        final CourseButton.ButtonState state = ((ClassButton) actor).getState();
                        // Long press offers deletion only in downloaded states; in any other state
                        // the press goes to the default handler.
                        if (CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST == state || CourseButton.ButtonState.BUY_DOWNLOAD_LOCK == state || CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST == state) {
                            TipsDialog dialog = new TipsDialog().setMessage("是否删除该课程？").dismissWhenHidden();
                            dialog.show((BaseStage) getStage(), new Runnable() {
                                        @Override
                                        public void run() {
                                            File dir = new File(cacheDir + getName());
                                            if (dir.exists() && dir.isDirectory()) {
                                                // Deletes the lesson's installed folder, which
                                                // removes the .dex file that setData checks for.
                                                ZipUtils.delete(dir);
                                                // Unlocked lessons go back to BUY_UNDOWNLOAD_UNLOCK,
                                                // while locked ones go back to BUY_UNDOWNLOAD_LOCK.
                                                if (state == CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST || state == CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST) {
                                                    applyStatus(CourseButton.ButtonState.BUY_UNDOWNLOAD_UNLOCK, chapterData, freeLevel);
                                                } else {
                                                    applyStatus(CourseButton.ButtonState.BUY_UNDOWNLOAD_LOCK, chapterData, freeLevel);
                                                }
                                                // Both update flags are set to 1 and saved, so the
                                                // next download fetches the full zip instead of only
                                                // the dex.
                                                ClassResult.ClassInfo info = ClassManager.getInstance().getLessons(subject).get(getName());
                                                info.setDex_update(1);
                                                info.setZip_update(1);
                                                ClassManager.getInstance().saveClassInfo(subject, getName());
                                            }
                                        }
                                    }
                                    , null);
                            return true;
                        }
                    }
                    return super.longPress(actor, x, y);
                }


                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    Sound sound = Assets.getInstance().get("classes/common/sound/sfx_button_in.mp3");
                    if (null != sound) {
                        sound.play();
                    }
                    Actor a = event.getListenerActor();
                    if (null != a && a instanceof ClassButton) {
                        CourseButton.ButtonState state = ((ClassButton) a).getState();
                        // Paid and unlocked states pass through the stage's checkUpdate first;
                        // when it returns false the tap stops here.
                        if (state == CourseButton.ButtonState.BUY_UNDOWNLOAD_UNLOCK || state == CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST || state == CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST) {
                            if (LessonCard.this.getStage() instanceof LessonScreen && !((LessonScreen) LessonCard.this.getStage()).checkUpdate()) {
                                return;
                            }
                            if (state == CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST) {
                                // Launching requires the connectivity monitor to report the app as
                                // playable; otherwise a video dialog is shown instead.
                                if (ConnectivityMonitor.getInstance(Gdx.app).isPlayable()) {
                                    ((LessonScreen) getStage()).setPaused(true);

                                    try {
                                        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
                                        sb.append("01");
                                        // Builds the report code by zero-padding the request id to
                                        // three digits: id 7 with a name ending in "005" gives
                                        // 0100700513.
                                        sb.append(subject.requestId < 10 ? "00" : (subject.requestId < 100 ? "0" : ""));
                                        sb.append(subject.requestId);
                                        sb.append(getName().substring(getName().length() - 3));
                                        sb.append(13);
                                        ActionReporter.reportAction(sb.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The button name "ch3" gives chapter index 2, because the
                                    // platform takes a zero-based index.
                                    AppContext.getInstance().getPlatform().launchClass(getName(), Integer.parseInt(a.getName().substring(2)) - 1);
                                } else {
                                    getStage().addActor(new ScaledDialog(false, "videos/time_not_ok.mp4"));
                                }
                                return;
                            }
                            // Tapping during a download cancels it; during unzipping the tap does
                            // nothing.
                            if (downloadTask != null) {
                                cancelDownload();
                                progressBar.setVisible(false);
                            } else if (!unzipping) {
                                // Fewer than 100 MB free blocks the download: the button shakes, a
                                // voice prompt plays and a dialog is shown.
                                if (AppContext.getInstance().getPlatform().getFreeSpaceMb() < 100) {
                                    // The shake rotates by -8, +16 and -8 degrees three times,
                                    // ending where it started; the empty-actions check keeps a new
                                    // shake from starting while one is still running.
                                    if (a.getActions().size < 1) {
                                        a.addAction(Actions.repeat(3, Actions.sequence(Actions.rotateBy(-8, 0.03f), Actions.rotateBy(16, 0.06f), Actions.rotateBy(-8, 0.03f))));
                                    }
                                    // Plays the prompt only when the shared clip is not already
                                    // active, so repeated taps do not layer the same voice.
                                    if (!((BaseStage) getStage()).getActiveMusic().contains(music, true)) {
                                        music = ((BaseStage) getStage()).playMusic("music/voice/lvo_space_lack.mp3", false, 1, 0);
                                    }
                                    new ConfirmDialog((BaseStage) getStage(), "空间不足", "系统空间不足，建议您\n\n清理后再来下载", new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                } else {
                                    promptDownload();
                                }
                            }
                        } else if (state == CourseButton.ButtonState.UNBUY) {
                            if (a.getActions().size < 1) {
                                a.addAction(Actions.repeat(3, Actions.sequence(Actions.rotateBy(-8, 0.03f), Actions.rotateBy(16, 0.06f), Actions.rotateBy(-8, 0.03f))));
                            }
                            if (!((BaseStage) getStage()).getActiveMusic().contains(music, true)) {
                                music = ((BaseStage) getStage()).playMusic("music/voice/lvo_unpay.mp3", false, 1, 0);
                            }
                            // Confirming the purchase dialog goes through the parent password
                            // check before the course center opens.
                            TipsDialog dialog = new TipsDialog().setMessage("是否购买课程？").dismissWhenHidden();
                            dialog.show((BaseStage) getStage(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            checkParentPassword(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((BaseStage) getStage()).setPaused(true);
                                                    AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "1");
                                                }
                                            });
                                        }
                                    }, null);
                        } else if (state == CourseButton.ButtonState.NOT_CAN_DOWNLOAD) {
                            // Not-downloadable and locked lessons only shake and play their own
                            // voice prompt.
                            if (a.getActions().size < 1) {
                                a.addAction(Actions.repeat(3, Actions.sequence(Actions.rotateBy(-8, 0.03f), Actions.rotateBy(16, 0.06f), Actions.rotateBy(-8, 0.03f))));
                            }
                            if (!((BaseStage) getStage()).getActiveMusic().contains(music, true)) {
                                music = ((BaseStage) getStage()).playMusic("music/voice/lvo_lock.mp3", false, 1, 0);
                            }

                        } else if (state == CourseButton.ButtonState.BUY_UNDOWNLOAD_LOCK) {
                            if (a.getActions().size < 1) {
                                a.addAction(Actions.repeat(3, Actions.sequence(Actions.rotateBy(-8, 0.03f), Actions.rotateBy(16, 0.06f), Actions.rotateBy(-8, 0.03f))));
                            }
                            if (!((BaseStage) getStage()).getActiveMusic().contains(music, true)) {
                                music = ((BaseStage) getStage()).playMusic("music/voice/lvo_lock_4.mp3", false, 1, 0);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * The password dialog is shown when both settings hold; their defaults make it required.
     * Otherwise positive runs at once.
     */
    private void checkParentPassword(final Runnable positive) {
        if (PrefStore.getInstance().settingsPrefs.getBoolean("sp_parent_pwd_keyboard_enable", true)
                && 1 == PrefStore.getInstance().settingsPrefs.getInteger("PARENT_PASSWORD_STATUS", 1)) {
            Window.WindowStyle windowStyle = new Window.WindowStyle();
            windowStyle.titleFont = new NativeFont();
            new PasswordDialog("", windowStyle, positive).show(getStage());
        } else {
            positive.run();
        }
    }

    /**
     * Clears the shared music reference, cancels the active download and stops the title voice;
     * the disposed flag silences later progress updates.
     */
    @Override
    public void dispose() {
        disposed = true;
        if (null != music) {
            music = null;
        }
        cancelDownload();
        if (null != voiceSound) {
            voiceSound.stop();
        }
    }

    /**
     * On Wi-Fi the download starts at once; otherwise a dialog asks first, and its cancel action
     * removes the dialog.
     */
    void promptDownload() {
        if (AppContext.getInstance().getPlatform().isWifiConnected()) {
            startDownload(ClassManager.getInstance().getLessons(subject).get(getName()));
        } else {
            final TipsDialog dialog = new TipsDialog();
            dialog.setMessage("当前Wifi不可用，继续下载将消耗流量").dismissWhenHidden().show((BaseStage) getStage(), new Runnable() {
                        @Override
                        public void run() {
                            startDownload(ClassManager.getInstance().getLessons(subject).get(getName()));
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            dialog.remove();
                        }
                    }
            );
        }

    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // Read once: the download thread may null the field meanwhile.
        DownloadTask task = downloadTask;
        if (task != null) {
            task.cancel();
            downloadTask = null;
        }
    }

    /**
     * Cancels any earlier task before the new one is assigned, so that task's callbacks no longer
     * match and are ignored.
     */
    private void startDownload(final ClassResult.ClassInfo classInfo) {
        cancelDownload();
        unzipping = false;
        progressBar.setProgress(0);
        progressBar.setVisible(true);

        // only the dex needs refreshing: fetch the dex instead of the whole zip
        final boolean dexFlag = classInfo.getZip_update() != 1 && classInfo.getDex_update() == 1;
        // With dexFlag, only the dex URL is fetched; for example, flags zip 0 and dex 1 fetch the
        // dex, while zip 1 always fetches the zip.
        String url = dexFlag ? classInfo.getDex_url() : classInfo.getZip_url();
        final File target;
        if (dexFlag) {
            // Downloads go to a per-lesson folder under the platform cache dir, not under
            // cacheDir; the finished file is moved or unpacked later.
            target = new File(AppContext.getInstance().getPlatform().getCacheDir() + getName() + File.separator + UrlUtils.getFileName(url) + ".dex");
        } else {
            target = new File(AppContext.getInstance().getPlatform().getCacheDir() + getName() + File.separator + UrlUtils.getFileName(url) + ".zip");
        }

        // Callbacks may arrive off the render thread, so every actor change is posted through
        // Gdx.app.postRunnable.
        downloadTask = NetCallback.download(url, target, new NetCallback.DownloadListener() {

            @Override
            public void onProgress(final DownloadTask task, final float progress) {
                // Progress from a task that has been replaced or cancelled is dropped.
                if (task.equals(downloadTask)) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onCancel(DownloadTask task) {
                // A null field is also accepted, because cancelDownload clears it right after
                // calling cancel; a cancel from a replaced task is still ignored.
                if (downloadTask == null || task.equals(downloadTask)) {
                    downloadTask = null;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisible(false);
                            Toast.show(getStage(), "取消下载");
                        }
                    });
                }
            }

            @Override
            public void onComplete(DownloadTask task, File file) {
                if (task.equals(downloadTask)) {
                    downloadTask = null;
                    if (dexFlag) {
                        // A dex-only update is moved into the installed folder under the lesson's
                        // name, and the folder is created if it is missing.
                        File dex = new File(cacheDir + getName() + File.separator + getName() + ".dex");
                        if (dex.getParentFile().exists() || dex.getParentFile().mkdirs()) {
                            // The flag is reset and the record saved before the UI switches to
                            // LATEST; if the rename fails, none of this happens.
                            if (target.renameTo(dex)) {
                                classInfo.setDex_update(0);
                                ClassManager.getInstance().saveClassInfo(subject, classInfo.getClass_id());
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisible(false);
                                        applyStatus(CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST, chapterData, freeLevel);
                                    }
                                });
                            }
                        }
                    } else {
                        // A full zip is unpacked into cacheDir, and the status is set when the
                        // unzip finishes.
                        unzipAndInstall(file, getName());
                    }
                }
            }

            @Override
            public void onError(final DownloadTask task, String error) {
                if (task.equals(downloadTask)) {
                    downloadTask = null;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisible(false);
                            Toast.show(getStage(), "网络异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the bar again in case a callback arrives after it was hidden.
     */
    private void updateProgress(float progress) {
        progressBar.setVisible(true);
        progressBar.setProgress(progress);
    }

    private void unzipAndInstall(final File zipFile, final String className) {
        // Set before unzipping starts so that the label prefix changes and taps are ignored until
        // the unzip completes or fails.
        unzipping = true;
        ZipUtils.unzip(zipFile, new File(cacheDir + className), true, new ZipUtils.ProgressListener() {
            @Override
            public void onComplete() {
                try {
                    // Removes the whole download folder, not only the zip; a failure here is
                    // logged and installation goes on.
                    ZipUtils.delete(zipFile.getParentFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both update flags are cleared, so a later setData sees the lesson as LATEST
                // while its .dex file exists.
                ClassResult.ClassInfo info = ClassManager.getInstance().getLessons(subject).get(className);
                info.setZip_update(0);
                info.setDex_update(0);
                ClassManager.getInstance().saveClassInfo(subject, className);
                unzipping = false;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisible(false);
                        applyStatus(CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST, chapterData, freeLevel);
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
            }

            @Override
            public void onError(String reason) {
                try {
                    // On failure the download folder is deleted and the bar is hidden, and the
                    // button state stays as it was.
                    ZipUtils.delete(zipFile.getParentFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                unzipping = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisible(false);
                    }
                });
            }
        });
    }

    /**
     * While the card is showing, the title, the content and every button fade with the card's
     * distance from the stage origin.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (animating) {
            // fade the page out as it scrolls away from the stage origin
            tmpVec.setZero();
            // Converting the stage origin into the anchor's coordinates gives the card's
            // horizontal offset with its sign flipped; the absolute value discards the sign.
            anchorActor.stageToLocalCoordinates(tmpVec);
            if (null != titleActor) {
                // alpha = max(1423 − 1.3·|x|, 0) / 1423: an offset of 0 gives 1, 500 gives about
                // 0.54, and about 1095 or more gives 0.
                titleActor.getColor().a = Math.max(1423 - Math.abs(tmpVec.x) * 1.3f, 0) / 1423;
            }
            if (null != contentActor) {
                contentActor.getColor().a = Math.max(1423 - Math.abs(tmpVec.x) * 1.3f, 0) / 1423;
            }
            for (ClassButton button : items) {
                button.getColor().a = Math.max(1423 - Math.abs(tmpVec.x) * 1.3f, 0) / 1423;
            }
        }
    }
}
