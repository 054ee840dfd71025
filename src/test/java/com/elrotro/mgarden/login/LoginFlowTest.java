/*
 * Covers the phone login panel and the password reset on the login screen; login() launches the
 * app and opens the panel through NavigateBackListener. After a successful login the test checks
 * effects on the Android side that are tied to the user. A learning record uploads with that uid,
 * and a share started from WhitespaceActivity is recorded on the server.
 */
package com.elrotro.mgarden.login;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.WhitespaceActivity;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.utils.ui.VerificationCodeField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubs.device.Device;

import static org.junit.Assert.*;

public class LoginFlowTest extends AppTestBase {

    /** Starts the app and opens the phone login panel of its login screen. */
    void login() throws Exception {
        launch();
        waitForScreen(LoginScreen2.class, 30000);
        openLoginPanel("NavigateBackListener");
    }

    /**
     * Phone login: an empty password and a wrong one each give their message and stay; the right
     * one lands home, and the Android side then syncs and records shares under that user.
     */
    @Test
    public void phoneLoginRefusesBadInputThenLandsHome() throws Exception {
        // The account exists on the server with password right1 before the app launches.
        String[] user = server.account("13800000002", "right1");
        String uid = user[0];
        login();
        type("请输入登录手机号", "13800000002");
        tap("登    录");
        // Only the phone is typed at this point, so the empty-password message must show within 3
        // s.
        waitFor("empty password message", 3000, () -> Device.texts(Device.current()).contains("密码不能为空"));
        type("请输入登录密码", "wrong1");
        tap("登    录");
        waitFor("wrong password message", 10000, () -> Device.texts(Device.current()).contains("密码错误"));
        // A wrong password leaves the app on the login screen.
        assertTrue(device.screen() instanceof LoginScreen2);
        type("请输入登录密码", "right1");
        tap("登    录");
        waitForScreen(HomeScreen.class, 30000);

        insertLearningRecord(uid);
        waitFor("the learning upload", 20000, () -> server.lastUpload("myt_market/syncAction_uploadLearning.do") != null);
        // The upload must carry the uid of the user who just logged in.
        assertEquals(uid, server.lastUpload("myt_market/syncAction_uploadLearning.do").get("uid"));

        HashMap<String, Object> share = new HashMap<>();
        share.put("title", "一起来学习吧");
        // The orderId comes from the share activity created for this user.
        share.put("orderId", JSONObject.parseObject(shareActivity(user)).getString("orderId"));
        // The share map goes in as the shareParamsM extra. setup runs the activity, and its latest
        // dialog's 微信 button is clicked.
        Robolectric.buildActivity(WhitespaceActivity.class, new Intent(RuntimeEnvironment.getApplication(), WhitespaceActivity.class)
                .putExtra("shareParamsM", share)).setup();
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信").performClick();
        waitFor("the share record", 10000, () -> server.requests().contains("myt_activity/activityAction_recordShare.do"));
    }

    /** 忘记密码?: the send button, free again after the last code's minute, then phone and the sent code, then the new password twice; the new password logs in. */
    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = "13800000003";
        server.account(phone, "old123");
        login();
        // Backdates the last send by 59 s, leaving about 1 s of the code button's minute. After
        // the 1.2 s run the wait finds the button touchable again.
        VerificationCodeField.lastSendTime = System.currentTimeMillis() - 59000;   // a code sent 59 s before
        tap("忘记密码?");
        device.run(1200);
        waitFor("the code button free again", 3000, () -> find(Device.current().getRoot(), "获取验证码").isTouchable());
        type("请输入手机号", phone);
        tap("获取验证码");
        waitFor("code", 10000, () -> server.lastCode(phone) != null);
        type("请输入验证码", server.lastCode(phone));
        tap("下一步");
        device.run(1200);
        type("请输入密码", "new456");
        type("请再次输入密码", "new456");
        // The new password field must hide what is typed.
        assertTrue("the new password hidden", field("请输入密码").isPasswordMode());
        tap("完    成");
        // Waits 2.5 s for the reset panel to give way to the login panel.
        device.run(2500);
        type("请输入登录手机号", phone);
        type("请输入登录密码", "new456");
        tap("登    录");
        waitForScreen(HomeScreen.class, 30000);
    }
}
