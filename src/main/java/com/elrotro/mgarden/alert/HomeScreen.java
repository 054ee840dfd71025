/*
 * Builds and runs the app's home stage: a horizontally paged row of subject houses over a drawn
 * sky, with an avatar button, corner icons, server-driven menu icons, first-run guides and ad,
 * coupon and prize popups. The constructor queues assets and starts network fetches. layout runs
 * lazily from the first enableTouch: it derives the page list from stored or package-name data,
 * builds one HouseScene per page and registers this screen as an Observer of the login, menu and
 * popup managers. Touch listeners on the scroll pane clear canScroll on release; act then snaps to
 * a whole page, wraps fast flings around and records the shown subject. Observer callbacks and
 * network listeners post UI work to the render thread, and dispose frees the textures this class
 * creates and leaves each of the four managers.
 */
package com.elrotro.mgarden.alert;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.classpage.LogicLevel;
import com.elrotro.mgarden.classpage.MathLevel;
import com.elrotro.mgarden.classpage.SinologyScreen;
import com.elrotro.mgarden.classpage.VideoCourseScreen;
import com.elrotro.mgarden.book.PinyinChartScreen;
import com.elrotro.mgarden.data.ActivityResponse;
import com.elrotro.mgarden.data.MenuResponse;
import com.elrotro.mgarden.data.PopupADResponse;
import com.elrotro.mgarden.data.PrizeBean;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.lesson.ui.EnglishLessonScreen;
import com.elrotro.mgarden.parent.ui.ParentsScreen;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.utils.GameSession;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.elrotro.mgarden.utils.ad.AdManager;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.MenuManager;
import com.elrotro.mgarden.utils.ad.PopupManager;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.ServiceLocator;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.pool.LoadingIconPool;
import com.elrotro.mgarden.utils.pool.Particle;
import com.elrotro.mgarden.utils.netutils.AppAction;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.netutils.UserResult;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.GuideOverlay;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;
import com.elrotro.mgarden.utils.ui.Toast;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.mwplay.nativefont.NativeFont;

/**
 * Implements HouseScene's exit and reward callbacks so pages can move the pane and open lessons.
 * It is also a Runnable, so run() can reopen popups once the three main guides are done, and an
 * Observer for manager notifications. Most actors are built in layout rather than in the
 * constructor, so pageTable stays null until layout runs.
 */
public class HomeScreen extends BaseStage implements HouseScene.ExitListener, HouseScene.RewardListener, Runnable, Observer {
    HorizontalGroup iconGroup;
    PrizePopup prizePopup;
    AdPopup popupAd;
    CouponPopup couponPopup;
    AvatarWidget mainButton;
    /**
     * Icons built from server menus. refreshMenus and dispose remove and dispose every entry, then
     * clear the array.
     */
    final Array<ImageActor> menuIcons = new Array<>();
    ImageActor syncIcon;

    /**
     * Only one guide overlay is tracked at a time. isGuideShowing treats it as showing while it is
     * still attached to a stage, and each show method checks that first, so a newer guide replaces
     * this reference only after the old one has left the stage.
     */
    GuideOverlay guide;
    /**
     * Page order. It starts with every SceneSlot value and loadCategories replaces it. Index i
     * here matches child i of pageTable, which act and onExit rely on when they turn a page into
     * an index and back.
     */
    final Array<SceneSlot> categories = new Array<>(SceneSlot.values());
    Table pageTable;
    ScrollPane pagePane;
    /**
     * False means a release happened and act owes a snap to a whole page. act sets it back to true
     * once it has snapped.
     */
    public boolean canScroll = true;
    /**
     * The page the pane last snapped to. Its uses are guarded by null checks.
     */
    HouseScene currentPage;
    /**
     * Set by a login notification in update and consumed by the delayed check scheduled in
     * enableTouch.
     */
    boolean needsLoginRefresh;

    private LoadingIconPool starPool;

    SpineAnimationActor planAnimation;
    /**
     * Sign of the per-frame drift of planAnimation, flipped in act at the turnaround points.
     */
    float planDirection = 1;
    /**
     * Created in addBackground and disposed in dispose.
     */
    Texture bgTexture;
    PageIndicator pageIndicator;

