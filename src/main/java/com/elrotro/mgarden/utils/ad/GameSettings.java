/*
 * Holds game settings in a lazily created singleton. The examine and background-music flags are
 * read once from the "local" preferences on first access, while per-subject current-play positions
 * are read and written directly through PrefStore's level preferences. resetUser clears the stored
 * login and moves the game to the login screen, creating that screen only the first time.
 */
package com.elrotro.mgarden.utils.ad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.utils.ad.ClassManager.Subject;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

public class GameSettings {
	private static GameSettings instance;
	private boolean examineEnabled;
	private boolean loading;
	private boolean bgMusicOn;

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
            // The examine flag defaults to true only on iOS when no value has been saved yet;
            // setExamine later writes the same "isExamine" key.
            instance.examineEnabled = Gdx.app.getPreferences("local").getBoolean("isExamine", Gdx.app.getType() == Application.ApplicationType.iOS);
            instance.bgMusicOn = Gdx.app.getPreferences("local").getBoolean("isPlayBG", true);
            // Loading is kept only in memory and starts false on every launch; setLoading never
            // persists it.
            instance.loading = false;
        }
        return instance;
    }
    
	public int getCurrentPlay(Subject subject){
		// Reads "currentPlay" from the subject's own preferences file, for example "class_MA" for
		// MA; libGDX returns 0 when the key has never been written.
		return PrefStore.getInstance().getLevelPrefs(subject).getInteger("currentPlay");
	}
	
	public void setCurrentPlay(Subject subject,int currentPlay){
		Preferences prefs = PrefStore.getInstance().getLevelPrefs(subject);
		prefs.putInteger("currentPlay", currentPlay);
		// Flushing immediately writes the value to storage instead of waiting for a later save.
		prefs.flush();
	}

	public boolean isExamine() {
		return this.examineEnabled;
	}

	public void setExamine(boolean examine) {
		this.examineEnabled = examine;
		Preferences prefs = Gdx.app.getPreferences("local");
		prefs.putBoolean("isExamine", examine);
		prefs.flush();
	}

	public boolean isBgMusicOn() {
		return bgMusicOn;
	}

	public boolean isLoading() {
		return this.loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public static void resetUser() {
		// Logout drops the token both in memory and in the "user" preferences, along with the
		// saved password, before any screen change.
		UserInfo.get().setToken(null);
		PrefStore.getInstance().userPrefs.remove("token");
		PrefStore.getInstance().userPrefs.remove("password");
		PrefStore.getInstance().userPrefs.flush();
		// On the first logout the login screen is created and added to the loading screen, and the
		// transition goes to it.
		if (MainGame.getInstance().startScreen == null) {
			MainGame.getInstance().startScreen = new LoginScreen2();
			MainGame.getInstance().startScreen.setRememberLogin(true);
			MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().startScreen);
			final BaseStage currentStage = MainGame.getInstance().getCurrentScreen();
            TransitionUtils.lastTransitionTime = 0;
            TransitionUtils.runTransition(currentStage, MainGame.getInstance().loadingScreen, new Runnable() {
                @Override
                public void run() {
                    // Disposal is done in the callback handed to runTransition rather than before
                    // the transition starts.
                    currentStage.dispose();
                }
            });
		} else if (MainGame.getInstance().getCurrentScreen() != MainGame.getInstance().startScreen) {
            // An existing login screen is reused when it is not showing; if it is already the
            // current screen, nothing further happens.
            final BaseStage currentStage = MainGame.getInstance().getCurrentScreen();
            MainGame.getInstance().startScreen.setRememberLogin(true);
            TransitionUtils.lastTransitionTime = 0;
			TransitionUtils.runTransition(currentStage, MainGame.getInstance().startScreen, new Runnable() {
                @Override
                public void run() {
                    currentStage.dispose();
                }
            });
		}
	}
	
}
