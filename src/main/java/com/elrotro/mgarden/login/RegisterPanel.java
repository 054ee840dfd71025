/*
 * Builds a full-screen registration panel in scene2d, with a phone field, a verification-code
 * field, a password field and a register button inside one content group. Tapping the button
 * checks the inputs in a fixed order and, if all pass, calls register. Register's success callback
 * chains into login with the same phone and password. A successful login stores the user data and
 * the phone number, then asks the hosting LoginScreen2 to swap this panel for its babyInfoGroup.
 * Touch is disabled while the panel leaves and re-enabled in setStage when it is attached again,
 * and dispose frees the overlay and every font collected in fonts.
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
import com.elrotro.mgarden.utils.ui.VerificationCodeField;

import java.util.HashSet;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class RegisterPanel extends Group implements Disposable {
    Group contentGroup;
    ImageActor overlay;
    InputField phoneInput;
    TextField.TextFieldStyle fieldStyle;
    private VerificationCodeField codeInput;
    InputField passwordInput;
    NativeLabel registerButton;
    TextureAtlas atlas;
    Actor backButton;
    /**
     * Each NativeFont created in buildUi is added here so dispose can release it; being a set, the
     * font shared by the subtitles, tip and button is held once and disposed once.
     */
    HashSet<NativeFont> fonts = new HashSet<NativeFont>();
    /**
     * Lowers the red channel to 0.8 on press as feedback and restores it to 1 on release;
     * touchDown returns true so that touchUp is delivered, and because touchUp does not check the
     * position, releasing anywhere after a press still calls goBack.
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
     * Same press feedback as the back button; on release it reads and trims all three fields and
     * shows a toast for the first failing check only, calling register when none fails.
     */
    ClickListener registerListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1;
            final String phone = phoneInput.textField.getText().trim();
            final String password = passwordInput.textField.getText().trim();
            String code = codeInput.codeField.getText().trim();
            if (phone.length() == 0) {
                Toast.show(getStage(), "手机号不能为空");
            } else if (!PhoneUtils.isValidPhone(phone)) {
                Toast.show(getStage(), "手机号格式错误");
            } else if (code.length() == 0) {
                Toast.show(getStage(), "验证码不能为空");
            } else if (password.length() == 0) {
                Toast.show(getStage(), "密码不能为空");
            } else if (password.length() < 6) {
                Toast.show(getStage(), "密码太短");
            } else {
                register(phone, password, code);
            }
        }

    };

    /**
     * setSize must come before buildUi, because buildUi places actors relative to getHeight(), and
     * buildUi also needs atlas already assigned.
     */
    public RegisterPanel(BaseStage stage) {
        setSize(stage.getWidth(), stage.getHeight());
        atlas = Assets.getInstance().get("login/img/login.atlas");
        buildUi();
    }

    /**
     * Does nothing when the panel is detached or hosted by a stage other than LoginScreen2;
     * disabling touch first keeps further taps from calling dismissPanel again while the panel
     * leaves.
     */
    public void goBack() {
        if (getStage() == null) return;
        if (getStage() instanceof LoginScreen2) {
            setTouchable(Touchable.disabled);
            ((LoginScreen2) getStage()).dismissPanel(this);
        }
    }

    /**
     * Re-enables touch each time the panel is attached, undoing the disable done by goBack or
     * after login, so a panel that is shown again reacts to input.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            setTouchable(Touchable.enabled);
        }
    }

    private void buildUi() {
        contentGroup = new Group();
        contentGroup.setSize(getWidth(), getHeight());
        // Color(0) has every channel at zero, so this 3x3 pixmap is fully transparent; the
        // nine-patch with 1-pixel borders stretches its centre to any size the overlay is given.
        Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
        pixmap.setColor(new Color(0));
        pixmap.fill();
        overlay = new ImageActor(new NinePatchDrawable(new NinePatch(new Texture(pixmap), 1, 1, 1, 1)));
        // The Texture holds its own copy of the pixels, so the pixmap can be freed right after the
        // texture is made.
        pixmap.dispose();
        contentGroup.addActor(overlay);
        overlay.setTouchable(Touchable.disabled);
        overlay.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });

        ImageActor bg = new ImageActor(atlas, "bg");
        // Y values are counted down from the top edge; here the background's bottom sits 719 units
        // below the top of the panel.
        bg.setPosition(213, getHeight() - 719);

        backButton = new ImageActor(atlas, "ic_back");
        backButton.setPosition(160, getHeight() - 262);
        contentGroup.addActor(backButton);
        // Actors draw in the order they were added, so bg is drawn over backButton wherever the
        // two overlap.
        contentGroup.addActor(bg);

        backButton.addListener(backListener);
        NativeFont titleFont = new NativeFont();
        titleFont.setSize(40);
        titleFont.setTextColor(new Color(Color.WHITE));
        titleFont.setBold(true);
        NativeLabel title = new NativeLabel("注册", titleFont);
        // Centred horizontally over bg, with its top 80 units below the panel's top edge.
        title.setPosition(bg.getX() + (bg.getWidth() - title.getWidth()) / 2, getHeight() - 80 - title.getHeight());
        contentGroup.addActor(title);
        fonts.add(titleFont);

        NativeFont font = new NativeFont();
        font.setTextColor(Color.WHITE);
        font.setSize(23);
        font.setBold(true);
        NativeLabel subTitle = new NativeLabel("请输入您的手机号码。您将会收到验证身份的", font, new Color(0xfffffffe));
        // Both subtitle lines are centred over bg and stacked under the title, 12 and then 2 units
        // apart.
        subTitle.setPosition(bg.getX() + ((bg.getWidth() - subTitle.getWidth()) / 2), title.getY() - subTitle.getHeight() - 12);

        NativeLabel subTitle2 = new NativeLabel("短信，但我们绝不会发送垃圾消息", font, new Color(0xfffffffe));
        subTitle2.setPosition(bg.getX() + ((bg.getWidth() - subTitle2.getWidth()) / 2), subTitle.getY() - subTitle2.getHeight() - 2);
        contentGroup.addActor(subTitle);
        contentGroup.addActor(subTitle2);

        NativeFont inputFont = new NativeFont();
        inputFont.setSize(32);
        inputFont.setTextColor(new Color(Color.WHITE));
        inputFont.appendText("请输入手机号密码1234567890");

        // One style is shared by all three input fields, and its font is reused later for the
        // agreement label.
        fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.messageFont = inputFont;
        fieldStyle.messageFontColor = new Color(0x949494ff);
        fieldStyle.font = inputFont;
        fieldStyle.cursor = ImageActor.createColorDrawable(Color.BROWN, 2, 32);
        fieldStyle.selection = ImageActor.createColorDrawable(Color.GRAY, 2, 40);
        fieldStyle.fontColor = new Color(0x000000ff);
        phoneInput = new InputField(atlas.findRegion("ic_number"), atlas.findRegion("box_input"), fieldStyle);
        phoneInput.setPosition(378, getHeight() - 316);
        // Only digits are accepted, and at most 11 of them, in the phone field.
        phoneInput.textField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        phoneInput.textField.setMessageText("请输入注册手机号");
        phoneInput.textField.setMaxLength(11);
        contentGroup.addActor(phoneInput);

        codeInput = new VerificationCodeField(atlas.findRegion("box_input"), fieldStyle, "");
        codeInput.setPosition(378, phoneInput.getY() - 16 - codeInput.getHeight());
        codeInput.codeField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        codeInput.codeField.setMessageText("请输入注册验证码");
        codeInput.codeField.setMaxLength(11);
        contentGroup.addActor(codeInput);
        // The callback copies the phone field's current trimmed text into the code field each time
        // it is touched, so the code request uses whatever number is typed at that moment.
        codeInput.setTouchCallback(new Runnable() {
            @Override
            public void run() {
                codeInput.setPhoneNumber(phoneInput.textField.getText().trim());
            }
        });

        passwordInput = new InputField(atlas.findRegion("ic_password"), atlas.findRegion("box_input"), fieldStyle);
        passwordInput.setPosition(378, codeInput.getY() - 16 - passwordInput.getHeight());
        // Character.isLetter accepts letters from any script, not only A-Z; combined with the
        // 16-character limit and the 6-character check on submit, this gives the 6 to 16 rule
        // shown in the tip.
        passwordInput.textField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                return Character.isDigit(c) || Character.isLetter(c);
            }

        });
        passwordInput.textField.setPasswordCharacter("*");
        passwordInput.textField.setMessageText("请输入注册密码");
        passwordInput.textField.setPasswordMode(true);
        passwordInput.textField.setMaxLength(16);
        contentGroup.addActor(passwordInput);

        fonts.add(inputFont);
        NativeLabel pwdTip = new NativeLabel("密码仅支持6-16位数字及英文字符", font, new Color(0x949494dd));
        contentGroup.addActor(pwdTip);
        // Centred under the password field, 9 units below it.
        pwdTip.setPosition(passwordInput.getX() + (passwordInput.getWidth() - pwdTip.getWidth()) / 2, passwordInput.getY() - 9 - pwdTip.getHeight());
        contentGroup.addActor(pwdTip);

        fonts.add(font);
        NativeFont btnFont = new NativeFont();
        btnFont.setTextColor(Color.WHITE);
        btnFont.setSize(38);
        btnFont.setBold(true);
        Label.LabelStyle buttonStyle = new Label.LabelStyle(btnFont, Color.WHITE);
        buttonStyle.background = new TextureRegionDrawable(atlas.findRegion("button_background"));
        registerButton = new NativeLabel("立即注册", buttonStyle);
        registerButton.setAlignment(Align.center);
        registerButton.setSize(386, 86);
        // Placed at a fixed x of 519 with a 386 by 86 size, 16 units below the password tip.
        registerButton.setPosition(519, pwdTip.getY() - registerButton.getHeight() - 16);
        contentGroup.addActor(registerButton);
        fonts.add(btnFont);
        registerButton.addListener(registerListener);

        addActor(contentGroup);
        Label.LabelStyle style = new Label.LabelStyle(fieldStyle.font, Color.RED);
        style.background = new TextureRegionDrawable(atlas.findRegion("button_background")).tint(Color.CLEAR);
        // The cast holds because fieldStyle.font was set to inputFont, which is a NativeFont.
        NativeLabel protocol = new NativeLabel("注册即代表同意《用户协议》", (NativeFont) fieldStyle.font, new Color(0xffffffee));
        // Centred on the password field's horizontal middle, 30 units below the bottom of bg.
        protocol.setPosition(passwordInput.getX() + passwordInput.getWidth() / 2 - protocol.getWidth() / 2, bg.getY() - protocol.getHeight() - 30);
        contentGroup.addActor(protocol);
        protocol.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }


    /**
     * Shows a progress toast, then sends the request with a loading overlay over the register
     * button; server-side failures (fail and error) show the server's description, while a thrown
     * exception (failed) shows a fixed network message.
     */
    void register(String phone, String password, String code) {
        Toast.show(getStage(), "注册...");
        ApiClient.register(phone, password, code, new NetCallback.Callback(ActorUtils.createLoadingOverlay(registerButton)) {
            @Override
            public void success(NetResult result) {
                onRegistered((UserResult.RegisterResult) result);
            }

            // Login is started only if the panel is still attached, so a panel closed while the
            // request was running does not log in.
            public void onRegistered(UserResult.RegisterResult result) {
                Toast.show(getStage(), "注册成功");
                if (getStage() != null) login(phone, password);
            }

            @Override
            public void fail(NetResult result) {
                Toast.show(getStage(), result.getDescription());
            }

            @Override
            public void failed(Throwable t) {
                Toast.show(getStage(), "网络异常");
            }

            @Override
            public void error(NetResult result) {
                Toast.show(getStage(), result.getDescription());
            }
        });

    }

    /**
     * Sends the login with the same loading overlay on the register button; only success is
     * overridden here.
     */
    void login(final String phone, final String password) {
        ApiClient.login(phone, password, new NetCallback.Callback(ActorUtils.createLoadingOverlay(registerButton)) {
            @Override
            public void success(NetResult result) {
                onLoggedIn((UserResult.LoginResult) result);
            }

            // Returns early when detached. Otherwise it initialises UserInfo, saves the phone
            // number and flushes it so it is written at once, saves the level data and merges the
            // class data, all before switching panels.
            public void onLoggedIn(UserResult.LoginResult result) {
                if (getStage() == null) return;
                UserInfo.init(result.getInfo());
                PrefStore.getInstance().userPrefs.putString("phone", phone);
                PrefStore.getInstance().userPrefs.flush();
                UserLevelSync.getInstance().saveLoginLevels(result);
                AppContext.getInstance().getPlatform().mergeClassData(result.getCh(), result.getCls());

                if (getStage() != null) {
                    if (getStage() instanceof LoginScreen2) {
                        // Touch is disabled so the register button cannot fire again while this
                        // panel is swapped for babyInfoGroup, which first receives the phone
                        // number.
                        setTouchable(Touchable.disabled);
                        ((LoginScreen2) getStage()).babyInfoGroup.setPhone(phone);
                        ((LoginScreen2) getStage()).hidePanel(RegisterPanel.this, ((LoginScreen2) getStage()).babyInfoGroup);
                    }
                }
            }
        });

    }

    /**
     * An exception from one font's dispose is swallowed so the remaining fonts are still released,
     * and clearing the set keeps a second dispose call from touching them again.
     */
    @Override
    public void dispose() {
        if (overlay != null) overlay.dispose();
        for (NativeFont font : fonts) {
            try {
                font.dispose();
            } catch (Exception e) {
            }
        }
        fonts.clear();
    }


}
