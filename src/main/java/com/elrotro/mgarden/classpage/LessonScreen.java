/*
 * Shows the lesson list for one subject as a scrollable page of course buttons, with optional top
 * buttons, a back button and one-time guide halos. On enableTouch it registers itself with
 * DataObservable and SqljetDatabaseOpenHelper and asks ClassManager for the lesson or video list.
 * refreshCallback then marks the list loaded and calls reloadData. reloadData and the
 * "update_class" notice both query class data on ClassManager.executor, then post back to the
 * render thread to compute the unlocked level, refresh each CourseButton in classItems and slide
 * the remind marker to the newest unlocked lesson. For MA and LO, a per-user level preference
 * (one, two or three) decides the scroll offset, the halo position and which buttons refresh.
 * dispose unloads the subject's assets and removes the observers that enableTouch added.
 */
package com.elrotro.mgarden.classpage;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.LevelSelectDialog;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.ui.ScrollContainer;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.ServiceLocator;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.GuideOverlay;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.mwplay.nativefont.NativeFont;

/**
 * Lesson list screen for one subject. It holds the course buttons, the guide halos, the debug top
 * buttons and back handling, and refreshes course states when DataObservable or
 * SqljetDatabaseOpenHelper report a change.
 */
public class LessonScreen extends BaseStage implements Observer {
    /**
     * Time in milliseconds of the last back press. onBackPressed uses it for the 2500 ms
     * double-press exit window on builds that are not the main package and not first launch.
     */
    private long backPressTime;
    /**
     * Default halo positions per subject. RENZI is used for any subject without its own entry.
     */
    static Vector2 RENZI_TITLE_POS = new Vector2(219, 258);
    static Vector2 PINYIN_TITLE_POS = new Vector2(200, 218);
    static Vector2 EN_TITLE_POS = new Vector2(110, 310);
    static Vector2 LOGIC_TITLE_POS = new Vector2(219, 95);
    static Vector2 MATH_TITLE_POS = new Vector2(186, 528);
    protected TextureAtlas atlas;
    /**
     * Page table built by buildPages. showRemind puts the remind marker inside it so the marker
     * scrolls with the pages.
     */
    protected Table table;
    protected ClassManager.Subject subject;
    /**
     * Buttons walked by reloadData, by the update_class refresh and by moveRemindToLatest. dispose
     * clears it.
     */
    protected SnapshotArray<CourseButton> classItems = new SnapshotArray<>();
    private EditMode mode = EditMode.NORMAL;
    private HorizontalGroup topButtons;
    /**
     * The single DataUpdateDialog made by checkUpdate. While it is still on a stage it is brought
     * to front rather than created again, and dispose disposes it.
     */
    private DataUpdateDialog updateDialog;
    /**
     * Created on demand by showLevelDialog. A new one is built only when none exists or the
     * previous one has left the stage.
     */
    LevelSelectDialog levelDialog;
    /**
     * Scroll container made in buildPages. refreshCourseStates sets its offsets for MA and LO, so
     * buildPages must run before the first enableTouch on those subjects.
     */
    protected ScrollContainer pageView;
    /**
     * Shared by the class guide and the back guide. Because isHaloShowing checks this one field,
     * at most one of the two guides is created while the other is on stage.
     */
    protected GuideOverlay halo;

    /**
     * Filled by checkUpdate from ClassManager. It stays null when no common info is available, and
     * checkUpdate then reports no update.
     */
    protected ClassResult.CommonInfo commonInfo;
    protected HashMap<String, ClassResult.VideoInfo> videoInfos;
    /**
     * Class data for the logged-in user. It is written on the executor thread and read inside
     * postRunnable on the render thread. Its "cls" entry holds rows with "u_cls_id" and
     * "u_cls_is_comp". It stays null until the first query, or while no user is logged in.
     */
    protected Map<String, List<Map<String, String>>> classData;
    protected boolean listLoaded;
    /**
     * Runs after a list load finishes. While listLoaded is true, enableTouch does not request
     * the list again. On iOS an "update_class" notice clears the flag.
     */
    Runnable refreshCallback = new Runnable() {
        @Override
        public void run() {
            // The flag is set before reloadData, so an enableTouch that runs while reloadData is
            // working does not request the list again.
            listLoaded = true;
            reloadData();
        }
    };
    /**
     * Makes sure refreshCourseStates runs from enableTouch only on the first call.
     */
    boolean initialized;

    public LessonScreen(ClassManager.Subject subject) {
        this.subject = subject;
    }

    /**
     * A halo that was removed from the stage keeps its reference but reports false here. That lets
     * showHalo and showBackHalo create a new one.
     */
    boolean isHaloShowing() {
        return halo != null && halo.getStage() != null;
    }

