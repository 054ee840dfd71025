/*
 * Full-stage panel for setting a new password: the user types the password twice, the submit
 * listener checks lengths and equality, and only then does resetPassword send the account and
 * channel (stored earlier by setCredentials) through ApiClient. On success the panel clears its
 * fields and asks the LoginScreen2 stage to swap it for the login panel; the back button and
 * goBack swap it for the forgot-password panel instead. Leaving disables touch, and setStage
 * re-enables it when the panel is attached again. Every NativeFont and the generated background
 * texture are collected so dispose can free them.
 */
package com.elrotro.mgarden.login;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.netutils.ApiClient;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.InputField;
import com.elrotro.mgarden.utils.ui.Toast;

import java.util.HashSet;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

/**
 * Sized to the stage it is built for; all child positions are fixed offsets measured down from the
 * top edge.
 */
public class ResetPasswordPanel extends Group implements Disposable {
    /**
     * Gathers each NativeFont made in the constructor so dispose can free them; being a set,
     * tinyFont (used by three labels) is held only once.
     */
    HashSet<NativeFont> fonts=new HashSet<NativeFont>();
    /**
     * Built from a 3x3 pixmap in the constructor and kept here because dispose must free it; the
     * atlas is not freed by this class.
     */
    Texture backgroundTexture;
    ImageActor backgroundImage;
    TextureAtlas atlas;
    Actor backButton;

    TextField.TextFieldStyle fieldStyle;
    InputField passwordField;
    InputField confirmField;
    NativeLabel submitButton;
    /**
     * Both stay null until setCredentials runs and are passed unchanged to
     * ApiClient.resetPassword, so it must be called before the user submits.
     */
    String account;
    String channel;

    public void setCredentials(String account,String channel) {
        this.account=account;
        this.channel=channel;
    }

