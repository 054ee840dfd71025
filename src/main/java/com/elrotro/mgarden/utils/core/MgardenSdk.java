/*
 * Declares the services a platform back end must supply to the shared code, as one Disposable
 * interface. The services cover page and browser openers, third-party sign-ins, permission, screen
 * and brightness controls, device and app facts, class data storage and launching, update checks,
 * event reporting and APK install. It sets no state or call order; each implementation supplies
 * its own.
 */
package com.elrotro.mgarden.utils.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ui.LifecycleActor;
import com.elrotro.mgarden.utils.netutils.ShareResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MgardenSdk extends Disposable {
    void openFavorablePage(Application app);

    String getChannel();

    LifecycleActor createVideoPlayer();

    boolean logoutThirdPartyAccounts(Application app);

    boolean loginWithWechat(Application app);

    boolean requestDangerousPermissions(Application app);

    /**
     * AppAction.fetchShowSubjects asks the server for subjects only while this returns true.
     */
    boolean isFirstLaunch();

    /**
     * The result maps a string key to a list of string-to-string records, the same record shape
     * that mergeClassData takes.
     */
    Map<String, List<Map<String, String>>> queryClassData(String uid);

    boolean launchStory(Application app);

    String getLocation();

    String getPlatformName();

    /**
     * AppAction.checkVersion sends this int, turned into text, as the version parameter of its
     * update check.
     */
    int getCurrentVersion();

    String getVersionName();

    String getHostUrl();

    String getCacheDir();

    String getDeviceId();

    int getBrightness(Application app);

    boolean hasPermission(Application app);

    void openWeixinPage(Application app);

    boolean isWifiConnected();

    /**
     * Merges the server's chapter and class records into the local ones; a local record not yet
     * synced is kept.
     */
    void mergeClassData(List<Map<String, String>> chapters, List<Map<String, String>> classes);

    void setKeepScreenOn(boolean keepOn);

    void setBrightness(Application app, int brightness);

    boolean isHuaweiLoginEnabled(Application app);

    String getPackageName();

    int getFreeSpaceMb();

    void openCouponPage(Application app);

    /**
     * Callback handed to signInWithHuawei. It receives a string map together with a path.
     */
    public interface StringMapCallback {
        void onResult(HashMap<String, String> map, String path);
    }

    boolean signInWithHuawei(Application app, StringMapCallback callback);

    boolean isH5Login(Application app);

    String getDataDir();

    void openJournal(Application app);

    void openSharePage(Application app, String url);

    boolean isMusicOn();

    void openPage(Application app, String url);

    void shareResult(Application app, ShareResult result);

    void recordClassFinished(String uid, String classId, long startTime, long duration);

    /**
     * This overload takes an int level beside the class id; the other takes the class id alone.
     */
    void launchClass(String classId, int level);

    void openInBrowser(String url);

    void launchClass(String classId);

    /**
     * The picked value comes back through the libGDX TextInputListener, which has input and
     * canceled callbacks.
     */
    void pickDate(String title, String date, Input.TextInputListener listener);

    void openCourseCenter(Application app, String page);

    void checkForUpdate(Application app, boolean showResult);

    void reportEvent(Application app, String eventName, Map<String, String> params);

    void saveUserInfo(UserInfo userInfo);

    void installApk(File file);
}
