/*
 * A full-stage login panel: it takes a phone number and password, checks them when the login label
 * is released, and sends them with ApiClient.login. On success it saves the phone number, sets up
 * user info and levels, merges platform class data, and moves the stage to the game screen. Back
 * and forgot-password navigation go through the LoginScreen2 stage and only work when the panel
 * sits on one. Each such step disables touch on the panel until setStage turns it back on when the
 * panel is attached again. setStage also refills the phone field from preferences and resets the
 * sibling panels. Fonts made here are tracked so dispose can release them together with the
 * background texture.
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
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.GameSession;
import com.elrotro.mgarden.utils.PhoneUtils;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.UserLevelSync;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.ApiClient;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.netutils.UserResult;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.InputField;
import com.elrotro.mgarden.utils.ui.Toast;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import java.util.HashSet;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class LoginScreen extends Group implements Disposable {
    /**
     * Holds each NativeFont the constructor creates so dispose can release them. smallFont serves
     * three labels but is added once.
     */
    HashSet<NativeFont> nativeFonts = new HashSet<>();

    public LoginScreen(Stage stage) {
        setSize(stage.getWidth(), stage.getHeight());
        // A 3x3 pixmap filled with Color(0), all channels zero, gives a fully transparent texture.
        // The 1-pixel NinePatch borders let its centre stretch over the whole panel. The pixmap
        // can be disposed once the Texture has taken its data.
        Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0));
        pixmap.fill();
        backgroundTexture = new Texture(pixmap);
        NinePatch patch = new NinePatch(backgroundTexture, 1, 1, 1, 1);
        pixmap.dispose();
        backgroundImage = new ImageActor(new NinePatchDrawable(patch));
        backgroundImage.setSize(getWidth(), getHeight());
        addActor(backgroundImage);
        backgroundImage.setTouchable(Touchable.disabled);
        backgroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        // The atlas comes from the shared Assets instance, and dispose does not release it.
        atlas = Assets.getInstance().get("login/img/login.atlas");
        ImageActor login = new ImageActor(atlas, "bg");
        // Positions are fixed offsets measured down from the top edge: with a stage height of
        // 1080, y = 1080 - 719 = 361.
        login.setPosition(213, getHeight() - 719);
        backButton = new ImageActor(atlas, "ic_back");
        backButton.setPosition(160, getHeight() - 262);
        addActor(backButton);
        addActor(login);
        // Java field initializers run before the constructor body, so backListener and
        // loginListener are already set here even though they are declared further down.
        backButton.addListener(backListener);
        NativeFont font = new NativeFont();
        font.setSize(40);
        font.setTextColor(new Color(Color.WHITE));
        font.setBold(true);
        NativeLabel label = new NativeLabel("登录", font);
        // The title is centred over the login background: x = login.x + (login.width -
        // label.width) / 2. Its top sits 80 units below the panel top.
        label.setPosition(login.getX() + (login.getWidth() - label.getWidth()) / 2, getHeight() - 80 - label.getHeight());
        addActor(label);
        nativeFonts.add(font);
        NativeFont smallFont = new NativeFont();
        smallFont.setTextColor(Color.WHITE);
        smallFont.setSize(23);
        smallFont.setBold(true);
        NativeLabel message = new NativeLabel("我们将绝对保密您的个人信息", smallFont, new Color(0xfffffffe));
        // The two message lines stack under the title with gaps of 12 and 2 units, and each is
        // centred the same way as the title.
        message.setPosition(login.getX() + (login.getWidth() - message.getWidth()) / 2, label.getY() - message.getHeight() - 12);
        NativeLabel message2 = new NativeLabel("仅用于青禾账户管理", smallFont, new Color(0xfffffffe));
        message2.setPosition(login.getX() + (login.getWidth() - message2.getWidth()) / 2, message.getY() - message2.getHeight() - 2);
        addActor(message);
        addActor(message2);

        font = new NativeFont();
        font.setSize(32);
        font.setTextColor(new Color(Color.WHITE));
        // These characters are given to the font ahead of time. This font serves both input fields
        // and forgotLabel, so one disposal covers all three.
        font.appendText("请输入手机号登录密码1234567890");
        // Both input fields share this one style. messageFont and the grey messageFontColor draw
        // the placeholder while a field is empty, and typed text is drawn in black.
        inputStyle = new TextField.TextFieldStyle();
        inputStyle.messageFont = font;
        inputStyle.messageFontColor = new Color(0x949494ff);
        inputStyle.font = font;
        // The 2x32 cursor matches the font's size of 32.
        inputStyle.cursor = ImageActor.createColorDrawable(Color.BROWN, 2, 32);
        inputStyle.selection = ImageActor.createColorDrawable(Color.GRAY, 2, 40);
        inputStyle.fontColor = new Color(0x000000ff);
        phoneField = new InputField(atlas.findRegion("ic_number"), atlas.findRegion("box_input"), inputStyle);
        phoneField.setPosition(378, getHeight() - 326);
        // DigitsOnlyFilter drops any non-digit character as it is typed, and the length limit
        // stops input at 11 characters.
        phoneField.textField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        phoneField.textField.setMessageText("请输入登录手机号");
        phoneField.textField.setMaxLength(11);
        addActor(phoneField);
        passwordField = new InputField(atlas.findRegion("ic_password"), atlas.findRegion("box_input"), inputStyle);
        // The password field sits 27 units below the phone field.
        passwordField.setPosition(378, phoneField.getY() - 27 - passwordField.getHeight());
        passwordField.textField.setPasswordCharacter("*");
        passwordField.textField.setMessageText("请输入登录密码");
        // Password mode draws one "*" for each character. The 16-character cap is set here, but
        // the 6-character minimum is checked only in loginListener.
        passwordField.textField.setPasswordMode(true);
        passwordField.textField.setMaxLength(16);
        addActor(passwordField);
        nativeFonts.add(font);
        NativeLabel passwordHint = new NativeLabel("密码仅支持6-16位数字及英文字符", smallFont, new Color(0x949494dd));
        addActor(passwordHint);
        // The hint is centred under the password field, 9 units below it.
        passwordHint.setPosition(passwordField.getX() + (passwordField.getWidth() - passwordHint.getWidth()) / 2, passwordField.getY() - 9 - passwordHint.getHeight());
        addActor(passwordHint);
        nativeFonts.add(smallFont);
        font = new NativeFont();
        font.setTextColor(Color.WHITE);
        font.setSize(38);
        font.setBold(true);
        Label.LabelStyle loginLabelStyle = new Label.LabelStyle(font, Color.WHITE);
        loginLabelStyle.background = new TextureRegionDrawable(atlas.findRegion("button_background"));
        // A label with a background drawable serves as the login button. loginListener gives it
        // press feedback, and login() lays a loading overlay on it.
        loginButton = new NativeLabel("登    录", loginLabelStyle);
        loginButton.setAlignment(Align.center);
        loginButton.setSize(386, 86);
        loginButton.setPosition(519, getHeight() - 611);
        addActor(loginButton);
        nativeFonts.add(font);
        loginButton.addListener(loginListener);
        Label.LabelStyle style = new Label.LabelStyle(inputStyle.font, Color.RED);
        // The button region is tinted Color.CLEAR, so the background draws nothing visible.
        style.background = new TextureRegionDrawable(atlas.findRegion("button_background")).tint(Color.CLEAR);
        NativeLabel forgotLabel = new NativeLabel("忘记密码?", style);
        forgotLabel.setSize(386, 86);
        forgotLabel.setAlignment(Align.center);
        addActor(forgotLabel);
        // Centred under the password field and placed 10 units below the login button.
        forgotLabel.setPosition(passwordField.getX() + passwordField.getWidth() / 2 - forgotLabel.getWidth() / 2, loginButton.getY() - forgotLabel.getHeight() - 10);
        forgotLabel.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true lets this listener receive touchUp. The red channel dims to 0.8
                // while pressed and returns to 1 on release. Because super is not called, the
                // action runs on every release after an accepted press, wherever the pointer ends
                // up.
                event.getListenerActor().getColor().r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 1f;
                goForgotPassword();
            }
        });
    }

    public void goBack() {
        // Acts only on a LoginScreen2 stage. Disabling touch stops repeat taps from firing again
        // during the dismiss; setStage re-enables it.
        if (getStage() != null && getStage() instanceof LoginScreen2) {
            setTouchable(Touchable.disabled);
            ((LoginScreen2) getStage()).dismissPanel(this);
        }
    }

    @Override
    protected void setStage(Stage st) {
        // super runs first so that getStage() below returns the new stage.
        super.setStage(st);
        // A null stage means the panel was removed, and nothing is reset in that case.
        if (st != null) {
            // The stored number is filled in only when the field is empty, so a number the user
            // typed survives a re-show. The password is always cleared.
            if (phoneField.textField.getText().length() == 0) {
                String number = PrefStore.getInstance().userPrefs.getString("phone", "");
                // this stored number is never prefilled
                if (number.equals("13000000000")) {
                    number = "";
                }
                phoneField.textField.setText(number);
            }
            passwordField.textField.setText("");
            // Lifts the touch lock set by goBack or goForgotPassword.
            setTouchable(Touchable.enabled);
            if (getStage() != null && getStage() instanceof LoginScreen2) {
                // Either sibling panel may be null. Each one that exists is reset, so it opens
                // fresh when reached from here.
                if (((LoginScreen2) getStage()).resetPasswordPanel != null) {
                    ((LoginScreen2) getStage()).resetPasswordPanel.clearInputs();
                }
                if (((LoginScreen2) getStage()).forgotPasswordPanel != null) {
                    ((LoginScreen2) getStage()).forgotPasswordPanel.reset();
                }
            }
        }
    }

    /**
     * Same guard and touch lock as goBack, but passes this panel and the forgot-password panel to
     * hidePanel.
     */
    void goForgotPassword() {
        if (getStage() == null || !(getStage() instanceof LoginScreen2)) {
            return;
        } else {
            // Touch is disabled before handing off, for the same reason as in goBack.
            setTouchable(Touchable.disabled);
            ((LoginScreen2) getStage()).hidePanel(this, ((LoginScreen2) getStage()).forgotPasswordPanel);
        }
    }

    void login(final String phone, final String password) {
        // The toast shows before the request starts. Every outcome ends with a toast, and only
        // success goes further.
        Toast.show(getStage(), "登录中...");
        ApiClient.login(phone, password, new NetCallback.Callback(ActorUtils.createLoadingOverlay(loginButton)) {
            @Override
            public void success(NetResult result) {
                // The result is cast to LoginResult; any other NetResult type would throw
                // ClassCastException.
                onLoginSuccess((UserResult.LoginResult) result);
            }

            @Override
            public void fail(NetResult result) {
                // fail and error both show the server's description, while failed, which gets a
                // Throwable, shows a fixed network-error message.
                Toast.show(getStage(), result.getDescription());
            }

            @Override
            public void failed(Throwable throwable) {
                Toast.show(getStage(), "网络异常");
            }

            @Override
            public void error(NetResult result) {
                Toast.show(getStage(), result.getDescription());
            }

            public void onLoginSuccess(UserResult.LoginResult result) {
                Toast.show(getStage(), "登录成功...");
                // The success toast shows first. Everything after it is skipped if the panel has
                // left the stage by the time the callback runs.
                if (getStage() != null) {
                    // Saved under "phone", the same key setStage reads to prefill the field.
                    PrefStore.getInstance().userPrefs.putString("phone", phone);
                    UserInfo.init(result.getInfo());
                    UserLevelSync.getInstance().saveLoginLevels(result);
                    AppContext.getInstance().getPlatform().mergeClassData(result.getCh(), result.getCls());
                    // With no pending screen, one is created and reached through the loading screen.
                    // Otherwise the transition goes straight to it, and either way the login stage
                    // is disposed when the transition ends.
                    if (MainGame.getInstance().pendingScreen == null) {
                        // The game screen is chosen by the platform's package name. The loading
                        // screen is prepared with it and becomes the transition target.
                        MainGame.getInstance().pendingScreen = GameSession.createScreen(AppContext.getInstance().getPlatform().getPackageName());
                        MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().pendingScreen);
                        // The cast requires the current stage to be a BaseStage. getStage() inside
                        // run() is called when the transition ends, not when it is scheduled.
                        TransitionUtils.runTransition((BaseStage) getStage(), MainGame.getInstance().loadingScreen, new Runnable() {
                            @Override
                            public void run() {
                                getStage().dispose();
                            }
                        });
                    } else {
                        TransitionUtils.runTransition((BaseStage) getStage(), MainGame.getInstance().pendingScreen, new Runnable() {
                            @Override
                            public void run() {
                                getStage().dispose();
                            }
                        });
                    }

                }
            }


        });
    }

    /**
     * Dims on press. On release it restores the colour and calls goBack, with the same any-release
     * behaviour as the forgot-password listener.
     */
    ClickListener backListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1f;
            goBack();
        }
    };
    ClickListener loginListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1f;
            // Checks run in order and the first failure shows its toast and stops: empty phone,
            // PhoneUtils.isValidPhone, empty password, length under 6. For example, a valid phone
            // with "abc12" gives the too-short toast. The field's 16-character cap means login
            // receives 6 to 16 characters. The allowed characters are not checked here.
            String phone = phoneField.textField.getText();
            String password = passwordField.textField.getText();
            if (phone.length() == 0) {
                Toast.show(getStage(), "手机号不能为空");
            } else if (!PhoneUtils.isValidPhone(phone)) {
                Toast.show(getStage(), "手机号格式错误");
            } else if (password.length() == 0) {
                Toast.show(getStage(), "密码不能为空");
            } else if (password.length() < 6) {
                Toast.show(getStage(), "密码太短");
            } else {
                login(phone, password);

            }
        }
    };

    @Override
    public void dispose() {
        // Each font is disposed in its own try, so one exception does not skip the rest.
        // Exceptions are dropped without notice.
        for (NativeFont font : nativeFonts) {
            try {
                font.dispose();
            } catch (Exception e) {
            }
        }
        if (backgroundTexture != null) {
            backgroundTexture.dispose();
        }
        // Clearing the set means a second dispose call finds no fonts to release again.
        nativeFonts.clear();
    }

    /**
     * Owned by this panel and released in dispose.
     */
    Texture backgroundTexture;
    ImageActor backgroundImage;
    TextureAtlas atlas;
    Actor backButton;
    TextField.TextFieldStyle inputStyle;
    InputField phoneField, passwordField;
    /**
     * The login label doubles as the anchor for the loading overlay passed to the network
     * callback.
     */
    NativeLabel loginButton;
}
