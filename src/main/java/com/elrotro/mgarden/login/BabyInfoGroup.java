/*
 * Builds a full-screen scene2d panel where the user fills in a baby's nickname, birthday and
 * gender under their phone number, then sends them to the server as a profile update. The
 * constructor lays out every actor relative to the background image and wires four listener
 * fields: back, birthday, gender and submit. Back and success both depend on the group sitting on
 * a stage: back asks a LoginScreen2 to dismiss the panel, and success writes the values into
 * UserInfo and transitions to the pending screen or the loading screen. The three fonts it creates
 * are kept in one set so that dispose can release them.
 */
package com.elrotro.mgarden.login;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.AvatarWidget;
import com.elrotro.mgarden.utils.GameSession;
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
import com.elrotro.mgarden.utils.ui.Toast;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;
import net.mwplay.nativefont.NativeTextField;

public class BabyInfoGroup extends Group implements Disposable {

    private final ImageActor overlay;
    TextureAtlas atlas;
    private final ImageActor backButton;

    BaseStage screen;
    AvatarWidget avatar;
    NativeLabel phoneLabel;
    String phone;
    private final TextField.TextFieldStyle fieldStyle;
    NativeTextField nicknameField;
    private final NativeTextField birthdayField;
    Button boyButton;
    Button girlButton;
    private final NativeLabel submitLabel;
    /**
     * Holds each NativeFont this group creates (title, hint and submit) so dispose can free them;
     * being a set, adding the same font twice has no effect.
     */
    private final HashSet<NativeFont> fonts = new HashSet<>();

