/*
 * On release of a MenuGroup item, checks the platform's hasPermission against the running libGDX
 * application and shows an in-development toast when it fails.
 */
package com.elrotro.mgarden.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.Toast;

/**
 * On release it shows a toast only when hasPermission returns false. menu.reset() runs in both
 * cases.
 */
class OpenDevelopmentListener extends ClickListener {
    final MenuGroup menu;

    OpenDevelopmentListener(MenuGroup menu) {
        this.menu = menu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true lets touchUp reach this listener, and the red channel dims while pressed.
        event.getListenerActor().getColor().r = 0.8f;
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        event.getListenerActor().getColor().r = 1f;
        // Gdx.app is the running libGDX application.
        if (!AppContext.getInstance().getPlatform().hasPermission(Gdx.app)) {
            Toast.show(menu.getStage(), "开发中...");
        }
        menu.reset();
    }
}
