/*
 * Runs the login stage. It picks a themed scene from the app's package-name suffix, places an
 * animated login button and six panel groups, and then either waits for the user or goes straight
 * to the loading screen when a stored token passes the uid check. Panels slide in from above over
 * a dimming overlay with showPanel, swap with hidePanel and leave with dismissPanel, and
 * currentPanel lets the back key close the top one. Login results arrive as LoginManager
 * notifications, are moved onto the render thread, store the user and transition to the game
 * screen, and then the stage disposes itself. The constructor and layout repeat the same
 * suffix-and-folder tests in the same order, so the assets that are loaded match the scene that is
 * built.
 */
package com.elrotro.mgarden.login;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.alert.LoginManager;
import com.elrotro.mgarden.alert.ScrollingBackground;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ad.AdManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.UserLevelSync;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SkeletonActor;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;
import com.elrotro.mgarden.utils.netutils.ApiClient;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.netutils.UserResult;
import com.elrotro.mgarden.utils.GameSession;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Registers itself as a LoginManager observer when constructed and removes itself in dispose, so
 * login notifications reach only a live screen.
 */
public class LoginScreen2 extends BaseStage implements Disposable, Observer {
    /**
     * Seconds counted toward the one-time call in act. The value -1 marks that the call has
     * already happened.
     */
    float idleTimer = 0;
    int lastAnimIndex = -1;

    SpineAnimationActor fireTrain;

    MenuGroup menuGroup;
    RegisterPanel registerPanel;
    LoginScreen loginPanel;
    BabyInfoGroup babyInfoGroup;
    ToolBar forgotPasswordPanel;
    ResetPasswordPanel resetPasswordPanel;
    /**
     * The panel most recently shown by showPanel or hidePanel. It is never cleared, so
     * onBackPressed checks whether it is still on a stage.
     */
    Group currentPanel;
    /**
     * Makes dispose run once. handleLoginResponse also reads it to skip transitions after
     * disposal.
     */
    boolean disposed;

    private SpineAnimationActor loginButton;
    private ImageActor dimOverlay;
    /**
     * Set by callers before the stage is shown. It makes layout and enableTouch open the login
     * panel, and enableTouch also shows the other-device warning.
     */
    private boolean rememberLogin;

    public LoginScreen2() {
        super();
        // Observer registration happens before any asset work, so a result notified during loading
        // still reaches update.
        LoginManager.getInstance().addObserver(this);
        // A theme is used only when the package name contains its suffix and its folder ships with
        // the app. The first matching branch wins, so the order rz, en, pinyin, ma, lo decides
        // which theme applies when several match. With no match, the whole default anim and img
        // groups are loaded instead of the themed group plus shared files.
        if (AppContext.getInstance().getPlatform().getPackageName().contains(".rz") && Gdx.files.internal("login/rz").exists()) {
            assetLocator.loadGroup(R.login.rz.class);
            loadLoginAssets();
        } else if (AppContext.getInstance().getPlatform().getPackageName().contains(".en") && Gdx.files.internal("login/en").exists()) {
            assetLocator.loadGroup(R.login.en.class);
            loadLoginAssets();
        } else if (AppContext.getInstance().getPlatform().getPackageName().contains(".pinyin") && Gdx.files.internal("login/py").exists()) {
            assetLocator.loadGroup(R.login.py.class);
            loadLoginAssets();
        }else if(AppContext.getInstance().getPlatform().getPackageName().contains(".ma") && Gdx.files.internal("login/ma").exists()){
            assetLocator.loadGroup(R.login.ma.class);
            loadLoginAssets();
        }else if(AppContext.getInstance().getPlatform().getPackageName().contains(".lo") && Gdx.files.internal("login/lo").exists()){
            assetLocator.loadGroup(R.login.lo.class);
            loadLoginAssets();
        } else {
            assetLocator.loadGroup(R.login.anim.class);
            assetLocator.loadGroup(R.login.img.class);
        }

    }

    //加载登陆界面需要
    private void loadLoginAssets() {
        // These are the shared login images plus the login-button animation that every themed
        // branch needs along with its own group. The button animation is always built in layout.
        assetLocator.load("login/img/login.atlas");
        assetLocator.load("login/img/ic_login_weixin.png");
        assetLocator.load("login/img/ic_register.png");
        assetLocator.load("login/img/ic_enter.png");
        assetLocator.load("login/img/ic_phone_huawei_sign.png");
        assetLocator.load("login/img/huawei_direct_login.png");
        assetLocator.load("login/img/huawei_direct_login_press.png");
        assetLocator.load("login/img/ic_huawei_font.png");
        assetLocator.load("login/img/ic_huawei_register.png");
        assetLocator.load("login/img/ic_login.png");
        assetLocator.load("login/anim/anniu1052.json");
    }

    //是否是记住登录的
    public void setRememberLogin(boolean rememberLogin) {
        this.rememberLogin = rememberLogin;
    }

