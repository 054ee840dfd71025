/*
 * Tests the parent centre settings end to end. home starts the app, either as a new phone user or
 * with the stored login, and closes any ad, coupon or prize popups. settings taps home's parent
 * icon, passes the keypad gate and opens the settings screen, and tab picks a sidebar entry.
 * Persistence tests call device.finish and then home(false) to relaunch, so whatever was set
 * before must survive in storage or on the server. The phones counter gives each fresh user a
 * distinct number, which the sign-out test rebuilds.
 */
package com.elrotro.mgarden.parent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.AdPopup;
import com.elrotro.mgarden.alert.CouponPopup;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.alert.PrizePopup;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.login.MenuGroup;
import com.elrotro.mgarden.parent.ui.ParentSettingsScreen;
import com.elrotro.mgarden.parent.ui.ParentsScreen;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import stubs.device.Device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The parent centre's settings, reached from the home screen through the keypad gate. */
public class ParentAreaTest extends AppTestBase {
    /**
     * Each fresh home call takes the next value, for example 1 gives 13700000001. The counter is
     * static, so numbers stay distinct across the tests of a run.
     */
    static final AtomicInteger phones = new AtomicInteger();

    /** Starts the app (a new returning user when fresh) and closes the popups the home screen shows. */
    String[] home(boolean fresh) throws Exception {
        String[] user = null;
        if (fresh) {
            // Fresh users get all five guides marked as shown, so no guide covers home before the
            // popups are handled.
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("IS_SHOWED_HOUSE_GUIDE", true).putBoolean("IS_SHOWED_GUIDEPOST_GUIDE", true)
                    .putBoolean("IS_SHOWED_MAIN_SLIDE_GUIDE", true).putBoolean("IS_SHOWED_BACK_GUIDE", true)
                    .putBoolean("IS_SHOWED_CLASS_GUIDE", true).commit();
            // %04d pads the counter to four digits, giving an 11-digit phone.
            user = launchLoggedIn("1370000" + String.format("%04d", phones.incrementAndGet()));
        } else {
            launch();
        }
        // 90 s allows for a first launch that loads home from scratch.
        waitForScreen(HomeScreen.class, 90000);
        if (fresh) {
            // A new user's home shows both an AdPopup and a CouponPopup. Waiting for both keeps
            // the loop below from starting when only one has appeared and leaving the other open.
            waitFor("the popups", 20000, () -> seek(a -> a instanceof AdPopup) != null && seek(a -> a instanceof CouponPopup) != null);
        }
        // A relaunch waits 3 s rather than 1 s before looking, giving its popups time to appear.
        device.run(fresh ? 1000 : 3000);
        Actor top;
        // Each pass takes the last popup among the root's children, which is the one drawn on top,
        // and stops when none is left.
        while ((top = device.onFrame(() -> {
            Actor front = null;
            for (Actor a : Device.current().getRoot().getChildren()) {
                if (a instanceof AdPopup || a instanceof CouponPopup || a instanceof PrizePopup) {
                    front = a;
                }
            }
            return front;
        })) != null) {
            Group popup = (Group) top;
            // The close button is the popup's third child. It may start hidden, so the wait for it
            // to show comes before the tap.
            waitFor("a close button", 5000, () -> popup.getChild(2).isVisible());
            device.tap(device.onFrame(() -> popup.getChild(2)));
            // Waits for the popup to leave the stage, so the next pass does not find it again.
            waitFor("popup closed", 5000, () -> popup.getStage() == null);
        }
        return user;
    }

    /** Home's parent icon, the right sum on the keypad, then the settings button of the parent centre. */
    void settings() {
        Actor icons = find(a -> a instanceof HorizontalGroup);
        // The parent icon is the third child of home's HorizontalGroup.
        device.tap(device.onFrame(() -> ((HorizontalGroup) icons).getChild(2)));
        passGate();
        waitForScreen(ParentsScreen.class, 30000);
        // The 800 ms pauses let each screen finish entering before the next tap.
        device.run(800);
        device.tap(find(image("parents/ic_setting.png")));
        waitForScreen(ParentSettingsScreen.class, 30000);
        device.run(800);
    }

    /** An image drawn from the texture file. */
    static Predicate<Actor> image(String path) {
        // Matches by texture identity with the asset loaded for the path, so only images drawing
        // that exact texture match; Assets must already hold the path.
        return a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == Assets.getInstance().get(path);
    }

    /** Opens the sidebar tab: 0 account info, 1 switches, 2 time, 3 version, 4 account management. */
    void tab(int index) {
        Actor sidebar = find(a -> a instanceof VerticalGroup);
        device.tap(device.onFrame(() -> ((VerticalGroup) sidebar).getChild(index)));
        device.run(500);
    }

    /** The first switch of the open panel. */
    Actor firstSwitch() {
        // The first Button outside the sidebar's VerticalGroup, in the order find visits actors.
        return find(a -> a instanceof Button && !(a.getParent() instanceof VerticalGroup));
    }

