/*
 * Lays out a verification-code input row: a background image, a centered text field, a countdown
 * label, a thin border image and a tappable send label. Tapping the send label checks phoneNumber,
 * sends the code request through ApiClient and starts a resend countdown. While the countdown
 * runs, the send label is dimmed and cannot be touched. The last send time is static, so all
 * instances share one countdown, and setStage restarts it from that time whenever a field joins a
 * stage.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elrotro.mgarden.utils.netutils.ApiClient;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;
import net.mwplay.nativefont.NativeTextField;

/**
 * 验证码输入组
 */
public class VerificationCodeField extends Group {

    TextureAtlas atlas = Assets.getInstance().get("login/img/login.atlas");
    ImageActor borderImage;
    NativeLabel getCodeLabel, countdownLabel;
    public NativeTextField codeField;

    /**
     * Minimum number of seconds between sends; startCountdown also caps the displayed count at
     * this value.
     */
    public static long resendInterval = 60; // 发送短信验证码间隔，单位：秒
    /**
     * Starts resendInterval minutes in the past (an hour with the default 60), well beyond one
     * interval, so the first startCountdown shows no countdown.
     */
    public static long lastSendTime = System.currentTimeMillis() - resendInterval * 60 * 1000; // 上一次发送短信时间
    public String phoneNumber;

    Runnable touchCallback;

    public VerificationCodeField(TextureRegion inputBgRegion, TextField.TextFieldStyle textFieldStyle, String phoneNumber) {
        ImageActor bgImage = new ImageActor(inputBgRegion);
        setSize(bgImage.getWidth(), bgImage.getHeight());
        addActor(bgImage);

        codeField = new NativeTextField("", textFieldStyle);
        codeField.setAlignment(Align.center);
        // Horizontal layout: the field spans x 20 to 300, the countdown label spans 318 to 378,
        // the border starts at 390, and the send label starts 12 px after the border.
        codeField.setSize(280, getHeight());
        codeField.setPosition(20, 0);
        addActor(codeField);

        // startCountdown sets the text whenever it makes this label visible.
        countdownLabel = new NativeLabel("30s", (NativeFont) textFieldStyle.font, new Color(0x585858ff));
        countdownLabel.setAlignment(Align.center);
        countdownLabel.setSize(60, getHeight());
        countdownLabel.setVisible(false);
        countdownLabel.setX(codeField.getX() + codeField.getWidth() + 18);
        addActor(countdownLabel);

        borderImage = new ImageActor(ImageActor.createBorderRegion(new Color(0xffab0bff), 2, (int) (getHeight() * 0.5f)));
        borderImage.setPosition(countdownLabel.getX() + countdownLabel.getWidth() + 12, (getHeight() - borderImage.getHeight()) / 2);
        addActor(borderImage);

        getCodeLabel = new NativeLabel("获取验证码", (NativeFont) textFieldStyle.font, new Color(0x585858ff));
        getCodeLabel.setWidth(220);
        getCodeLabel.setAlignment(Align.center);
        getCodeLabel.setHeight(getHeight());
        getCodeLabel.setX(borderImage.getX() + borderImage.getWidth() + 12);
        addActor(getCodeLabel);
        getCodeLabel.addListener(sendListener);

        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    ClickListener sendListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r = 1;
            // touchCallback runs on every release, before the phone number is checked.
            if (touchCallback != null) {
                touchCallback.run();
            }
            if (phoneNumber == null || phoneNumber.length() == 0) {
                Toast.show(getStage(), "手机号不为空");
                return;
            }
            // Only the length is checked, so any value of 11 or more characters passes.
            if (phoneNumber.length() < 11) {
                Toast.show(getStage(), "手机号格式错误");
                return;
            }
            Toast.show(getStage(), "发送验证码...");
            // The countdown starts when the request is sent, not when it succeeds, so a failed
            // send still has to wait out the interval.
            lastSendTime = System.currentTimeMillis();
            startCountdown();

            // Each outcome (success, failure result, network exception, error result) shows a
            // toast, and none of them resets the countdown.
            ApiClient.sendVerifyCode(phoneNumber, new NetCallback.Callback<NetResult>(ActorUtils.createLoadingOverlay(getCodeLabel)) {
                @Override
                public void success(NetResult result) {
                    Toast.show(getStage(), "发送验证码成功");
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
    };

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Joining a stage rebuilds the countdown from the shared lastSendTime, and leaving one
        // cancels the timer actions. A field shown again therefore resumes with the true remaining
        // time.
        if (stage != null) {
            startCountdown();
        } else {
            clearActions();
        }
    }

    /**
     * 设置获取验证码按钮
     */
    void startCountdown() {
        // Remaining seconds, rounded up and capped at resendInterval. Sent 12.4 s ago: (60000 -
        // 12400 + 999) / 1000 = 48. The button is untouchable while the countdown runs.
        if (System.currentTimeMillis() < lastSendTime + resendInterval * 1000) {
            int diff = (int) Math.min((lastSendTime + resendInterval * 1000 - System.currentTimeMillis() + 999) / 1000, resendInterval);
            countdownLabel.setUserObject(diff);
            countdownLabel.setVisible(true);
            countdownLabel.postText(diff + "s");
            getCodeLabel.getColor().a = 0.8f;
            getCodeLabel.setTouchable(Touchable.disabled);
            // One tick per second, repeated diff times, decrements the value stored in the label's
            // user object. Starting at 3, the ticks show 2s, 1s and 0s, and the last tick hides
            // the label and re-enables the send label.
            addAction(Actions.repeat(diff, Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                @Override
                public void run() {
                    int diff = (Integer) countdownLabel.getUserObject();
                    --diff;
                    countdownLabel.postText(diff + "s");
                    if (diff > 0) {
                        countdownLabel.setUserObject(diff);
                    } else {
                        getCodeLabel.getColor().a = 1f;
                        getCodeLabel.setTouchable(Touchable.enabled);
                        countdownLabel.setVisible(false);
                    }
                }
            }))));
        } else {
            // The interval has already passed, so the countdown is hidden and sending is
            // available.
            countdownLabel.setVisible(false);
            getCodeLabel.getColor().a = 1f;
            getCodeLabel.setTouchable(Touchable.enabled);
        }
    }

    /**
     * The runnable fires on every release of the send label, whether or not a send follows.
     */
    public void setTouchCallback(Runnable touchCallback) {
        this.touchCallback = touchCallback;
    }
}
