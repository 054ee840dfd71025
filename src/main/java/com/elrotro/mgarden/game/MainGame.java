/*
 * Acts as the libGDX application listener that builds the startup screens, may show a launch ad
 * before handing over to the startup router, and then drives whichever BaseStage is current.
 * create wires shared services before any screen is built: the connectivity observer, keyboard
 * listener, asset groups and session. setScreen swaps the input processor and adds a listener that
 * keeps the focused actor above the soft keyboard. render advances the asset loader, draws the
 * current stage and forwards back or escape presses to it, while dispose detaches observers and
 * releases the held screens and shared caches.
 */
package com.elrotro.mgarden.game;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.data.LaunchADResponse;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.classpage.DataObservable;
import com.elrotro.mgarden.classpage.LessonScreen;
import com.elrotro.mgarden.classpage.LevelScreen;
import com.elrotro.mgarden.alert.LaunchAdView;
import com.elrotro.mgarden.classroom.ClassLessonPopup;
import com.elrotro.mgarden.classroom.LoadingScreen;
import com.elrotro.mgarden.classroom.StartupVideoScreen;
import com.elrotro.mgarden.parent.ui.ParentSettingsScreen;
import com.elrotro.mgarden.parent.ui.ParentSettingsScreen2;
import com.elrotro.mgarden.parent.ui.ParentsScreen;
import com.elrotro.mgarden.parent.ui.ProfileScreen;
import com.elrotro.mgarden.utils.GameSession;
import com.elrotro.mgarden.utils.ad.AdManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PlatformSetup;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.mgarden.utils.core.KeyboardListener;
import com.elrotro.mgarden.utils.netutils.AppAction;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.FontCache;
import com.elrotro.mgarden.utils.ui.Toast;