    /**
     * Works only for lesson subjects; for others it does nothing. The lock covers only the
     * scheduling step. The query itself runs later on ClassManager.executor, and the button
     * updates run after that on the render thread.
     */
    protected synchronized void reloadData() {
        try {
            if (subject.contentType == ClassManager.ContentType.lesson) {
                ClassManager.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With no user, classData keeps its earlier value, which may be null, and
                        // the render-thread step still runs with it.
                        if (UserInfo.get() != null) {
                            classData = AppContext.getInstance().getPlatform().queryClassData(UserInfo.get().getUid());
                        }
                        // Button state and actor positions change on the render thread. The
                        // background thread only fetches the data.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The update check may show or raise the data update dialog. The
                                // buttons are refreshed whatever it returns.
                                checkUpdate();
                                final int newLevel = computeLevelCount(classData, subject);
                                for (CourseButton listItem : classItems) {
                                    listItem.refreshState(subject, classData, newLevel);
                                }
                                // Runs after every refreshState, so the marker follows the state
                                // the buttons have just taken.
                                moveRemindToLatest();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Only failures while scheduling reach this handler. Exceptions inside the executor
            // task or the posted runnable are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Returns the highest completed lesson number for the subject, never below the stored level
     * floor for MA and LO. Example for MA at level two, so the floor is 12: rows "X1MA010" done,
     * "X1MA015" done and "X1MA020" not done. 10 is not above 12, 15 is, and 20 is skipped, so the
     * result is 15. Examine mode overrides everything with 36.
     */
    public static int computeLevelCount(Map<String, List<Map<String, String>>> classData, ClassManager.Subject subject) {
        int newLevel = 0;
        // The floor is read from the settings key levelKeyPrefix + subject name + user id, with
        // levelOne as the default. Levels other than two and three keep the floor at 0.
        if ((subject == ClassManager.Subject.MA || subject == ClassManager.Subject.LO) && UserInfo.get() != null) {
            // For MA and LO the logged-in user's stored level sets a floor. Level two starts at 12
            // and level three at 24, so a completed lesson counts only if its number is higher.
            if (PrefStore.levelTwo == PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix + subject.name() + UserInfo.get().getUid(), PrefStore.levelOne)) {
                newLevel = 12;
            } else if (PrefStore.levelThree == PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix + subject.name() + UserInfo.get().getUid(), PrefStore.levelOne)) {
                newLevel = 24;
            }
        }

        if (classData != null) {
            // Rows come only from the "cls" list. A missing list leaves the floor as the result.
            List<Map<String, String>> clsData = classData.get("cls");
            if (clsData != null) {
                for (Map<String, String> cls : clsData) {
                    String classId = cls.get("u_cls_id");
                    // Ids starting with "S01SO" are ignored. Other ids match by a case-insensitive
                    // substring: "PY" for PINYIN, the upper-case subject name for all other
                    // subjects.
                    if (classId != null && !classId.toUpperCase().startsWith("S01SO")
                            && classId.toUpperCase().contains(subject == ClassManager.Subject.PINYIN ? "PY" : subject.name().toUpperCase())) {
                        // A row counts as completed only when its flag is "1", compared without
                        // case.
                        if (cls.get("u_cls_is_comp").equalsIgnoreCase("1")) {
                            try {
                                // The last three characters of the id are the lesson number:
                                // "X1MA015" gives 15. A non-numeric tail is printed and that row
                                // is skipped.
                                int number = Integer.parseInt(classId.substring(classId.length() - 3));
                                if (number > newLevel) {
                                    newLevel = number;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
        // Examine mode reports 36, the top of the lesson range that refreshCourseStates loops
        // over, no matter what the data says.
        return GameSettings.getInstance().isExamine() ? 36 : newLevel;
    }

    // 把提醒框移动到已解锁的最新课时
    private void moveRemindToLatest() {
        CourseButton latest = null;
        for (CourseButton item : classItems) {
            // Only buttons in the BUY_DOWNLOAD_UNLOCK_LATEST state are candidates. The first one
            // found is kept until a higher-numbered one turns up.
            if (item.getState() == CourseButton.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST) {
                if (latest == null) {
                    latest = item;
                } else {
                    try {
                        // Names are compared by the number after their first five characters.
                        // "l00ma013" gives 13 and "l00ma002" gives 2, so l00ma013 wins. A name
                        // that does not parse is printed and the current choice is kept.
                        int itemNo = Integer.parseInt(item.getName().substring(5));
                        int latestNo = Integer.parseInt(latest.getName().substring(5));
                        if (itemNo > latestNo) {
                            latest = item;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // moveRemind ignores null, so when no button is in that state the marker stays where it
        // was.
        moveRemind(latest);
    }

    /**
     * Returns false and shows or raises the update dialog when common info exists and either
     * dataDir/classes/common/common.dex is missing or the zip or dex update flag equals 1. It
     * returns true in every other case, including when no common info is available.
     */
    public boolean checkUpdate() {
        commonInfo = ClassManager.getInstance().getCommonInfo();
        if (commonInfo != null && (!new File(AppContext.getInstance().getPlatform().getDataDir() + "classes" + File.separator + "common"
                + File.separator + "common.dex").exists() || (commonInfo.getZip_update() == 1)
                || (commonInfo.getDex_update() == 1))) {
            // 有通用包或者通用dex更新
            if (updateDialog != null && updateDialog.getStage() != null) {
                // An existing dialog still on stage is raised, so repeated checks never stack a
                // second dialog.
                updateDialog.toFront();
            } else {
                updateDialog = new DataUpdateDialog(this);
            }
            return false;
        }
        return true;
    }

    /**
     * Adds the top buttons on first-launch builds outside restricted platforms. It adds a title
     * image for lesson subjects other than PINYIN and EN: math for MA, logic for LO, renzi for the
     * rest.
     */
    protected void addTitle() {
        if (AppContext.getInstance().getPlatform().isFirstLaunch()
                && !isRestrictedPlatform()) {
            createTopButtons();
        }
        if (subject.contentType == ClassManager.ContentType.lesson && subject != ClassManager.Subject.PINYIN && subject != ClassManager.Subject.EN) {
            final ImageActor title = new ImageActor(subject == ClassManager.Subject.MA ? "classes/math/imgs/rgb4444_title_math.png"
                    : (subject == ClassManager.Subject.LO ? "classes/logic/imgs/rgb4444_title_logic.png" : "classes/sinology/imgs/rgb4444_title_renzi.png"));
            title.setName("title");
            // The title is centred horizontally and its top edge sits on the stage's top edge.
            title.setPosition((getWidth() - title.getWidth()) / 2, getHeight() - title.getHeight());
            addActor(title);
            title.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A tap disables touch for 0.3 seconds and then enables it again. No other
                    // click behaviour is attached here.
                    title.setTouchable(Touchable.disabled);
                    title.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            title.setTouchable(Touchable.enabled);
                        }
                    })));
                }
            });
        }
    }

    /**
     * Shows the class guide once per install, only for lesson subjects, and only while no halo is
     * on stage. Tapping the halo saves classGuideKey and passes the tap on to the first lesson
     * button.
     */
    protected void showHalo() {
        final Preferences prefs = PrefStore.getSettingsPrefs();
        if (!isHaloShowing() && subject.contentType == ClassManager.ContentType.lesson &&
                !prefs.getBoolean(PrefStore.classGuideKey, false)) {

            Vector2 position;
            if (subject == ClassManager.Subject.EN) {
                position = EN_TITLE_POS;
            } else if (subject == ClassManager.Subject.MA) {
                position = MATH_TITLE_POS;
            } else if (subject == ClassManager.Subject.LO) {
                position = LOGIC_TITLE_POS;
            } else if (subject == ClassManager.Subject.PINYIN) {
                position = PINYIN_TITLE_POS;
                // renzi
            } else {
                position = RENZI_TITLE_POS;
            }

            // For MA and LO at level two or three, the halo moves next to the first lesson of that
            // level. x is half the stage-x gap between lessons 12 and 13 (or 24 and 25), minus
            // 120, plus the left margin. With a gap of 300 and a margin of 40 that is 150 - 120 +
            // 40 = 70. y turns the later button's stage y into a top-down value and raises it by
            // 220.
            if (subject == ClassManager.Subject.MA || subject == ClassManager.Subject.LO) {
                if (UserInfo.get() != null) {
                    final int state = PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix + subject.name() + UserInfo.get().getUid(), PrefStore.levelOne);
                    if (PrefStore.levelTwo == state) {
                        Actor l012 = getRoot().findActor("l00" + subject.name().toLowerCase() + "012");
                        Actor l013 = getRoot().findActor("l00" + subject.name().toLowerCase() + "013");
                        position.x = (int) ((l013.localToStageCoordinates(new Vector2(0, 0)).x - l012.localToStageCoordinates(new Vector2(0, 0)).x) / 2 - 120 + getLeftMargin());
                        position.y = (int) getHeight() - (int) (l013.localToStageCoordinates(new Vector2(0, 0)).y) - 220;
                    } else if (PrefStore.levelThree == state) {
                        Actor l024 = getRoot().findActor("l00" + subject.name().toLowerCase() + "024");
                        Actor l025 = getRoot().findActor("l00" + subject.name().toLowerCase() + "025");
                        position.x = (int) ((l025.localToStageCoordinates(new Vector2(0, 0)).x - l024.localToStageCoordinates(new Vector2(0, 0)).x) / 2 - 120 + getLeftMargin());
                        position.y = (int) getHeight() - (int) (l025.localToStageCoordinates(new Vector2(0, 0)).y) - 220;
                    }
                }
            }

            // The halo is built from the chosen position and the small halo texture and tagged
            // CLASS. It is added before its callback is set.
            halo = new GuideOverlay(position, assetLocator.get("main/imgs/halo_small.png"), GuideOverlay.GuideType.CLASS, null);
            addActor(halo);
            halo.setCallback(new GuideOverlay.ClickHandler() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    // The flag is saved and flushed first, so the guide does not come back even if
                    // the passed-on tap finds no target.
                    prefs.putBoolean(PrefStore.classGuideKey, true).flush();
                    // PINYIN passes the tap to child "0" of l00py001. The English screen passes it
                    // to child "ch1" of l00en001. Other subjects pass it to the first lesson of
                    // their stored level.
                    if (subject == ClassManager.Subject.PINYIN) {
                        Group l00py001 = getRoot().findActor("l00py001");
                        if (l00py001 != null) {
                            Actor zero = l00py001.findActor("0");
                            if (zero != null) {
                                for (EventListener listener : zero.getListeners()) {
                                    if (listener instanceof ActorGestureListener) {
                                        // The listener actor is switched to the child so the
                                        // gesture listener handles the tap as if it had hit that
                                        // child.
                                        event.setListenerActor(zero);
                                        ((ActorGestureListener) listener).tap(event, x, y, 0, 0);
                                    }
                                }
                            }
                        }
                    } else if (LessonScreen.this instanceof com.elrotro.mgarden.lesson.ui.EnglishLessonScreen) {
                        Group l00en001 = getRoot().findActor("l00en001");
                        if (l00en001 != null) {
                            Actor ch1 = l00en001.findActor("ch1");
                            if (ch1 != null) {
                                for (EventListener listener : ch1.getListeners()) {
                                    if (listener instanceof ActorGestureListener) {
                                        event.setListenerActor(ch1);
                                        ((ActorGestureListener) listener).tap(event, x, y, 0, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        // This branch reads the user id directly, so it expects a logged-in user.
                        // MA and LO pick lesson 001, 013 or 025 by level one, two or any other
                        // value. EN maps to l00en001, and any other subject maps to l00rz001.
                        final int state = PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix + subject.name() + UserInfo.get().getUid(), PrefStore.levelOne);
                        Actor actor = getRoot().findActor(subject == ClassManager.Subject.MA ? (state == PrefStore.levelOne ? "l00ma001" : (state == PrefStore.levelTwo ? "l00ma013" : "l00ma025"))
                                : (subject == ClassManager.Subject.EN ? "l00en001" : (subject == ClassManager.Subject.LO ? (state == PrefStore.levelOne ? "l00lo001" : (state == PrefStore.levelTwo ? "l00lo013" : "l00lo025")) : "l00rz001")));
                        if (actor != null) {
                            for (EventListener listener : actor.getListeners()) {
                                if (listener instanceof ActorGestureListener) {
                                    ((ActorGestureListener) listener).tap(event, x, y, 0, 0);
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * True only on iOS or Applet while examine mode is on. In that case addTitle leaves out the
     * top buttons.
     */
    boolean isRestrictedPlatform() {
        return (Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Applet)
                && GameSettings.getInstance().isExamine();
    }

    /**
     * Builds the row of top-right buttons. Every subject gets activity and curriculum. MA and LO
     * also get a change button in front that opens the level dialog.
     */
    private void createTopButtons() {
        topButtons = new HorizontalGroup();
        final ImageActor activity = new ImageActor("main/imgs/ic_activity.png");
        final ImageActor curriculum = new ImageActor("main/imgs/ic_curriculum.png");
        if (subject != ClassManager.Subject.LO && subject != ClassManager.Subject.MA) {
            topButtons.addActor(activity);
            topButtons.addActor(curriculum);
            // The width is the sum of the button widths plus 45 for each gap, which matches
            // space(45) below. Three buttons add two gaps.
            topButtons.setSize(activity.getWidth() + curriculum.getWidth() + 45f, Math.max(activity.getHeight(), curriculum.getHeight()));
        } else {
            final ImageActor change = new ImageActor("main/imgs/ic_change.png");
            topButtons.addActor(change);
            topButtons.addActor(activity);
            topButtons.addActor(curriculum);
            topButtons.setSize(activity.getWidth() + curriculum.getWidth() + 45f + change.getWidth() + 45f, Math.max(Math.max(activity.getHeight(), curriculum.getHeight()), change.getHeight()));
            change.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Because touchUp is overridden, the action fires on any release after a
                    // touchDown on the button, even if the finger has slid off it.
                    event.getListenerActor().getColor().r = 1f;
                    showLevelDialog();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Lowering the red channel to 0.8 is the press feedback. Returning true makes
                    // the listener receive the matching touchUp.
                    event.getListenerActor().getColor().r = 0.8f;
                    return true;
                }
            });
        }
        addActor(topButtons);
        // The row sits 30 px left of the right margin with its top on the stage top. The top-right
        // origin makes any scaling shrink toward that corner.
        topButtons.setPosition(getRightMargin() - topButtons.getWidth() - 30f, getHeight() - topButtons.getHeight());
        topButtons.setOrigin(Align.right | Align.top);
        topButtons.space(45f);

        // Scaling applies only below 0.8. At 0.8 and above the row stays at full size.
        if (getScaleFactor() < 0.8f) {
            topButtons.setScale(getScaleFactor());
        }

        activity.addListener(new ClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 1f;
                returnHome();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 0.8f;
                return true;
            }
        });
        activity.setOrigin(Align.center);
        // The activity button pulses without end (repeat -1). It scales between 1.05 and 0.95 and
        // fades between coral and white, each step lasting 1 second.
        activity.addAction(Actions.repeat(-1, Actions.parallel(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 1),
                Actions.scaleTo(0.95f, 0.95f, 1)),
                Actions.sequence(Actions.color(Color.CORAL, 1),
                        Actions.color(Color.WHITE, 1)))));
        curriculum.addListener(new ClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 1f;
                showPurchaseDialog();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 0.8f;
                return true;
            }
        });
    }

    /**
     * Behind the parent password check, it reports action type 1, opens the course centre with "1"
     * and pauses this screen.
     */
    void showPurchaseDialog() {
        checkParentPassword(new Runnable() {
            @Override
            public void run() {
                ActionReporter.reportAction(ActionReporter.ACTION_TYPE_1 + "");
                AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "1");
                setPaused(true);
            }
        });

    }

    /**
     * Closing the dialog calls refreshCourseStates, so a newly chosen level changes the scroll
     * position and the button states.
     */
    void showLevelDialog() {
        if (levelDialog == null || levelDialog.getStage() == null) {
            levelDialog = new LevelSelectDialog(subject);
            levelDialog.setOnClose(new Runnable() {
                @Override
                public void run() {
                    refreshCourseStates();
                }
            });
            addActor(levelDialog);
        }
    }

    /**
     * Opens the platform's favorable page and pauses this screen.
     */
    void returnHome() {
        AppContext.getInstance().getPlatform().openFavorablePage(Gdx.app);
        setPaused(true);
    }

    /**
     * Shows a password dialog that runs the action when the keyboard preference is on and
     * PARENT_PASSWORD_STATUS is 1. Both default to those values, so with empty preferences the
     * dialog appears. Otherwise the action runs at once.
     */
    private void checkParentPassword(Runnable action) {
        if (PrefStore.getInstance().settingsPrefs.getBoolean("sp_parent_pwd_keyboard_enable", true)
                && 1 == PrefStore.getInstance().settingsPrefs.getInteger("PARENT_PASSWORD_STATUS", 1)) {
            Window.WindowStyle ws = new Window.WindowStyle();
            ws.titleFont = new NativeFont();
            new PasswordDialog("", ws, action).show(this);
        } else {
            action.run();
        }
    }

    @Override
    public void layout() {
        // This override only reports action type 5 and does no layout work.
        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_5 + "");
    }

    @Override
    public void enableTouch() {
        super.enableTouch();
        // Music plays only for lesson subjects with background music enabled, which is on by
        // default. The English screen gets its own track.
        if (subject.contentType == ClassManager.ContentType.lesson
        && PrefStore.getInstance().settingsPrefs.getBoolean("sp_bg_music_enable", true)) {
            if (this instanceof com.elrotro.mgarden.lesson.ui.EnglishLessonScreen) {
                playMusic("music/bgm/bgm_english.mp3", true, 1.0F, 1.0F);
            } else {
                playMusic("music/bgm/bgm_class.mp3", true, 1.0F, 1.0F);
            }
        }
        // java.util.Observable adds an observer only once, so repeated enableTouch calls do not
        // double the notifications.
        DataObservable.getInstance().addObserver(this);
        SqljetDatabaseOpenHelper.getInstance().addObserver(this);
        // The list is requested only until refreshCallback has run once, or again after an iOS
        // "update_class" notice clears the flag.
        if (!listLoaded) {
            if (subject.contentType == ClassManager.ContentType.lesson) {
                ClassManager.getInstance().loadClassList(subject, refreshCallback);
            } else if (subject.contentType == ClassManager.ContentType.video) {
                ClassManager.getInstance().loadVideoList(subject, refreshCallback);
            }
        }

        openLoginScreen();

        if (!initialized) {
            initialized = true;
            refreshCourseStates();
        }
        // The class halo is tried first. The back guide can appear only when no halo is showing,
        // such as after the class guide has been tapped.
        showHalo();
        showBackHalo();
        ServiceLocator.getInstance().setSubject(subject);
        // Any failure while building or reporting the event id is swallowed, so the screen still
        // opens.
        try {
            // event id: "00" + zero-padded request id + "12"
            com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
            sb.append("00");
            // Pads the request id to three digits: 5 gives "0000512" and 42 gives "0004212".
            // Values of 100 and above get no padding.
            sb.append(subject.requestId < 10 ? "00" : (subject.requestId < 100 ? "0" : ""));
            sb.append(subject.requestId);
            sb.append(12);
            ActionReporter.reportAction(sb.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Works only for MA and LO and reads the user id directly, so it expects a logged-in user. It
     * scrolls to the stored level's first lesson and refreshes the buttons from there up to 36.
     */
    void refreshCourseStates() {
        if (subject == ClassManager.Subject.MA || subject == ClassManager.Subject.LO) {
            final int state = PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix + subject.name() + UserInfo.get().getUid(), PrefStore.levelOne);
            final int newLevel = computeLevelCount(classData, subject);
            // For level two, the x offset is the midpoint of lessons 12 and 13 in parent
            // coordinates minus the left margin. With x values 1200 and 1500 and a margin of 40,
            // that is 1350 - 40 = 1310.
            if (PrefStore.levelTwo == state) {
                Actor l012 = getRoot().findActor("l00" + subject.name().toLowerCase() + "012");
                Actor l013 = getRoot().findActor("l00" + subject.name().toLowerCase() + "013");
                if (l012 != null && l013 != null) {
                    pageView.setOffsetX((l013.localToParentCoordinates(new Vector2(0, 0)).x + l012.localToParentCoordinates(new Vector2(0, 0)).x) / 2 - getLeftMargin());
                    pageView.setOffsetY((l012.localToParentCoordinates(new Vector2(0, 0)).x + l013.localToParentCoordinates(new Vector2(0, 0)).x) / 2 - getLeftMargin());
                }
                // Names are built with a single "0", so i = 13 gives "l00ma013". Lessons 13 to 36
                // are refreshed, and actors that are missing or not CourseButtons are skipped.
                for (int i = 13; i <= 36; i++) {
                    final Actor l00 = getRoot().findActor("l00" + subject.name().toLowerCase()
                            + "0" + i);
                    if (l00 != null && l00 instanceof CourseButton) {
                        ((CourseButton) l00).refreshState(subject, classData, newLevel);
                    }
                }
            } else if (PrefStore.levelThree == state) {
                Actor l024 = getRoot().findActor("l00" + subject.name().toLowerCase() + "024");
                Actor l025 = getRoot().findActor("l00" + subject.name().toLowerCase() + "025");
                if (l024 != null && l025 != null) {
                    pageView.setOffsetX((l024.localToParentCoordinates(new Vector2(0, 0)).x + l025.localToParentCoordinates(new Vector2(0, 0)).x) / 2 - getLeftMargin());
                    pageView.setOffsetY((l024.localToParentCoordinates(new Vector2(0, 0)).x + l025.localToParentCoordinates(new Vector2(0, 0)).x) / 2 - getLeftMargin());
                }
                // Level three refreshes lessons 25 to 36 after centring between lessons 24 and 25.
                for (int i = 25; i <= 36; i++) {
                    final Actor l00 = getRoot().findActor("l00" + subject.name().toLowerCase()
                            + "0" + i);
                    if (l00 != null && l00 instanceof CourseButton) {
                        ((CourseButton) l00).refreshState(subject, classData, newLevel);
                    }
                }
            } else {
                // Any other level, level one included, scrolls back to the start and refreshes
                // lessons 1 to 36. Below 10 the padding is "00", so i = 7 gives "l00ma007".
                pageView.setOffsetX(0);
                pageView.setOffsetY(0);
                for (int i = 1; i <= 36; i++) {
                    final Actor l00 = getRoot().findActor("l00" + subject.name().toLowerCase()
                            + (i < 10 ? "00" : "0") + i);
                    if (l00 != null && l00 instanceof CourseButton) {
                        ((CourseButton) l00).refreshState(subject, classData, newLevel);
                    }
                }
            }
            moveRemindToLatest();
        }
    }

    /**
     * Each image path becomes one column of a single-row table. An image whose width differs from
     * the stage width by more than 10 px is stretched to the full stage size inside a Group. For
     * example, 1334 on a 1280 stage is stretched to 1280. Closer widths are added unchanged.
     */
    protected void buildPages(String... pages) {
        Table page = new Table();
        page.defaults().expandX();
        for (String resImg : pages) {
            ImageActor imageActor = new ImageActor(resImg);
            if (Math.abs(getWidth() - imageActor.getWidth()) > 10) {
                imageActor.setSize(getWidth(), getHeight());
                Group group = new Group();
                group.setSize(getWidth(), getHeight());
                group.addActor(imageActor);
                page.add(group);
            } else {
                page.add(imageActor);
            }
        }
        table = page;
        pageView = new ScrollContainer(page);
        pageView.setPageScale(1f);
        // The margins and stage size are applied after the container wraps the table, and a click
        // on the pages opens the level dialog.
        pageView.setMargins(getLeftMargin(), 30, 200);
        pageView.setSize(getWidth(), getHeight());
        addActor(pageView);
        pageView.setOnClick(new Runnable() {
            @Override
            public void run() {
                showLevelDialog();
            }
        });
    }

    /**
     * The back button exists only on the main package or on first launch. onBackPressed uses the
     * same condition to choose a transition over the double-press exit.
     */
    protected void addBackButton(TextureAtlas atlas, final Runnable onBackPressed) {
        // 窗口返回
        if ("com.elrotro.mgarden".equals(AppContext.getInstance().getPlatform().getPackageName())
                || AppContext.getInstance().getPlatform().isFirstLaunch()) {
            HoverImage back = new HoverImage(atlas.findRegion("ic_back"));
            back.setName("backButton");
            back.setOrigin(Align.center);
            if (!(this instanceof VideoCourseScreen)) {
                // Every screen except VideoCourseScreen shows the back icon at 60 percent of its
                // size, scaled around its centre.
                back.setScale(0.6f);
            }
            back.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // If the topmost stage actor is a TipsDialog, back only closes it. Otherwise
                    // sounds stop and the screen moves to MainGame's pendingScreen, then runs
                    // onBackPressed.
                    Actor top = getActors().peek();
                    if (top instanceof TipsDialog) {
                        ((TipsDialog) top).hide();
                    } else {
                        soundManager.stopAll();
                        TransitionUtils.runTransition(LessonScreen.this, MainGame.getInstance().pendingScreen, onBackPressed);
                    }
                }
            });
            // The button is placed top-left, 20 px inside the left margin and 20 px below the top.
            back.setPosition(getLeftMargin() + 20, getHeight() - 20, Align.left | Align.top);
            addActor(back);
        }
    }

    /**
     * Shows the back guide once per install, tracked by backGuideKey. It needs an actor named
     * "backButton", so it does nothing when addBackButton added none.
     */
    protected void showBackHalo() {
        final Preferences prefs = PrefStore.getSettingsPrefs();
        if (!isHaloShowing()
                && !prefs.getBoolean(PrefStore.backGuideKey, false)) {
            final Actor backActor = getRoot().findActor("backButton");
            if (backActor == null) {
                return;
            }
            Vector2 pos = backActor.localToStageCoordinates(new Vector2(0, 0));
            // Centres a 358 px halo on the back button. x is the button's stage x plus (width -
            // 358) / 2. y is the stage height minus the button's stage y, minus (height - 358) /
            // 2, minus 358. For a 100 px button at (60, 620) on a 720 px stage, x = 60 - 129 = -69
            // and y = 720 - 620 + 129 - 358 = -129.
            halo = new GuideOverlay(new Vector2((int) (pos.x + (backActor.getWidth() - 358) / 2),
                    (int) (getHeight() - pos.y - (backActor.getHeight() - 358) / 2 - 358)),
                    assetLocator.get("main/imgs/halo_small.png"), GuideOverlay.GuideType.BACK, null);
            addActor(halo);
            halo.setCallback(new GuideOverlay.ClickHandler() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    // The flag is flushed before the click is passed on, because the passed click
                    // may leave this screen.
                    prefs.putBoolean(PrefStore.backGuideKey, true).flush();
                    for (EventListener listener : backActor.getListeners()) {
                        if (listener instanceof ClickListener) {
                            event.setListenerActor(backActor);
                            ((ClickListener) listener).clicked(event, x, y);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the actor named "remind" or creates one that loops "idle". Its right edge sits at the
     * item's scaled horizontal centre and its bottom at half the item's scaled height. It is added
     * to the page table so it scrolls with the pages, and touch is disabled so taps reach the
     * buttons below.
     */
    protected void showRemind(String skeletonFile, Actor item) {
        SpineAnimationActor remind = getRoot().findActor("remind");
        if (remind == null) {
            remind = new SpineAnimationActor(skeletonFile);
            remind.setName("remind");
            remind.setAnimation("idle", true);
        }
        remind.setPosition(item.getX() + item.getWidth() * item.getScaleX() / 2 - remind.getWidth(), item.getY() + item.getHeight() * item.getScaleY() * 0.5f);
        remind.setTouchable(Touchable.disabled);
        table.addActor(remind);
    }

    /**
     * 把提醒框移动到target
     */
    protected void moveRemind(Actor target) {
        Actor actor = getRoot().findActor("remind");
        if (actor != null && target != null) {
            actor.clearActions();
            // Uses the same anchor as showRemind, animated over 0.5 seconds with circleOut.
            // clearActions drops any move still running, so the last target wins.
            actor.addAction(Actions.moveTo(target.getX() + target.getWidth() * target.getScaleX() / 2
                    - actor.getWidth(), target.getY() + target.getHeight() * target.getScaleY() * 0.5f,
                    0.5f, Interpolation.circleOut));
        }
    }

    /**
     * Builds a button name from the level, padded to three digits: 7 gives "l00ma007" for MA and
     * 13 gives "l00ma013". Levels of 100 and above are added unpadded.
     */
    protected final String levelName(int level) {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder("l00");
        sb.append(subject.name().toLowerCase());
        if (level < 10) {
            sb.append("00");
        } else if (level < 100) {
            sb.append("0");
        }
        sb.append(level);
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // While a halo is on stage, back does nothing, so the guide has to be tapped.
        if (isHaloShowing()) {
            return;
        }

        // On these builds the first press only records the time, and a second press within 2500 ms
        // exits the app. Presses at 10000 and 12000 exit. Presses at 10000 and 13000 do not, and
        // the time moves to 13000.
        if (!"com.elrotro.mgarden".equals(AppContext.getInstance().getPlatform().getPackageName())
                && !AppContext.getInstance().getPlatform().isFirstLaunch()) {
            long now = System.currentTimeMillis();
            if (now - backPressTime < 2500) {
                soundManager.stopAll();
                Gdx.app.exit();
            }
            backPressTime = now;
        } else {
            soundManager.stopAll();
            // A TipsDialog on top is closed instead of leaving. Sounds have already been stopped
            // at this point.
            if (getActors().size > 0) {
                Actor top = getActors().peek();
                if (top instanceof TipsDialog) {
                    ((TipsDialog) top).hide();
                    return;
                }
            }

            // The screen is disposed only after the transition to MainGame's pendingScreen
            // finishes.
            TransitionUtils.runTransition(this, MainGame.getInstance().pendingScreen, new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
        }
    }

    @Override
    public void setPaused(boolean pause) {
        // Resuming stops all sounds. Pausing only passes the flag to the base stage.
        super.setPaused(pause);
        if (!pause) {
            soundManager.stopAll();
        }
    }

    @Override
    public void dispose() {
        // Common class assets are always unloaded. The switch adds the subject's own asset group,
        // and subjects without a case unload only the common assets.
        Assets.getInstance().unload(R.classes.common.class);
        switch (subject) {
            case EN:
                assetLocator.unload(R.classes.enlish.class);
                break;
            case MA:
                assetLocator.unload(R.classes.math.class);
                break;
            case LO:
                assetLocator.unload(R.classes.logic.class);
                break;
            case RZ:
                assetLocator.unload(R.classes.sinology.class);
                break;
            case PINYIN:
                assetLocator.unload(R.classes.pinyin.class);
                break;
            default:
                break;
        }


        if (updateDialog != null) {
            updateDialog.dispose();
        }

        super.dispose();
        // The observers that enableTouch added are removed here, so a disposed screen no longer
        // reacts to data or database notices.
        DataObservable.getInstance().deleteObserver(this);
        SqljetDatabaseOpenHelper.getInstance().deleteObserver(this);
        classItems.clear();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A DataObservable notice asks again for the lesson or video list, and refreshCallback
        // then marks it loaded and runs reloadData.
        if (observable instanceof DataObservable) {
            if (subject.contentType == ClassManager.ContentType.lesson) {
                ClassManager.getInstance().loadClassList(subject, refreshCallback);
            } else if (subject.contentType == ClassManager.ContentType.video) {
                ClassManager.getInstance().loadVideoList(subject, refreshCallback);
            }
        } else if (observable instanceof SqljetDatabaseOpenHelper) {
            // The class lock keeps this handler from overlapping with other code that locks on
            // SqljetDatabaseOpenHelper.class. Only a String notice equal to "update_class",
            // ignoring case, is handled.
            synchronized (SqljetDatabaseOpenHelper.class) {
                if (data != null && data instanceof String && ((String) data).equalsIgnoreCase("update_class")) {
                    // On iOS the notice only clears listLoaded, so the next enableTouch asks for
                    // the list again.
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        // on iOS only the pending refresh flag is reset
                        if (listLoaded) {
                            listLoaded = false;
                        }
                    } else {
                        // Elsewhere the data is queried and the buttons are refreshed at once.
                        // This works like reloadData but skips checkUpdate, and it stops early
                        // when classItems is empty.
                        ClassManager.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (UserInfo.get() != null) {
                                    classData = AppContext.getInstance().getPlatform().queryClassData(UserInfo.get().getUid());
                                }
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        final int newcount = computeLevelCount(classData, subject);
                                        if (classItems == null || classItems.size == 0) {
                                            return;
                                        }
                                        for (CourseButton listItem : classItems) {
                                            listItem.refreshState(subject, classData, newcount);
                                        }
                                        moveRemindToLatest();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }
}