    /**
     * Stores the number and, once the label exists, replaces the text shown under the avatar.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        if (phoneLabel != null) {
            phoneLabel.postText(phone);
        }
    }

    /**
     * Takes the screen's size, so the layout offsets below, taken from the top via getHeight()
     * minus a constant, stay anchored to the top edge.
     */
    public BabyInfoGroup(BaseStage screen, String phone) {
        this.phone = phone;
        this.screen = screen;
        setSize(screen.getWidth(), screen.getHeight());
        overlay = new ImageActor(ImageActor.createColorDrawable(new Color(0), (int) getWidth(), (int) getHeight()));
        addActor(overlay);
        overlay.setTouchable(Touchable.disabled);
        overlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
        atlas = Assets.getInstance().get("login/img/login.atlas");
        ImageActor bg = new ImageActor(atlas, "bg");

        // With a height of 1080, for example, the background's bottom edge sits at y = 361.
        bg.setPosition(213, getHeight() - 719);

        backButton = new ImageActor(atlas, "ic_back");
        backButton.setPosition(160, getHeight() - 262);
        // The back button is added before the background, so the background draws over it wherever
        // the two overlap.
        addActor(backButton);

        addActor(bg);
        backButton.addListener(backListener);

        NativeFont titleFont = new NativeFont();
        titleFont.setSize(40);
        titleFont.setTextColor(new Color(Color.WHITE));
        titleFont.setBold(true);

        NativeLabel title = new NativeLabel("宝宝资料", titleFont);
        // Centred horizontally over the background and placed 80 units below the top edge.
        title.setPosition(bg.getX() + (bg.getWidth() - title.getWidth()) / 2, getHeight() - 80 - title.getHeight());
        addActor(title);
        fonts.add(titleFont);

        avatar = new AvatarWidget(false);
        avatar.setPosition(bg.getX() + (bg.getWidth() - avatar.getWidth()) / 2,
                title.getY() - 15 - avatar.getHeight());
        addActor(avatar);

        NativeFont hintFont = new NativeFont();
        hintFont.setSize(32);
        hintFont.setTextColor(new Color(Color.WHITE));
        hintFont.appendText("请输入手机号密码1234567890");
        fonts.add(hintFont);

        // Starts with placeholder digits so the width used for centring is fixed; postText then
        // swaps in the real number without re-centring.
        phoneLabel = new NativeLabel("01234567890", hintFont, new Color(0xbfbfbfee));
        phoneLabel.setPosition(bg.getX() + (bg.getWidth() - phoneLabel.getWidth()) / 2,
                avatar.getY() - 15 - phoneLabel.getHeight());
        phoneLabel.postText(phone);
        addActor(phoneLabel);

        ImageActor line = new ImageActor(atlas.findRegion("line_data"));
        // The three form rows sit 99 units apart: the divider lines are at phoneLabel's y minus
        // 80, 179 and 278, and each caption sits 20 units above its line.
        line.setPosition(bg.getX() + (bg.getWidth() - line.getWidth()) / 2, phoneLabel.getY() - 80);
        NativeLabel nicknameLabel = new NativeLabel("宝宝昵称", hintFont, new Color(0xbfbfbfff));
        nicknameLabel.setPosition(bg.getX() + 198, line.getY() + 20 + line.getHeight());
        addActor(nicknameLabel);
        addActor(line);

        // Both text fields share this style, so a change here restyles the nickname and birthday
        // fields together.
        fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.messageFont = hintFont;
        fieldStyle.messageFontColor = new Color(0x949494ff);
        fieldStyle.font = hintFont;
        fieldStyle.cursor = ImageActor.createColorDrawable(Color.BROWN, 2, 32);
        fieldStyle.selection = ImageActor.createColorDrawable(Color.GRAY, 2, 40);
        fieldStyle.fontColor = new Color(0x000000ff);

        nicknameField = new NativeTextField("", fieldStyle);
        nicknameField.setAlignment(Align.right);
        nicknameField.setWidth(400);
        // Right-aligned 192 units inside the background's right edge, on the same baseline as its
        // caption.
        nicknameField.setPosition(bg.getX() + bg.getWidth() - 192 - nicknameField.getWidth(), nicknameLabel.getY());
        nicknameField.setMessageText("请输入昵称");
        addActor(nicknameField);

        line = new ImageActor(atlas.findRegion("line_data"));
        line.setPosition(bg.getX() + (bg.getWidth() - line.getWidth()) / 2, phoneLabel.getY() - 99 - 80);
        NativeLabel birthdayLabel = new NativeLabel("宝宝生日", hintFont, new Color(0xbfbfbfff));
        birthdayLabel.setPosition(bg.getX() + 198, line.getY() + 20 + line.getHeight());
        addActor(birthdayLabel);
        addActor(line);

        // Not typed into; filled in by the date picker opened on click
        birthdayField = new NativeTextField("", fieldStyle);
        birthdayField.setAlignment(Align.right);
        birthdayField.setWidth(400);
        birthdayField.setPosition(bg.getX() + bg.getWidth() - 192 - birthdayField.getWidth(), birthdayLabel.getY());
        birthdayField.setMessageText("点击选择生日");
        // Disabling the field keeps the field itself from taking keyboard input, but the listener
        // added below still gets clicks and opens the picker.
        birthdayField.setDisabled(true);
        addActor(birthdayField);
        birthdayField.addListener(birthdayListener);

        line = new ImageActor(atlas.findRegion("line_data"));
        line.setPosition(bg.getX() + (bg.getWidth() - line.getWidth()) / 2, phoneLabel.getY() - 198 - 80);
        NativeLabel genderLabel = new NativeLabel("宝宝性别", hintFont, new Color(0xbfbfbfff));
        genderLabel.setPosition(bg.getX() + 198, line.getY() + 20 + line.getHeight());
        addActor(genderLabel);
        addActor(line);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("data_unselected"));
        buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("data_unselected"));
        buttonStyle.checked = new TextureRegionDrawable(atlas.findRegion("data_selected"));
        boyButton = new Button(buttonStyle);
        boyButton.setName("boy");
        boyButton.setPosition(genderLabel.getX() + genderLabel.getWidth() + 166, genderLabel.getY());
        NativeLabel boyLabel = new NativeLabel("小王子", hintFont, new Color(0xbfbfbfff));
        boyLabel.setName("boy");
        // The label is widened by the button width plus 12 and starts at the button's x with
        // right-aligned text, so the text sits to the right of the button and tapping anywhere
        // over either reaches genderListener. For text 96 wide and a button 40 wide, the label
        // becomes 148 wide.
        boyLabel.setWidth(boyLabel.getWidth() + boyButton.getWidth() + 12);
        boyLabel.setPosition(boyButton.getX(), genderLabel.getY());
        boyLabel.setAlignment(Align.right);
        addActor(boyButton);
        addActor(boyLabel);

        girlButton = new Button(buttonStyle);
        girlButton.setName("girl");
        // The girl option starts 50 units after the end of the widened boy label.
        girlButton.setPosition(boyLabel.getX() + boyLabel.getWidth() + 50, genderLabel.getY());
        NativeLabel girlLabel = new NativeLabel("小公主", hintFont, new Color(0xbfbfbfff));
        girlLabel.setName("girl");
        girlLabel.setWidth(girlLabel.getWidth() + girlButton.getWidth() + 12);
        girlLabel.setPosition(girlButton.getX(), genderLabel.getY());
        girlLabel.setAlignment(Align.right);
        addActor(girlButton);
        addActor(girlLabel);

        boyButton.addListener(genderListener);
        girlButton.addListener(genderListener);
        boyLabel.addListener(genderListener);
        girlLabel.addListener(genderListener);

        NativeFont submitFont = new NativeFont();
        submitFont.setTextColor(Color.WHITE);
        submitFont.setSize(38);
        submitFont.setBold(true);

        Label.LabelStyle submitLabelStyle = new Label.LabelStyle(submitFont, Color.WHITE);
        submitLabelStyle.background = new TextureRegionDrawable(atlas.findRegion("button_background"));
        submitLabel = new NativeLabel("立即登录", submitLabelStyle);
        submitLabel.setAlignment(Align.center);
        submitLabel.setSize(386, 86);
        // Equal to getHeight() - 697, so with a height of 1080 the button's bottom sits at y =
        // 383.
        submitLabel.setPosition(519, getHeight() - 823 + 126);
        addActor(submitLabel);
        fonts.add(submitFont);

        submitLabel.addListener(submitListener);
    }

    ClickListener submitListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Restores the tint and submits on every release that follows a claimed press.
            event.getListenerActor().getColor().r = 1.0f;
            submit();
        }
    };

    ClickListener genderListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Each Button also toggles itself through its own click handling, so this listener
            // sets both states explicitly to keep exactly one option checked. An actor named "boy"
            // picks the boy option, and any other name picks the girl option.
            try {
                if (event.getListenerActor().getName().equals("boy")) {
                    boyButton.setChecked(true);
                    girlButton.setChecked(false);
                } else {
                    boyButton.setChecked(false);
                    girlButton.setChecked(true);
                }
            } catch (Exception e) {

            }
        }
    };

    ClickListener backListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1.0f;
            goBack();
        }
    };

    public void goBack() {
        // Only a LoginScreen2 can dismiss the panel; on any other stage, or with no stage, the
        // call does nothing.
        if (getStage() != null && getStage() instanceof LoginScreen2) {
            // Blocks further taps during the dismiss; setStage turns touch back on when the group
            // is added to a stage again.
            setTouchable(Touchable.disabled);
            ((LoginScreen2) getStage()).dismissPanel(this);
        }
    }

    ClickListener birthdayListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The current text goes to the platform picker, presumably as its starting value. A
            // chosen date is written back as the field's text, and cancelling leaves the field
            // unchanged.
            String date = birthdayField.getText();

            AppContext.getInstance().getPlatform().pickDate("选择宝宝生日", date, new Input.TextInputListener() {
                @Override
                public void input(String text) {
                    birthdayField.setText(text);
                }

                @Override
                public void canceled() {
                }
            });
        }
    };

    private void submit() {
        String birthday = birthdayField.getText();
        final String nickname = nicknameField.getText();

        // The checks run in the order nickname, birthday, gender; the first one that fails shows a
        // toast and stops the submit.
        if (nickname == null || nickname.length() == 0) {
            Toast.show(getStage(), "昵称不为空");
            return;
        }

        if (birthday == null || birthday.length() == 0) {
            Toast.show(getStage(), "生日不为空");
            return;
        }

        if (!boyButton.isChecked() && !girlButton.isChecked()) {
            Toast.show(getStage(), "选择宝宝性别");
            return;
        }

        // If the text doesn't match the pattern below, the stack trace is printed and the birthday
        // sent stays 0.
        long time = 0;
        try {
            // The pattern reads a four-digit year, a two-digit month and a two-digit day separated
            // by CJK characters, and yields epoch milliseconds in the default time zone.
            DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            time = format.parse(birthday).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final long birth = time;
        String uid = UserInfo.get().getUid();
        String token = UserInfo.get().getToken();
        // 1 means the boy option is checked, and 0 means the girl option is checked, since
        // validation made sure one of them is.
        int sex = boyButton.isChecked() ? 1 : 0;

        // The callback is built with a loading overlay over the submit label while the request is
        // in flight.
        ApiClient.updateUserInfo(uid, token, nickname, birth, sex, new NetCallback.Callback(ActorUtils.createLoadingOverlay(submitLabel)) {
            @Override
            public void success(NetResult result) {
                updateInfo((UserResult.UpdateInfoResult) result);
            }

            public void updateInfo(UserResult.UpdateInfoResult result) {
                // Skips all updates if the panel has left its stage before the response arrives,
                // because the transition needs that stage.
                if (getStage() != null) {
                    UserInfo.get().setAlias(nickname);
                    UserInfo.get().setBirthday(birth);
                    UserInfo.get().setSex(boyButton.isChecked() ? 1 : 0);
                    // Re-initialises UserInfo with the instance just changed, after the alias,
                    // birthday and sex have been set on it.
                    UserInfo.init(UserInfo.get());

                    // With no pending screen, one is built for the package name and reached
                    // through loadingScreen. Otherwise the transition goes straight to the pending
                    // screen.
                    if (MainGame.getInstance().pendingScreen == null) {
                        MainGame.getInstance().pendingScreen = GameSession.createScreen(AppContext.getInstance().getPlatform().getPackageName());
                        MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().pendingScreen);
                        TransitionUtils.runTransition((BaseStage)
                                        BabyInfoGroup.this.getStage(),
                                MainGame.getInstance().loadingScreen, new Runnable() {
                                    @Override
                                    public void run() {
                                        // The stage being left is disposed only after the
                                        // transition finishes.
                                        BabyInfoGroup.this.getStage().dispose();
                                    }
                                });
                    } else {
                        TransitionUtils.runTransition((BaseStage) BabyInfoGroup.this.getStage(),
                                MainGame.getInstance().pendingScreen, new Runnable() {
                                    @Override
                                    public void run() {
                                        BabyInfoGroup.this.getStage().dispose();
                                    }
                                });
                    }

                }
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        // Re-enables touch when the group is placed on a stage, undoing the disable set by goBack.
        super.setStage(stage);
        if (stage != null) {
            setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void dispose() {
        // Frees the overlay and every tracked font; a failure on one font is ignored so the rest
        // still get disposed.
        if (overlay != null)
            overlay.dispose();
        for (NativeFont font : fonts) {
            try {
                font.dispose();
            } catch (Exception e) {

            }
        }
        // Emptying the set means a second dispose call finds no fonts to free again.
        fonts.clear();
    }
}