import java.io.File;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class MainGame implements ApplicationListener,KeyboardListener,Observer{
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed game and null
	 * before any construction.
	 */
	private static MainGame instance;
	public LoginScreen2 startScreen;
    public LevelScreen levelScreen;
    public LaunchAdView adScreen;
    public ClassLessonPopup lessonVideoScreen;
    public LoadingScreen loadingScreen;
    public StartupVideoScreen router;
    public ProfileScreen profileScreen;
    public ParentSettingsScreen2 overlayScreen;
    public BaseStage parentsScreen;
	private BaseStage currentScreen;
	public BaseStage pendingScreen;
	HashSet<String> pendingNames=new HashSet<String>();
 	HashSet<String> completedNames=new HashSet<String>();
	/**
	 * Runs first in create, before any platform setup or asset loading.
	 */
	private Runnable onReady;
	final Assets assetLoader = Assets.getInstance();
	/**
	 * Last keyboard state reported to onKeyboardChanged; the focus listener added in setScreen
	 * reads these two fields to decide how far to lift the stage.
	 */
	boolean keyboardShown=false;
	float keyboardHeight=0;
	/**
	 * Static, so the launch-ad throttle outlives a single MainGame instance within the same
	 * process; launchAdTime starts at class load.
	 */
	static boolean launchAdShown=false;
	static long launchAdTime=System.currentTimeMillis();
	public synchronized HashSet<String> getPendingNames() {
		return pendingNames;
	}

	public synchronized HashSet<String> getCompletedNames() {
		return completedNames;
	}

	public MainGame( Runnable onReady)
	{
		this.onReady = onReady;
		instance = this;
	}
	public static MainGame getInstance(){
		return instance;
	}
	/**
	 * Copies the bundled login music into the platform data dir once, writing a temporary name
	 * first and renaming it so the final name appears only after the copy completes, then stores
	 * the final absolute path in the settings prefs. Failures are only printed; the final file is
	 * then absent, so the next call tries again.
	 */
	void copyLoginMusic(){
		try{
			if(!new File(AppContext.getInstance().getPlatform().getDataDir()+"bgm_login.mp3").exists()){
				Gdx.files.internal("music/bgm/bgm_login.mp3")
						.copyTo(Gdx.files.absolute(AppContext.getInstance().getPlatform().getDataDir()+"bgm_login_temp.mp3"));
				Gdx.files.absolute(AppContext.getInstance().getPlatform().getDataDir()+"bgm_login_temp.mp3").file()
						.renameTo(new File(AppContext.getInstance().getPlatform().getDataDir()+"bgm_login.mp3"));
				Preferences pref=PrefStore.getSettingsPrefs();
				pref.putString("LoginMusicPath",
						Gdx.files.absolute(AppContext.getInstance().getPlatform().getDataDir()+"bgm_login.mp3").file().getAbsolutePath());
				pref.flush();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	@Override
	public void create() {
		onReady.run();
		// Non-Android platforms need PlatformSetup.init; Android skips it.
		if(Gdx.app!=null&&Gdx.app.getType()!= Application.ApplicationType.Android) {
			PlatformSetup.init();
		}

		ConnectivityMonitor.getInstance(Gdx.app).addObserver(this);
		// The file copy runs on the ad executor so create does not wait on disk I/O.
		AdManager.executor.execute(new Runnable() {
			@Override
			public void run() {
				copyLoginMusic();
			}
		});
		assetLoader.loadGroup(R.common.class);
		assetLoader.loadGroup(R.loading.class);
		assetLoader.load("classes/videos/video.atlas");
		GameSession.init(AppContext.getInstance().getPlatform().getPackageName());
		AppContext.getInstance().setKeyboardListener(this);
		AppAction.checkShowStatus();
		UserInfo.init(null);
		loadingScreen = new LoadingScreen();
		lessonVideoScreen=new ClassLessonPopup("","");
		startScreen = new LoginScreen2();
		// The router is given the login, loading and lesson screens built just above, so those
		// must exist before it is constructed.
		router=new StartupVideoScreen(startScreen,loadingScreen,lessonVideoScreen);

		// the launch ad may be shown again after 30 minutes
		if(launchAdShown&&Math.abs(System.currentTimeMillis()-launchAdTime)>=30*60*1000){
			// Example: with launchAdShown true and launchAdTime at 1,000,000 ms, a create at
			// 2,800,000 ms (exactly 30 minutes later) resets the flag and the time, so the ad is
			// fetched below; at 2,799,999 ms it is not. Math.abs also treats a clock moved
			// backwards by 30 minutes as elapsed.
			launchAdShown=false;
			launchAdTime=System.currentTimeMillis();
		}
		// No ad is fetched on iOS while examine mode is on. The flag is set before fetching, so
		// another create inside the 30-minute window goes straight to the router.
		if(!launchAdShown&&!isIosBlocked()) {
			if (!launchAdShown) {
				launchAdShown = true;
				AdManager.getInstance().fetchLaunchAd(new AdManager.LaunchAdListener() {
					@Override
					public void onLaunchAd(final LaunchADResponse.LaunchADInfo info) {
						// The listener's result is posted to the render thread, where screen
						// changes are made.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if(info!=null) {
									try {

										adScreen = new LaunchAdView(info);
										// When the ad finishes it fades to 0.3 alpha over 0.3 s,
										// then the router is shown with no delay and the ad stage
										// is disposed and cleared.
										adScreen.setOnFinish(new Runnable() {
											@Override
											public void run() {
												if (adScreen != null) {
													adScreen.addAction(Actions.sequence(Actions.alpha(0.3f, 0.3f), Actions.run(new Runnable() {
														@Override
														public void run() {
															router.setDelay(0);
															setScreen(router);
															if (adScreen != null) {
																adScreen.dispose();
																adScreen = null;
															}
														}
													})));
												}
											}
										});
										setScreen(adScreen);
									}catch(Exception e){
										setScreen(router);
									}
								}else{
									setScreen(router);
								}
							}
						});
					}
				});
			}
		}else{
			setScreen(router);
		}
	}
	/**
	 * True only on iOS while GameSettings reports examine mode.
	 */
	boolean isIosBlocked(){
		return Gdx.app.getType()== Application.ApplicationType.iOS&&GameSettings.getInstance().isExamine();
	}
	public void setScreen(BaseStage screen) {
		// A LessonScreen being left gets resume() called on it; errors there are printed so the
		// switch still happens.
		try {
			if (currentScreen != null && currentScreen instanceof LessonScreen) {
				currentScreen.resume();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		currentScreen = screen;
		Gdx.input.setInputProcessor(currentScreen);
		if(currentScreen!=null)
		  currentScreen.addListener(new FocusListener() {
			@Override
			public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
				try {
					// move the stage up so the focused actor stays above the soft keyboard
					if (focused && actor != null) {
						if (keyboardShown) {
							if(currentScreen!=null) {
								// v0 is the keyboard top in stage units and v1 the focused actor's
								// stage origin; an actor below the keyboard lifts the root by the
								// gap. Example: v0.y 300, v1.y 120 and root y 0 give root y 180,
								// which puts the actor's bottom at the keyboard top.
								Vector2 v0 = currentScreen.screenToStageCoordinates(new Vector2(0, keyboardHeight));
								Vector2 v1 = actor.localToStageCoordinates(new Vector2(0, 0));
								Gdx.app.log("MT", v0.y + "###" + v1.y);
								if (v1.y < v0.y) {
									currentScreen.getRoot().setY(v0.y + currentScreen.getRoot().getY() - v1.y);
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// Tells the connectivity monitor whether a parent screen is showing; any other screen, or
		// null, clears the flag.
		if (currentScreen instanceof ParentsScreen || currentScreen instanceof ParentSettingsScreen) {
			ConnectivityMonitor.getInstance(Gdx.app).setParentScreen(true);
		} else {
			ConnectivityMonitor.getInstance(Gdx.app).setParentScreen(false);
		}

	}

	public BaseStage getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void resize(int width, int height) {
		if (currentScreen != null) {
			currentScreen.getViewport().update(width, height);
		}
	}

	@Override
	public void render() {
		try {
			assetLoader.update();

			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT );
			if (currentScreen != null) {
				currentScreen.act();
				currentScreen.draw();
				// Back is checked after drawing, so a screen switched by onBackPressed is first
				// drawn on the next frame.
				handleBackKey();
			}
		}catch(Exception p){
			p.printStackTrace();
		}
	}
	private void handleBackKey() {
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)||Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            if (currentScreen != null) {
                currentScreen.onBackPressed();
            }
        }
    }
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Only a paused stage is touched: touch is re-enabled in every case, but the paused flag
		// is cleared only while background music is on.
		if (currentScreen != null && currentScreen.paused) {
			currentScreen.enableTouch();
			if(GameSettings.getInstance().isBgMusicOn()) {
				currentScreen.paused = false;
			}
		}
	}

	@Override
	public void onKeyboardChanged(final boolean keyboardShown,final float keyboardHeight) {
		try {

			// Stored first so the focus listener from setScreen uses the new values on later focus
			// changes.
			this.keyboardHeight = keyboardHeight;
			this.keyboardShown = keyboardShown;
			{
				if (currentScreen != null) {
					Actor k = currentScreen.getKeyboardFocus();
					// Proceeds either when the keyboard shows and an actor has focus, or whenever
					// the keyboard hides; the same lift as in setScreen is applied.
					if (k != null || !keyboardShown) {
						if (keyboardShown) {
							Vector2 v0 = currentScreen.screenToStageCoordinates(new Vector2(0, this.keyboardHeight));
							Vector2 v1 = k.localToStageCoordinates(new Vector2(0, 0));
							Gdx.app.log("MT", v0.y + "###" + v1.y);
							if (v1.y < v0.y) {
								currentScreen.getRoot().setY(v0.y + currentScreen.getRoot().getY() - v1.y);
							}
						} else {
							// Hiding the keyboard puts the root back at the origin, also when no
							// actor holds keyboard focus any more.
							currentScreen.getRoot().setPosition(0, 0);
						}
					}
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	@Override
	public void dispose() {
		// Observers are detached before the screens are disposed, so these sources no longer call
		// back into this game.
		ConnectivityMonitor.getInstance(Gdx.app).deleteObserver(this);
		AdManager.getInstance().deleteObservers();
		SqljetDatabaseOpenHelper.getInstance().deleteObservers();
		DataObservable.getInstance().deleteObservers();
		FontCache.disposeAll();
		ActorUtils.reserved();
		if(router!=null){
			router.dispose();
		}
		if(loadingScreen!=null){
			loadingScreen.dispose();
		}
		if(startScreen!=null){
			startScreen.dispose();
		}
		if(lessonVideoScreen!=null){
			lessonVideoScreen.dispose();
		}
		if(pendingScreen!=null){
			pendingScreen.dispose();
		}
		if(parentsScreen!=null){
			parentsScreen.dispose();
		}
		if(overlayScreen!=null){
			overlayScreen.dispose();
		}
		if(levelScreen!=null){
			levelScreen.dispose();
		}
		if(adScreen!=null){
			adScreen.dispose();
			adScreen=null;
		}
		// currentScreen may also be one of the fields disposed above; wrapping its dispose lets
		// the asset loader, user info and toasts be released even if it throws.
		try {
			if (currentScreen != null) {
				currentScreen.dispose();
				currentScreen = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		router=null;
		loadingScreen=null;
		startScreen=null;
		lessonVideoScreen=null;
		pendingScreen=null;
		parentsScreen=null;
		overlayScreen=null;
		levelScreen=null;
		assetLoader.dispose();
		UserInfo.dispose();
		Toast.disposeAll();
	}

	@Override
	public void update(Observable o, Object arg) {
		// A connectivity notification whose argument reads "2" sends a back press to a showing
		// ClassLessonPopup.
		if("2".equalsIgnoreCase(arg+"")&&currentScreen instanceof ClassLessonPopup){
			currentScreen.onBackPressed();
		}
	}
}
