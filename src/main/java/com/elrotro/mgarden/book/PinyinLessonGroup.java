/*
 * Builds one pinyin unit page and keeps its letter tiles and review button in step with purchase,
 * download and study progress. The constructor lays out the background, a table image, the tiles,
 * the review button and the unit title, and setStage adds a hidden progress bar once the group is
 * on a stage. refresh reads the class record and the completed-chapter list, and updateButtons
 * turns them into a DownloadState for each button. One shared gesture listener sends taps and long
 * presses into buying, downloading, deleting or launching lessons. A timed action loop reads the
 * letters aloud one after another.
 */
package com.elrotro.mgarden.book;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.ConfirmDialog;
import com.elrotro.mgarden.classpage.LessonScreen;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.utils.ui.ScaledDialog;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.utils.UrlUtils;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.ZipUtils;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SkeletonActor;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;
import com.elrotro.mgarden.utils.ui.Toast;
import com.elrotro.mgarden.classpage.Downloader.DownloadTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class PinyinLessonGroup extends Group implements Disposable {
    /**
     * Static, so it is shared by every unit page: a lock, low-space or unpaid prompt is only
     * started when the music this field last got is no longer in the stage's active list, so quick
     * taps do not stack voice prompts.
     */
    private static Music voiceMusic;
    /**
     * Root folder of unpacked classes, built once when the class loads; each unit lives in a
     * subfolder named after the group, and its dex file sits inside as name + ".dex".
     */
    static final String classesDir = AppContext.getInstance().getPlatform().getDataDir()
            + "classes" + File.separator;
    /**
     * Table background images for each layout size; the constructor picks one set by the number of
     * book items and draws a random image from it.
     */
    private static Array<String> tableImagesFour = new Array<String>(4);
    private static Array<String> tableImagesThree = new Array<String>(1);
    private static Array<String> tableImagesFive = new Array<String>(3);

    static {
        // Fills the three sets once per class load; the capacities above only size the arrays, and
        // add grows them as needed.
        tableImagesFour.add("classes/pinyin/imgs/pic_table_first_4.png");
        tableImagesFour.add("classes/pinyin/imgs/pic_table_second_4.png");
        tableImagesFour.add("classes/pinyin/imgs/pic_table_third_4.png");
        tableImagesFour.add("classes/pinyin/imgs/pic_table_fourth_4.png");
        tableImagesThree.add("classes/pinyin/imgs/pic_table_first_3.png");
        tableImagesFive.add("classes/pinyin/imgs/pic_table_first_5.png");
        tableImagesFive.add("classes/pinyin/imgs/pic_table_second_5.png");
        tableImagesFive.add("classes/pinyin/imgs/pic_table_fourth_5.png");
    }

    /**
     * Counts letters spoken so far; it is taken modulo the tile count, so it can keep growing and
     * still wraps through the tiles in order.
     */
    int sayIndex;
    /**
     * The letter sound playing now; it is stopped before the next one starts, and again by
     * dispose, animateTitleIn and resetTitle.
     */
    Sound currentSound;
    /**
     * The read-aloud action built by startSpeakLoop; it is kept so animateTitleIn and resetTitle
     * can remove exactly this action before starting again.
     */
    Action speakAction;

    /**
     * One listener instance is attached to every tile and to the review button, and it tells them
     * apart through the listener actor of each event.
     */
    private ActorGestureListener gestureListener;
    /**
     * Created in setStage, so it is null until the group is on a stage; download, cancel and unzip
     * code all show or hide it.
     */
    private RevealImage progressBar;
    private NativeLabel progressLabel;
    /**
     * Non-null only while a download runs; tap uses it as a toggle, and the download callbacks
     * compare against it to ignore tasks that have been replaced or cancelled.
     */
    private DownloadTask downloadTask;

    private String backgroundPath;
    private NativeFont font;
    private BookItem[] items;
    /**
     * Set from unzip start until unzip success or error; while true, taps and long presses are
     * ignored and the progress text reads as unzipping.
     */
    private boolean unzipping;
    /**
     * Set by dispose so the progress bar stops rewriting its label after teardown.
     */
    private boolean disposed;

    /**
     * Subject passed to the latest refresh; it is the key for every ClassManager lookup and save
     * made here, so those calls need refresh to have run first.
     */
    private ClassManager.Subject dataStore;
    /**
     * Highest completed chapter number for this unit, rebuilt by each refresh; tile i opens once
     * it reaches i * 3.
     */
    private int maxChapter = 0;
    /**
     * Completed-unit value passed to refresh; units whose number is at most level + 1 are open to
     * study.
     */
    private int level = 0;
    /**
     * Letter tiles in item order; the read-aloud loop walks this list and skips its work while it
     * is empty.
     */
    private Array<PinyinTile> tiles;
    private ImageActor titleImage;

    /**
     * Items with kind course become letter tiles and items with kind exercises become the review
     * button, each placed at the item's position; other kinds are skipped. The group's name is the
     * class name, and file paths, the title image and the chapter number are all derived from it.
     */
    public PinyinLessonGroup(NativeFont font, String backgroundPath, String className, BookItem... items) {
        this.tiles = new Array<PinyinTile>(items.length - 1);
        this.font = font;
        this.backgroundPath = backgroundPath;
        this.items = items;
        this.setName(className);
         /* 背景*/
        ImageActor bg = new ImageActor("classes/pinyin/imgs/bg_land.png");
        this.addActor(bg);
        /* 表格*/
        Array<String> tableImagesArray = 3 == items.length ? tableImagesThree : 4 == items.length ? tableImagesFour : tableImagesFive;
        // Exactly three items pick the three-set, exactly four the four-set, and any other count
        // the five-set; random then chooses one image from that set.
        ImageActor imageActor = new ImageActor(tableImagesArray.random());
        // Centres the table within a width of 1423 and puts its top edge at y 316.
        imageActor.setPosition((1423 - imageActor.getWidth()) / 2, 316 - imageActor.getHeight());
        this.addActor(imageActor);
        /* 拼音字母表格 */
        if (null != items && 0 != items.length) {
            // Must run before the loop, since each created button takes this listener.
            createGestureListener();
            for (int i = 0; i < items.length; i++) {
                BookItem item = items[i];
                if (BookItem.ItemKind.course == item.kind) {
                    PinyinTile actor = new PinyinTile(null, item.name);
                    // The index as a name lets updateButtons find tile i with findActor, and the
                    // index as user object is what a tap passes to launchClass.
                    actor.setName("" + i);
                    actor.setUserObject(i);
                    // Goes through PinyinTile.setPosition, which moves the tile left so the pan,
                    // not the wider letter, starts at the item's x.
                    actor.setPosition(item.position.x, item.position.y);
                    actor.setOrigin(Align.center);
                    this.addActor(actor);
                    actor.addListener(gestureListener);
                    tiles.add(actor);

                } else if (BookItem.ItemKind.exercises == item.kind) {//创建温习按钮.
                    // The review button also stores its item index, and it is found later by the
                    // fixed name "exercisesButton", so the code expects at most one per page.
                    ExerciseButton exerciseButton = new ExerciseButton(null);
                    exerciseButton.setUserObject(i);
                    exerciseButton.setName("exercisesButton");
                    exerciseButton.setPosition(item.position.x, item.position.y);
                    this.addActor(exerciseButton);
                    exerciseButton.setOrigin(Align.center);
                    exerciseButton.addListener(gestureListener);
                }
            }
        }
        // Runs after the table and buttons are added so the title is drawn on top of them.
        addTitle();
    }


    /**
     * Cancels first and then clears the field, so the onCancel callback matches this task whether
     * it fires during cancel or after the field is null.
     */
    public void cancelDownload() {
        if (null != downloadTask) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * Called when the group leaves its stage; it stops the current letter sound, stops any
     * download, and drops pending actions such as the read-aloud loop.
     */
    @Override
    public void dispose() {
        // Set first so progress callbacks posted before teardown no longer touch the label.
        disposed = true;
        try {
            if (null != currentSound) {
                currentSound.stop();
                currentSound = null;
            }
        } catch (Exception e) {
        }
        cancelDownload();
        clearActions();
    }

    /**
     * Long press offers deletion of a downloaded unit; tap acts on the button's DownloadState by
     * launching, downloading, cancelling, shaking with a voice prompt, or offering purchase.
     */
    private void createGestureListener() {
        gestureListener = new ActorGestureListener() {
            @Override
            public boolean longPress(Actor actor, float x, float y) {
                // Returning true still claims the gesture, so nothing else reacts while files are
                // being unpacked.
                if (unzipping) {
                    return true;
                }
                if (null != actor && (actor instanceof PinyinTile || actor instanceof ExerciseButton)) {
                    DownloadState state = null;
                    if (actor instanceof PinyinTile)
                        state = ((PinyinTile) actor).getState();
                    else {
                        state = ((ExerciseButton) actor).getState();// 温习按钮.
                    }
                    // Deletion is only offered for states whose content is on disk; other states
                    // fall through and the press is still consumed.
                    if (DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST == state
                            || DownloadState.BUY_DOWNLOAD_LOCK == state
                            || DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST == state) {
                        final TipsDialog dialog = new TipsDialog();
                        dialog.setMessage("是否删除该单元课程？")
                                .dismissWhenHidden()
                                .show((BaseStage) PinyinLessonGroup.this.getStage(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // Deletes the whole unit folder, so every lesson of the
                                        // page goes, not just the pressed button's lesson.
                                        File dir = new File(classesDir + PinyinLessonGroup.this.getName());
                                        if (dir.exists() && dir.isDirectory()) {
                                            ZipUtils.delete(dir);
                                            ClassResult.ClassInfo info = ClassManager.getInstance().getLessons(dataStore).get(PinyinLessonGroup.this.getName());
                                            // Marking both zip and dex as needing an update makes
                                            // the next download fetch the full zip, since
                                            // downloadClass takes the dex-only path only when
                                            // zip_update is not 1.
                                            info.setDex_update(1);
                                            info.setZip_update(1);
                                            // With the dex gone, updateButtons moves open buttons
                                            // to the not-downloaded state, and the save keeps the
                                            // flags across restarts.
                                            updateButtons(info);
                                            ClassManager.getInstance().saveClassInfo(dataStore, PinyinLessonGroup.this.getName());
                                        }
                                    }
                                }, null);
                    }
                    // A long press on a tile or the review button is always consumed, whether or
                    // not a dialog opened.
                    return true;
                }
                return false;
            }

            // Plays the click sound, then chooses an action from the button's DownloadState; the
            // state comes from the listener actor, not the touched child.
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Taps during unzipping are dropped before even the click sound plays.
                if (unzipping) {
                    return;
                }
                ((Sound) Assets.getInstance().get("classes/common/sound/sfx_button_in.mp3")).play();

                // The dialogs and music calls below cast the stage to BaseStage.
                final BaseStage stage = (BaseStage) PinyinLessonGroup.this.getStage();

                // On a LessonScreen, a false checkUpdate stops the tap here, before any state is
                // looked at.
                if (null != stage && stage instanceof LessonScreen && !((LessonScreen) stage).checkUpdate()) {
                    return;
                }
                DownloadState state = DownloadState.UNBUY;
                Actor actor = event.getListenerActor();
                if (null != actor && (actor instanceof PinyinTile || actor instanceof ExerciseButton)) {
                    if (actor instanceof PinyinTile) {
                        state = ((PinyinTile) actor).getState();
                    } else if (actor instanceof ExerciseButton) {
                        state = ((ExerciseButton) actor).getState();// 温习按钮.
                    }
                    switch (state) {
                        case NOT_CAN_DOWNLOAD:
                            // Adds three rounds of -8, +16, -8 degrees, 0.12 seconds a round,
                            // which ends at the starting angle; the empty-actions check keeps
                            // repeated taps from stacking shakes.
                            if (actor.getActions().size < 1)
                                actor.addAction(Actions.repeat(3, Actions.sequence(
                                        Actions.rotateBy(-8, 0.03f),
                                        Actions.rotateBy(16, 0.06f),
                                        Actions.rotateBy(-8, 0.03f)
                                )));
                            // Each locked or unpaid case plays its own voice file, but all share
                            // the static voiceMusic guard, so only one prompt of any kind runs at
                            // a time.
                            if (!stage.getActiveMusic().contains(voiceMusic, true)) {
                                voiceMusic = stage.playMusic("music/voice/lvo_lock.mp3", false, 1f, 0f);
                            }
                            break;
                        case BUY_DOWNLOAD_UNLOCK_LATEST://进入学习流程.
                            // Pauses the stage before handing over to a lesson or the course
                            // centre.
                            stage.setPaused(true);

                            try {
                                //进入单元学习埋点
                                com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
                                // Builds the report code as "01", then requestId padded to three
                                // digits (7 gives "007", 42 gives "042"), then the last three
                                // characters of the class name, then 13; any exception, such as a
                                // name shorter than three characters, is swallowed so the launch
                                // still goes ahead.
                                builder.append("01");
                                builder.append(dataStore.requestId < 10 ? "00" : dataStore.requestId < 100 ? "0" : "");
                                builder.append(dataStore.requestId);
                                builder.append(PinyinLessonGroup.this.getName().substring(PinyinLessonGroup.this.getName().length() - 3));
                                builder.append(13);
                                ActionReporter.reportAction(builder.toString());//进入学习
                            } catch (Exception e) {
                            }

                            // Lessons launch only when isPlayable says so; otherwise a video
                            // dialog is added to the stage.
                            if (ConnectivityMonitor.getInstance(Gdx.app).isPlayable()) {///联网检测
                                // The item index stored as user object tells the platform which
                                // lesson of the unit to open.
                                AppContext.getInstance().getPlatform().launchClass(PinyinLessonGroup.this.getName(), (Integer) event.getListenerActor().getUserObject());
                            } else {
                                getStage().addActor(new ScaledDialog(false, "videos/time_not_ok.mp4"));
                            }
                            break;
                        case BUY_UNDOWNLOAD_UNLOCK:
                        case BUY_DOWNLOAD_UNLOCK_NOLATEST:
                            // The same tap starts a download when none is running and cancels it
                            // when one is, for a missing unit or an outdated one.
                            if (null == downloadTask) {
                                // With less than 100 reported by getFreeSpaceMb, the download is
                                // refused with a voice prompt, a dialog whose button does nothing
                                // extra, and a shake.
                                if (AppContext.getInstance().getPlatform().getFreeSpaceMb() < 100) {
                                    if (!stage.getActiveMusic().contains(voiceMusic, true)) {
                                        voiceMusic = stage.playMusic("music/voice/lvo_space_lack.mp3", false, 1f, 0f);
                                    }
                                    new ConfirmDialog((BaseStage) getStage(),
                                            "空间不足", "系统空间不足，建议您\n\n清理后再来下载", new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    // This shake is added even if one is already running.
                                    actor.addAction(Actions.repeat(3, Actions.sequence(
                                            Actions.rotateBy(-8, 0.03f),
                                            Actions.rotateBy(16, 0.06f),
                                            Actions.rotateBy(-8, 0.03f)
                                    )));
                                } else {
                                    startDownload();
                                }
                            } else {
                                // Hides the bar at once; the posted onCancel callback hides it
                                // again and shows a toast.
                                cancelDownload();
                                progressBar.setVisible(false);
                            }
                            break;
                        case BUY_UNDOWNLOAD_LOCK:
                            if (actor.getActions().size < 1)
                                actor.addAction(Actions.repeat(3, Actions.sequence(
                                        Actions.rotateBy(-8, 0.03f),
                                        Actions.rotateBy(16, 0.06f),
                                        Actions.rotateBy(-8, 0.03f)
                                )));
                            if (!stage.getActiveMusic().contains(voiceMusic, true)) {
                                voiceMusic = stage.playMusic("music/voice/lvo_lock_4.mp3", false, 1f, 0f);
                            }
                            break;
                        case UNBUY:
                            if (actor.getActions().size < 1)
                                actor.addAction(Actions.repeat(3, Actions.sequence(
                                        Actions.rotateBy(-8, 0.03f),
                                        Actions.rotateBy(16, 0.06f),
                                        Actions.rotateBy(-8, 0.03f)
                                )));
                            if (!stage.getActiveMusic().contains(voiceMusic, true)) {
                                voiceMusic = stage.playMusic("music/voice/lvo_unpay.mp3", false, 1f, 0f);
                            }
                            // Unpaid buttons ask whether to buy; on yes, the parent check runs
                            // before the course centre opens.
                            final TipsDialog dialog = new TipsDialog();
                            dialog.setMessage("是否购买课程？").dismissWhenHidden().show((BaseStage) PinyinLessonGroup.this.getStage(), new Runnable() {
                                @Override
                                public void run() {
                                    // Pausing and opening the course centre happen only after the
                                    // parent check passes.
                                    checkParentPassword(new Runnable() {
                                        @Override
                                        public void run() {
                                            stage.setPaused(true);
                                            AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "1");
                                        }
                                    });
                                }
                            }, null);
                            break;
                        default:
                            break;
                    }
                }
            }

        };
    }

    /**
     * The check is skipped when the keypad setting is off or the password status is not 1; both
     * default to on, so the password is asked for when neither preference has been stored.
     */
    private void checkParentPassword(final Runnable action) {
        // 是否开启密码验证
        if (!PrefStore.getInstance().settingsPrefs.getBoolean("sp_parent_pwd_keyboard_enable", true)
                || 1 != PrefStore.getInstance().settingsPrefs.getInteger("PARENT_PASSWORD_STATUS", 1)) {
            action.run();
            return;
        }
        // The dialog gets a fresh style with its own NativeFont and runs action only through its
        // own flow.
        Window.WindowStyle ws = new Window.WindowStyle();
        ws.titleFont = new NativeFont();
        new PasswordDialog("", ws, action).show(getStage());
    }

    /**
     * Takes the number after removing "l00py" from the group name and loads a two-digit title
     * image, so "l00py3" gives title_03.png and "l00py12" gives title_12.png.
     */
    void addTitle() {
        // The name must be only digits once "l00py" is removed, or parseInt throws and the
        // constructor fails.
        int i = Integer.parseInt(this.getName().replaceAll("l00py", ""));
        if (i < 10) {
            titleImage = new ImageActor("classes/pinyin/imgs/title_0" + i + ".png");
        } else {
            titleImage = new ImageActor("classes/pinyin/imgs/title_" + i + ".png");
        }
        // Rest position: centred across 1423 with its top at y 800; animateTitleIn and resetTitle
        // start above this.
        titleImage.setPosition((1423 - titleImage.getWidth()) / 2, 800 - titleImage.getHeight());
        this.addActor(titleImage);
    }

    /**
     * Builds but does not start the read-aloud action: preload the current letter, wait 0.3
     * seconds, speak it, then speak the next letter every 3 seconds forever. The caller must add
     * speakAction to the group.
     */
    void startSpeakLoop() {
        // Preload step: unloads every other letter sound and queues this one, which gives the
        // asset loader the 0.3 second delay to finish.
        speakAction = Actions.sequence(Actions.run(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           if (null == tiles || tiles.size == 0)
                                                               return;
                                                           PinyinTile tile = tiles.get(sayIndex %
                                                                   tiles.size);
                                                           unloadOtherSounds("music/py/svo_" + tile.getKey() + ".mp3");
                                                           Assets.getInstance().load("music/py/svo_" + tile.getKey() + ".mp3");
                                                       }
                                                   }),
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (null == tiles || tiles.size == 0)
                            return;
                        if (null != currentSound) {
                            currentSound.stop();
                        }
                        // Reads the tile and then increments, so with four tiles and sayIndex 5
                        // this speaks tile 1 and leaves sayIndex at 6.
                        final PinyinTile spokenTile = tiles.get(sayIndex++ % tiles.size);
                        currentSound = Assets.getInstance().get("music/py/svo_" + spokenTile.getKey() + ".mp3");
                        if (null != currentSound) {
                            currentSound.play();
                        }
                        // The letter bounces once; when its jump ends, the listener preloads the
                        // sound for the tile that sayIndex now points to.
                        Actor letter = spokenTile.findActor("pinyin");
                        if (null != letter && letter instanceof SpineAnimationActor) {
                            ((SpineAnimationActor) letter).setAnimationWithListener("jump", false, new Runnable() {
                                @Override
                                public void run() {
                                    // sayIndex was already advanced, so this preloads the next
                                    // letter rather than the one just spoken.
                                    PinyinTile tile = tiles.get(sayIndex % tiles.size);
                                    unloadOtherSounds("music/py/svo_" + tile.getKey() + ".mp3");
                                    Assets.getInstance().load("music/py/svo_" + tile.getKey() + ".mp3");
                                }
                            });
                        }
                    }
                }), Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
            // Repeated step, every 3 seconds, that does the same as the first speak step: stop the
            // old sound, speak the next tile, jump, and preload the following one.
            @Override
            public void run() {
                if (null == tiles || tiles.size == 0)
                    return;
                if (null != currentSound) {
                    currentSound.stop();
                }
                PinyinTile tile = tiles.get(sayIndex++ % tiles.size);
                currentSound = Assets.getInstance().get("music/py/svo_" + tile.getKey() + ".mp3");
                if (null != currentSound) {
                    currentSound.play();
                }
                Actor letter = tile.findActor("pinyin");
                if (null != letter && letter instanceof SpineAnimationActor) {
                    ((SpineAnimationActor) letter).setAnimationWithListener("jump", false, new Runnable() {
                        @Override
                        public void run() {
                            PinyinTile tile = tiles.get(sayIndex % tiles.size);
                            unloadOtherSounds("music/py/svo_" + tile.getKey() + ".mp3");
                            Assets.getInstance().load("music/py/svo_" + tile.getKey() + ".mp3");
                        }
                    });
                }
            }
        }))));
    }

    /**
     * Every path found in the nested R.music.py class; it is filled again on each
     * unloadOtherSounds call.
     */
    static Array<String> pinyinSoundKeys;

    /**
     * Keeps at most one letter sound loaded: every path listed in R.music.py is unloaded except
     * keepMusic.
     */
    private void unloadOtherSounds(final String keepMusic) {
        // 通过反射收集所有拼音音频路径
        synchronized (PinyinLessonGroup.class) {
            // Reads each declared field of R.music.py by reflection and stores its value as a
            // string; the lock covers the rebuild because the field is static.
            pinyinSoundKeys = new Array<String>();
            for (Field field : R.music.py.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    pinyinSoundKeys.add(field.get(null) + "");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        for (String soundPath : pinyinSoundKeys) {
            // Compared ignoring case, so the path kept must match its listed value apart from
            // letter case.
            if (keepMusic.equalsIgnoreCase(soundPath)) {
                continue;
            }
            // Called for every other listed path, whether loaded or not.
            Assets.getInstance().unload(soundPath);
        }
    }

    /**
     * 显示标题动画
     */
    public void animateTitleIn() {
        // Stops speech and the read-aloud loop first, so replaying the title never leaves two
        // loops running.
        if (null != currentSound) {
            currentSound.stop();
        }
        if (null != speakAction) {
            removeAction(speakAction);
            speakAction = null;
        }
        if (null != titleImage) {
            titleImage.clearActions();
            // Moves the title fully above its rest position, which is 800 minus its height, so it
            // can slide in.
            titleImage.setPosition((1423 - titleImage.getWidth()) / 2, titleImage.getHeight() + 800);
            // After 0.6 seconds the drop sound plays and the title slides to rest in 0.6 seconds;
            // only then does reading aloud begin.
            titleImage.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            ((Sound) Assets.getInstance().get("classes/common/sound/sfx_paizidiaoxialai.mp3")).play();
                        }
                    }),
                    Actions.moveTo((1423 - titleImage.getWidth()) / 2, 800 - titleImage.getHeight(), 0.6f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // startSpeakLoop only builds the action, so it is added to the group
                            // right after.
                            startSpeakLoop();
                            addAction(speakAction);
                        }
                    })
            ));
        }
    }

    /**
     * Stops speech and the loop and puts the title back above its rest position without animation,
     * ready for the next animateTitleIn.
     */
    public void resetTitle() {
        if (null != currentSound) {
            currentSound.stop();
        }
        if (null != speakAction) {
            removeAction(speakAction);
            speakAction = null;
        }
        if (null != titleImage) {
            titleImage.clearActions();
            titleImage.setPosition((1423 - titleImage.getWidth()) / 2, 800 + titleImage.getHeight());
        }
    }

    /**
     * Being added to a stage builds the progress bar and label; being removed, with a null stage,
     * disposes the group.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (null != stage) {
            // Takes the full stage size, so the group covers the stage.
            setSize(stage.getWidth(), stage.getHeight());
            // The bar's overrides keep the label in step: hiding the bar hides the label, and each
            // progress value rewrites and recentres the text.
            progressBar = new RevealImage(
                    new TextureRegion((Texture) Assets.getInstance().get("classes/common/imgs/progress_bar_track.png")),
                    new TextureRegion((Texture) Assets.getInstance().get("classes/common/imgs/progress_bar_scale.png"))
            ) {

                // The label is a sibling actor, not a child of the bar, so its visibility has to
                // be passed on by hand.
                @Override
                public void setVisible(boolean visible) {
                    super.setVisible(visible);
                    if (null != progressLabel) {
                        progressLabel.setVisible(visible);
                    }
                }

                // The label update is skipped after dispose.
                @Override
                public void setProgress(float value) {
                    super.setProgress(value);
                    if (null != progressLabel && false == disposed) {
                        // Truncates the 0..1 value, so 0.379 shows 37%; the prefix switches from
                        // the download word to the unzip word while unzipping is true.
                        int percent = (int) (100 * value);
                        progressLabel.setText((unzipping ? "解压" : "下载") + "..." + percent + "%");
                        progressLabel.resetWidthAndHeight();
                        progressLabel.setPosition(
                                progressBar.getX() + (progressBar.getWidth() - progressLabel.getWidth()) / 2,
                                progressBar.getY() + progressBar.getHeight() / 2 - progressLabel.getHeight() / 2 + 6
                        );
                    }
                }
            };
            // Fixed spot for the bar; the label is centred on it and raised 6 above its vertical
            // middle.
            progressBar.setPosition(368, 361);
            addActor(progressBar);
            // Starts at the download prefix and 0% and is recentred whenever the text changes.
            progressLabel = new NativeLabel("下载...0%", font, Color.WHITE);
            progressLabel.resetWidthAndHeight();
            progressLabel.setPosition(
                    progressBar.getX() + (progressBar.getWidth() - progressLabel.getWidth()) / 2,
                    progressBar.getY() + progressBar.getHeight() / 2 - progressLabel.getHeight() / 2 + 6
            );
            addActor(progressLabel);

            // Hidden until a download starts; setVisible hides the label too.
            progressBar.setVisible(false);
        } else {
            // Removal from the stage is the group's teardown signal.
            dispose();
        }
    }

    /**
     * Stores level and subject, marks the unit as paid when the app's pending list holds its name,
     * finds the highest completed chapter of this unit, then updates the buttons. It is
     * synchronized so two refresh calls cannot interleave while writing these fields.
     */
    public synchronized void refresh(ClassManager.Subject data, Map<String, List<Map<String, String>>> seq,int level) {
        this.level = level;//获取已经完成的单元id值.
        this.dataStore = data;
        // Reset so a chapter completed in an earlier refresh cannot open tiles unless it is still
        // listed.
        maxChapter = 0;
        ClassManager manager = ClassManager.getInstance();
        ClassResult.ClassInfo info = manager.getLessons(data).get(this.getName());
        if (null != info) {
            try {
                // For an unpaid unit, an upper-cased name found in MainGame's pending names sets
                // is_pay to 1 on the cached info; any exception is logged and the refresh goes on.
                if (1 != info.getIs_pay() && null != Gdx.app) {
                    ApplicationListener listener = Gdx.app.getApplicationListener();
                    if (null != listener && listener instanceof MainGame
                            && ((MainGame) listener).getPendingNames().contains((getName() + "").toUpperCase())) {
                        info.setIs_pay(1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looks only at the "chs" list; an entry counts when its class id equals this group's name
        // ignoring case and its completion flag is "1".
        if (null != seq) {
            List<Map<String, String>> chs = seq.get("chs");
            if (null != chs) {
                for (Map<String, String> item : chs) {
                    if (item.get("u_cls_id").equalsIgnoreCase(this.getName())
                            && item.get("u_ch_is_comp").equalsIgnoreCase("1")) {
                        // Drops the first two characters of the chapter id and parses the rest, so
                        // an id ending in "07" gives 7; the largest value wins.
                        int num = Integer.parseInt(item.get("u_ch_id").substring(2));
                        if (maxChapter < num) {
                            maxChapter = num;
                        }
                    }
                }
            }
        }
        // Runs even when info is null, which leaves every button in NOT_CAN_DOWNLOAD.
        updateButtons(info);
    }

    /**
     * Passes the unit's overall state to a PinyinChartScreen so its menu item can match; on any
     * other stage nothing happens.
     */
    private void notifyState(String classname, DownloadState state) {
        if (null != getStage()&& getStage() instanceof PinyinChartScreen) {
            ((PinyinChartScreen) getStage()).setMenuItemState(classname, state);
        }
    }

    /**
     * Sets every button's state. No zip URL means not downloadable. Unpaid units, unless examine
     * mode is on, open only their free lessons. Paid units within level + 1 open by chapter
     * progress, and the rest are locked. Opened buttons become latest, outdated or not downloaded,
     * depending on the dex file and the two update flags.
     */
    private void updateButtons(ClassResult.ClassInfo info) {
        // A null info, a null zip URL or an empty zip URL all lead to the final else.
        if (null != info && null != info.getZip_url() && info.getZip_url().length() != 0) {
            // The dex file inside the unit folder is the only check for whether the unit is
            // downloaded.
            File dex = new File(classesDir + this.getName()
                    + File.separator + this.getName() + ".dex");
            // Parses everything after the first five characters of the name as the unit number, so
            // "l00py3" gives 3.
            int chapterIndex = Integer.parseInt(this.getName().substring(5));

            // Examine mode counts as paid. This branch reports UNBUY for the unit as a whole, even
            // when some lessons are free.
            if (1 != info.getIs_pay() && !GameSettings.getInstance().isExamine()) {
                notifyState(this.getName(), DownloadState.UNBUY);
                int num = info.getFree_ch();
                // With free_ch of 2, tiles 0 and 1 open and later tiles show the cart.
                if (num > 0) {
                    for (int i = 0; i < items.length; i++) {
                        Actor ai = this.findActor(Integer.toString(i));
                        if (null != ai && ai instanceof PinyinTile) {
                            // Tiles open by index alone; chapter progress is not checked for free
                            // lessons.
                            if (i < num) {
                                if (dex.exists()) {
                                    if (0 == info.getZip_update() && 0 == info.getDex_update()) {
                                        ((PinyinTile) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);
                                    } else {
                                        ((PinyinTile) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
                                    }
                                } else {
                                    ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_UNLOCK);
                                }
                            } else {
                                ((PinyinTile) ai).setState(DownloadState.UNBUY);
                            }
                        }
                    }
                    Actor ai = this.findActor("exercisesButton");
                    if (null != ai && ai instanceof ExerciseButton) {
                        // The review button opens only when free_ch exceeds items.length - 1: with
                        // 4 items, free_ch must be at least 4.
                        if (items.length - 1 < num) {
                            if (dex.exists()) {
                                if (0 == info.getZip_update() && 0 == info.getDex_update()) {
                                    ((ExerciseButton) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);
                                } else {
                                    ((ExerciseButton) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
                                }
                            } else {
                                ((ExerciseButton) ai).setState(DownloadState.BUY_UNDOWNLOAD_UNLOCK);
                            }
                        } else {
                            ((ExerciseButton) ai).setState(DownloadState.UNBUY);
                        }
                    }
                } else {
                    // With no free lessons, only the first tile of unit 1 is open; all others, and
                    // the review button, show the cart.
                    for (int i = 0; i < items.length; i++) {
                        Actor ai = this.findActor(Integer.toString(i));
                        if (null != ai && ai instanceof PinyinTile) {
                            if (1 == chapterIndex && i == 0) {
                                if (dex.exists()) {
                                    if (0 == info.getZip_update() && 0 == info.getDex_update()) {
                                        ((PinyinTile) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);
                                    } else {
                                        ((PinyinTile) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
                                    }
                                } else {
                                    ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_UNLOCK);
                                }
                            } else {
                                ((PinyinTile) ai).setState(DownloadState.UNBUY);
                            }
                        }
                    }
                    Actor ai = this.findActor("exercisesButton");
                    if (null != ai && ai instanceof ExerciseButton) {
                        ((ExerciseButton) ai).setState(DownloadState.UNBUY);
                    }
                }
            } else if (chapterIndex <= level + 1) {
                // Units up to level + 1 are open: with level 2, units 1 to 3 open and unit 4 is
                // locked. Inside, each button also needs chapter progress: tile i needs maxChapter
                // of at least i * 3, and the review button needs (items.length - 1) * 3.
                if (dex.exists()) {
                    if (0 == info.getZip_update() && 0 == info.getDex_update()) {
                        for (int i = 0; i < items.length; i++) {
                            Actor ai = this.findActor(Integer.toString(i));
                            if (null != ai && ai instanceof PinyinTile) {
                                // With maxChapter 4, tiles 0 and 1 (needing 0 and 3) open and tile
                                // 2 (needing 6) stays locked; tile 0 always opens, since
                                // maxChapter is never below 0.
                                if (this.maxChapter >= i * 3) {
                                    ((PinyinTile) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);
                                } else {
                                    ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                                }
                            }
                        }
                        Actor ai = this.findActor("exercisesButton");
                        if (null != ai && ai instanceof ExerciseButton) {
                            // With 4 items, the review button needs maxChapter of at least 9.
                            if (this.maxChapter >= (items.length - 1) * 3) {
                                ((ExerciseButton) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);
                            } else {
                                ((ExerciseButton) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                            }
                        }
                        notifyState(this.getName(), DownloadState.BUY_DOWNLOAD_UNLOCK_LATEST);
                    } else {
                        for (int i = 0; i < items.length; i++) {
                            Actor ai = this.findActor(Integer.toString(i));
                            if (null != ai && ai instanceof PinyinTile) {
                                if (this.maxChapter >= i * 3) {
                                    ((PinyinTile) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
                                } else {
                                    ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                                }
                            }
                        }
                        Actor ai = this.findActor("exercisesButton");
                        if (null != ai && ai instanceof ExerciseButton) {
                            if (this.maxChapter >= (items.length - 1) * 3) {
                                ((ExerciseButton) ai).setState(DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
                            } else {
                                ((ExerciseButton) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                            }

                        }
                        notifyState(this.getName(), DownloadState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
                    }
                } else {
                    for (int i = 0; i < items.length; i++) {
                        Actor ai = this.findActor(Integer.toString(i));
                        if (null != ai && ai instanceof PinyinTile) {
                            if (this.maxChapter >= i * 3) {
                                ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_UNLOCK);
                            } else {
                                ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                            }
                        }
                    }
                    Actor ai = this.findActor("exercisesButton");
                    if (null != ai && ai instanceof ExerciseButton) {
                        if (this.maxChapter >= (items.length - 1) * 3) {
                            ((ExerciseButton) ai).setState(DownloadState.BUY_UNDOWNLOAD_UNLOCK);
                        } else {
                            ((ExerciseButton) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                        }
                    }
                    notifyState(this.getName(), DownloadState.BUY_UNDOWNLOAD_UNLOCK);
                }
            } else {
                // Paid units beyond level + 1 are locked for every button, downloaded or not.
                for (int i = 0; i < items.length; i++) {
                    Actor ai = this.findActor(Integer.toString(i));
                    if (null != ai && ai instanceof PinyinTile) {
                        ((PinyinTile) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                    }
                }
                Actor ai = this.findActor("exercisesButton");
                if (null != ai && ai instanceof ExerciseButton) {
                    ((ExerciseButton) ai).setState(DownloadState.BUY_UNDOWNLOAD_LOCK);
                }
                notifyState(this.getName(), DownloadState.BUY_UNDOWNLOAD_LOCK);
            }
        } else {
            // Without a zip URL every button greys out, and a tap only shakes it and plays the
            // lock prompt.
            for (int i = 0; i < items.length; i++) {
                Actor ai = this.findActor(Integer.toString(i));
                if (null != ai && ai instanceof PinyinTile) {
                    ((PinyinTile) ai).setState(DownloadState.NOT_CAN_DOWNLOAD);
                }
            }
            Actor ai = this.findActor("exercisesButton");
            if (null != ai && ai instanceof ExerciseButton) {
                ((ExerciseButton) ai).setState(DownloadState.NOT_CAN_DOWNLOAD);
            }
            notifyState(this.getName(), DownloadState.NOT_CAN_DOWNLOAD);
        }
    }

    /**
     * Downloads at once on Wifi; otherwise it asks before using mobile data, and the cancel button
     * only removes the dialog.
     */
    void startDownload() {
        if (AppContext.getInstance().getPlatform().isWifiConnected()) {
            downloadClass(ClassManager.getInstance().getLessons(dataStore).get(this.getName()));
        } else {
            final TipsDialog dialog = new TipsDialog();
            dialog.setMessage("当前Wifi不可用，继续下载将消耗流量")
                    .dismissWhenHidden()
                    .show((BaseStage) this.getStage(), new Runnable() {
                        @Override
                        public void run() {
                            PinyinLessonGroup.this.downloadClass(ClassManager.getInstance().getLessons(dataStore).get(PinyinLessonGroup.this.getName()));
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            dialog.remove();
                        }
                    });
        }
    }

    /**
     * 下载 Class。
     * 只有 dex 需要更新时只下载 dex，否则下载 zip 包。
     */
    private void downloadClass(final ClassResult.ClassInfo info) {
        // Any earlier task is cancelled first so that only the new task's callbacks pass the
        // downloadTask checks.
        this.cancelDownload();
        unzipping = false;

        progressBar.setProgress(0);
        progressBar.setVisible(true);

        // The dex alone is fetched when only the dex is outdated: zip_update not 1 and dex_update
        // 1. Any other flag mix fetches the full zip.
        boolean downloadDexOnly = info.getZip_update() != 1 && info.getDex_update() == 1;
        String downloadUrl = downloadDexOnly ? info.getDex_url() : info.getZip_url();
        final File downloadFile;
        if (downloadDexOnly) {
            // Downloads go into a per-unit folder under the cache dir, named from the URL's file
            // name plus .dex or .zip; unzip later deletes that whole folder.
            downloadFile = new File(AppContext.getInstance().getPlatform().getCacheDir()
                    + this.getName() + File.separator
                    + UrlUtils.getFileName(downloadUrl) + ".dex");
        } else {
            downloadFile = new File(AppContext.getInstance().getPlatform().getCacheDir()
                    + this.getName() + File.separator
                    + UrlUtils.getFileName(downloadUrl) + ".zip");
        }
        final boolean dexOnly = downloadDexOnly;
        // The callbacks may run off the render thread, so each UI change is posted with
        // Gdx.app.postRunnable.
        downloadTask = NetCallback.download(downloadUrl,
                downloadFile, new NetCallback.DownloadListener() {
                    @Override
                    public void onError(DownloadTask task, String error) {
                        // Only the current task clears the field and reports the network error; a
                        // replaced task's error is ignored.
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

                    @Override
                    public void onProgress(DownloadTask task, final float value) {
                        // Progress from the current task is posted to the render thread, which
                        // shows the bar and sets its value.
                        if (task.equals(downloadTask)) {
                            // 显示进度条
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress(value);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(DownloadTask task) {
                        // Also accepts a null field, because cancelDownload clears downloadTask
                        // right after cancel, which can be before this callback runs.
                        if (null == downloadTask || task.equals(downloadTask)) {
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
                        // A dex download replaces the unit's dex and refreshes the buttons; a zip
                        // download goes on to unzipClass.
                        if (task.equals(downloadTask)) {
                            downloadTask = null;
                            if (dexOnly) {
                                File dex = new File(classesDir + PinyinLessonGroup.this.getName()
                                        + File.separator + PinyinLessonGroup.this.getName() + ".dex");
                                // Creates the unit folder if needed; if the move fails, the flag
                                // is not cleared and the bar stays visible.
                                if (dex.getParentFile().exists() || dex.getParentFile().mkdirs()) {
                                    if (downloadFile.renameTo(dex)) {
                                        info.setDex_update(0);
                                        ClassManager.getInstance().saveClassInfo(dataStore, info.getClass_id());
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisible(false);
                                                updateButtons(info);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Unzipping runs with the progress bar still visible, and
                                // unzipClass reuses it for unpack progress.
                                unzipClass(file, PinyinLessonGroup.this.getName());
                            }
                        }
                    }
                });
    }

    /**
     * Shows the bar before setting the value, so progress that comes in before or after a hide
     * makes it visible again.
     */
    void updateProgress(float progress) {
        progressBar.setVisible(true);
        progressBar.setProgress(progress);
    }

    /**
     * Unpacks into the unit folder while unzipping blocks input. On success it clears both update
     * flags, saves them, deletes the cache folder and refreshes the buttons; on failure it deletes
     * the cache folder and only hides the bar, so the flags are left unchanged.
     */
    private void unzipClass(final File zip, final String className) {
        // Set before unzip starts so the label's next progress text uses the unzip word.
        unzipping = true;
        ZipUtils.unzip(zip, new File(classesDir + className), true, new ZipUtils.ProgressListener() {
            @Override
            public void onError(String error) {

                try {
                    // Deletes the per-unit cache folder holding the failed archive, so the next
                    // attempt downloads it again.
                    ZipUtils.delete(zip.getParentFile());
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

            @Override
            public void onProgress(final float value) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(value);
                    }
                });
            }

            @Override
            public void onComplete() {

                try {
                    // The cache folder is removed before the flags are saved, so the archive is
                    // not kept after a good unpack.
                    ZipUtils.delete(zip.getParentFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClassResult.ClassInfo info =
                        ClassManager.getInstance().getLessons(dataStore).get(className);
                // Both flags are cleared because a full zip also holds the dex; updateButtons then
                // sees an up-to-date unit.
                info.setZip_update(0);
                info.setDex_update(0);
                ClassManager.getInstance().saveClassInfo(dataStore, className);
                unzipping = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisible(false);
                        updateButtons(info);
                    }
                });
                try {
                    zip.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The state a tile, the review button or the unit menu item shows. It is chosen by
     * updateButtons, drawn by setState, and read by the gesture listener to pick an action.
     */
    public enum DownloadState {
        NOT_CAN_DOWNLOAD,// 灰色图标，无法下载
        BUY_DOWNLOAD_UNLOCK_LATEST,//最新版本，可以直接进入.
        BUY_UNDOWNLOAD_UNLOCK,//已解锁，但未下载.
        BUY_UNDOWNLOAD_LOCK,//未下载,学习进度也未达到.
        BUY_DOWNLOAD_LOCK,//下载完成，学习进度没达到
        UNBUY,//未购买
        BUY_DOWNLOAD_UNLOCK_NOLATEST//有更新
    }


    /**
     * One letter tile: a pan image, a Spine letter named "pinyin", a tier overlay, and lock and
     * cart icons, all found again by name by setState and setPosition.
     */
    static class PinyinTile extends Group {
        /**
         * The grey used to tint the letter and pan for any state that is not ready to launch.
         */
        private static final Color GREY_COLOR = new Color(0x9c9c9cff);
        private String key;
        DownloadState state = DownloadState.UNBUY;

        public String getKey() {
            return key;
        }

        /**
         * Also passes the colour to every child, including the tier overlay that the constructor
         * makes fully transparent.
         */
        @Override
        public void setColor(Color color) {
            super.setColor(color);
            for (Actor actor : getChildren()) {
                actor.setColor(color);
            }
        }

        /**
         * Builds the tile's children and sizes the tile to fit them. The letter's Spine skin is
         * named by the pinyin string, and the atlas argument is not read.
         */
        public PinyinTile(TextureAtlas atlas, String pinyin) {
            // The sound key is the pinyin written three times, so "a" becomes "aaa" and its sound
            // path ends svo_aaa.mp3.
            key = pinyin + pinyin + pinyin;
            ImageActor pan = new ImageActor("classes/pinyin/imgs/pan.png");
            ImageActor tier = new ImageActor("classes/pinyin/imgs/ui_lock.png");
            SpineAnimationActor ai = new SpineAnimationActor(new SkeletonActor("classes/pinyin/anims/zhimu.json"));
            ai.getSkeleton().setSkin(pinyin);
            ai.getSkeleton().getSkeleton().setToSetupPose();
            ai.setupSkeleton();
            ai.setName("pinyin");
            // Pinyin of one or two characters is drawn 5% larger.
            if (pinyin.length() < 3) {
                ai.setScale(1.05f);
            }


            tier.setName("tier");
            pan.setName("pan");
            // Width is the widest child; height fits the letter standing on the pan at 70% of the
            // pan's height, or the tier, whichever is taller.
            this.setSize(
                    Math.max(Math.max(pan.getWidth(), tier.getWidth()), ai.getWidth()),
                    Math.max(tier.getHeight(), pan.getHeight() * 0.7f + ai.getHeight())
            );
            pan.setPosition((this.getWidth() - pan.getWidth()) / 2, 0);
            // The letter sits at 75% of the pan's height, slightly above the 70% that the tile's
            // height allows for.
            ai.setPosition((this.getWidth() - ai.getWidth()) / 2, pan.getHeight() * 0.75f);
            ai.setOrigin(Align.center);
            tier.setPosition((this.getWidth() - tier.getWidth()) / 2, 0);
            // The tier starts fully transparent; setState changes only its visibility, never its
            // colour.
            tier.getColor().a = 0;

            this.addActor(pan);
            this.addActor(ai);
            this.addActor(tier);

            ImageActor lock = new ImageActor("classes/common/imgs/ic_lock_big.png");
            lock.setName("lock");
            lock.setPosition((this.getWidth() - lock.getWidth()) / 2, 5);
            this.addActor(lock);
            ImageActor buy = new ImageActor("classes/common/imgs/ic_shopping_cart_big.png");
            buy.setName("buy");
            buy.setPosition((this.getWidth() - buy.getWidth()) / 2, 5);
            this.addActor(buy);

            // Applies the default UNBUY look after all children exist, because setState does
            // nothing while any named child is missing.
            this.setState(state);

        }

        /**
         * If the letter is wider than the pan, the tile shifts left by half the difference so the
         * pan's left edge lands at x: a letter 200 wide on a pan 160 wide puts the tile at x - 20.
         */
        @Override
        public void setPosition(float x, float y) {
            Actor pan = this.findActor("pan");
            Actor py = this.findActor("pinyin");
            super.setPosition(py.getWidth() > pan.getWidth() ? x - (py.getWidth() - pan.getWidth()) / 2 : x, y);
        }

        public DownloadState getState() {
            return state;
        }

        /**
         * Stores the state and updates the look only when all five named children are found.
         * Letter and pan return to white first, so only the greyed cases need to tint them.
         */
        public void setState(DownloadState state) {
            this.state = state;
            Actor sa = this.findActor("pinyin");
            Actor sp = this.findActor("pan");
            Actor tier = this.findActor("tier");
            Actor lock = this.findActor("lock");
            Actor buy = this.findActor("buy");
            if (null != tier && null != lock && null != buy && null != sa && null != sp) {
                // The reset matters when a button moves from a grey state to
                // BUY_DOWNLOAD_UNLOCK_LATEST, the only state that is never tinted.
                sa.setColor(Color.WHITE);
                sp.setColor(Color.WHITE);
                switch (state) {
                    case NOT_CAN_DOWNLOAD: {
                        sa.setColor(GREY_COLOR);
                        sp.setColor(GREY_COLOR);
                        tier.setVisible(false);
                        lock.setVisible(false);
                        buy.setVisible(false);
                    }
                    break;
                    case BUY_DOWNLOAD_UNLOCK_LATEST: {
                        tier.setVisible(false);
                        lock.setVisible(false);
                        buy.setVisible(false);
                    }
                    break;
                    case BUY_DOWNLOAD_UNLOCK_NOLATEST:
                    case BUY_UNDOWNLOAD_UNLOCK: {
                        sa.setColor(GREY_COLOR);
                        tier.setVisible(true);
                        lock.setVisible(false);
                        buy.setVisible(false);
                        sp.setColor(GREY_COLOR);
                    }
                    break;
                    case BUY_UNDOWNLOAD_LOCK: {
                        sa.setColor(GREY_COLOR);
                        tier.setVisible(true);
                        lock.setVisible(true);
                        buy.setVisible(false);
                        sp.setColor(GREY_COLOR);
                    }
                    break;
                    case UNBUY: {
                        sa.setColor(GREY_COLOR);
                        tier.setVisible(true);
                        lock.setVisible(false);
                        buy.setVisible(true);
                        sp.setColor(GREY_COLOR);
                    }
                }
            }
        }
    }

    /**
     * The review button: one image plus lock and cart icons, found again by name in setState. Its
     * icons follow the state only after setState runs, which updateButtons does on every refresh.
     */
    static class ExerciseButton extends Group {
        private static final Color GREY_COLOR = new Color(0x9c9c9cff);
        DownloadState state = DownloadState.UNBUY;

        /**
         * The size is taken from the review image, and the atlas argument is not read.
         */
        public ExerciseButton(TextureAtlas atlas) {
            ImageActor exercises = new ImageActor("classes/pinyin/imgs/ic_fuxi.png");
            this.setSize(exercises.getWidth(), exercises.getHeight());
            exercises.setName("exercises");
            this.addActor(exercises);
            ImageActor lock = new ImageActor("classes/common/imgs/ic_lock_big.png");
            lock.setName("exercisesLock");
            // Both icons sit 10 left of centre and 5 above the bottom.
            lock.setPosition((this.getWidth() - lock.getWidth()) / 2 - 10, 5);
            this.addActor(lock);
            ImageActor buy = new ImageActor("classes/common/imgs/ic_shopping_cart_big.png");
            buy.setName("exercisesBuy");
            buy.setPosition((this.getWidth() - buy.getWidth()) / 2 - 10, 5);
            this.addActor(buy);
        }

        public DownloadState getState() {
            return state;
        }

        /**
         * Like the tile version, but with no tier overlay: outdated and not-downloaded buttons are
         * greyed with both icons hidden, locked buttons show the lock, and unpaid buttons show the
         * cart.
         */
        public void setState(DownloadState state) {
            this.state = state;
            Actor exercises = this.findActor("exercises");
            Actor lock = this.findActor("exercisesLock");
            Actor buy = this.findActor("exercisesBuy");
            if (null != exercises && null != lock && null != buy) {
                exercises.setColor(Color.WHITE);
                switch (state) {
                    case NOT_CAN_DOWNLOAD: {
                        exercises.setColor(GREY_COLOR);
                        lock.setVisible(false);
                        buy.setVisible(false);
                    }
                    break;
                    case BUY_DOWNLOAD_UNLOCK_LATEST: {
                        lock.setVisible(false);
                        buy.setVisible(false);
                    }
                    break;
                    case BUY_UNDOWNLOAD_UNLOCK:
                    case BUY_DOWNLOAD_UNLOCK_NOLATEST: {
                        exercises.setColor(GREY_COLOR);
                        lock.setVisible(false);
                        buy.setVisible(false);
                    }
                    break;
                    case BUY_UNDOWNLOAD_LOCK: {
                        exercises.setColor(GREY_COLOR);
                        lock.setVisible(true);
                        buy.setVisible(false);
                    }
                    break;
                    case UNBUY:
                        exercises.setColor(GREY_COLOR);
                        lock.setVisible(false);
                        buy.setVisible(true);
                        break;
                }
            }

        }
    }
}
