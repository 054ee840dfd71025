/*
 * Drives the launcher's platform services from the places the app calls them, then checks what
 * reaches the screen, a started activity or the test server. Each call goes through onPlatform, so
 * it runs on the game's frame and the device gets time to act on it before anything is inspected.
 * The array that launchLoggedIn returns holds the user id first and the token second, as the URL
 * checks below show.
 */
package com.elrotro.mgarden.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.login.MenuGroup;
import com.elrotro.mgarden.ui.CourseCenterActivity;
import com.elrotro.mgarden.ui.MessageCenterActivity;
import com.elrotro.mgarden.ui.ShareDialogActivity;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.MgardenSdk;
import com.elrotro.mgarden.utils.netutils.ShareResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;
import com.huawei.hms.support.api.hwid.HuaweiIdSignIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Android-side services (issue 13), each started from the code that starts it in the app. */
public class PlatformServicesTest extends AppTestBase {

    MgardenSdk platform() {
        return AppContext.getInstance().getPlatform();
    }

    /**
     * Runs the call inside a frame, where the game uses the platform, then runs the device for 200
     * so the dialog, intent or request the call makes exists before the caller looks for it.
     */
    void onPlatform(Consumer<MgardenSdk> call) {
        device.onFrame(() -> {
            call.accept(platform());
            return null;
        });
        device.run(200);
    }

    @Test
    public void huaweiLoginFromTheLoginMenuReachesHomeWithTheSignInIdentity() throws Exception {
        launch();
        waitForScreen(LoginScreen2.class, 30000);
        // The first animated actor that has a listener opens the login menu; the wait below ends
        // once the menu group is attached to the screen's root.
        device.tap(find(a -> a instanceof SpineAnimationActor && !a.getListeners().isEmpty()));
        waitFor("the login menu", 10000, () -> ((LoginScreen2) Device.current()).getRoot().getChildren().contains(menu(), true));
        device.run(600);
        // Taps the first scene2d button inside the menu group to start the third-party sign-in;
        // home is then expected with an alias equal to the display name HuaweiIdSignIn returns,
        // and the server must have seen the third-party login request.
        device.tap(find(a -> a instanceof com.badlogic.gdx.scenes.scene2d.ui.Button && a.firstAscendant(MenuGroup.class) != null));
        waitForScreen(HomeScreen.class, 30000);
        assertEquals(HuaweiIdSignIn.signIn(device.activity).getDisplayName(), device.onFrame(() -> UserInfo.get().getAlias()));
        assertTrue(server.requests().contains("app_market/userAction_thirdPathLogin.do"));
    }

    /**
     * Reads the private menuGroup field by reflection from the current screen, so it only works
     * while a LoginScreen2 is current.
     */
    static MenuGroup menu() throws Exception {
        java.lang.reflect.Field menu = LoginScreen2.class.getDeclaredField("menuGroup");
        menu.setAccessible(true);
        return (MenuGroup) menu.get(Device.current());
    }

    @Test
    public void aShareFromThePlatformIsRecordedOnTheServer() throws Exception {
        String[] user = launchLoggedIn("13800000011");
        waitFor("the user", 30000, () -> UserInfo.get() != null);
        // the share an activity hands out, with its order
        ShareResult result = JSONObject.parseObject(shareActivity(user), ShareResult.class);
        result.setUid(user[0]);
        onPlatform(p -> p.shareResult(Gdx.app, result));
        // The share choice is a plain Dialog; clicking the button labelled "微信" in its view tree
        // is what must send the record request awaited below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findButton(dialog.getWindow().getDecorView(), "微信").performClick();
        waitFor("the share record", 10000, () -> server.requests().contains("myt_activity/activityAction_recordShare.do"));
    }

