/*
 * Registers a new phone through NavigateLoginFallbackListener, then fills the baby profile with a
 * nickname, a birthday from the Android date picker and a sex. It checks that the server profile
 * for the new uid holds all three. birthday() reads the scene graph, so it is used only inside
 * waitFor.
 */
package com.elrotro.mgarden.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.utils.netutils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.GregorianCalendar;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new phone with the SMS code, then the baby's profile, lands on the home screen. */
public class RegisterTest extends AppTestBase {

    /** The baby profile's birthday field; call it on the frame thread. */
    static TextField birthday() throws Exception {
        // The birthday field is the TextField whose hint is 点击选择生日.
        return (TextField) find(Device.current().getRoot(), a -> a instanceof TextField && "点击选择生日".equals(((TextField) a).getMessageText()));
    }

    @Test
    public void newPhoneRegistersFillsTheBabyProfileAndLandsHome() throws Exception {
        String phone = "13900000001";
        launch();
        waitForScreen(LoginScreen2.class, 30000);
        openLoginPanel("NavigateLoginFallbackListener");

        type("请输入注册手机号", phone);
        tap("获取验证码");
        waitFor("the SMS code", 10000, () -> server.lastCode(phone) != null);
        type("请输入注册验证码", server.lastCode(phone));
        type("请输入注册密码", "abc123");
        tap("立即注册");

        // The profile is present once its birthday field exists; 1.2 s more lets it finish
        // appearing.
        waitFor("the baby profile", 15000, () -> birthday() != null);
        device.run(1200);
        type("请输入昵称", "小花");
        device.tap(field("点击选择生日"));
        waitFor("the date picker", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2019, 5, 12);
        // DatePicker months count from 0, so month 5 is June. The field must read 2019年6月12日, and
        // the stored value must equal GregorianCalendar(2019, 5, 12) in millis.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the birthday", 5000, () -> "2019年6月12日".equals(birthday().getText()));
        // Choosing 小公主 is stored as sex 0, as the assert below requires.
        tap("小公主");
        tap("立即登录");

        waitForScreen(HomeScreen.class, 30000);
        // The uid is read on the frame thread.
        String uid = device.onFrame(() -> UserInfo.get().getUid());
        assertEquals("小花", server.profile(uid).getString("alias"));
        assertEquals(0, server.profile(uid).getIntValue("sex"));
        assertEquals(new GregorianCalendar(2019, 5, 12).getTimeInMillis(), server.profile(uid).getLongValue("birthday"));
    }
}
