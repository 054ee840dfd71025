/*
 * Builds a full-stage panel on a LoginScreen2 with a back arrow, a card, a title, a phone field,
 * an SMS-code field and a label that acts as the next button. Every NativeFont created here goes
 * into fonts, and dispose frees them all. The code field receives the typed number through its
 * touch callback, and the next label's PhoneCodeClickListener holds this panel. goBack locks touch
 * and asks the stage to swap to its loginPanel; setStage unlocks touch on the next show, while
 * reset clears only the text.
 */
package com.elrotro.mgarden.login;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.InputField;
import com.elrotro.mgarden.utils.ui.VerificationCodeField;

import java.util.HashSet;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

/**
 * Forgot-password step 1: the phone number and the SMS code, then ResetPasswordPanel.
 */
public class ToolBar extends Group implements Disposable {
    /**
     * Every font made in the constructor, so that dispose can free all of them; the set holds each
     * one once.
     */
    HashSet<NativeFont> fonts = new HashSet<NativeFont>();
    TextureAtlas atlas;
    Actor backButton;
    InputField phoneGroup;
    VerificationCodeField codeGroup;
    NativeLabel nextButton;

    ClickListener backListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1;
            // The arrow and any outside caller share the same path back.
            goBack();
        }
    };

    public ToolBar(LoginScreen2 stage) {
        setSize(stage.getWidth(), stage.getHeight());
        atlas = Assets.getInstance().get("login/img/login.atlas");
        ImageActor bg = new ImageActor(atlas, "bg");
        bg.setPosition(213, getHeight() - 719);
        backButton = new ImageActor(atlas, "ic_back");
        backButton.setPosition(160, getHeight() - 262);
        addActor(backButton);
        // The card is added after the arrow, so it draws above the arrow where they overlap.
        addActor(bg);
        backButton.addListener(backListener);

        NativeFont titleFont = new NativeFont();
        titleFont.setSize(40);
        titleFont.setTextColor(new Color(Color.WHITE));
        titleFont.setBold(true);
        NativeLabel title = new NativeLabel("找回密码（验证手机）", titleFont);
        title.setPosition(bg.getX() + (bg.getWidth() - title.getWidth()) / 2, getHeight() - 80 - title.getHeight());
        addActor(title);
        fonts.add(titleFont);

        NativeFont inputFont = new NativeFont();
        inputFont.setSize(32);
        inputFont.setTextColor(new Color(Color.WHITE));
        // The string covers every character of both hints ("请输入手机号", "请输入验证码") and all ten digits
        // that the filters allow.
        inputFont.appendText("请输入手机号验证码1234567890");
        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.messageFont = inputFont;
        // libGDX reads this int as RGBA8888: an opaque grey hint; 0x000000ff below is opaque black
        // for typed text.
        fieldStyle.messageFontColor = new Color(0x949494ff);
        // One style and one font serve both fields, for hints and for typed text alike.
        fieldStyle.font = inputFont;
        // A 2-px-wide cursor, as tall as the 32-px font.
        fieldStyle.cursor = ImageActor.createColorDrawable(Color.BROWN, 2, 32);
        fieldStyle.selection = ImageActor.createColorDrawable(Color.GRAY, 2, 40);
        fieldStyle.fontColor = new Color(0x000000ff);
        fonts.add(inputFont);

        phoneGroup = new InputField(atlas.findRegion("ic_number"), atlas.findRegion("box_input"), fieldStyle);
        phoneGroup.setPosition(378, getHeight() - 326);
        phoneGroup.textField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        phoneGroup.textField.setMessageText("请输入手机号");
        // The digits filter and the length cap together allow at most 11 digits.
        phoneGroup.textField.setMaxLength(11);
        addActor(phoneGroup);

        codeGroup = new VerificationCodeField(atlas.findRegion("box_input"), fieldStyle, "");
        // Keeps a 27-px gap between the top of the code field and the bottom of the phone field.
        codeGroup.setPosition(378, phoneGroup.getY() - 27 - codeGroup.getHeight());
        codeGroup.codeField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        codeGroup.codeField.setMessageText("请输入验证码");
        // The code field is likewise limited to 11 digits.
        codeGroup.codeField.setMaxLength(11);
        addActor(codeGroup);
        // The code is sent to the number typed at the moment of the tap.
        codeGroup.setTouchCallback(new Runnable() {
            @Override
            public void run() {
                // The number is trimmed and read again on every tap, so a later edit is used on
                // the next tap.
                codeGroup.setPhoneNumber(phoneGroup.textField.getText().trim());
            }
        });

        NativeFont buttonFont = new NativeFont();
        buttonFont.setTextColor(Color.WHITE);
        buttonFont.setSize(38);
        buttonFont.setBold(true);
        Label.LabelStyle buttonStyle = new Label.LabelStyle(buttonFont, Color.WHITE);
        // The background drawable lets the label look and act like a button.
        buttonStyle.background = new TextureRegionDrawable(atlas.findRegion("button_background"));
        nextButton = new NativeLabel("下一步", buttonStyle);
        nextButton.setAlignment(Align.center);
        nextButton.setSize(386, 86);
        // A 386 by 86 button with its bottom-left corner at (519, height - 611).
        nextButton.setPosition(519, getHeight() - 611);
        addActor(nextButton);
        fonts.add(buttonFont);
        // The listener receives this panel, so it can read both fields.
        nextButton.addListener(new PhoneCodeClickListener(this));
    }

    /** Back to the LoginScreen panel. */
    public void goBack() {
        // Only a LoginScreen2 can swap panels; on any other stage nothing happens. Touch stays
        // locked until setStage runs again.
        if (getStage() != null && getStage() instanceof LoginScreen2) {
            setTouchable(Touchable.disabled);
            ((LoginScreen2) getStage()).hidePanel(this, ((LoginScreen2) getStage()).loginPanel);
        }
    }

    /** Clears both inputs. */
    public void reset() {
        // Clears the text only; touch is restored in setStage.
        phoneGroup.textField.setText("");
        codeGroup.codeField.setText("");
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Removal passes null and is ignored; showing the panel again undoes the lock that
            // goBack set.
            setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void dispose() {
        for (NativeFont font : fonts) {
            try {
                // Each font is freed in its own try, so one failure does not stop the rest;
                // clearing the set makes a second dispose do nothing.
                font.dispose();
            } catch (Exception e) {
            }
        }
        fonts.clear();
    }
}