    @Test
    public void eachPageOpensItsActivityOnTheUrlWithTheUserParameters() throws Exception {
        String[] user = launchLoggedIn("13800000012");
        waitForScreen(HomeScreen.class, 30000);
        // Query the app adds to its own pages, for example uid=U&token=T for a user array {U, T};
        // the journal page gets only the uid.
        String user1 = "uid=" + user[0] + "&token=" + user[1];
        // The second argument of openCourseCenter picks the page: "1" opens CourseHome.html and
        // "2" opens CourseCenter.html.
        page(p -> p.openCourseCenter(Gdx.app, "1"), CourseCenterActivity.class, "/market/CourseCenter/CourseHome.html?" + user1);
        page(p -> p.openCourseCenter(Gdx.app, "2"), CourseCenterActivity.class, "/market/CourseCenter/CourseCenter.html?" + user1);
        page(p -> p.openFavorablePage(Gdx.app), CourseCenterActivity.class, "/market/CourseCenter/html/favorable.html?" + user1);
        page(p -> p.openCouponPage(Gdx.app), MessageCenterActivity.class, "/market/CourseCenter/html/coupon.html?" + user1);
        page(p -> p.openWeixinPage(Gdx.app), MessageCenterActivity.class, "/market/CourseCenter/html/weixin.html?" + user1);
        page(p -> p.openJournal(Gdx.app), MessageCenterActivity.class, "/das/journal/journal.html?uid=" + user[0]);
        // An absolute URL on the app's own host keeps its path and gains the user query, while
        // another host is passed on unchanged.
        page(p -> p.openPage(Gdx.app, "http://www.garden-host.example:80/myt_market/menu/1.html"),
                MessageCenterActivity.class, "/myt_market/menu/1.html?" + user1);
        page(p -> p.openSharePage(Gdx.app, "http://www.garden-host.example:80/myt_activity/activity/1001.html"),
                ShareDialogActivity.class, "/myt_activity/activity/1001.html?" + user1);
        // another host gets no user parameters
        page(p -> p.openPage(Gdx.app, "http://other.example/page.html"), MessageCenterActivity.class, "http://other.example/page.html");
    }

    /**
     * Checks that one platform call starts exactly the given activity type, with a url extra that
     * must equal an expected value starting with http and must otherwise only contain it, so the
     * host the app uses does not matter for paths. The started page is then built and must load
     * that same URL into its WebView.
     */
    void page(Consumer<MgardenSdk> call, Class<? extends Activity> type, String url) {
        Intent intent;
        // Empties the queue of started intents first, so the intent read after the call is the one
        // this call started.
        while ((intent = shadowOf(device.activity).getNextStartedActivity()) != null) {
            // the runtime permission request that the login screen makes on the first start
        }
        onPlatform(call);
        intent = shadowOf(device.activity).getNextStartedActivity();
        assertTrue(intent.toString(), intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()));
        String started = intent.getStringExtra("url");
        assertTrue(started, url.startsWith("http") ? started.equals(url) : started.contains(url));
        // Builds the activity through its lifecycle with the very intent that was started, so the
        // WebView's last loaded URL shows how the page reads its url extra.
        CourseCenterActivity page = (CourseCenterActivity) Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(started, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        page.finish();
    }

    /**
     * Depth-first search returning the view itself if it is a WebView, else the first WebView in
     * child order, or null when the tree has none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void theDatePickerChoiceReachesTheListenerAsYearMonthDay() throws Exception {
        launchLoggedIn("13800000013");
        waitFor("the user", 30000, () -> UserInfo.get() != null);
        // One-element array so the anonymous listener can store its reply; "canceled" marks the
        // cancel path apart from any date.
        final String[] reply = new String[1];
        Input.TextInputListener listener = new Input.TextInputListener() {
            @Override
            public void input(String text) {
                reply[0] = text;
            }

            @Override
            public void canceled() {
                reply[0] = "canceled";
            }
        };
        // The initial text is read as year, month and day: "2018年3月9日" puts the picker on 2018,
        // month index 2 and day 9, since DatePicker months count from 0.
        onPlatform(p -> p.pickDate("选择宝宝生日", "2018年3月9日", listener));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        assertEquals(2018, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(9, picker.getDayOfMonth());
        // Month index 10 goes back out as 11, so choosing 2019, 10, 5 and confirming must give the
        // listener "2019年11月5日".
        picker.updateDate(2019, 10, 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the reply", 5000, () -> reply[0] != null);
        assertEquals("2019年11月5日", reply[0]);

        // text that is no date opens the picker on the default day
        onPlatform(p -> p.pickDate("选择宝宝生日", "", listener));
        picker = (DatePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The default day is year 2016, month index 0, day 1.
        assertEquals("2016-0-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }
}
