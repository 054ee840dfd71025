/*
 * Builds a full-stage login panel on a LoginScreen2: a card background, a back arrow, a title and
 * a column of entry buttons whose set is chosen once, in the constructor, by the platform's
 * Huawei-login switch. Each entry gets its own listener object that holds this group. The back
 * arrow locks touch and asks the stage to dismiss the panel, and setStage unlocks touch whenever
 * the group is put on a stage again. dispose frees only the title font; the atlas and textures
 * come from Assets.
 */
package com.elrotro.mgarden.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

/**
 * The login menu: phone login, register, WeChat and, when the platform's Huawei switch is on, the
 * Huawei sign-in with its own phone-login and register buttons.
 */
public class MenuGroup extends Group implements Disposable {
    TextureAtlas atlas;
    Actor backButton;
    NativeFont titleFont;
    ImageActor bg;
    /**
     * The number of entries placed so far; addEntry uses it as the next slot and then increments
     * it.
     */
    int entries;

    ClickListener backListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The red channel dims while the arrow is held, for a pressed look; returning true
            // claims the touch so that touchUp arrives.
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1;
            // Only a LoginScreen2 can dismiss the panel; on any other stage the release does
            // nothing. Touch is locked first so that repeated taps cannot start a second
            // dismissal.
            if (getStage() != null && getStage() instanceof LoginScreen2) {
                setTouchable(Touchable.disabled);
                ((LoginScreen2) getStage()).dismissPanel(MenuGroup.this);
            }
        }
    };

    public MenuGroup(LoginScreen2 stage) {
        // The group fills the stage, so the offsets measured from the top (getHeight() - n) line
        // up with the screen.
        setSize(stage.getWidth(), stage.getHeight());
        atlas = Assets.getInstance().get("login/img/login.atlas");
        bg = new ImageActor(atlas, "bg");
        // e.g. a height of 1080 puts the card's bottom-left corner at (213, 361).
        bg.setPosition(213, getHeight() - 719);
        backButton = new ImageActor(atlas, "ic_back");
        backButton.setPosition(160, getHeight() - 262);
        addActor(backButton);
        // The card is added after the arrow, so it draws above the arrow where they overlap.
        addActor(bg);
        backButton.addListener(backListener);

        titleFont = new NativeFont();
        titleFont.setSize(40);
        titleFont.setTextColor(new Color(Color.WHITE));
        titleFont.setBold(true);
        NativeLabel title = new NativeLabel("登录", titleFont);
        // Centred across the card and placed 80 below the top of the group.
        title.setPosition(bg.getX() + (bg.getWidth() - title.getWidth()) / 2, getHeight() - 80 - title.getHeight());
        addActor(title);

        // Checked only here; a later change to the switch does not rebuild the menu.
        if (AppContext.getInstance().getPlatform().isHuaweiLoginEnabled(Gdx.app)) {
            // Huawei sign-in: the button shows its pressed image while held, under the font image.
            Button.ButtonStyle style = new Button.ButtonStyle();
            style.up = new TextureRegionDrawable(Assets.getInstance().<Texture>get("login/img/huawei_direct_login.png"));
            style.down = new TextureRegionDrawable(Assets.getInstance().<Texture>get("login/img/huawei_direct_login_press.png"));
            Button button = new Button(style);
            Group huawei = new Group();
            // The group takes the button's size, so the font image can be centred on it.
            huawei.setSize(button.getWidth(), button.getHeight());
            huawei.addActor(button);
            ImageActor font = new ImageActor("login/img/ic_huawei_font.png");
            font.setPosition((huawei.getWidth() - font.getWidth()) / 2, (huawei.getHeight() - font.getHeight()) / 2);
            // Taps pass through the font image to the button underneath, which then shows its
            // pressed image.
            font.setTouchable(Touchable.disabled);
            huawei.addActor(font);
            addEntry(huawei, new OtherLoginListener(this));
            // The entries are, in order, Huawei sign-in, phone, and register, each with the
            // listener named here.
            addEntry(new ImageActor("login/img/ic_phone_huawei_sign.png"), new NavigateBackListener(this));
            addEntry(new ImageActor("login/img/ic_huawei_register.png"), new NavigateLoginFallbackListener(this));
        } else {
            addEntry(new ImageActor("login/img/ic_login.png"), new NavigateRegisterListener(this));
            addEntry(new ImageActor("login/img/ic_register.png"), new NavigateLoginListener(this));
        }
        // Always added last, so it sits below either set of entries.
        addEntry(new ImageActor("login/img/ic_login_weixin.png"), new OpenDevelopmentListener(this));
    }

    /** Stacks the entries down the card, 120 apart. */
    private void addEntry(Actor entry, EventListener listener) {
        // Each entry is centred on the card; e.g. the first goes to y = height - 329 and the third
        // to height - 569.
        entry.setPosition(bg.getX() + (bg.getWidth() - entry.getWidth()) / 2, getHeight() - 329 - 120 * entries++);
        entry.addListener(listener);
        addActor(entry);
    }

    /** Turns touch back on after a menu button locked it. */
    public void reset() {
        setTouchable(Touchable.enabled);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Removal passes null and is ignored; each new show undoes the lock set when the panel
            // was dismissed.
            reset();
        }
    }

    @Override
    public void dispose() {
        // The null check and the clearing make a second dispose do nothing.
        if (titleFont != null) {
            titleFont.dispose();
            titleFont = null;
        }
    }
}