    static Actor seek(Predicate<Actor> match) throws Exception {
        return find(Device.current().getRoot(), match);
    }


    static boolean musicPlaying() throws Exception {
        // Reads DefaultAndroidAudio's private musics list by reflection, so Gdx.audio must be that
        // class. Returns true if any music in the list is playing.
        Field field = DefaultAndroidAudio.class.getDeclaredField("musics");
        field.setAccessible(true);
        for (Object music : (List<?>) field.get(Gdx.audio)) {
            if (((AndroidMusic) music).isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /** Nickname, birthday and sex set on the account tab reach the server and show again after a restart. */
    @Test
    public void profileChangesReachTheServerAndShowAfterARestart() throws Exception {
        String uid = home(true)[0];
        settings();
        // Tapping the parent of the nickname label opens the editor; the 600 ms pause lets it
        // finish appearing.
        device.tap(find(image("parents/txt_nickname.png")).getParent());
        waitFor("the nickname editor", 5000, () -> seek(a -> a instanceof TextField) != null);
        device.run(600);
        // Sets the text on the frame thread; the editor's HoverImage then confirms it.
        device.onFrame(() -> { ((TextField) seek(a -> a instanceof TextField)).setText("小树"); return null; });
        device.tap(find(a -> a.getClass().getSimpleName().equals("HoverImage") && a.getParent().getClass().getSimpleName().equals("NicknameEditor")));
        waitFor("the new nickname", 10000, () -> seek(a -> a instanceof Label && "小树".contentEquals(((Label) a).getText())) != null);
        device.tap(find(image("parents/txt_birthday.png")).getParent());
        waitFor("the date picker", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2018, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sex button is the one whose sibling label reads " 小王子", including the leading space
        // the label has.
        device.tap(find(a -> a instanceof Button && a.getParent() instanceof HorizontalGroup
                && " 小王子".contentEquals(((Label) ((Group) a.getParent()).getChild(1)).getText())));
        long birthday = new GregorianCalendar(2018, 2, 5).getTimeInMillis();
        // The local UserInfo must show sex 1 and the birthday before the server profile is
        // checked.
        waitFor("the answers", 10000, () -> UserInfo.get().getSex() == 1 && UserInfo.get().getBirthday() == birthday);
        assertEquals("小树", server.profile(uid).getString("alias"));
        assertEquals(birthday, server.profile(uid).getLongValue("birthday"));
        assertEquals(1, server.profile(uid).getIntValue("sex"));

        // Relaunches with the stored user, so the values below have to come back from storage or
        // the server.
        device.finish();
        home(false);
        settings();
        assertNotNull(find("小树"));
        assertNotNull(find("2018年3月5日"));
        // The chosen sex shows as child 0 of that HorizontalGroup being checked.
        assertTrue("小王子 chosen", device.onFrame(() -> ((Button) ((Group) seek(a -> a instanceof HorizontalGroup
                && find(a, b -> b instanceof Label && " 小王子".contentEquals(((Label) b).getText())) != null)).getChild(0)).isChecked()));
    }

    /** A user signed in with Huawei has no phone; the settings open and show the account tab. */
    @Test
    public void anAccountWithoutAPhoneOpensTheSettings() throws Exception {
        // Marks the same guides as shown as home(true) does, since this test logs in without a
        // phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_SHOWED_HOUSE_GUIDE", true).putBoolean("IS_SHOWED_GUIDEPOST_GUIDE", true)
                .putBoolean("IS_SHOWED_MAIN_SLIDE_GUIDE", true).putBoolean("IS_SHOWED_BACK_GUIDE", true)
                .putBoolean("IS_SHOWED_CLASS_GUIDE", true).commit();
        launch();
        waitForScreen(LoginScreen2.class, 30000);
        // Taps the SpineAnimationActor that has listeners on the login screen, then the Button
        // inside MenuGroup, which leads to home.
        device.tap(find(a -> a instanceof SpineAnimationActor && !a.getListeners().isEmpty()));
        device.run(1300);
        device.tap(find(a -> a instanceof Button && a.firstAscendant(MenuGroup.class) != null));
        waitForScreen(HomeScreen.class, 30000);
        device.finish();
        home(false);
        settings();
        // Tab 4 showing its sign-out image proves the account tab opened for a user without a
        // phone.
        tab(4);
        assertNotNull(find(image("parents/button_sign_out.png")));
    }

    @Test
    public void musicTurnedOffHereStopsTheHomeMusicAndStaysOff() throws Exception {
        home(true);
        waitFor("the home music", 10000, ParentAreaTest::musicPlaying);
        // Counts the shader programs before the settings screens open; going back home must return
        // to this count.
        int shaders = device.onFrame(ShaderProgram::getNumManagedShaderPrograms);
        settings();
        tab(1);
        // The first switch on tab 1 turns the music off.
        device.tap(firstSwitch());
        back();
        waitForScreen(ParentsScreen.class, 30000);
        back();
        waitForScreen(HomeScreen.class, 30000);
        device.run(1000);
        // A second after reaching home no music plays, and it must stay off after the relaunch
        // below.
        assertFalse(device.onFrame(ParentAreaTest::musicPlaying));
        assertEquals("the closed screens' batches freed", shaders, (int) device.onFrame(ShaderProgram::getNumManagedShaderPrograms));
        device.finish();
        home(false);
        assertFalse(device.onFrame(ParentAreaTest::musicPlaying));
    }

    @Test
    public void learnTimeSetHereEndsPlayAfterThatTime() throws Exception {
        home(true);
        settings();
        tab(2);
        device.tap(firstSwitch());
        device.run(800);
        // The 15-minute choice is the actor whose user object is 15.
        device.tap(find(a -> Integer.valueOf(15).equals(a.getUserObject())));
        device.run(300);
        // The setting must survive the relaunch to take effect.
        device.finish();
        home(false);
        // At 14 minutes play is still allowed; 2 more make 16, past the 15 set, and play must
        // stop.
        idleMinutes(14);
        assertTrue(ConnectivityMonitor.getInstance(null).isPlayable());
        idleMinutes(2);
        assertFalse("play stops after the 15 minutes set", ConnectivityMonitor.getInstance(null).isPlayable());
    }

    static void idleMinutes(int minutes) {
        // Idles the main looper in 10 s steps, six per minute; for example, 14 minutes is 84
        // steps.
        for (int i = 0; i < minutes * 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }

    /**
     * Sign out from the account tab lands on the login screen with the stored user gone; the phone
     * and password log in again, and the settings show the phone after a restart. The password
     * change there refuses bad input and a wrong code; the right code sets the new password, which
     * then logs in.
     */
    @Test
    public void signOutLogInAgainThenChangeThePassword() throws Exception {
        home(true);
        // phones.get() returns the value home(true) just took, so this rebuilds the new user's
        // phone; no other fresh home call may come in between.
        String phone = "1370000" + String.format("%04d", phones.get());
        settings();
        tab(4);
        device.tap(find(image("parents/button_sign_out.png")));
        waitForScreen(LoginScreen2.class, 30000);
        // Signing out must clear both token and uid from the user preferences.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", null));
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", null));
        logIn(phone, "123456");

        device.finish();
        freshProcess();
        home(false);
        settings();
        // The phone number must show in the settings after the restart.
        assertNotNull(find(phone));
        tab(4);
        device.tap(find(image("parents/txt_password_modify.png")).getParent());
        waitFor("the password dialog", 5000, () -> seek(a -> a instanceof TextField && "请输入验证码".equals(((TextField) a).getMessageText())) != null);
        device.run(600);
        // The confirm button is the PasswordDialog's HoverImage at y 60, reused for every attempt
        // below.
        Actor sure = find(a -> a.getClass().getSimpleName().equals("HoverImage") && a.getY() == 60
                && a.getParent().getClass().getSimpleName().equals("PasswordDialog"));
        // Tapping confirm with the fields empty must give the code message first.
        device.tap(sure);
        waitFor("the code message", 3000, () -> find(Device.current().getRoot(), "请输入正确的验证码") != null);
        // The actor whose user object is the phone sends a code to that phone.
        device.tap(find(a -> phone.equals(a.getUserObject())));
        waitFor("the code", 10000, () -> server.lastCode(phone) != null);
        // Types a code that differs from the one sent: if the last code is 000000 it types 111111,
        // otherwise 000000, so the server rejects it.
        type("请输入验证码", "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        type("请输入密码", "abc123");
        // The confirmation differs from the password by one character, which must give the
        // mismatch message.
        type("请确认密码", "abc124");
        device.tap(sure);
        waitFor("the mismatch message", 3000, () -> find(Device.current().getRoot(), "两次密码输入不一致，请重新输入") != null);
        type("请确认密码", "abc123");
        device.tap(sure);
        // With matching passwords the wrong code reaches the server, which answers with the code
        // error.
        waitFor("the wrong code answer", 10000, () -> find(Device.current().getRoot(), "密码修改失败 验证码错误") != null);
        type("请输入验证码", server.lastCode(phone));
        device.tap(sure);
        // Success returns to the login screen, where the new password must log in.
        waitForScreen(LoginScreen2.class, 30000);
        logIn(phone, "abc123");
    }

    /** Opens the login panel on the login screen and logs in with the phone and password. */
    void logIn(String phone, String password) {
        openLoginPanel("NavigateBackListener");
        // Waits for the phone field so the typing does not start before the panel is there.
        waitFor("the login panel", 10000, () -> seek(a -> a instanceof TextField && "请输入登录手机号".equals(((TextField) a).getMessageText())) != null);
        type("请输入登录手机号", phone);
        type("请输入登录密码", password);
        tap("登    录");
        waitForScreen(HomeScreen.class, 30000);
    }
}
