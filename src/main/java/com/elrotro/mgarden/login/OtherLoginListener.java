/*
 * Serves as both the touch listener and the SDK callback of the Huawei entry. The menu it holds is
 * how OtherLoginRunnable and OtherLoginTransitionRunnable later reach the login stage.
 */
package com.elrotro.mgarden.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.MgardenSdk;

import java.util.HashMap;

/**
 * Huawei button of a MenuGroup. On release it starts the platform's Huawei sign-in, whose reply
 * (the login JSON) is finished by OtherLoginRunnable on the render thread.
 */
class OtherLoginListener extends ClickListener implements MgardenSdk.StringMapCallback {
    /**
     * Read through this listener by the runnables that finish the login.
     */
    final MenuGroup menu;

    OtherLoginListener(MenuGroup menu) {
        this.menu = menu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch so that touchUp is delivered.
        event.getListenerActor().getColor().r = 0.8f;
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        event.getListenerActor().getColor().r = 1f;
        // Every release starts a new sign-in, with no check of where the pointer was let go.
        AppContext.getInstance().getPlatform().signInWithHuawei(Gdx.app, this);
    }

    @Override
    public void onResult(HashMap<String, String> map, String json) {
        // postRunnable moves the handling onto the libGDX render thread; only the JSON is passed
        // on, and the map is dropped.
        Gdx.app.postRunnable(new OtherLoginRunnable(this, json));
    }
}
