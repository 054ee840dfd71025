/*
 * Gives named access to the libGDX preference files the app uses. A lazily created instance opens
 * the "user", "class", "local" and "settings" files once and keeps them in public fields. The
 * static getters and getLevelPrefs look up a file by name on each call. Static constants hold key
 * prefixes and level values shared with callers such as UserLevelSync.
 */
package com.elrotro.mgarden.utils.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.utils.ad.ClassManager.Subject;

import java.util.HashMap;

public class PrefStore {

    private static PrefStore instance;
    private HashMap<Subject, Preferences> classPrefsCache = new HashMap<Subject, Preferences>();
    public Preferences userPrefs;
    public Preferences classPrefs;
    public Preferences localPrefs;
    public Preferences settingsPrefs;
    /**
     * Level keys are this prefix, then the subject name, then the uid; main-select keys put the
     * uid before the subject.
     */
    public static String levelKeyPrefix = "PRE_KEY_MA_OR_LO_LEVEL";
    public static String mainSelectKeyPrefix = "PRE_KEY_MA_OR_LO_MAIN_SELECT";
    //使用二进制控制
    public static int levelOne = 1;
    /**
     * levelOne is 1, levelTwo is 1 << 1 = 2 and levelThree is 1 << 2 = 4, so level three is stored
     * as 4, not 3.
     */
    public static int levelTwo = levelOne << 1;
    public static int levelThree = levelOne << 2;
    public static String houseGuideKey = "IS_SHOWED_HOUSE_GUIDE";
    public static String classGuideKey = "IS_SHOWED_CLASS_GUIDE";
    public static String backGuideKey = "IS_SHOWED_BACK_GUIDE";
    public static String mainSlideGuideKey = "IS_SHOWED_MAIN_SLIDE_GUIDE";
    public static String guidepostGuideKey = "IS_SHOWED_GUIDEPOST_GUIDE";

    public static PrefStore getInstance() {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    public PrefStore() {
        userPrefs = Gdx.app.getPreferences("user");
        classPrefs = Gdx.app.getPreferences("class");
        localPrefs = Gdx.app.getPreferences("local");
        // The settingsPrefs field and getSettingsPrefs both name the same "settings" file.
        settingsPrefs = Gdx.app.getPreferences("settings");
    }

    //获取客户端版本信息
    public static Preferences getLatestVersionPrefs() {
        return Gdx.app.getPreferences("latestVersion");
    }

    //获取开屏广告缓存
    public static Preferences getLauncherAdPrefs() {
        return Gdx.app.getPreferences("launcherAD");
    }

    //获取桌面菜单的数据缓存
    public static Preferences getMenuPrefs() {
        return Gdx.app.getPreferences("menu");
    }

    //获取优惠券
    public static Preferences getCouponPrefs() {
        return Gdx.app.getPreferences("coupon");
    }

    //获取系统设置信息
    public static Preferences getSettingsPrefs() {
        return Gdx.app.getPreferences("settings");
    }

    //获取弹窗广告信息
    public static Preferences getPopupAdPrefs() {
        return Gdx.app.getPreferences("popupAD");
    }

    //获取广告id信息
    public static Preferences getAdIdPrefs() {
        return Gdx.app.getPreferences("adId");
    }

    //获取课程数据缓存信息
    public static Preferences getCacheClassPrefs() {
        return Gdx.app.getPreferences("cache_class");
    }

    //获取每个科目的进度信息
    public Preferences getLevelPrefs(Subject subject) {
        // Each subject has its own file, named "class_" plus the enum constant name, for example
        // "class_MA".
        return Gdx.app.getPreferences("class_" + subject.name());
    }
}