    /**
     * Queues assets for loading: the others animation group, five house animations, the image
     * group, and each voice file. A voice file's path is the value of a static field of
     * R.music.voice, read by reflection. unloadUnusedAssets later drops what the chosen pages
     * don't need.
     */
    public HomeScreen() {
        Assets.getInstance().loadGroup(R.main.anims.others.class);
        Assets.getInstance().load("main/anims/classes/house1c.json");
        Assets.getInstance().load("main/anims/classes/sgj052.json");
        Assets.getInstance().load("main/anims/classes/house2cc.json");
        Assets.getInstance().load("main/anims/classes/house3c052.json");
        Assets.getInstance().load("main/anims/classes/kxts052.json");
        Assets.getInstance().loadGroup(R.main.imgs.class);
        for (Field field : R.music.voice.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Assets.getInstance().load(field.get(null) + "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        // HomeRoot must be the root before the guide methods run, because they call runAfterShow
        // only when the root is a HomeRoot.
        HomeRoot root = new HomeRoot();
        root.setStage(this);
        setRoot(root);

        // The server's data for this user, fetched while the loading screen runs: the shown
        // subjects (read by loadCategories), the menus, popup ads, the next start's launch ad and
        // the beginner coupon.
        AppAction.fetchShowSubjects();
        MenuManager.getInstance().fetchMenus(UserInfo.get().getUid());
        AdManager.getInstance().requestPopupAds();
        AdManager.getInstance().requestLaunchScreen();
        AdManager.getInstance().requestBeginnerCoupon(UserInfo.get().getUid(), UserInfo.get().getToken());
    }

    /**
     * Builds the screen. Order matters: categories must exist before the page scroll and the learn
     * report read them, and the main button must exist before addIconMenu places the sync icon
     * under it. enableTouch calls this when pageTable is still null.
     */
    @Override
    public void layout() {
        // A fixed uid turns on examine mode before isRestricted is consulted below.
        if (UserInfo.get().getUid().equals("100000018")) {
            GameSettings.getInstance().setExamine(true);
        }
        loadVoiceSounds();
        loadCategories();
        addBackground();
        buildPageScroll();
        addMainButton();
        // Restricted mode leaves out the top icons and the learn report, and with it the page
        // indicator.
        if (!isRestricted()) {
            addIconMenu();
            addLearnReport();
        }
        // On Android with one particular distribution channel, the platform runs its own update
        // check. Everywhere else UpdateDialog checks the version.
        if (Gdx.app.getType() == Application.ApplicationType.Android && AppContext.getInstance().getPlatform().getChannel().equalsIgnoreCase("baidu")) {
            AppContext.getInstance().getPlatform().checkForUpdate(Gdx.app, false);
        } else {
            UpdateDialog.checkVersion(this, false, null);
        }
        final Preferences prefs = Gdx.app.getPreferences("user");
        // Shows the menus already held for the uid stored in the "user" preferences. refreshMenus
        // does the actual work on the render thread.
        MenuManager.getInstance().loadShownMenus(new MenuManager.MenuCallback() {
            @Override
            public void onMenusLoaded(Array<MenuResponse.Menu> menus) {
                refreshMenus(menus);
            }
        }, prefs.getString("uid"));
        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_4 + "");

        // Each guide method returns early while another guide is on stage, so at most one of these
        // three appears now. The others come later from enableTouch or from runAfterShow.
        showHouseGuide();
        showGuidePost();
        showSlideGuide();

        // From here on, update receives login, menu and popup-manager notifications. The AdManager
        // registration happens separately, in loadPopups.
        LoginManager.getInstance().addObserver(this);
        MenuManager.getInstance().addObserver(this);
        PopupManager.getInstance().addObserver(this);
    }

    /**
     * Registers each voice path with soundManager, using the path both as the key and as the file,
     * so callers play sounds by path as elsewhere in this class. A field that can't be read is
     * logged and skipped.
     */
    private void loadVoiceSounds() {
        for (Field field : R.music.voice.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                soundManager.load(field.get(null) + "", field.get(null) + "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the page order from the comma-separated subject codes saved under the uid in the
     * "subject" preferences. When none are saved, or the app is restricted, the package name
     * decides instead. Several codes can share one page and duplicates are skipped, so
     * "MA,CH,LI,MA" gives [MA, VIDEO]. The package-name subject is then added at the front if
     * missing, and the result is saved back to the "pageInfo" preferences.
     */
    private void loadCategories() {
        String[] subjectArray = null;
        try {
            Preferences prefs = Gdx.app.getPreferences("subject");
            // A missing key yields null and falls through to the package-name branch. An empty
            // stored string splits into one empty code, which matches nothing and leaves
            // categories empty, so the first-lesson step below supplies the only page.
            subjectArray = prefs.getString(UserInfo.get().getUid(), null) != null ? prefs.getString(UserInfo.get().getUid()).split(",") : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subjectArray != null && subjectArray.length > 0 && !isRestricted()) {
            categories.clear();
            for (String cls : subjectArray) {
                if (cls.equalsIgnoreCase("RZ") && !categories.contains(SceneSlot.RZ, true)) {
                    categories.add(SceneSlot.RZ);
                } else if (cls.equalsIgnoreCase("MA") && !categories.contains(SceneSlot.MA, true)) {
                    categories.add(SceneSlot.MA);
                } else if (cls.equalsIgnoreCase("EN") && !categories.contains(SceneSlot.EN, true)) {
                    categories.add(SceneSlot.EN);
                } else if (cls.equalsIgnoreCase("LO") && !categories.contains(SceneSlot.LO, true)) {
                    categories.add(SceneSlot.LO);
                } // these subject codes all share the video page
                else if ((cls.equalsIgnoreCase("CH") || cls.equalsIgnoreCase("LI") || cls.equalsIgnoreCase("SE") || cls.equalsIgnoreCase("GE") || cls.equalsIgnoreCase("HI"))) {
                    if (!categories.contains(SceneSlot.VIDEO, true)) {
                        categories.add(SceneSlot.VIDEO);
                    }
                } else if (cls.equalsIgnoreCase("SOZH") || cls.equalsIgnoreCase("SOEN")) {
                    if (!categories.contains(SceneSlot.SONG, true)) {
                        categories.add(SceneSlot.SONG);
                    }
                } else if (cls.equalsIgnoreCase("ST")) {
                    if (!categories.contains(SceneSlot.STORY, true)) {
                        categories.add(SceneSlot.STORY);
                    }
                } else if (cls.equalsIgnoreCase("PY") && !categories.contains(SceneSlot.PY, true)) {
                    categories.add(SceneSlot.PY);
                }
            }
        } else {
            // Without stored codes, exactly one page is shown, picked by a substring of the
            // package name. For example, a name containing ".song" gives [SONG], and a name
            // matching none of the checks gives [RZ].
            String startPage = AppContext.getInstance().getPlatform().getPackageName();
            if (startPage.toLowerCase().contains("." + SceneSlot.MA.name().toLowerCase())) {
                categories.clear();
                categories.add(SceneSlot.MA);
            } else if (startPage.toLowerCase().contains("." + SceneSlot.EN.name().toLowerCase())) {
                categories.clear();
                categories.add(SceneSlot.EN);
            } else if (startPage.toLowerCase().contains("." + SceneSlot.LO.name().toLowerCase())) {
                categories.clear();
                categories.add(SceneSlot.LO);
            } else if (startPage.toLowerCase().contains(".story")) {
                categories.clear();
                categories.add(SceneSlot.STORY);
            } else if (startPage.toLowerCase().contains(".song")) {
                categories.clear();
                categories.add(SceneSlot.SONG);
            } else if (startPage.toLowerCase().contains(".bk")) {
                categories.clear();
                categories.add(SceneSlot.VIDEO);
            } else if (startPage.toLowerCase().contains(".pinyin")) {
                categories.clear();
                categories.add(SceneSlot.PY);
            } else {
                categories.clear();
                categories.add(SceneSlot.RZ);
            }
        }
        // The same package-name rules pick the required first page, which is inserted only when
        // absent and never moved. With stored codes [EN, MA] and a package containing ".ma", MA is
        // already present and the order stays [EN, MA]. With a package containing ".pinyin", PY
        // goes to index 0, giving [PY, EN, MA].
        SceneSlot firstLesson = SceneSlot.RZ;
        String startPage = AppContext.getInstance().getPlatform().getPackageName();
        if (startPage.toLowerCase().contains("." + SceneSlot.MA.name().toLowerCase())) {
            firstLesson = SceneSlot.MA;
        } else if (startPage.toLowerCase().contains("." + SceneSlot.EN.name().toLowerCase())) {
            firstLesson = SceneSlot.EN;
        } else if (startPage.toLowerCase().contains("." + SceneSlot.LO.name().toLowerCase())) {
            firstLesson = SceneSlot.LO;
        } else if (startPage.toLowerCase().contains(".story")) {
            firstLesson = SceneSlot.STORY;
        } else if (startPage.toLowerCase().contains(".song")) {
            firstLesson = SceneSlot.SONG;
        } else if (startPage.toLowerCase().contains(".bk")) {
            firstLesson = SceneSlot.VIDEO;
        } else if (startPage.toLowerCase().contains(".pinyin")) {
            firstLesson = SceneSlot.PY;
        }
        if (categories.size > 0) {
            if (-1 == categories.indexOf(firstLesson, true)) {
                categories.insert(0, firstLesson);
            }
        } else {
            categories.add(firstLesson);
        }

        // Expands each page back into its subject codes, so [RZ, VIDEO] becomes
        // ["RZ","CH","LI","SE","GE","HI"], and stores the list as URL-encoded JSON under the uid.
        // UTF-8 is a standard Java charset, so this catch is not expected to run.
        try {
            ArrayList<String> subjectList = new ArrayList<>(categories.size);
            Preferences prefs = Gdx.app.getPreferences("pageInfo");
            for (SceneSlot item : categories) {
                if (SceneSlot.VIDEO == item) {
                    subjectList.add("CH");
                    subjectList.add("LI");
                    subjectList.add("SE");
                    subjectList.add("GE");
                    subjectList.add("HI");
                } else if (SceneSlot.SONG == item) {
                    subjectList.add("SOZH");
                    subjectList.add("SOEN");
                } else if (SceneSlot.STORY == item) {
                    subjectList.add("ST");
                } else {
                    // For the other slots the enum name is the code, as with RZ, MA, EN, LO and
                    // PY.
                    subjectList.add(item.name());
                }
            }
            prefs.putString(UserInfo.get().getUid(), URLEncoder.encode(JSONObject.toJSONString(subjectList), "UTF-8"));
            prefs.flush();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places one HouseScene per category side by side in a table inside a full-stage ScrollPane.
     * Each page is told its own slot and the next one, and the last page's next is the first. So
     * [RZ, MA, EN] pairs RZ with MA, MA with EN and EN with RZ, and a single page gets null as its
     * next.
     */
    private void buildPageScroll() {
        pageTable = new Table();
        // Returning 0 for the wheel's horizontal amount keeps the mouse wheel from moving pages.
        pagePane = new ScrollPane(pageTable) {
            @Override
            protected float getMouseWheelX() {
                return 0;
            }
        };
        pagePane.setSize(getWidth(), getHeight());
        // An empty list falls back to every slot, so the table has a child 0 when it is read
        // below.
        if (0 == categories.size) {
            categories.addAll(SceneSlot.values());
        }
        if (1 == categories.size) {
            pageTable.add(new HouseScene(categories.get(0), null).setRewardListener(this).setExitListener(this));
        } else {
            for (int i = 0; i < categories.size; i++) {
                if (i < categories.size - 1) {
                    pageTable.add(new HouseScene(categories.get(i), categories.get(i + 1)).setRewardListener(this).setExitListener(this));
                } else {
                    pageTable.add(new HouseScene(categories.get(i), categories.get(0)).setRewardListener(this).setExitListener(this));
                }
            }
        }
        // Clamped, smooth scrolling with no overscroll and no fling time. Page snapping is done by
        // hand in act instead.
        pagePane.setOverscroll(false, false);
        pagePane.setSmoothScrolling(true);
        pagePane.setFlingTime(0);
        pagePane.setClamp(true);
        addActor(pagePane);
        // The first page starts as the current one, and its subject is recorded right away.
        currentPage = (HouseScene) pageTable.getChildren().get(0);
        if (currentPage != null) {
            toRecordCategory(currentPage.lessonType);
        }

        // touchDown and scrolled set canScroll and touchUp clears it. The cleared flag is the
        // signal act waits for before it snaps.
        pagePane.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                canScroll = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                canScroll = false;
            }

            @Override
            public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
                canScroll = true;
                return true;
            }
        });
        // Runs after the pages exist, so it compares every slot against the final categories.
        unloadUnusedAssets();
    }

    /**
     * Frees assets the current setup can't use. Each slot missing from categories loses its house
     * animation and welcome voice. VIDEO also drops the five class house animations queued in the
     * constructor, plus its background and voices. Guide assets go once their guide flags are
     * saved, and shared items only when every guide using them is done: the hand animation needs
     * four flags, halo_small three.
     */
    private void unloadUnusedAssets() {
        for (SceneSlot item : SceneSlot.values()) {
            if (!categories.contains(item, true)) {
                if (SceneSlot.EN == item) {
                    Assets.getInstance().unload("main/anims/others/yingyu.json");
                    Assets.getInstance().unload("main/anims/others/yingyu.atlas");
                    Assets.getInstance().unload("main/anims/others/yingyu.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_en.mp3");
                } else if (SceneSlot.LO == item) {
                    Assets.getInstance().unload("main/anims/others/siwei.json");
                    Assets.getInstance().unload("main/anims/others/siwei.atlas");
                    Assets.getInstance().unload("main/anims/others/siwei.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_lo.mp3");
                } else if (SceneSlot.MA == item) {
                    Assets.getInstance().unload("main/anims/others/shuxue.json");
                    Assets.getInstance().unload("main/anims/others/shuxue.atlas");
                    Assets.getInstance().unload("main/anims/others/shuxue.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_ma.mp3");
                } else if (SceneSlot.RZ == item) {
                    Assets.getInstance().unload("main/anims/others/renzi.json");
                    Assets.getInstance().unload("main/anims/others/renzi.atlas");
                    Assets.getInstance().unload("main/anims/others/renzi.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_rz.mp3");
                } else if (SceneSlot.VIDEO == item) {
                    Assets.getInstance().unload("main/anims/others/tv.json");
                    Assets.getInstance().unload("main/anims/others/tv.atlas");
                    Assets.getInstance().unload("main/anims/others/tv.png");

                    Assets.getInstance().unload("main/anims/classes/house1c.json");
                    Assets.getInstance().unload("main/anims/classes/house1c.atlas");
                    Assets.getInstance().unload("main/anims/classes/house1c.png");
                    Assets.getInstance().unload("main/anims/classes/sgj052.json");
                    Assets.getInstance().unload("main/anims/classes/sgj052.atlas");
                    Assets.getInstance().unload("main/anims/classes/sgj052.png");
                    Assets.getInstance().unload("main/anims/classes/house2cc.json");
                    Assets.getInstance().unload("main/anims/classes/house2cc.atlas");
                    Assets.getInstance().unload("main/anims/classes/house2cc.png");
                    Assets.getInstance().unload("main/anims/classes/house3c052.json");
                    Assets.getInstance().unload("main/anims/classes/house3c052.atlas");
                    Assets.getInstance().unload("main/anims/classes/house3c052.png");
                    Assets.getInstance().unload("main/anims/classes/kxts052.json");
                    Assets.getInstance().unload("main/anims/classes/kxts052.atlas");
                    Assets.getInstance().unload("main/anims/classes/kxts052.png");
                    Assets.getInstance().unload("main/imgs/rgb4444_bg_baike.png");

                    Assets.getInstance().unload("music/voice/svo_welcome_bk_left.mp3");
                    Assets.getInstance().unload("music/voice/svo_welcome_bk_right.mp3");
                    Assets.getInstance().unload("music/voice/svo_ch.mp3");
                    Assets.getInstance().unload("music/voice/svo_kxts.mp3");
                    Assets.getInstance().unload("music/voice/svo_lj.mp3");
                    Assets.getInstance().unload("music/voice/svo_ls.mp3");
                    Assets.getInstance().unload("music/voice/svo_sh.mp3");
                } else if (SceneSlot.PY == item) {
                    Assets.getInstance().unload("main/anims/others/pinyin.json");
                    Assets.getInstance().unload("main/anims/others/pinyin.atlas");
                    Assets.getInstance().unload("main/anims/others/pinyin.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_py.mp3");
                } else if (SceneSlot.STORY == item) {
                    Assets.getInstance().unload("main/anims/others/gushi.json");
                    Assets.getInstance().unload("main/anims/others/gushi.atlas");
                    Assets.getInstance().unload("main/anims/others/gushi.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_st.mp3");
                } else if (SceneSlot.SONG == item) {
                    Assets.getInstance().unload("main/anims/others/erge.json");
                    Assets.getInstance().unload("main/anims/others/erge.atlas");
                    Assets.getInstance().unload("main/anims/others/erge.png");
                    Assets.getInstance().unload("music/voice/svo_welcome_so.mp3");
                }
            }
        }
        // guides already seen no longer need their assets
        Preferences settings = PrefStore.getSettingsPrefs();
        if (settings.getBoolean(PrefStore.houseGuideKey, false)) {
            Assets.getInstance().unload("music/voice/lvo_guide_house_1.mp3");
            Assets.getInstance().unload("music/voice/lvo_guide_house_2.mp3");
            Assets.getInstance().unload("music/voice/lvo_guide_house_3.mp3");
            Assets.getInstance().unload("main/imgs/halo_big.png");
        }
        if (settings.getBoolean(PrefStore.guidepostGuideKey, false)) {
            Assets.getInstance().unload("music/voice/lvo_guide_guidepost.mp3");
        }
        if (settings.getBoolean(PrefStore.mainSlideGuideKey, false)) {
            Assets.getInstance().unload("music/voice/lvo_guide_main_slide.mp3");
            Assets.getInstance().unload("main/imgs/slide_guide.png");
        }
        if (settings.getBoolean(PrefStore.backGuideKey, false)) {
            Assets.getInstance().unload("music/voice/lvo_guide_back.mp3");
        }
        if (settings.getBoolean(PrefStore.classGuideKey, false)) {
            Assets.getInstance().unload("music/voice/lvo_guide_class.mp3");
        }
        // The slide guide's flag is not part of this check, so the hand animation depends only on
        // the class, guidepost, back and house guides.
        if (settings.getBoolean(PrefStore.classGuideKey, false) && settings.getBoolean(PrefStore.guidepostGuideKey, false) && settings.getBoolean(PrefStore.backGuideKey, false) && settings.getBoolean(PrefStore.houseGuideKey, false)) {
            Assets.getInstance().unload("main/anims/others/hand.json");
            Assets.getInstance().unload("main/anims/others/hand.atlas");
            Assets.getInstance().unload("main/anims/others/hand.png");
        }
        if (settings.getBoolean(PrefStore.classGuideKey, false) && settings.getBoolean(PrefStore.guidepostGuideKey, false) && settings.getBoolean(PrefStore.backGuideKey, false)) {
            Assets.getInstance().unload("main/imgs/halo_small.png");
        }

        // This group of images and fonts is kept only when MA or LO has a page.
        if (!categories.contains(SceneSlot.MA, true) && !categories.contains(SceneSlot.LO, true)) {
            Assets.getInstance().unload("main/imgs/background.png");
            Assets.getInstance().unload("main/imgs/button_yes.png");
            Assets.getInstance().unload("main/imgs/button_cancel.png");
            Assets.getInstance().unload("main/imgs/level_title.fnt");
            Assets.getInstance().unload("main/imgs/level_title.png");
            Assets.getInstance().unload("main/imgs/level_content.fnt");
            Assets.getInstance().unload("main/imgs/level_content.png");
            Assets.getInstance().unload("main/imgs/ic_selected.png");
            Assets.getInstance().unload("main/imgs/ic_jichu.png");
            Assets.getInstance().unload("main/imgs/ic_jinjie.png");
            Assets.getInstance().unload("main/imgs/ic_tigao.png");
            Assets.getInstance().unload("main/imgs/ic_determine.png");
        }
    }

    /**
     * Created only when the scale factor is below 0.8, which is why dispose checks both textures
     * for null.
     */
    Texture greenBgTexture;
    Texture cloudTexture;

    /**
     * Draws the cream backdrop, the scrolling clouds and the plan animation, plus a green strip
     * along the bottom on screens scaled below 0.8. Each solid colour comes from a 3x3 pixmap. Its
     * one-pixel nine-patch borders leave a centre pixel that stretches to any size.
     */
    private void addBackground() {
        Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGB888);
        pixmap.setColor(new Color(250 / 255f, 246 / 255f, 236 / 255f, 1));
        pixmap.fill();
        // The pixmap can be disposed once the texture exists. The texture is kept in bgTexture
        // because the nine-patch draws from it until dispose.
        NinePatch ninePatch = new NinePatch(bgTexture = new Texture(pixmap), 1, 1, 1, 1);
        pixmap.dispose();
        ImageActor bg = new ImageActor(new NinePatchDrawable(ninePatch));
        bg.setSize(getWidth(), getHeight());
        addActor(bg);
        addActor(new ScrollingBackground(cloudTexture = new Texture("main/imgs/bg_yun.png")));
        planAnimation = new SpineAnimationActor("main/anims/others/plan.json");
        planAnimation.setPosition(400, 600);
        addActor(planAnimation);
        planAnimation.setScale(1.5f);
        planAnimation.setAnimation("idle", true);
        if (getScaleFactor() < 0.8f) {
            pixmap = new Pixmap(3, 3, Pixmap.Format.RGB888);
            pixmap.setColor(new Color(142 / 255f, 196 / 255f, 65 / 255f, 1));
            pixmap.fill();
            ninePatch = new NinePatch(greenBgTexture = new Texture(pixmap), 1, 1, 1, 1);
            pixmap.dispose();
            ImageActor bottomStrip = new ImageActor(new NinePatchDrawable(ninePatch));
            // The strip height follows the scale, for example 146 × 0.7 = 102.2 at scale 0.7.
            bottomStrip.setSize(getWidth(), 146 * getScaleFactor());
            addActor(bottomStrip);
        }
    }

    /**
     * Adds the avatar button, which plays a click and opens AvatarSelectDialog. The top-left
     * origin keeps the button pinned to its corner when it is scaled down below 0.8.
     */
    private void addMainButton() {
        mainButton = new AvatarWidget();
        mainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundManager.play("music/voice/sfx_button_in.mp3");
                Window.WindowStyle ws = new Window.WindowStyle();
                ws.titleFont = new NativeFont();
                AvatarSelectDialog dialog = new AvatarSelectDialog("", ws);
                dialog.show(HomeScreen.this);
            }
        });
        mainButton.setOrigin(Align.topLeft);
        addActor(mainButton);
        if (getScaleFactor() < 0.8f) {
            mainButton.setScale(getScaleFactor());
        }
    }

    /**
     * Four icons in a row. The width adds 60 for the three 20-pixel gaps set by space(20). The
     * group is right-aligned 10 pixels left of getRightMargin() and top-aligned.
     */
    private void addIconMenu() {
        // Created here so that layout skips it entirely in restricted mode. The four icons are
        // added left to right.
        iconGroup = new HorizontalGroup();

        ImageActor btnActivity = new ImageActor("main/imgs/ic_activity.png");
        iconGroup.addActor(btnActivity);
        ImageActor btnChart = new ImageActor("main/imgs/ic_curriculum.png");
        iconGroup.addActor(btnChart);
        ImageActor btnParent = new ImageActor("main/imgs/ic_parent.png");
        iconGroup.addActor(btnParent);
        ImageActor btnElrotro = new ImageActor("main/imgs/ic_elrotro.png");
        iconGroup.addActor(btnElrotro);

        iconGroup.setSize(btnActivity.getWidth() + btnChart.getWidth() + btnParent.getWidth() + btnElrotro.getWidth() + 60,
                Math.max(Math.max(Math.max(btnActivity.getHeight(), btnChart.getHeight()), btnParent.getHeight()), btnElrotro.getHeight()));
        // With icon widths 100, 120, 110 and 90, the group is 480 wide and sits at x =
        // getRightMargin() - 490, flush with the top of the stage.
        iconGroup.setPosition(getRightMargin() - iconGroup.getWidth() - 10, getHeight() - iconGroup.getHeight());
        iconGroup.space(20);
        // Each icon dims its red channel while pressed. Its action fires on any release after a
        // press on it, even if the finger has moved off it. Releasing this icon calls
        // openActivityPage().
        btnActivity.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 1f;
                openActivityPage();
                soundManager.play("music/voice/sfx_button_in.mp3");
            }
        });
        // Centre origin, so the pulse scales around the middle of the icon. The pulse and the
        // coral flash loop forever, except on iOS in examine mode.
        btnActivity.setOrigin(Align.center);
        if (Gdx.app.getType() != Application.ApplicationType.iOS || !GameSettings.getInstance().isExamine()) {
            btnActivity.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.parallel(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 1), Actions.scaleTo(0.95f, 0.95f, 1)), Actions.sequence(Actions.color(Color.CORAL, 1), Actions.color(Color.WHITE, 1)))));
        }
        btnChart.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 1f;
                openCourseCenter();
                soundManager.play("music/voice/sfx_button_in.mp3");
            }
        });
        btnParent.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 1f;
                openParentsScreen();
                soundManager.play("music/voice/sfx_button_in.mp3");
            }
        });
        btnElrotro.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 1f;
                openWeixinPage();
                soundManager.play("music/voice/sfx_button_in.mp3");
            }
        });
        // Top-right origin keeps the group anchored at the top-right corner when it is scaled for
        // small screens.
        iconGroup.setOrigin(Align.topRight);
        addActor(iconGroup);
        if (getScaleFactor() < 0.8f) {
            iconGroup.setScale(getScaleFactor());
        }

        // The sync icon appears only when isPhone4 is true. It hangs centred below the main
        // button, overlapping it by 20 pixels. Its pivot at the top centre makes the ±10 degree
        // rotation swing like a pendulum, and mainButton.toFront keeps the button drawn over it.
        if (isPhone4()) {
            syncIcon = new ImageActor("main/imgs/ic_sync.png");
            addActor(syncIcon);
            syncIcon.setPosition(mainButton.getX() + mainButton.getWidth() / 2.0f - syncIcon.getWidth() / 2.0f, mainButton.getY() - syncIcon.getHeight() + 20);
            syncIcon.setOrigin(syncIcon.getWidth() / 2.0f, syncIcon.getHeight());
            mainButton.toFront();
            syncIcon.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(10, 1), Actions.rotateTo(0, 1), Actions.rotateTo(-10, 1), Actions.rotateTo(0, 1))));
            syncIcon.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Color color = event.getListenerActor().getColor();
                    color.r = 0.8f;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Color color = event.getListenerActor().getColor();
                    color.r = 1f;
                    soundManager.play("music/voice/sfx_button_in.mp3");
                    openBindPhone();
                }
            });
        }
    }

    /**
     * Behind the parent password check, opens the bind-phone page under NetCallback.baseUrl and
     * pauses this screen. A failure to open is logged.
     */
    void openBindPhone() {
        runWithParentPassword(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContext.getInstance().getPlatform().openPage(Gdx.app, NetCallback.baseUrl + "myt_market/h5LoginView/html/bind_phone.html");
                    setPaused(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True when the phone stored in the "user" preferences starts with "4". A missing phone reads
     * as empty and gives false.
     */
    boolean isPhone4() {
        return Gdx.app.getPreferences("user").getString("phone", "").startsWith("4");
    }

    /**
     * Opens the platform's chat page and pauses the stage, with no password check.
     */
    private void openWeixinPage() {
        AppContext.getInstance().getPlatform().openWeixinPage(Gdx.app);
        setPaused(true);
    }

    /**
     * Per-frame page snapping and wrap-around, then the plan drift, before the normal stage
     * update. Any exception from either part is swallowed, so super.act still runs.
     */
    @Override
    public void act(float delta) {
        try {
            // once the finger is lifted and scrolling has stopped, snap to a whole page
            if (!pagePane.isPanning() && !pagePane.isFlinging() && !canScroll) {
                canScroll = true;
                // Snap rule: within 20% past a page boundary the pane falls back to the lower
                // page. Beyond that, positive velocity also falls back and any other velocity
                // moves on. With width 1280 and scrollX 1500, the offset is 220 ≤ 256, so it goes
                // to 1280. At scrollX 1700 the offset is 420, giving 1280 for positive velocity
                // and 2560 otherwise.
                float scrollX = pagePane.getScrollX();
                float offset = scrollX % getWidth();
                if (offset <= getWidth() * 0.2f) {
                    pagePane.setScrollX(scrollX - offset);
                } else {
                    if (pagePane.getVelocityX() > 0) {
                        pagePane.setScrollX(scrollX - offset);
                    } else {
                        pagePane.setScrollX(scrollX + (getWidth() - offset));
                    }
                }
                // The page index is the snapped scrollX divided by the page width, so 2560 / 1280
                // selects child 2.
                HouseScene page = (HouseScene) pageTable.getChildren().get((int) (pagePane.getScrollX() / getWidth()));
                if (currentPage != page) {
                    currentPage = page;
                    if (currentPage != null) {
                        toRecordCategory(currentPage.lessonType);
                    }
                    // On a page change, every page is reset and its dogs hidden, so only the new
                    // page's dog runs in.
                    for (Actor actor : pageTable.getChildren()) {
                        if (((HouseScene) actor).dog != null) {
                            ((HouseScene) actor).dog.setVisible(false);
                        }
                        if (((HouseScene) actor).runningDog != null) {
                            ((HouseScene) actor).runningDog.setVisible(false);
                        }
                        ((HouseScene) actor).reset();
                    }
                    // The dog runs in from the right or the left depending on which way the pane
                    // was moving. The velocity is cleared afterwards so the wrap check below only
                    // sees a fresh fling.
                    if (pagePane.getVelocityX() > 0) {
                        page.dogRunIn();
                    } else {
                        page.dogRunInFromLeft();
                    }
                    pagePane.setVelocityX(0);
                }
                // a fast fling past either end wraps around
                if (Math.abs(pagePane.getVelocityX()) > 2000) {
                    // Wrap rule: a fast negative fling on the last page jumps to the first through
                    // onExit. A fast positive fling on the first page calls onExit on the
                    // second-last page, which scrolls to the last; with four pages that is
                    // onExit(child 2), scrolling to 3 × width. canScroll is cleared so the next
                    // frame snaps again.
                    if (pagePane.getVelocityX() < 0) {
                        if (categories.size == categories.indexOf(page.lessonType, true) + 1) {
                            canScroll = false;
                            onExit(page);
                        }
                    } else if (pagePane.getVelocityX() > 0) {
                        if (categories.indexOf(page.lessonType, true) == 0) {
                            canScroll = false;
                            onExit((HouseScene) pageTable.getChildren().get(categories.size - 2));
                        }
                    }
                }
            }
            // The plan animation drifts one unit per frame, not per second. It turns around once
            // it is two of its own widths beyond either stage edge. planDirection 1 moves it left
            // and -1 moves it right.
            if (planAnimation != null && planAnimation.getX() <= -planAnimation.getWidth() * 2) {
                planAnimation.getSkeleton().getSkeleton().setFlipX(true);
                planDirection = -1;
            } else if (planAnimation != null && planAnimation.getX() >= getWidth() + planAnimation.getWidth() * 2) {
                planAnimation.getSkeleton().getSkeleton().setFlipX(false);
                planDirection = 1;
            }
            planAnimation.setX(planAnimation.getX() - planDirection);
        } catch (Exception e) {

        }
        super.act(delta);
    }

    /**
     * Called when the screen becomes interactive, and the first call also runs layout. It starts
     * the current page only when background music is on, shows any pending guide and plays the
     * entrance once. It then starts music, fetches popups, disposes the start screen and schedules
     * a login-driven reload.
     */
    @Override
    public void enableTouch() {
        super.enableTouch();
        if (pageTable == null) {
            layout();
        }
        getRoot().setTouchable(Touchable.enabled);
        for (Actor actor : pageTable.getChildren()) {
            if (actor instanceof HouseScene) {
                if (currentPage == actor) {
                    if (GameSettings.getInstance().isBgMusicOn()) {
                        ((HouseScene) actor).onEnter();
                    }
                }
            }
        }
        showGuidePost();
        showSlideGuide();
        // The entrance plays once per screen, and the guide state is passed so the page can adjust
        // it. The house guide's dog plays only when the scale factor is above 0.8.
        if (!initialized) {
            initialized = true;
            currentPage.playEntrance(isGuideShowing(), isGuideShowing() && !guide.isHouse());
            if (isGuideShowing() && guide.isHouse() && getScaleFactor() > 0.8) {
                guide.playDogAnimation();
            }
        }
        // Music needs both the saved setting, which defaults to on, and the runtime flag.
        if (PrefStore.getInstance().settingsPrefs.getBoolean("sp_bg_music_enable", true) && GameSettings.getInstance().isBgMusicOn()) {
            playMusic("music/bgm/bgm.mp3", true, 0.5f, 1);
        }
        loadPopups();
        // The start screen is disposed and its reference cleared, so this happens only once.
        if (MainGame.getInstance().startScreen != null) {
            MainGame.getInstance().startScreen.dispose();
            MainGame.getInstance().startScreen = null;
        }
        // After 0.3 seconds, if a login notification set needsLoginRefresh and a token is stored,
        // a fresh screen chosen by package name is loaded through the loading screen. This screen
        // is disposed once the transition finishes. The flag is cleared first, so the reload
        // happens once.
        addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (Gdx.app.getPreferences("user").getString("token", null) != null && needsLoginRefresh) {
                    needsLoginRefresh = false;
                    final BaseStage page = GameSession.createScreen(AppContext.getInstance().getPlatform().getPackageName());
                    MainGame.getInstance().loadingScreen.prepare(page);
                    TransitionUtils.runTransition(HomeScreen.this, MainGame.getInstance().loadingScreen, new Runnable() {
                        @Override
                        public void run() {
                            MainGame.getInstance().pendingScreen = page;
                            HomeScreen.this.dispose();
                        }
                    });
                }
            }
        })));

        openLoginScreen();
        disposeChain(this);
        // The current page's subject is recorded again each time the screen is re-entered.
        if (currentPage != null) {
            toRecordCategory(currentPage.lessonType);
        }
    }

    /**
     * Guards the one-time entrance in enableTouch.
     */
    boolean initialized = false;
    /**
     * Reused by act() to hold the touch point. screenToStageCoordinates converts it in place and
     * returns it.
     */
    Vector2 touchPos = new Vector2();

    /**
     * Shows the guidepost guide once, only when there is more than one page and no guide is up. It
     * points at the current page's badge, or at (1030, 400) when there is no current page.
     * Clicking saves the flag, clears canScroll so act snaps, and passes the click to the badge.
     * After the guide is shown, runAfterShow schedules the slide guide 0.3 seconds later.
     */
    void showGuidePost() {
        final Preferences prefs = PrefStore.getSettingsPrefs();
        if (categories.size > 1 && !isGuideShowing() && !prefs.getBoolean(PrefStore.guidepostGuideKey, false)) {
            guide = new GuideOverlay(currentPage != null ? currentPage.getBadgePosition(getScaleFactor()) : new Vector2(1030, 400), assetLocator.get("main/imgs/halo_small.png"), GuideOverlay.GuideType.GUIDEPOST, this);
            addActor(guide);
            guide.setCallback(new GuideOverlay.ClickHandler() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    prefs.putBoolean(PrefStore.guidepostGuideKey, true);
                    prefs.flush();
                    canScroll = false;
                    if (null != currentPage) {
                        currentPage.clickBadge(event, x, y);
                    }
                }
            });
            if (getRoot() instanceof HomeRoot) {
                ((HomeRoot) getRoot()).runAfterShow(new Runnable() {
                    @Override
                    public void run() {
                        addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showSlideGuide();
                            }
                        })));
                    }
                });
            }
        }
    }

    /**
     * Shows the house guide once, only when no guide is up and a current page exists. Clicking it
     * saves the flag and passes the click to the page's lesson.
     */
    void showHouseGuide() {
        final Preferences prefs = PrefStore.getSettingsPrefs();
        if (!isGuideShowing() && !prefs.getBoolean(PrefStore.houseGuideKey, false)) {
            if (null != currentPage) {
                if (currentPage.lessonType == SceneSlot.VIDEO) {
                    Actor actor = currentPage.findActor(ClassManager.Subject.CH.name());
                    if (actor == null) {
                        return;
                    }
                    // On the VIDEO page the 494-pixel halo is centred on the CH actor, with y
                    // flipped against the stage height. For an actor at stage (100, 200) sized
                    // 600x500 on a 720-high stage, x = 100 + 53 = 153 and y = 720 - 200 - 3 - 494
                    // = 23. Without a CH actor no guide is shown.
                    Vector2 location = new Vector2(0, 0);
                    location = actor.localToStageCoordinates(location);
                    guide = new GuideOverlay(new Vector2((int) (location.x + (actor.getWidth() - 494) / 2), (int) (getHeight() - location.y - (actor.getHeight() - 494) / 2 - 494)), assetLocator.get("main/imgs/halo_big.png"), GuideOverlay.GuideType.HOUSE, this);
                } else {
                    // Other pages use a fixed spot. Below scale 0.8 the y grows as 159 × (2 -
                    // scale), so scale 0.7 gives (int) 206.7 = 206.
                    guide = new GuideOverlay(new Vector2(479, getScaleFactor() < 0.8f ? (int) (159 * (2 - getScaleFactor())) : 159), assetLocator.get("main/imgs/halo_big.png"), GuideOverlay.GuideType.HOUSE, this);
                }
                addActor(guide);
                guide.setCallback(new GuideOverlay.ClickHandler() {
                    @Override
                    public void onClick(InputEvent event, float x, float y) {
                        prefs.putBoolean(PrefStore.houseGuideKey, true);
                        prefs.flush();
                        if (null != currentPage) {
                            currentPage.clickLesson(event, x, y);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the swipe hint once, when there are several pages and no guide is up, centred on the
     * stage. The shift halves the spare space, so a 400x200 texture on a 1280x720 stage lands at
     * (440, 260). Clicking saves the flag, and touchUp skips this guide on any release.
     */
    void showSlideGuide() {
        final Preferences prefs = PrefStore.getSettingsPrefs();
        if (!isGuideShowing() && categories.size > 1 && !prefs.getBoolean(PrefStore.mainSlideGuideKey, false)) {
            Texture texture = assetLocator.get("main/imgs/slide_guide.png");
            Vector2 location = new Vector2();
            location.y = (int) (getHeight() - texture.getHeight()) >> 1;
            location.x = (int) (getWidth() - texture.getWidth()) >> 1;
            guide = new GuideOverlay(location, texture, GuideOverlay.GuideType.MAIN_SLIDE, this);
            guide.setCallback(new GuideOverlay.ClickHandler() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    prefs.putBoolean(PrefStore.mainSlideGuideKey, true);
                    prefs.flush();
                }
            });
            addActor(guide);
            if (getRoot() instanceof HomeRoot) {
                ((HomeRoot) getRoot()).runAfterShow(null);
            }
        }
    }

    /**
     * Skipped while a guide is up, in restricted mode, or without user info. Registers for
     * AdManager notifications, then asks for a popup ad and an activity coupon. Each reply is
     * handled on the render thread and shown only if the same kind isn't already on stage. When
     * either appears, an existing coupon is brought in front of the ad.
     */
    private void loadPopups() {
        if (!isGuideShowing() && !isRestricted() && UserInfo.get() != null) {
            AdManager.getInstance().addObserver(this);
            AdManager.getInstance().fetchPopupAd(new AdManager.PopupAdListener() {
                @Override
                public void onPopupAd(final PopupADResponse.PopupADInfo info) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (null != info && !isPopupShowing()) {
                                try {
                                    popupAd = new AdPopup(info);
                                    popupAd.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f)));
                                    addActor(popupAd);
                                    if (couponPopup != null) {
                                        couponPopup.toFront();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, UserInfo.get().getUid());
            AdManager.getInstance().fetchActivityCoupon(new AdManager.CouponListener() {
                @Override
                public void onCoupon(final ActivityResponse.CouponBean coupon) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (null != coupon && !isCouponShowing()) {
                                try {
                                    couponPopup = new CouponPopup(coupon);
                                    couponPopup.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f)));
                                    addActor(couponPopup);
                                    couponPopup.toFront();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, UserInfo.get().getUid());
            // PopupManager results reach this screen through update.
            PopupManager.getInstance().refreshIfDue();
        }
    }

    /**
     * A guide counts as showing only while attached to a stage, so a removed guide stops blocking
     * popups and other guides.
     */
    boolean isGuideShowing() {
        return null != guide && null != guide.getStage();
    }

    /**
     * Called whenever another page or app is opened. It drops the AdManager registration, which
     * loadPopups adds again, and passes the paused flag to each page's setActive.
     */
    @Override
    public void setPaused(boolean paused) {
        AdManager.getInstance().deleteObserver(this);
        super.setPaused(paused);
        for (Actor actor : pageTable.getChildren()) {
            if (actor instanceof HouseScene) {
                ((HouseScene) actor).setActive(paused);
            }
        }
    }

    /**
     * The parents screen is created once and kept on MainGame. The first time it goes through the
     * loading screen; later it is shown directly.
     */
    void openParentsScreen() {
        runWithParentPassword(new Runnable() {
            @Override
            public void run() {
                if (null == MainGame.getInstance().parentsScreen) {
                    MainGame.getInstance().parentsScreen = new ParentsScreen();
                    MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().parentsScreen);
                    TransitionUtils.runTransition(HomeScreen.this, MainGame.getInstance().loadingScreen, null);
                } else {
                    TransitionUtils.runTransition(HomeScreen.this, MainGame.getInstance().parentsScreen, null);
                }
            }
        });
    }

    /**
     * Reports the action, opens the platform course center and pauses, all behind the password
     * check.
     */
    void openCourseCenter() {
        runWithParentPassword(new Runnable() {
            @Override
            public void run() {
                ActionReporter.reportAction(ActionReporter.ACTION_TYPE_1 + "");
                AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "1");
                setPaused(true);
            }
        });
    }

    /**
     * Opens the platform offers page and pauses, without a password check.
     */
    void openActivityPage() {
        AppContext.getInstance().getPlatform().openFavorablePage(Gdx.app);
        setPaused(true);
    }

    /**
     * Gates an action behind PasswordDialog while the keyboard setting is on and the status equals
     * 1, both of which are the defaults when unset. Otherwise the action runs at once. The dialog
     * is handed the action, so what runs and when is up to the dialog.
     */
    private void runWithParentPassword(Runnable runnable) {
        if (PrefStore.getInstance().settingsPrefs.getBoolean("sp_parent_pwd_keyboard_enable", true) && 1 == PrefStore.getInstance().settingsPrefs.getInteger("PARENT_PASSWORD_STATUS", 1)) {
            Window.WindowStyle ws = new Window.WindowStyle();
            ws.titleFont = new NativeFont();
            PasswordDialog dialog = new PasswordDialog("", ws, runnable);
            dialog.show(this);
        } else {
            runnable.run();
        }
    }

    /**
     * Opens the lesson screen for a page. RZ, MA, EN, LO and PY each prepare their own screen on
     * the loading screen and transition to it, logging any construction failure and staying on
     * this screen. SONG and VIDEO share VideoCourseScreen with the chosen subject. STORY hands off
     * to the platform and pauses.
     */
    @Override
    public void onReward(SceneSlot lessonType, ClassManager.Subject category) {
        switch (lessonType) {
            case RZ:
                try {
                    final SinologyScreen page = new SinologyScreen();
                    MainGame.getInstance().loadingScreen.prepare(page);
                    TransitionUtils.runTransition(this, MainGame.getInstance().loadingScreen, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MA:
                try {
                    final MathLevel page = new MathLevel();
                    MainGame.getInstance().loadingScreen.prepare(page);
                    TransitionUtils.runTransition(this, MainGame.getInstance().loadingScreen, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case EN:
                try {
                    final EnglishLessonScreen page = new EnglishLessonScreen();
                    MainGame.getInstance().loadingScreen.prepare(page);
                    TransitionUtils.runTransition(this, MainGame.getInstance().loadingScreen, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LO:
                try {
                    final LogicLevel page = new LogicLevel();
                    MainGame.getInstance().loadingScreen.prepare(page);
                    TransitionUtils.runTransition(this, MainGame.getInstance().loadingScreen, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PY:
                try {
                    final PinyinChartScreen page = new PinyinChartScreen();
                    MainGame.getInstance().loadingScreen.prepare(page);
                    TransitionUtils.runTransition(this, MainGame.getInstance().loadingScreen, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SONG:
            case VIDEO:
                final VideoCourseScreen page = new VideoCourseScreen(category);
                MainGame.getInstance().loadingScreen.prepare(page);
                TransitionUtils.runTransition(this, MainGame.getInstance().loadingScreen, null);
                break;
            case STORY:
                ActionReporter.reportAction("0004512");
                AppContext.getInstance().getPlatform().launchStory(Gdx.app);
                setPaused(true);
                break;
            default:
                break;
        }
    }

    /**
     * Frees the three textures this class created and leaves all four managers. It removes and
     * disposes the menu icons and the page indicator. It clears the root's actions so pending
     * delayed runnables, such as the login reload, can't run after disposal.
     */
    @Override
    public void dispose() {
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }
        if (greenBgTexture != null) {
            greenBgTexture.dispose();
            greenBgTexture = null;
        }
        if (cloudTexture != null) {
            cloudTexture.dispose();
            cloudTexture = null;
        }
        AdManager.getInstance().deleteObserver(this);
        MenuManager.getInstance().deleteObserver(this);
        PopupManager.getInstance().deleteObserver(this);
        LoginManager.getInstance().deleteObserver(this);
        for (ImageActor actor : menuIcons) {
            try {
                actor.remove();
                actor.dispose();
            } catch (Exception e) {
            }
        }
        menuIcons.clear();
        if (null != pageIndicator) {
            pageIndicator.dispose();
        }
        if (getRoot() != null) {
            getRoot().clearActions();
        }
        super.dispose();
    }

    /**
     * Shows the chosen avatar image on the main button.
     */
    @Override
    public void openUri(URI uri) {
        mainButton.setAvatar(uri);
    }

    /**
     * Moves one page forward, wrapping from the last page to scroll 0. The velocity is cleared
     * first so act's wrap check doesn't fire again for the same fling. A type not in categories
     * gives index -1 and scrolls to 0.
     */
    @Override
    public void onExit(HouseScene page) {
        soundManager.play("music/voice/sfx_button_in.mp3");
        try {
            pagePane.setVelocityX(0);
            int current = categories.indexOf(page.lessonType, true);
            if (page.lessonType == categories.get(categories.size - 1)) {
                pagePane.setScrollX(0);
            } else {
                pagePane.setScrollX(getWidth() * (current + 1));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles five kinds of notification: a popup ad or activity coupon from AdManager, a prize
     * from PopupManager, a login result from LoginManager and a menu change from MenuManager. Ads,
     * coupons and prizes are ignored while a guide shows and must carry the current uid. Actor
     * work is posted to the render thread, where the on-stage check is repeated because another
     * popup may have appeared meanwhile.
     */
    @Override
    public void update(Observable observable, final Object argument) {
        if (!isGuideShowing() && (observable instanceof AdManager) && argument != null && (argument instanceof PopupADResponse.PopupADInfo) && (((PopupADResponse.PopupADInfo) argument).getUid() != null) && (((PopupADResponse.PopupADInfo) argument).getUid().length() != 0) && (UserInfo.get() != null) && !isPopupShowing() && (((PopupADResponse.PopupADInfo) argument).getUid().equals(UserInfo.get().getUid())) && (AdManager.nextPopupAdTime < System.currentTimeMillis())) {
            // The next allowed ad time moves forward by interval_time minutes and is saved. An
            // interval of 30 gives now + 1,800,000 ms, and ads arriving before then are ignored.
            long current = System.currentTimeMillis();
            AdManager.nextPopupAdTime = current + ((PopupADResponse.PopupADInfo) argument).getInterval_time() * 60 * 1000;
            AdManager.saveNextPopupTime();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isPopupShowing()) {
                            popupAd = new AdPopup((PopupADResponse.PopupADInfo) argument);
                            popupAd.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f)));
                            addActor(popupAd);
                            if (couponPopup != null) {
                                couponPopup.toFront();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Coupons skip the time gate and compare uids ignoring case.
        if (!isGuideShowing() && (observable instanceof AdManager) && argument != null && (argument instanceof ActivityResponse.CouponBean) && (((ActivityResponse.CouponBean) argument).getUid() != null) && (((ActivityResponse.CouponBean) argument).getUid().length() != 0) && (UserInfo.get() != null) && !isCouponShowing() && (((ActivityResponse.CouponBean) argument).getUid().equalsIgnoreCase(UserInfo.get().getUid()))) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isCouponShowing()) {
                            couponPopup = new CouponPopup((ActivityResponse.CouponBean) argument);
                            couponPopup.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.scaleTo(1, 1, 0.5f)));
                            addActor(couponPopup);
                            couponPopup.toFront();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (!isGuideShowing() && (observable instanceof PopupManager)) {
            final Preferences prefs = Gdx.app.getPreferences("user");
            if (argument != null && (argument instanceof PrizeBean)) {
                final PrizeBean prize = (PrizeBean) argument;
                // The prize uid is compared with the uid in the "user" preferences, not with
                // UserInfo. Open mode 0 shows an in-app popup, 1 opens the URL as a page and 2 as
                // a share page. Other modes do nothing.
                if (prize.getUid() != null && prize.getUid().equalsIgnoreCase(prefs.getString("uid", ""))) {
                    if (prize.getOpenMode() == 0) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPrizeShowing()) {
                                    prizePopup = new PrizePopup(prize);
                                    addActor(prizePopup);
                                }
                            }
                        });
                    } else if (1 == prize.getOpenMode()) {
                        AppContext.getInstance().getPlatform().openPage(Gdx.app, prize.getUrl());
                    } else if (2 == prize.getOpenMode()) {
                        AppContext.getInstance().getPlatform().openSharePage(Gdx.app, prize.getUrl());
                    }
                }
            }
        }

        if (observable instanceof LoginManager) {
            if (argument != null && (argument instanceof UserResult.LoginResult)) {
                // The new user info is installed at once and class data is merged on AdManager's
                // executor. The reload itself waits for the delayed check in enableTouch.
                UserInfo.init(((UserResult.LoginResult) argument).getInfo());
                AdManager.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.getInstance().getPlatform().mergeClassData(((UserResult.LoginResult) argument).getCh(), ((UserResult.LoginResult) argument).getCls());
                    }
                });
                needsLoginRefresh = true;
            }
        }

        // Any MenuManager notification reloads the shown menus from scratch.
        if ((observable instanceof MenuManager)) {
            final Preferences prefs = Gdx.app.getPreferences("user");
            MenuManager.getInstance().loadShownMenus(new MenuManager.MenuCallback() {
                @Override
                public void onMenusLoaded(Array<MenuResponse.Menu> menus) {
                    refreshMenus(menus);
                }
            }, prefs.getString("uid"));
        }
    }

    /**
     * True only on iOS or Applet builds while examine mode is on. It hides the icon menu, learn
     * report and popups, and forces package-name pages.
     */
    boolean isRestricted() {
        return (Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Applet) && GameSettings.getInstance().isExamine();
    }

    /**
     * Same on-stage test as isGuideShowing. The coupon and prize checks below follow the same
     * pattern.
     */
    boolean isPopupShowing() {
        return null != popupAd && null != popupAd.getStage();
    }

    boolean isCouponShowing() {
        return null != couponPopup && null != couponPopup.getStage();
    }

    boolean isPrizeShowing() {
        return null != prizePopup && null != prizePopup.getStage();
    }

    /**
     * Time of the last back press that reached the exit check, in epoch milliseconds.
     */
    private long lastBackPressTime;

    /**
     * A showing ad popup absorbs the press and closes, and while a guide shows the press is
     * ignored. Otherwise a press within 2500 ms of the previous one exits, and a first press only
     * shows a toast asking for another. Presses at t and t + 2000 exit; at t and t + 3000 the
     * second only restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (isPopupShowing()) {
            popupAd.close();
        } else if (!isGuideShowing()) {
            long current = System.currentTimeMillis();
            // a second back press within 2.5 seconds exits
            if (current - lastBackPressTime < 2500) {
                // Sets the next allowed popup-ad time to now before exiting.
                AdManager.nextPopupAdTime = System.currentTimeMillis();
                Gdx.app.exit();
            } else {
                Toast.show(this, "再按一次返回键退出");
            }
            lastBackPressTime = current;
        }
    }

    /**
     * The report button sits just left of getLeftMargin(), vertically centred. Unlike the other
     * icons, it plays its sound on press. The page indicator appears only with more than one page.
     */
    void addLearnReport() {
        ImageActor btnReport = new ImageActor("main/imgs/ic_learn_report.png");
        btnReport.setPosition(getLeftMargin() - 1, (getHeight() - btnReport.getHeight()) / 2);
        addActor(btnReport);
        btnReport.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundManager.play("music/voice/sfx_button_in.mp3");
                Color color = event.getListenerActor().getColor();
                color.r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Color color = event.getListenerActor().getColor();
                color.r = 1f;
                AppContext.getInstance().getPlatform().openJournal(Gdx.app);
                HomeScreen.this.setPaused(true);
            }
        });

        try {
            // With one page there is no indicator, and act() skips the sync.
            if (1 < categories.size) {
                // The indicator gets the page count and starts at index 0. act() keeps it in step
                // with currentPage.
                pageIndicator = new PageIndicator(categories.size, 0);
                addActor(pageIndicator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the stage's normal act, then syncs the page indicator. While any pointer is down it
     * spawns a star at the touch point on every call.
     */
    @Override
    public void act() {
        super.act();
        try {
            if (null != currentPage && null != pageIndicator && null != categories && 1 < categories.size) {
                pageIndicator.setCurrentPage(categories.indexOf(currentPage.lessonType, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Gdx.input.isTouched()) {
                // Input y is top-down, so screenToStageCoordinates turns the point into stage
                // coordinates before the star is placed.
                touchPos.set(Gdx.input.getX(), Gdx.input.getY());
                touchPos = screenToStageCoordinates(touchPos);
                spawnStar(touchPos.x, touchPos.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the server-driven icons on the render thread. Old icons are removed and disposed
     * first. Then each menu with isShow 1 and an existing icon file gets an icon, and a null or
     * empty list leaves none.
     */
    void refreshMenus(final Array<MenuResponse.Menu> menus) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ImageActor actor : menuIcons) {
                        actor.remove();
                        actor.dispose();
                    }
                } catch (Exception e) {
                }
                menuIcons.clear();
                if (null == menus || 0 == menus.size) {
                    return;
                }
                for (MenuResponse.Menu item : menus) {
                    if (1 == item.getIsShow()) {
                        final String path = item.getIconSavePath();
                        // The icon file must already exist on disk as a regular file. Menus whose
                        // file is missing are skipped in this pass.
                        if (null != path && 0 != path.length() && new File(path).exists() && new File(path).isFile()) {
                            try {
                                Texture texture = new Texture(Gdx.files.absolute(path));
                                ImageActor icon = new ImageActor(texture);
                                // Position types, with L = getLeftMargin() and R = getRightMargin(). Type
                                // 1 is offset from L. Type 2 is right-aligned to R minus
                                // positionX. Types 3 and 4 are like 1 and 2 but vertically
                                // centred. Type 5 is centred between L and R with positionY
                                // measured from the top. Type 6 is centred with positionY from the
                                // bottom. Anything else uses raw coordinates.
                                if (1 == item.getPositionType()) {
                                    // For type 2 with R = 1200, an icon 100 wide and positionX 20,
                                    // x = 1080. For type 5 with L = 0, R = 1280 and the same icon,
                                    // x = 590.
                                    icon.setPosition(getLeftMargin() + item.getPositionX(), item.getPositionY());
                                } else if (2 == item.getPositionType()) {
                                    icon.setPosition(getRightMargin() - icon.getWidth() - item.getPositionX(), item.getPositionY());
                                } else if (3 == item.getPositionType()) {
                                    icon.setPosition(getLeftMargin() + item.getPositionX(), (getHeight() - icon.getHeight()) / 2.0f);
                                } else if (4 == item.getPositionType()) {
                                    icon.setPosition(getRightMargin() - icon.getWidth() - item.getPositionX(), (getHeight() - icon.getHeight()) / 2.0f);
                                } else if (5 == item.getPositionType()) {
                                    icon.setPosition(getLeftMargin() + (getRightMargin() - getLeftMargin() - icon.getWidth()) / 2.0f, getHeight() - icon.getHeight() - item.getPositionY());
                                } else if (6 == item.getPositionType()) {
                                    icon.setPosition(getLeftMargin() + (getRightMargin() - getLeftMargin() - icon.getWidth()) / 2.0f, item.getPositionY());
                                } else {
                                    icon.setPosition(item.getPositionX(), item.getPositionY());
                                }
                                addActor(icon);
                                menuIcons.add(icon);
                                icon.addListener(new ClickListener() {
                                    @Override
                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        Color color = event.getListenerActor().getColor();
                                        color.r = 0.8f;
                                        return true;
                                    }

                                    @Override
                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                        Color color = event.getListenerActor().getColor();
                                        color.r = 1f;
                                        // Menus flagged for a parent check open through the
                                        // password gate. Both paths open the click URL and pause.
                                        if (item.isParentCheck()) {
                                            runWithParentPassword(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppContext.getInstance().getPlatform().openPage(Gdx.app, item.getClickUrl());
                                                    HomeScreen.this.setPaused(true);
                                                }
                                            });
                                        } else {
                                            AppContext.getInstance().getPlatform().openPage(Gdx.app, item.getClickUrl());
                                            HomeScreen.this.setPaused(true);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Once the house, guidepost and slide guides are all done, resets PopupManager.nextCheckTime
     * to 0 and calls loadPopups. Otherwise it does nothing.
     */
    @Override
    public void run() {
        Preferences prefs = PrefStore.getSettingsPrefs();
        if (prefs.getBoolean(PrefStore.houseGuideKey, false) && prefs.getBoolean(PrefStore.guidepostGuideKey, false) && prefs.getBoolean(PrefStore.mainSlideGuideKey, false)) {
            PopupManager.nextCheckTime = 0;
            loadPopups();
        }
    }

    /**
     * Any release anywhere skips a showing slide guide before normal touch handling.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (isGuideShowing() && guide.getType() == GuideOverlay.GuideType.MAIN_SLIDE) {
            guide.skipGuide();
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * The star pool is built on first use from the star plist and texture. Each call takes one
     * particle, activates it at the point and puts it on top of all actors.
     */
    private void spawnStar(float x, float y) {
        try {
            if (null == starPool) {
                starPool = new LoadingIconPool(16, 40, "main/imgs/star.plist", Assets.getInstance().get("main/imgs/star.png"));
            }
            Particle particle = starPool.obtain();
            particle.setActive(true);
            particle.setPosition(x, y);
            addActor(particle);
            particle.toFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the shown page to ServiceLocator as a subject. VIDEO maps to CH, PY to PINYIN and
     * SONG to EGEN; the others map to their namesakes, and anything else to RZ. A null type is
     * ignored.
     */
    static void toRecordCategory(SceneSlot lessonType) {
        if (lessonType != null) {
            ServiceLocator.getInstance().setSubject(SceneSlot.EN == lessonType ? ClassManager.Subject.EN : (SceneSlot.MA == lessonType ? ClassManager.Subject.MA : (SceneSlot.RZ == lessonType ? ClassManager.Subject.RZ : (SceneSlot.LO == lessonType ? ClassManager.Subject.LO : (SceneSlot.VIDEO == lessonType ? ClassManager.Subject.CH : (SceneSlot.PY == lessonType ? ClassManager.Subject.PINYIN : (SceneSlot.STORY == lessonType ? ClassManager.Subject.STORY : (SceneSlot.SONG == lessonType ? ClassManager.Subject.EGEN : ClassManager.Subject.RZ))))))));
        }
    }
}
