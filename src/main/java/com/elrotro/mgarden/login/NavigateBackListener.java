package com.elrotro.mgarden.login;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Back handler for a MenuGroup. On release it locks the menu's touch and passes the menu and the
 * login panel to hidePanel, and it does nothing off a LoginScreen2 stage.
 */
class NavigateBackListener extends ClickListener {

    final MenuGroup menu;

    NavigateBackListener(MenuGroup menu) {
        this.menu = menu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the press so touchUp follows. Red at 0.8 marks the press until
        // release.
        event.getListenerActor().getColor().r = 0.8f;
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        event.getListenerActor().getColor().r = 1f;
        if (menu.getStage() != null && menu.getStage() instanceof LoginScreen2) {
            menu.setTouchable(Touchable.disabled);
            ((LoginScreen2) menu.getStage()).hidePanel(menu, ((LoginScreen2) menu.getStage()).loginPanel);
        }
    }
}