    @Override
    public void layout() {
        if (AppContext.getInstance().getPlatform().getPackageName().contains(".rz") && Gdx.files.internal("login/rz").exists()) {
            buildRzScene();
        } else if (AppContext.getInstance().getPlatform().getPackageName().contains(".en") && Gdx.files.internal("login/en").exists()) {
            buildEnScene();
        } else if (AppContext.getInstance().getPlatform().getPackageName().contains(".pinyin") && Gdx.files.internal("login/py").exists()) {
            buildPinyinScene();
        }else if(AppContext.getInstance().getPlatform().getPackageName().contains(".ma") && Gdx.files.internal("login/ma").exists()){
            buildMaScene();
        }else if(AppContext.getInstance().getPlatform().getPackageName().contains(".lo") && Gdx.files.internal("login/lo").exists()){
            buildLoScene();
        } else {
            buildDefaultScene();
        }

        // The button loops its idle animation until clicked. The click behaviour is attached later
        // by bindLoginButton.
        loginButton = new SpineAnimationActor("login/anim/anniu1052.json");
        loginButton.setAnimation("idle", true);
        // This is true exactly when one of the five themed scenes was built, because it repeats
        // the same five tests as the branch above.
        if ((AppContext.getInstance().getPlatform().getPackageName().contains(".rz") && Gdx.files.internal("login/rz").exists()) ||
            (AppContext.getInstance().getPlatform().getPackageName().contains(".ma") && Gdx.files.internal("login/ma").exists())||
            (AppContext.getInstance().getPlatform().getPackageName().contains(".lo") && Gdx.files.internal("login/lo").exists())||
                ( (AppContext.getInstance().getPlatform().getPackageName().contains(".pinyin") && Gdx.files.internal("login/py").exists() ||
            AppContext.getInstance().getPlatform().getPackageName().contains(".en") && Gdx.files.internal("login/en").exists()
                  ))){
            // Centers the button horizontally and puts its top edge 656 units below the stage's
            // top edge.
            loginButton.setPosition((getWidth() - loginButton.getWidth()) / 2, getHeight() - loginButton.getHeight()-656);
        }else{
            // With Align.bottom, the point (half the width, 100) is the button's bottom-center, so
            // the button sits centered 100 units above the bottom.
            loginButton.setPosition(getWidth() * 0.5f, 100, Align.bottom);
        }

        addActor(loginButton);

        // All six panels are built up front and reused. showPanel and hidePanel only move them on
        // and off the stage, and dispose releases them.
        menuGroup = new MenuGroup(this);
        registerPanel= new RegisterPanel(this);
        loginPanel = new LoginScreen(this);
        babyInfoGroup = new BabyInfoGroup(this, "");
        forgotPasswordPanel = new ToolBar(this);
        resetPasswordPanel = new ResetPasswordPanel(this);

        // Panels shrink only on small scale factors, and they shrink about their own center. For
        // example, a factor of 0.7 draws each panel at 70% size, while 0.8 or above leaves them at
        // full size.
        if (getScaleFactor() < 0.8f) {
            menuGroup.setOrigin(Align.center);
            menuGroup.setScale(getScaleFactor());
            registerPanel.setOrigin(Align.center);
            registerPanel.setScale(getScaleFactor());
            loginPanel.setOrigin(Align.center);
            loginPanel.setScale(getScaleFactor());
            babyInfoGroup.setOrigin(Align.center);
            babyInfoGroup.setScale(getScaleFactor());
            forgotPasswordPanel.setOrigin(Align.center);
            forgotPasswordPanel.setScale(getScaleFactor());
            resetPasswordPanel.setOrigin(Align.center);
            resetPasswordPanel.setScale(getScaleFactor());
        }
        bindLoginButton();

        if (Gdx.app.getType() == Application.ApplicationType.iOS &&
                GameSettings.getInstance().isExamine()) {
            UserInfo.init(new UserInfo());
            UserInfo.get().setToken("TOKEN_PLACEHOLDER");
            UserInfo.get().setUid("100000018");
            GameSettings.getInstance().setLoading(true);
            ApiClient.login("13000000000", "PASSWORD_PLACEHOLDER",new NetCallback.Callback() {
                @Override
                public void success(NetResult result) {
                    onLoginSuccess((UserResult.LoginResult) result);
                }

                public void onLoginSuccess(UserResult.LoginResult result) {
                    UserInfo.init(new UserInfo());
                    UserInfo.get().setToken(result.getInfo().getToken());
                    UserInfo.get().setUid(result.getInfo().getUid());
                    AppContext.getInstance().getPlatform().saveUserInfo(UserInfo.get());
                    AppContext.getInstance().getPlatform().mergeClassData(result.getCh(), result.getCls());
                }

                @Override
                public void fail(NetResult result) {

                }
            });
        }
        // Stay on this screen when there is no user or the token is empty, or when the uid is
        // "100000018" and examine mode is off. Otherwise go straight to the loading screen with a
        // freshly created pending session screen.
        if (UserInfo.get() == null || UserInfo.get().getToken() == null ||
                UserInfo.get().getToken().length() <= 0 || !shouldSkipAutoLogin()) {
            // A transition to this stage starts only when the router is the current screen. Its
            // completion callback disposes the router and clears the reference, and the null check
            // keeps a second run harmless.
            if (MainGame.getInstance().getCurrentScreen() == MainGame.getInstance().router) {
                TransitionUtils.runTransition(MainGame.getInstance().getCurrentScreen(), this, new Runnable() {
                    @Override
                    public void run() {
                        if(MainGame.getInstance().router != null) {
                            MainGame.getInstance().router.dispose();
                            MainGame.getInstance().router = null;
                        }
                    }
                });
            }
        } else {
            // The pending screen is created from the package name and handed to the loading screen
            // before the transition starts. enableTouch later disposes any pending screen left
            // over if this stage comes back.
            MainGame.getInstance().pendingScreen = GameSession.createScreen(AppContext.getInstance().getPlatform().getPackageName());
            MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().pendingScreen);
            TransitionUtils.runTransition(MainGame.getInstance().getCurrentScreen(), MainGame.getInstance().loadingScreen, new Runnable() {
                @Override
                public void run() {
                    if (MainGame.getInstance().router != null) {
                        MainGame.getInstance().router.dispose();
                        MainGame.getInstance().router = null;
                    }
            }
        });
        }
        // H5 login keeps the panel closed because the button then opens a browser instead.
        if (rememberLogin && !AppContext.getInstance().getPlatform().isH5Login(Gdx.app)) {
            showPanel(loginPanel);
        }
        // Any exception from the permission request is discarded, so layout still finishes.
        try {
            AppContext.getInstance().getPlatform().requestDangerousPermissions(Gdx.app);
        }catch (Exception e){

        }
    }

    /**
     * Returns false only when examine mode is off and the uid equals that fixed value. A missing
     * user or uid returns true, and layout has already handled the null-user case before calling
     * this.
     */
    private boolean shouldSkipAutoLogin() {
        // The null checks come before equals, and the || operator short-circuits, so getUid is
        // never called on a missing user.
        return GameSettings.getInstance().isExamine() ||
                UserInfo.get() == null ||
                UserInfo.get().getUid() == null ||
                !UserInfo.get().getUid().equals("100000018");
    }

    @Override
    public void enableTouch() {
        // Clears MainGame's pending names each time touch is re-enabled. The instanceof test also
        // rejects a null listener.
        super.enableTouch();
        if(Gdx.app != null){
            ApplicationListener listener = Gdx.app.getApplicationListener();
            if(listener!= null && listener instanceof MainGame){
                ((MainGame)listener).getPendingNames().clear();
            }
        }
        if (!AppContext.getInstance().getPlatform().isH5Login(Gdx.app)) {
            if (rememberLogin) {
                // The message warns that the account was signed in on another device and that the
                // password may have leaked. The dialog removes itself once hidden.
                new TipsDialog().setMessage("您的账号在其他设备登录，如非您本人所为，\n\n可能密码已经泄露，请及时修改密码")
                        .dismissWhenHidden()
                        .show(this, null, null);
                // loginPanel stays null until layout has run, so this guard covers an enableTouch
                // that comes first.
                if (loginPanel != null) {
                    showPanel(loginPanel);
                }
            } else if (PrefStore.getInstance().userPrefs.getString("phone", null) != null && PrefStore.getInstance().userPrefs.getString("phone", null).length() != 0) {
                if (loginPanel != null) {
                    showPanel(loginPanel);
                }
            }
        }

        playMusic("music/bgm/bgm_login.mp3",true,1,1);

        // Disposes a pending screen left from an earlier attempt and clears it.
        // handleLoginResponse then builds a fresh one through the loading screen.
        if (MainGame.getInstance().pendingScreen != null) {
            MainGame.getInstance().pendingScreen.dispose();
            MainGame.getInstance().pendingScreen = null;
        }
    }

    private void bindLoginButton() {
        // On H5 login the click opens the browser page. Otherwise it slides in the menu panel.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               if(AppContext.getInstance().getPlatform().isH5Login(Gdx.app)){
                   openWebLogin();
               }else{
                   showPanel(menuGroup);
               }
            }
        };
        loginButton.addListener(clickListener);
    }

    public void showPanel(final Group panelGroup) {
        // The overlay is created once as a 1×1 image with a clear color. Later calls reuse it,
        // fading alpha from its current value up to 0.6 over half a second.
        if (dimOverlay == null) {
            dimOverlay = new ImageActor(1, 1);
            dimOverlay.setColor(Color.CLEAR);
        }
        // The overlay is resized on every call, so it covers the whole stage even if the stage
        // size changed since the last panel.
        dimOverlay.setSize(getWidth(), getHeight());
        dimOverlay.addAction(Actions.alpha(0.6f, 0.5f));

        // The panel starts with its bottom edge on the stage's top edge, just out of view. It then
        // slides to the center in 0.5 s with a decelerating curve.
        panelGroup.setPosition(getWidth() * 0.5f, getHeight(), Align.bottom);
        panelGroup.addAction(Actions.moveToAligned(getWidth() * 0.5f, getHeight() * 0.5f, Align.center, 0.5f,
                Interpolation.circleOut));
        // The overlay is added before the panel, so the panel draws above it. In scene2d,
        // re-adding an actor that already has a parent moves it to the top.
        addActors(dimOverlay, panelGroup );
        currentPanel=panelGroup;
    }

    /**
     * The overlay stays up while one panel is swapped for another.
     */
    public void hidePanel(final Group fromPanel, final Group toPanel) {
        Gdx.app.getInput().setOnscreenKeyboardVisible(false);
        fromPanel.addAction(Actions.sequence(
                Actions.moveToAligned(getWidth() * 0.5f, getHeight(), Align.bottom, 0.5f,
                        Interpolation.circleIn), Actions.removeActor()));

        toPanel.setPosition(getWidth() * 0.5f, getHeight(), Align.bottom);
        // The incoming panel waits 0.48 s, just under the 0.5 s exit of fromPanel, so it starts
        // moving slightly before the old panel is removed.
        toPanel.addAction(Actions.delay(0.48f,Actions.moveToAligned(getWidth() * 0.5f, getHeight() * 0.5f, Align.center, 0.5f,
                        Interpolation.circleOut)));

        addActor(toPanel);
        currentPanel=toPanel;
    }

    /**
     * This requires a showPanel call first, because only showPanel creates dimOverlay. The overlay
     * fades to zero and is removed alongside the panel.
     */
    public void dismissPanel(final Group panelGroup) {
        Gdx.app.getInput().setOnscreenKeyboardVisible(false);
        dimOverlay.addAction(Actions.sequence(Actions.alpha(0f, 0.5f),
                Actions.removeActor()));
        // The panel leaves the same way it came in, sliding up past the top edge with an
        // accelerating curve. Removing it afterwards makes its getStage() null.
        panelGroup.addAction(Actions.sequence(
                Actions.moveToAligned(getWidth() * 0.5f, getHeight(), Align.bottom, 0.5f,
                        Interpolation.circleIn), Actions.removeActor()));
    }

    /**
     * Each actor loops the animation named "idle". Actors that need a different loop are started
     * separately.
     */
    private void playIdleAnimations(SkeletonActor... actors) {
        for (SkeletonActor actor : actors) {
            actor.playAnimation("idle", true);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // 首次累计满0.5秒后只刷新一次
        if (0 <= idleTimer && 0.5f <= (idleTimer += delta)) {
            idleTimer = -1;
            try{
                // Any exception from the platform call is swallowed, so stage updates keep
                // running.
                AppContext.getInstance().getPlatform().logoutThirdPartyAccounts(Gdx.app);
            }catch (Exception ignored){

            }
        }
    }

    @Override
    public void dispose() {
        // The flag makes repeated calls harmless. This matters because transition callbacks in
        // handleLoginResponse can call dispose after other owners already have.
        if (!disposed) {
            disposed = true;
            // Deregistration comes first, so no login notification can start a transition on a
            // stage that is being torn down.
            LoginManager.getInstance().deleteObserver(this);
            super.dispose();
            // Each panel is null-checked because layout may never have run before disposal.
            if (menuGroup != null) {
                menuGroup.dispose();
            }
            if (registerPanel != null) {
                registerPanel.dispose();
            }
            if (loginPanel != null) {
                loginPanel.dispose();
            }
            if (babyInfoGroup != null) {
                babyInfoGroup.dispose();
            }
            if (forgotPasswordPanel != null) {
                forgotPasswordPanel.dispose();
            }
            if (resetPasswordPanel != null) {
                resetPasswordPanel.dispose();
            }
            if (dimOverlay != null) {
                dimOverlay.dispose();
            }

            // Every theme group is unloaded whichever one was loaded, so the asset set chosen in
            // the constructor does not need to be remembered here.
            assetLocator.unload(R.login.anim.class);
            assetLocator.unload(R.login.rz.class);
            assetLocator.unload(R.login.ma.class);
            assetLocator.unload(R.login.lo.class);
            assetLocator.unload(R.login.py.class);
            assetLocator.unload(R.login.en.class);

            assetLocator.unload("login/img/cloud.png");
            assetLocator.unload("login/img/ground.png");
            assetLocator.unload("login/img/huawei_direct_login.png");
            assetLocator.unload("login/img/huawei_direct_login_press.png");
            assetLocator.unload("login/img/ic_enter.png");
            assetLocator.unload("login/img/ic_huawei_font.png");
            assetLocator.unload("login/img/ic_huawei_register.png");
            assetLocator.unload("login/img/ic_login.png");
            assetLocator.unload("login/img/ic_login_weixin.png");
            assetLocator.unload("login/img/ic_phone_huawei_sign.png");
            assetLocator.unload("login/img/ic_register.png");
            assetLocator.unload("login/img/rooter.png");
            assetLocator.unload("login/img/sky.png");
            // Clears MainGame's startScreen reference as the final teardown step.
            MainGame.getInstance().startScreen = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the top panel only while it is still attached. Once dismissPanel's removal
        // finishes, getStage() is null and back falls through to the base behaviour.
        if (currentPanel != null && currentPanel.getStage()!=null) {
            dismissPanel(currentPanel);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 登录请求响应
     */
    public void handleLoginResponse(final UserResult.LoginResult result) {

        try {
            // Runs on whatever thread the notifier uses. Any null failure is caught and printed,
            // and a result other than 1 is ignored.
            if (result.getResult() == 1) {
                // UserInfo and the transitions are touched only on the render thread, through
                // postRunnable.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // The user is stored before the disposed check, so the login still takes
                        // effect even when no transition follows.
                        UserInfo.init(result.getInfo());
                        // Saving levels and merging class data run on the shared executor, off the
                        // render thread and without waiting for the transition.
                        AdManager.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UserLevelSync.getInstance().saveLoginLevels(result);
                                AppContext.getInstance().getPlatform().mergeClassData(result.getCh(), result.getCls());
                            }

                        });
                        // A disposed stage cannot transition away from itself, so the remaining
                        // steps stop here.
                        if (LoginScreen2.this.disposed) {
                            return;
                        }
                        // Without a pending screen, one is created for the session language and
                        // reached through the loading screen. Otherwise the transition goes straight
                        // to the existing pending screen. Either way this screen disposes itself
                        // once the transition completes.
                        if(MainGame.getInstance().pendingScreen == null) {
                            MainGame.getInstance().pendingScreen = GameSession.createScreen(AppContext.getInstance().getPlatform().getPackageName());
                            MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().pendingScreen);
                            // lastTransitionTime is reset to zero before each of the two
                            // transitions started here.
                            TransitionUtils.lastTransitionTime = 0;
                            TransitionUtils.runTransition(LoginScreen2.this, MainGame.getInstance().loadingScreen, new Runnable
                                    () {
                                @Override
                                public void run() {
                                    // Self-disposal happens in the completion callback, after the
                                    // stage is no longer shown.
                                    LoginScreen2.this.dispose();
                                }
                            });
                        }else {
                            TransitionUtils.lastTransitionTime = 0;
                            TransitionUtils.runTransition(LoginScreen2.this, MainGame.getInstance().pendingScreen, new Runnable() {
                                @Override
                                public void run() {
                                    LoginScreen2.this.dispose();
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable obs, Object response) {
        // Only LoginResult payloads from LoginManager are handled; anything else is ignored.
        if (obs instanceof LoginManager && response != null && response instanceof
                UserResult.LoginResult) {
            handleLoginResponse((UserResult.LoginResult) response);
        }
    }

    // 通过浏览器打开网页登录页
    public void openWebLogin() {

        // ensureInit is called before baseUrl is read, so the base address is set when the H5
        // login page path is appended.
        NetCallback.ensureInit();
        String submitUrl = NetCallback.baseUrl + "myt_market/h5LoginView/html/index.html";
        AppContext.getInstance().getPlatform().openInBrowser(submitUrl);
    }

    void buildDefaultScene() {
        // Actors are added in back-to-front order. For example, ground is added after cao1, cao2
        // and dc, so it covers their lower parts, while cao3 and cao4 draw above it.
        ImageActor sky = new ImageActor("login/img/sky.png");
        ImageActor ground = new ImageActor("login/img/ground.png");
        ImageActor rooter = new ImageActor("login/img/rooter.png");
        ScrollingBackground cloud = new ScrollingBackground(Assets.getInstance().get("login/img/cloud.png"));
        SkeletonActor dc = new SkeletonActor("login/anim/dc.json");
        // With Align.topLeft, the sky's top-left corner sits at the stage's top-left corner
        // whatever the stage height is.
        sky.setPosition(0, getHeight(), Align.topLeft);
        rooter.setPosition(254, 137);
        dc.setPosition(1032, 402);
        SkeletonActor cao1 = new SkeletonActor("login/anim/cao1.json");
        SkeletonActor cao2 = new SkeletonActor("login/anim/cao2.json");
        SkeletonActor cao3 = new SkeletonActor("login/anim/cao3.json");
        SkeletonActor cao4 = new SkeletonActor("login/anim/cao4.json");
        SkeletonActor shu1 = new SkeletonActor("login/anim/shu1.json");
        cao1.setPosition(242, 400);
        cao2.setPosition(1188, 405);
        cao3.setPosition(360, 385);
        cao4.setPosition(65, 333);
        shu1.setPosition(745, 368);
        SkeletonActor maogou = new SkeletonActor("login/anim/maogou.json");
        SkeletonActor xiong1 = new SkeletonActor("login/anim/xiong1.json");
        SkeletonActor tuzi = new SkeletonActor("login/anim/tuzi_22052.json");
        SkeletonActor huli = new SkeletonActor("login/anim/huli_22052.json");
        maogou.setPosition(713, 401);
        xiong1.setPosition(503, 258);
        tuzi.setPosition(408, 115);
        huli.setPosition(960, 110);
        // tuzi loops "idle1" and is left out of the playIdleAnimations list below, which starts
        // "idle" on every other animated actor here.
        tuzi.playAnimation("idle1",true);
        SkeletonActor maitian = new SkeletonActor("login/anim/maitian052.json");
        // This setPosition call takes no alignment, so the actor's bottom-left corner sits at the
        // horizontal center, 330 units below the top.
        maitian.setPosition(getWidth() * 0.5f, getHeight() - 330);
        addActors(sky, cloud, cao1, cao2, dc, ground, cao3, cao4, shu1, rooter,
                maogou, xiong1, tuzi,huli,maitian);
        playIdleAnimations(dc, cao1, cao2, cao3, cao4, shu1, maogou, xiong1, huli,maitian);
    }

    void buildLoScene() {
        ImageActor imageActor = new ImageActor("login/lo/imgs/rgb888_background.png");
        addActor(imageActor);

        SpineAnimationActor biaoti = new SpineAnimationActor("login/lo/anims/biaoti.json");
        // Centers the title horizontally with its top edge 61 units below the stage top.
        biaoti.setPosition((getWidth()-biaoti.getWidth())/2,getHeight()-biaoti.getHeight()-61);
        addActor(biaoti);
        biaoti.setAnimation("idle1",true);

        SpineAnimationActor cat = new SpineAnimationActor("login/lo/anims/cat.json");
        cat.setPosition(312,-10);
        addActor(cat);
        cat.setAnimation("idle1",true);

        final SpineAnimationActor wxr = new SpineAnimationActor("login/lo/anims/wxr.json");
        wxr.setPosition(812,-20);
        addActor(wxr);
        wxr.setAnimation("idle2",true);
        // Every 3 seconds wxr plays "idle1" once. The completion listener then restores the
        // "idle2" loop until the next trigger.
        wxr.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.delay(3,Actions.run(new Runnable() {
            @Override
            public void run() {

                wxr.setAnimationWithListener("idle1", false, new Runnable() {
                    @Override
                    public void run() {
                        wxr.setAnimation("idle2",true);
                    }
                });

            }
        }))));

    }

    void buildPinyinScene() {
        ImageActor imageActor = new ImageActor("login/py/imgs/rgb888_bg_py.png");
        addActor(imageActor);


        final SpineAnimationActor lipao = new SpineAnimationActor("login/py/anims/lipao.json");
        lipao.setPosition(165,getHeight()-lipao.getHeight()-280);
        addActor(lipao);
        // The flip is applied on the inner skeleton rather than the actor. lipao plays "atk" once
        // every 3 seconds and then returns to its idle loop.
        lipao.getSkeleton().getSkeleton().setFlipX(true);
        lipao.setAnimation("idle",true);
        lipao.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.delay(3,Actions.run(new Runnable() {
            @Override
            public void run() {

                lipao.setAnimationWithListener("atk", false, new Runnable() {
                    @Override
                    public void run() {
                        lipao.setAnimation("idle",true);
                    }
                });

            }
        }))));


        SpineAnimationActor zhimua = new SpineAnimationActor("login/py/anims/zhimua.json");
        // The four zhimua actors share one skeleton file and differ only by skin (a1 to a4). The
        // two upper copies set their origin to the center before rotating by -15 and +15 degrees,
        // so they tilt in place.
        zhimua.getSkeleton().setSkin("a2");
        zhimua.setOrigin(Align.center);
        zhimua.setPosition(261,getHeight()-287-zhimua.getHeight());
        addActor(zhimua);
        zhimua.setAnimation("idle",true);
        zhimua.setRotation(-15);


        SpineAnimationActor zhimua1 = new SpineAnimationActor("login/py/anims/zhimua.json");
        zhimua1.getSkeleton().setSkin("a4");
        zhimua1.setOrigin(Align.center);
        zhimua1.setPosition(1081,getHeight()-252-zhimua1.getHeight());
        addActor(zhimua1);
        zhimua1.setAnimation("idle",true);
        zhimua1.setRotation(15);


        final SpineAnimationActor huochegou = new SpineAnimationActor("login/py/anims/huochegou.json");
        huochegou.setPosition(330,getHeight()-614);
        addActor(huochegou);
        huochegou.setAnimation("idle",true);
        // This is the only scene that fills fireTrain.
        fireTrain=huochegou;

       final  SpineAnimationActor gaizi = new SpineAnimationActor("login/py/anims/gaizi.json");
        gaizi.setPosition(685,getHeight()-417);
        addActor(gaizi);
        gaizi.setAnimation("idle",true);

        SpineAnimationActor zhimua2 = new SpineAnimationActor("login/py/anims/zhimua.json");
        zhimua2.getSkeleton().setSkin("a1");
        zhimua2.setPosition(181,getHeight()-489-zhimua2.getHeight());
        addActor(zhimua2);
        zhimua2.setAnimation("idle",true);

        SpineAnimationActor zhimua3 = new SpineAnimationActor("login/py/anims/zhimua.json");
        zhimua3.getSkeleton().setSkin("a3");
        zhimua3.setPosition(1049,getHeight()-445-zhimua3.getHeight());
        addActor(zhimua3);
        zhimua3.setAnimation("idle",true);

        final SpineAnimationActor kaiguan = new SpineAnimationActor("login/py/anims/kaiguan.json");
        kaiguan.setPosition(1186,getHeight()-662);
        addActor(kaiguan);
        kaiguan.setAnimation("idle",true);
        // Every 3 seconds the two animations run one after the other: kaiguan's "kai" finishes
        // first, then gaizi's "kai" plays, and only after both do the two return to idle.
        kaiguan.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.delay(3,Actions.run(new Runnable() {
            @Override
            public void run() {

                kaiguan.setAnimationWithListener("kai", false, new Runnable() {
                    @Override
                    public void run() {
                        gaizi.setAnimationWithListener("kai", false, new Runnable() {
                            @Override
                            public void run() {
                               kaiguan.setAnimation("idle",true);
                               gaizi.setAnimation("idle",true);
                            }
                        });
                    }
                });

            }
        }))));


        // The title is added last, so it draws above every other actor in this scene.
        SpineAnimationActor biaoti = new SpineAnimationActor("login/py/anims/biaoti.json");
        biaoti.setPosition((getWidth()-biaoti.getWidth())/2,getHeight()-biaoti.getHeight()-61);
        addActor(biaoti);
        biaoti.setAnimation("idle",true);

    }
    void buildMaScene() {
        // jiem gets no position, so it stays at the stage origin as the backmost layer.
        SpineAnimationActor jiem = new SpineAnimationActor("login/ma/anims/jiem.json");
        addActor(jiem);
        jiem.setAnimation("idle",true);

        final SpineAnimationActor maimaiz = new SpineAnimationActor("login/ma/anims/maimaiz.json");
        addActor(maimaiz);
        maimaiz.setPosition(512,getHeight()-404-maimaiz.getHeight());
        maimaiz.setAnimation("idle",true);
        // maimaiz plays "happy" once every 3 seconds and then loops idle again. tuzi below follows
        // the same cycle with "right1".
        maimaiz.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.delay(3,Actions.run(new Runnable() {
            @Override
            public void run() {

                maimaiz.setAnimationWithListener("happy", false, new Runnable() {
                    @Override
                    public void run() {
                        maimaiz.setAnimation("idle",true);
                    }
                });

            }
        }))));

        final SpineAnimationActor tuzi = new SpineAnimationActor("login/ma/anims/tuzi.json");
        addActor(tuzi);
        tuzi.setPosition(728,getHeight()-380-tuzi.getHeight());
        tuzi.setAnimation("idle",true);
        tuzi.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.delay(3,Actions.run(new Runnable() {
            @Override
            public void run() {

                tuzi.setAnimationWithListener("right1", false, new Runnable() {
                    @Override
                    public void run() {
                        tuzi.setAnimation("idle",true);
                    }
                });

            }
        }))));

        SpineAnimationActor shuzi = new SpineAnimationActor("login/ma/anims/shuzi.json");
        addActor(shuzi);
        // shuzi is added last, so it draws in front, and it loops "idle1" rather than "idle".
        shuzi.setAnimation("idle1",true);
    }

    void buildRzScene() {
        //背景
        ImageActor imageActor = new ImageActor("login/rz/imgs/rgb888_background.png");
        // Placing y at stage height minus image height pins the background's top edge to the stage
        // top.
        imageActor.setPosition(0, getHeight()-imageActor.getHeight());
        addActor(imageActor);

        //背景云
        ScrollingBackground background = new ScrollingBackground(Assets.getInstance().get("login/rz/imgs/rgb4444_bg_cloud.png"));
        addActor(background);

        //场景
        ImageActor scene = new ImageActor("login/rz/imgs/rgb4444_bg_scene.png");
        addActor(scene);

        final SpineAnimationActor maimai = new SpineAnimationActor("login/rz/anims/maimai.json");
        maimai.setPosition(483, getHeight()-maimai.getHeight()-344);
        maimai.setFlipX(true);
        addActor(maimai);
        // Each character starts its idle loop after a random delay between 0 and 0.5 s, so their
        // loops are out of step. nanlaoshi and nvlaoshi also start idle at once and restart it
        // after their delay.
        maimai.addAction(Actions.delay(ThreadLocalRandom.current().nextFloat()*0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                maimai.setAnimation("idle", true);
            }
        })));

        final SpineAnimationActor duoduo = new SpineAnimationActor("login/rz/anims/duoduo.json");
        duoduo.setPosition(420, getHeight()-duoduo.getHeight()-400);
        duoduo.setFlipX(true);
        addActor(duoduo);
        duoduo.addAction(Actions.delay(ThreadLocalRandom.current().nextFloat()*0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                duoduo.setAnimation("idle", true);
            }
        })));

        final SpineAnimationActor nanlaoshi = new SpineAnimationActor("login/rz/anims/nanlaoshi.json");
        nanlaoshi.setPosition(723, getHeight()-nanlaoshi.getHeight()-202);
        addActor(nanlaoshi);
        nanlaoshi.setAnimation("idle", true);
        nanlaoshi.addAction(Actions.delay(ThreadLocalRandom.current().nextFloat()*0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                nanlaoshi.setAnimation("idle", true);
            }
        })));


        final SpineAnimationActor nvlaoshi = new SpineAnimationActor("login/rz/anims/nvlaoshi.json");
        nvlaoshi.setPosition(845, getHeight()-nvlaoshi.getHeight()-215);
        addActor(nvlaoshi);
        nvlaoshi.setAnimation("idle", true);
        nvlaoshi.addAction(Actions.delay(ThreadLocalRandom.current().nextFloat()*0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                nvlaoshi.setAnimation("idle", true);
            }
        })));

        // This action runs on the stage, not on one character. Every 4 seconds all four characters
        // play "hello" once, and each returns to idle when its own clip ends.
        addAction(Actions.repeat(RepeatAction.FOREVER, Actions.delay(4, Actions.run(new Runnable() {
            @Override
            public void run() {
                maimai.setAnimationWithListener("hello", false, new Runnable() {
                    @Override
                    public void run() {
                        maimai.setAnimation("idle", true);
                    }
                });
                duoduo.setAnimationWithListener("hello", false, new Runnable() {
                    @Override
                    public void run() {
                        duoduo.setAnimation("idle", true);
                    }
                });
                nanlaoshi.setAnimationWithListener("hello", false, new Runnable() {
                    @Override
                    public void run() {
                        nanlaoshi.setAnimation("idle", true);
                    }
                });
                nvlaoshi.setAnimationWithListener("hello", false, new Runnable() {
                    @Override
                    public void run() {
                        nvlaoshi.setAnimation("idle", true);
                    }
                });
            }
        }))));

        //bg_title_logo
        SpineAnimationActor myrz = new SpineAnimationActor("login/rz/anims/myrz.json");
        myrz.setScale(0.52f);
        // The title is scaled to 0.52, so its scaled size is used to center it. The result is then
        // shifted 30 units left and placed 61 units below the top.
        myrz.setPosition((getWidth()-myrz.getWidth()*myrz.getScaleX())/2-30, getHeight()-myrz.getHeight()*myrz.getScaleY()-61);
        myrz.setAnimation("idle", true);
        addActor(myrz);

        //bg_decoration
        SpineAnimationActor qianj = new SpineAnimationActor("login/rz/anims/qianj.json");
        // The decoration is added last, so it draws in front of the whole scene.
        qianj.setPosition(200, 0);
        addActor(qianj);
        qianj.setAnimation("idle2", true);
    }

    void buildEnScene() {
        //背景
        ImageActor imageActor = new ImageActor("login/en/imgs/rgb888_bg_sky.png");
        imageActor.setPosition(0, getHeight()-imageActor.getHeight());
        addActor(imageActor);

        //背景云
        ScrollingBackground background = new ScrollingBackground(Assets.getInstance().get("login/en/imgs/bg_cloud.png"));
        addActor(background);

        ImageActor scene = new ImageActor("login/en/imgs/bg.png");
        addActor(scene);

        final SpineAnimationActor maimai = new SpineAnimationActor("login/en/anims/maimai.json");
        maimai.setPosition(474, getHeight()-645);
        addActor(maimai);
        maimai.getSkeleton().getSkeleton().setFlipX(true);
        maimai.setAnimation("idle", true);

        SpineAnimationActor huli = new SpineAnimationActor("login/en/anims/huli.json");
        huli.setPosition(240, getHeight()-646);
        addActor(huli);
        // Setting the origin to bottom-center makes the 0.52 scale shrink the fox toward its feet,
        // keeping its footing at the given position.
        huli.setOrigin(Align.center | Align.bottom);
        huli.setScale(0.52f);
        huli.setAnimation("idle", true);

        final SpineAnimationActor children = new SpineAnimationActor("login/en/anims/children.json");
        children.setPosition(737, getHeight()-650);
        addActor(children);
        children.setAnimation("idle", true);

        SpineAnimationActor g = new SpineAnimationActor("login/en/anims/g.json");
        g.setPosition(913, getHeight()-653);
        addActor(g);
        g.setAnimation("idle", true);

        // Every 3 seconds children plays "hello". A nested stage action starts maimai's "hello"
        // 0.8 s later, so the two greetings are staggered; each then returns to idle.
        addAction(Actions.repeat(RepeatAction.FOREVER, Actions.delay(3,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        children.setAnimationWithListener("hello", false, new Runnable() {
                            @Override
                            public void run() {
                                children.setAnimation("idle", true);
                            }
                        });
                        addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                maimai.setAnimationWithListener("hello", false, new Runnable() {
                                    @Override
                                    public void run() {
                                        maimai.setAnimation("idle", true);
                                    }
                                });
                            }
                        })));

                    }
                }))));

        final SpineAnimationActor biaoti = new SpineAnimationActor("login/en/anims/biaoti.json");
        biaoti.setPosition((getWidth()-biaoti.getWidth()*biaoti.getScaleX())/2-30, getHeight()-biaoti.getHeight()*biaoti.getScaleY()-61);
        // The title plays "idle1" once, then loops "idle2" from its completion listener. Its
        // position uses the scaled size, so it would stay centered if the title were scaled.
        biaoti.setAnimationWithListener("idle1", false, new Runnable() {
            @Override
            public void run() {
                biaoti.setAnimation("idle2", true);
            }
        });
        addActor(biaoti);
    }


}
