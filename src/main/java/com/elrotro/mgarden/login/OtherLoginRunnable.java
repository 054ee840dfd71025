/*
 * Finishes a third-party login from a JSON reply. It parses the reply into a LoginResult, sets up
 * user info, records login type 3 in the settings preferences, and hands the class-data merge to
 * AdManager.executor. It then moves the menu's stage to the game screen.
 */
package com.elrotro.mgarden.login;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.GameSession;
import com.elrotro.mgarden.utils.ad.AdManager;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.netutils.UserResult;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

class OtherLoginRunnable implements Runnable {
    final OtherLoginListener listener;
    final String json;

    OtherLoginRunnable(OtherLoginListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void run() {
        // Nothing happens, not even parsing, if the menu has already left its stage.
        if (listener.menu.getStage() != null) {
            UserResult.LoginResult result = JSONObject.parseObject(json, UserResult.LoginResult.class);
            UserInfo.init(result.getInfo());
            Preferences prefs = PrefStore.getSettingsPrefs();
            prefs.putInteger("otherTypeLoginType", 3);
            // flush writes the login type to storage now, before the screen transition starts.
            prefs.flush();
            // The merge runs on the executor rather than this thread, so it may finish after the
            // transition has begun.
            AdManager.executor.execute(new RecordLoginTypeRunnable(this, result));
            // With no pending screen, one is created and reached through the loading screen.
            // Otherwise the transition goes straight to it.
            if (MainGame.getInstance().pendingScreen == null) {
                MainGame.getInstance().pendingScreen = GameSession.createScreen(AppContext.getInstance().getPlatform().getPackageName());
                MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().pendingScreen);
                TransitionUtils.runTransition((BaseStage) listener.menu.getStage(), MainGame.getInstance().loadingScreen, new OtherLoginTransitionRunnable(this));
            } else {
                TransitionUtils.runTransition((BaseStage) listener.menu.getStage(), MainGame.getInstance().pendingScreen, new OtherLoginTransitionRunnable(this));
            }

        }
    }
}