    /**
     * Darkens the red channel to 0.8 while pressed and restores it on release; touchDown must
     * return true or libGDX would not deliver touchUp, and because super is not called, goBack
     * runs on release even if the finger slid off the button.
     */
    ClickListener backListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1;
            goBack();
        }
    };

    /**
     * Does nothing unless the stage is a LoginScreen2; touch is disabled so further taps are
     * ignored until setStage re-enables it on the next attach.
     */
    public void goBack() {
        if (getStage() != null && getStage() instanceof LoginScreen2) {
            setTouchable(Touchable.disabled);
            ((LoginScreen2)getStage()).hidePanel(this, ((LoginScreen2)getStage()).forgotPasswordPanel);
        }
    }

    /**
     * Checks run in order and stop at the first failure: first field empty, first shorter than 6,
     * then the same for the second, then mismatch. For example "abc12" twice gives the too-short
     * message, while "abcdef" and "abcdeg" give the mismatch message; the 16 upper bound comes
     * from setMaxLength, so only lengths and equality are checked here.
     */
    ClickListener submitListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1;
            String password =passwordField.textField.getText();
            String password2 =confirmField.textField.getText();
            if (password.length() == 0) {
                Toast.show(getStage(), "密码不能为空");
            } else if (password.length() < 6) {
                Toast.show(getStage(), "密码太短");
            } else if (password2.length() == 0) {
                Toast.show(getStage(), "密码不能为空");
            } else if (password2.length() < 6) {
                Toast.show(getStage(), "密码太短");
            } else if (!password.equals(password2)) {
                Toast.show(getStage(), "两次输入密码不一致");
            } else {
                // password2 equals password at this point, so either could be sent.
                resetPassword(account, password2);
            }
        }
    };

    public void clearInputs() {
        if (passwordField!=null)
            passwordField.textField.setText("");
        if (confirmField!=null)
            confirmField.textField.setText("");
    }

    public ResetPasswordPanel(final Stage stage) {
        setSize(stage.getWidth(), stage.getHeight());
        // A 3x3 image with 1-pixel borders lets the NinePatch stretch its centre pixel over the
        // whole panel; the fill colour has all channels zero, so the backdrop is transparent.
        Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0x0));
        pixmap.fill();
        NinePatch patch = new NinePatch(backgroundTexture = new Texture(pixmap), 1, 1, 1, 1);
        // The pixmap can be freed once the Texture has been built from it; the texture itself
        // lives until dispose.
        pixmap.dispose();
        backgroundImage = new ImageActor(new NinePatchDrawable(patch));
        backgroundImage.setSize(getWidth(), getHeight());
        backgroundImage.setTouchable(Touchable.disabled);
        addActor(backgroundImage);
        backgroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        atlas = Assets.getInstance().get("login/img/login.atlas");
        ImageActor bg = new ImageActor(atlas, "bg");
        bg.setPosition(213, getHeight() - 719);

        backButton = new ImageActor(atlas, "ic_back");
        backButton.setPosition(160, getHeight() - 262);

        // Added before bg, so bg is drawn over the back button wherever they overlap.
        addActor(backButton);

        addActor(bg);
        backButton.addListener(backListener);

        NativeFont font = new NativeFont();
        font.setSize(40);
        font.setTextColor(new Color(Color.WHITE));
        font.setBold(true);
        NativeLabel label = new NativeLabel("找回密码（重置密码）", font);
        // Centres the title over bg: x = bg.x + (bg.width - label.width) / 2, so a 1000-wide bg
        // and a 400-wide label give 213 + 300 = 513; y sits 80 pixels below the top edge.
        label.setPosition(bg.getX() + (bg.getWidth() - label.getWidth()) / 2, getHeight() - 80 - label.getHeight());
        addActor(label);
        fonts.add(font);

        NativeFont tinyFont = new NativeFont();
        tinyFont.setTextColor(Color.WHITE);
        tinyFont.setSize(23);
        tinyFont.setBold(true);
        NativeLabel privacyNote = new NativeLabel("我们将绝对保密您的个人信息", tinyFont, new Color(0xfffffffe));
        // The two notes stack under the title with gaps of 12 and 2 pixels, each centred over bg
        // the same way.
        privacyNote.setPosition(bg.getX() + (bg.getWidth() - privacyNote.getWidth()) / 2, label.getY() - privacyNote.getHeight() - 12);
        NativeLabel usageNote = new NativeLabel("仅用于蓝鲸账户管理", tinyFont, new Color(0xfffffffe));
        usageNote.setPosition(bg.getX() + (bg.getWidth() - usageNote.getWidth()) / 2, privacyNote.getY() - usageNote.getHeight() - 2);
        addActor(privacyNote);
        addActor(usageNote);
        // One font serves both fields through the shared fieldStyle.
        NativeFont inputFont = new NativeFont();
        inputFont.setSize(32);
        inputFont.setTextColor(new Color(Color.WHITE));
        // preload the glyphs used by the input fields
        inputFont.appendText("请输入手机号密码1234567890");
        fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.messageFont = inputFont;
        fieldStyle.messageFontColor = new Color(0x949494ff);
        fieldStyle.font = inputFont;
        fieldStyle.cursor = ImageActor.createColorDrawable(Color.BROWN, 2, 32);

        fieldStyle.selection =ImageActor.createColorDrawable(Color.GRAY, 2, 40);
        fieldStyle.fontColor = new Color(255);
        passwordField = new InputField(atlas.findRegion("ic_password"), atlas.findRegion("box_input"), fieldStyle);
        passwordField.setPosition(378, getHeight()-326);
        passwordField.textField.setPasswordCharacter("*");
        passwordField.textField.setMessageText("请输入密码");
        passwordField.textField.setPasswordMode(true);
        // 16 matches the upper bound in the hint text; the lower bound of 6 is enforced only by
        // submitListener.
        passwordField.textField.setMaxLength(16);

        addActor(passwordField);

        confirmField = new InputField(atlas.findRegion("ic_password"),atlas.findRegion("box_input"),fieldStyle);
        // Placed 27 pixels below the password field: y = passwordField.y - 27 -
        // confirmField.height.
        confirmField.setPosition(378, passwordField.getY()-27-confirmField.getHeight());
        confirmField.textField.setPasswordCharacter("*");
        confirmField.textField.setMessageText("请再次输入密码");
        confirmField.textField.setPasswordMode(true);
        confirmField.textField.setMaxLength(16);

        addActor(confirmField);

        fonts.add(inputFont);
        NativeLabel hintLabel=new NativeLabel("密码仅支持6-16位数字及英文字符",tinyFont,new Color(0x949494dd));
        addActor(hintLabel);
        // Centred under the confirm field with a 9-pixel gap.
        hintLabel.setPosition(confirmField.getX()+(confirmField.getWidth()-hintLabel.getWidth())/2, confirmField.getY() - 9 - hintLabel.getHeight());
        addActor(hintLabel);
        fonts.add(tinyFont);
        NativeFont buttonFont = new NativeFont();
        buttonFont.setTextColor(Color.WHITE);
        buttonFont.setSize(38);
        buttonFont.setBold(true);
        // The submit control is a label whose style background is the button image, with a fixed
        // 386x86 size and centred text, so the press tint and click handling come entirely from
        // submitListener.
        Label.LabelStyle buttonStyle = new Label.LabelStyle(buttonFont, Color.WHITE);
        buttonStyle.background = new TextureRegionDrawable(atlas.findRegion("button_background"));
        submitButton = new NativeLabel("完    成", buttonStyle);
        submitButton.setAlignment(Align.center);
        submitButton.setSize(386, 86);

        submitButton.setPosition(519, getHeight() - 611);
        addActor(submitButton);
        fonts.add(buttonFont);
        submitButton.addListener(submitListener);
    }



    /**
     * Runs on attach and on detach (stage null); re-enabling touch here undoes the disabling done
     * by goBack and by a successful reset.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            setTouchable(Touchable.enabled);
        }
    }

    /**
     * An exception from one font is swallowed so the remaining fonts and the texture are still
     * freed; clearing the set keeps a second call from disposing the same fonts again.
     */
    @Override
    public void dispose() {
        for (NativeFont font : fonts) {
            try {
                font.dispose();
            } catch (Exception e) {
            }
        }
        if (backgroundTexture != null) backgroundTexture.dispose();
        fonts.clear();
    }

    /**
     * Shows a pending toast, then hands a loading overlay built on submitButton to the callback's
     * constructor. Of the four outcomes, fail and error show the server's description, failed (a
     * thrown error) shows a network message, and success clears the fields and moves to the login
     * panel.
     */
    void resetPassword(String account,String password) {
        Toast.show(getStage(), "请求...");
        ApiClient.resetPassword(account, password,channel, new NetCallback.Callback<NetResult>(ActorUtils.createLoadingOverlay(submitButton)) {
            @Override
            public void success(NetResult netResult) {
                Toast.show(getStage(), "请求成功...");
                // getStage() is re-read inside the callback because the panel may have been
                // detached from the stage while the request was in flight.
                if (getStage() != null && getStage()!=null && getStage() instanceof LoginScreen2) {
                    clearInputs();
                    setTouchable(Touchable.disabled);
                    ((LoginScreen2)getStage()).hidePanel(ResetPasswordPanel.this, ((LoginScreen2)getStage()).loginPanel);
                }
            }

            @Override
            public void fail(NetResult netResult) {
                Toast.show(getStage(), netResult.getDescription());
            }

            @Override
            public void failed(Throwable t) {
                Toast.show(getStage(), "网络异常");
            }

            @Override
            public void error(NetResult netResult) {
                Toast.show(getStage(), netResult.getDescription());
            }
        });
    }
}
