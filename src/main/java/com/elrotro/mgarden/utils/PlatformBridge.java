/*
 * Connects the libGDX game to Android through the MgardenSdk interface. It covers window and
 * screen settings, native dialogs, in-app web pages, game and story launches, storage paths,
 * analytics, third-party login and sharing, update checks and permission requests. Most UI work is
 * posted to the Android UI thread with runOnUiThread, and results that go back to the game, such
 * as the chosen date, are posted to the libGDX thread with Gdx.app.postRunnable. Class progress
 * lives behind a content provider: mergeClassData writes server rows into it, queryClassData reads
 * them back per user, and recordClassFinished updates totals and adds record rows after a class
 * ends. Page URLs on the app host get user and client parameters from appendUserParams before a
 * web activity opens them.
 */
package com.elrotro.mgarden.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.baidu.aiupdatesdk.AIUpdateSDK;
import com.baidu.aiupdatesdk.CheckUpdateCallback;
import com.baidu.aiupdatesdk.UpdateInfo;
import com.elrotro.mgarden.AndroidLauncher;
import com.elrotro.mgarden.MGardenApplication;
import com.elrotro.mgarden.ui.CourseCenterActivity;
import com.elrotro.mgarden.ui.MessageCenterActivity;
import com.elrotro.mgarden.ui.ShareDialogActivity;
import com.elrotro.mgarden.utils.core.MgardenSdk;
import com.elrotro.mgarden.utils.netutils.ShareResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.LifecycleActor;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps only an activity reference, a channel read once, and two directory paths filled on first
 * use, so one instance can serve every call.
 */
public class PlatformBridge implements MgardenSdk {
    /**
     * Casts the libGDX application when the object is built, so the instance must be created after
     * Gdx.app holds the Activity; if Gdx.app is still null, this field stays null.
     */
    private Activity activity = (Activity) Gdx.app;
    /**
     * Filled by the first getDataDir call that finds external storage, then reused; it always ends
     * with a path separator.
     */
    private String dataDirPath;
    /**
     * Filled by the first getCacheDir call that finds an external cache directory, then reused,
     * with a trailing separator.
     */
    private String cacheDirPath;
    /**
     * Read once when the object is built; getChannel turns null into an empty string, while
     * launchStory and appendUserParams pass the raw value on.
     */
    private String channel = AppUtil.getChannel(MGardenApplication.instance);

    // 保持屏幕常亮
    @Override
    public void setKeepScreenOn(final boolean keepOn) {
       // Window flags must be changed from the UI thread, so the change is posted there even when
       // the game calls from its render thread.
       activity.runOnUiThread(   new Runnable(){
           @Override
           public void run() {
                   if (keepOn) {
                       activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                   } else {
                       activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                   }
           }
       });
    }

    @Override
    public LifecycleActor createVideoPlayer() {
        // Builds a new DefaultPlatformConfig on every call; nothing here keeps or reuses it.
        return new DefaultPlatformConfig();
    }

    /**
     * Shows a native date dialog seeded from content and returns at once; the listener is called
     * later with either the chosen date or canceled.
     */
    @Override
    public void pickDate(final String title,final String content,final Input.TextInputListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                final DatePicker picker = new DatePicker(activity);

                // Defaults used when content does not parse: January 1, 2016, because Calendar
                // months are zero-based and 0 is January.
                int year = 2016;
                int month = 0;
                int day = 1;
                // content must follow this pattern of year, month and day digits with the Chinese
                // date characters; "2018年03月05日" gives year 2018, month 2 and day 5. Any parse
                // failure, null content included, is printed and the defaults stay.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                Date date = null;
                try {
                    date = format.parse(content);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No change listener is installed; the picker's value is read only when OK is
                // pressed.
                picker.init(year, month, day, null);
                builder.setView(picker);
                builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback goes through postRunnable so the listener runs on the
                        // libGDX thread and not on the Android UI thread where the click happened.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The month is shifted back to one-based and nothing is
                                // zero-padded, so March 5, 2018 is sent as "2018年3月5日", which the
                                // pattern above still parses.
                                listener.input(picker.getYear() + "年" + (picker.getMonth()+1) + "月" + picker.getDayOfMonth() + "日");
                            }
                        });
                    }
                });
                // The cancel button and a dismissal by the back key both report canceled, so each
                // dialog sends the listener either input or canceled.
                builder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.canceled();
                            }
                        });
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.canceled();
                            }
                        });
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Returns a fixed number instead of reading the package info; the same 62 is sent as
     * client_version by appendUserParams and as versionCode by launchStory.
     */
    @Override
    public int getCurrentVersion() {
       return 62;
    }

    @Override
    public String getVersionName() {
       return "2.7.2";
    }

    @Override
    public String getPlatformName() {
        return "android";
    }

    // 给页面地址附加用户与客户端参数
    Uri appendUserParams(Uri uri) {
        // Returns a copy of the URI with uid, token, client_version, package_name, channel and
        // classTypeList added as query parameters. With no logged-in user, uid and token are empty
        // strings. With a user, classTypeList is read from the "pageInfo" preferences under that
        // uid and defaults to empty. Existing parameters stay, and a name that is already present
        // is added a second time.
        return UserInfo.get() == null ?
                uri.buildUpon().appendQueryParameter("uid", "")
                        .appendQueryParameter("token", "")
                        .appendQueryParameter("client_version","62")
                        .appendQueryParameter("package_name","com.elrotro.appstore.rz01")
                        .appendQueryParameter("channel",channel)
                        .appendQueryParameter("classTypeList", Gdx.app.getPreferences("pageInfo").getString("", ""))
                        .build() :
                uri.buildUpon().appendQueryParameter("uid", UserInfo.get().getUid())
                        .appendQueryParameter("token", UserInfo.get().getToken())
                        .appendQueryParameter("client_version","62")
                        .appendQueryParameter("package_name","com.elrotro.appstore.rz01")
                        .appendQueryParameter("channel",channel)
                        .appendQueryParameter("classTypeList", Gdx.app.getPreferences("pageInfo").getString(UserInfo.get().getUid(), ""))
                        .build();
    }

    /**
     * Compares only host names, ignoring case and port, with the host of getHostUrl. A null uri,
     * or a URL with no host, gives false, so such URLs never receive the user parameters.
     */
    private boolean isAppHost(Uri uri) {
        String host = Uri.parse(getHostUrl()).getHost();
        return uri != null && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Only page values "1" and "2", compared ignoring case, open anything, each a different course
     * page in CourseCenterActivity. Any other value does nothing, and so does an application that
     * is null or not an Activity.
     */
    @Override
    public void openCourseCenter(final Application application, String page) {
        if (application == null || !(application instanceof Activity)) {
            return;
        }
        if(page.equalsIgnoreCase("1")) {
            ((Activity) application).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("http://www.garden-host.example/market/CourseCenter/CourseHome.html");
                    uri = appendUserParams(uri);
                    if (uri != null)
                        CourseCenterActivity.open(((Activity) application), uri.toString(),
                                CourseCenterActivity.class);
                }
            });
        }else if(page.equalsIgnoreCase("2")){
            ((Activity) application).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("http://www.garden-host.example/market/CourseCenter/CourseCenter.html");
                    uri = appendUserParams(uri);
                    if (uri != null)
                        CourseCenterActivity.open(((Activity) application), uri.toString(),
                                CourseCenterActivity.class);
                }
            });
        }
    }

    /**
     * Opens one more fixed page in CourseCenterActivity, with the user parameters added, in the
     * same way as openCourseCenter.
     */
    @Override
    public void openFavorablePage(final Application application) {
        if (application == null || !(application instanceof Activity))
            return;
        ((Activity) application).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("http://www.garden-host.example/market/CourseCenter/html/favorable.html");
                uri = appendUserParams(uri);
                if (uri != null)
                    CourseCenterActivity.open(((Activity) application), uri.toString(),
                            CourseCenterActivity.class);
            }
        });

    }

    /**
     * Resolves the app's external files directory once and caches it with a trailing separator.
     * While external storage is unavailable, getExternalFilesDir returns null, nothing is cached
     * and null is returned, so a later call tries again.
     */
    @Override
    public String getDataDir() {
        if (TextUtils.isEmpty(dataDirPath)
                && MGardenApplication.instance.getExternalFilesDir("") != null) {
            dataDirPath = MGardenApplication.instance.getExternalFilesDir(
                    "").getAbsolutePath()
                    + File.separator;
        }
        return dataDirPath;
    }

    /**
     * Same caching as getDataDir, for the app's external cache directory; it returns null while no
     * external cache directory is available.
     */
    @Override
    public String getCacheDir() {
        if (TextUtils.isEmpty(cacheDirPath)
                && MGardenApplication.instance.getExternalCacheDir() != null) {
            cacheDirPath = MGardenApplication.instance.getExternalCacheDir()
                    .getAbsolutePath() + File.separator;
        }
        return cacheDirPath;
    }

    /**
     * Stores uid and token under fixed preference keys; u must not be null.
     */
    @Override
    public void saveUserInfo(UserInfo u) {
        PrefsUtils.putString(MGardenApplication.instance, "SP_UID_KEY", u.getUid());
        PrefsUtils.putString(MGardenApplication.instance, "SP_TOKEN_KEY", u.getToken());
    }

    /**
     * Starts GameActivity only when a user with a non-empty uid is present; otherwise the call
     * does nothing. The intent is built on the calling thread and only startActivity is posted to
     * the UI thread. classPath is the "classes" folder under getDataDir.
     */
    @Override
    public void launchClass(String classId) {
        if(UserInfo.get()!=null&&!TextUtils.isEmpty(UserInfo.get().getUid())) {
            String uid = UserInfo.get().getUid();
            final Intent intent = new Intent(activity,
                    GameActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("classPath", getDataDir() + "classes" + File.separator);
            intent.putExtra("classId", classId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Same as launchClass(String), with the level also passed as the "pyLevel" extra.
     */
    @Override
    public void launchClass(String classId, int level) {
        if(UserInfo.get()!=null&&!TextUtils.isEmpty(UserInfo.get().getUid())) {
            String uid = UserInfo.get().getUid();
            final Intent intent = new Intent(activity,
                    GameActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("pyLevel", level);
            intent.putExtra("classPath", getDataDir() + "classes" + File.separator);
            intent.putExtra("classId", classId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
    }

    // 仅在已连接 WiFi 时返回 true
    @Override
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service counts as not connected.
        if (connectivityManager == null) {

            return false;
        }

        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();

        // The active network must be Wi-Fi and fully connected; a network still connecting, or
        // mobile data, gives false.
        return networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    // 调起系统安装器安装 apk
    @Override
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT > 23) {
            Uri contentUri = FileProvider.getUriForFile(MGardenApplication.instance, "com.elrotro.appstore.rz01.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    // 设置窗口亮度（0-255）
    @Override
    public void setBrightness(final Application application,final int brightness) {
              ((Activity) Gdx.app).runOnUiThread(
              new Runnable() {
                  public void run() {
                      // Changes only this window's brightness override, not the system setting.
                      // The 0–255 input is scaled to 0–1, so 128 becomes about 0.502 and 255
                      // becomes 1.0. The application argument is not used; the window always comes
                      // from Gdx.app.
                      WindowManager.LayoutParams lp = ((Activity) Gdx.app).getWindow().getAttributes();
                      lp.screenBrightness = brightness / 255.0F;
                      ((Activity) Gdx.app).getWindow().setAttributes(lp);
                  }
              });


    }

    // 读取系统屏幕亮度
    @Override
    public int getBrightness(Application application) {
    // Reads the system-wide brightness setting, not the window override set by setBrightness; 0 is
    // returned when the setting cannot be found.
    int brightness = 0;
    ContentResolver contentResolver = MGardenApplication.instance.getContentResolver();

        try {
        brightness = Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS);
    } catch (Settings.SettingNotFoundException localSettingNotFoundException){

    }
    return brightness;
    }

    @Override
    public String getPackageName() {
        return   "com.elrotro.appstore.rz01";
    }

    @Override
    public String getChannel() {
        // Turns a null or empty channel into an empty string.
        return TextUtils.isEmpty(channel)?"":channel;
    }

    @Override
    public String getDeviceId() {
        // Reads the value stored under "device_id" in the preferences named "device_id.xml" and
        // returns an empty string when none is stored; nothing here writes that value.
        SharedPreferences pref = MGardenApplication.instance.getSharedPreferences(
                "device_id.xml", Context.MODE_PRIVATE);
        return pref.getString("device_id","");
    }

    @Override
    public String getLocation() {
        return  LocationUtils.getLocation();
    }

    // 合并服务端数据到本地，本地未同步的记录不覆盖
    @Override
    public void mergeClassData(List<Map<String, String>> chs, List<Map<String, String>> cls) {

        // Chapter rows (chs) are merged first, then class rows (cls). Each chapter map must carry
        // uid, u_cls_id and u_ch_id, and each class map uid and u_cls_id, because those keys
        // select the local row.
        ContentResolver contentResolver = MGardenApplication.instance.getContentResolver();
        Cursor cursor = null;
        try {
            if (chs != null && chs.size() > 0) {
                for (Map<String, String> u_ch : chs) {
                    // Reads the local row through the base table URI, while every update and
                    // insert below goes to the "/init" variant of the same table.
                    cursor = contentResolver.query(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch"), null,
                            "uid = ? AND u_cls_id = ? AND u_ch_id = ?", new String[]{u_ch.get("uid"),
                                    u_ch.get("u_cls_id"), u_ch.get("u_ch_id")}, null);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            String[] cs = cursor.getColumnNames();
                            // A row is overwritten only when is_need_sync is 0; any other value
                            // leaves the local row exactly as it is.
                            int isNeedSync = cursor.getInt(cursor.getColumnIndex("is_need_sync"));
                            if (isNeedSync == 0) {
                                ContentValues cv = new ContentValues();
                                // Only map keys that match a column name of the table are copied,
                                // so extra entries are ignored and absent columns keep their local
                                // values; every value is written as a string.
                                for (String c : cs) {
                                    if (u_ch.containsKey(c))
                                        cv.put(c, u_ch.get(c));
                                }

                                contentResolver.update(
                                        Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch/init"), cv,
                                        "uid = ? AND u_cls_id = ? AND u_ch_id = ?", new String[]{u_ch.get("uid"),
                                                u_ch.get("u_cls_id"), u_ch.get("u_ch_id")});
                            }
                        } else {
                            // With no match, the column names still come from the empty cursor, so
                            // a new row gets the same key filtering. It is marked is_need_sync 0
                            // unless the map carries its own is_need_sync, which replaces that
                            // value.
                            String[] cs = cursor.getColumnNames();
                            ContentValues cv = new ContentValues();
                            cv.put("is_need_sync", 0);
                            for (String c : cs) {
                                if (u_ch.containsKey(c))
                                    cv.put(c, u_ch.get(c));
                            }

                            contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch/init"),
                                    cv);
                        }
                    }
                    // Each cursor is closed before the next query reuses the variable; the close
                    // in finally covers a cursor left open when an exception ends the loop.
                    CursorUtil.close(cursor);
                }
            }
        } finally {
            CursorUtil.close(cursor);
        }

        try {
            if (cls != null && cls.size() > 0) {
                // Class rows follow the same lookup, overwrite-only-when-synced and insert rules,
                // keyed by uid and u_cls_id.
                for (Map<String, String> u_cls : cls) {
                    cursor = contentResolver.query(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class"), null,
                            "uid = ? AND u_cls_id = ?",
                            new String[]{u_cls.get("uid"), u_cls.get("u_cls_id")}, null);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            int isNeedSync = cursor.getInt(cursor.getColumnIndex("is_need_sync"));
                            String[] cs = cursor.getColumnNames();
                            if (isNeedSync == 0) {
                                ContentValues cv = new ContentValues();
                                for (String c : cs) {
                                    if (u_cls.containsKey(c))
                                        cv.put(c, u_cls.get(c));
                                }

                                contentResolver.update(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class/init"), cv
                                        , "uid = ? AND u_cls_id = ?",
                                        new String[]{u_cls.get("uid"), u_cls.get("u_cls_id")});
                            }
                        } else {
                            String[] cs = cursor.getColumnNames();
                            ContentValues cv = new ContentValues();
                            cv.put("is_need_sync", 0);
                            for (String c : cs) {
                                if (u_cls.containsKey(c))
                                    cv.put(c, u_cls.get(c));
                            }

                            contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class/init"), cv);
                        }
                    }
                    CursorUtil.close(cursor);
                }
            }
        } finally {
            CursorUtil.close(cursor);
        }
    }

    @Override
    public Map<String, List<Map<String, String>>> queryClassData(String uid) {
        ContentResolver contentResolver = MGardenApplication.instance.getContentResolver();
        Cursor cursor = null;
        Map<String, List<Map<String, String>>> gameList = new HashMap<>(2);
        List<Map<String, String>> cls, chs;
        try {
            cls = new LinkedList<>();
            // Each list is put into the result before it is filled, so both keys are present even
            // when a query finds no rows.
            gameList.put("cls", cls);
            cursor = contentResolver.query(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class"), null,
                    "uid = ?", new String[]{uid}, null);
            if (cursor != null) {
                String[] cs = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>(cs.length);
                    cls.add(map);
                    for (String c : cs) {
                        String v = cursor.getString(cursor.getColumnIndex(c));
                        if (!TextUtils.isEmpty(v))
                            map.put(c, v);
                    }
                }
                CursorUtil.close(cursor);
            }
            chs = new LinkedList<>();
            gameList.put("chs", chs);
            cursor = contentResolver.query(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch"), null,
                    "uid = ?", new String[]{uid}, null);
            if (cursor != null) {
                String[] cs = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>(cs.length);
                    chs.add(map);
                    for (String c : cs) {
                        String v = cursor.getString(cursor.getColumnIndex(c));
                        if (!TextUtils.isEmpty(v))
                            map.put(c, v);
                    }
                }
                CursorUtil.close(cursor);
            }
        } finally {
            CursorUtil.close(cursor);
        }
        return gameList;
    }

    // 记录一次完成的课程：更新章节与课程统计，并写入学习与金币记录
    @Override
    public void recordClassFinished(String uid, String clsId, long startTime, long duration) {
        ContentResolver contentResolver = MGardenApplication.instance.getContentResolver();
        Cursor cursor = null;
        // Every finished class counts as score 100 and as chapter "ch1". The chapter row is
        // updated or inserted first, then the class row, and after that three record rows go to
        // rec_ch, rec_class and ch_coin.
        int score = 100;
        // currTime - startTime is the elapsed time in milliseconds used for every total below, so
        // startTime must come from the same millisecond clock. duration only feeds the experience
        // bonus of an existing class row.
        long currTime = System.currentTimeMillis();
        try {
            cursor = contentResolver.query(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch"), null, "uid=? AND u_cls_id = ? AND u_ch_id = ?", new String[]{uid, clsId, "ch1"}, null);
            ContentValues cv = new ContentValues();
            if (cursor.moveToNext()) {
                // For an existing chapter the play count rises by one, the elapsed time is added,
                // and the coins for the next play fall to 90 percent with a floor of 3: 100
                // becomes 90, then 81, then 72. A value of 3 stays 3, because 2.7 is cut to 2 and
                // then raised back to 3.
                cv.put("u_ch_total_times", cursor.getInt(cursor.getColumnIndex("u_ch_total_times")) + 1);
                cv.put("u_ch_total_time", cursor.getInt(cursor.getColumnIndex("u_ch_total_time")) + (currTime - startTime));
                cv.put("u_ch_coin_can_get",
                        Math.max((int) (cursor.getInt(cursor.getColumnIndex("u_ch_coin_can_get")) * 0.9f), 3));
                contentResolver.update(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch"), cv, "uid=? AND u_cls_id = ? AND u_ch_id = ?", new String[]{uid, clsId, "ch1"});
            } else {
                // A new chapter row is marked complete, with highest score 100, one play, and
                // next-play coins of max(90, 3) = 90.
                cv.put("uid", uid);
                cv.put("u_cls_id", clsId);
                cv.put("u_ch_id", "ch1");
                cv.put("uid", uid);
                cv.put("u_ch_is_comp", 1);
                cv.put("u_ch_score_highest", score);
                cv.put("u_ch_coin_can_get",
                        Math.max((int) (score * 0.9f), 3));
                cv.put("u_ch_total_times", 1);
                cv.put("u_ch_total_time", currTime - startTime);
                contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_ch"), cv);
            }
            CursorUtil.close(cursor);
            // coin is the reduced amount just stored for the chapter; the rec_ch and ch_coin rows
            // below reuse it. The Integer cast works because an int was put under that key.
            int coin = (Integer) cv.get("u_ch_coin_can_get");
            cv.clear();
            cursor = contentResolver.query(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class"), null, "uid=? AND u_cls_id = ?", new String[]{uid, clsId}, null);
            if (cursor.moveToNext()) {
                // For an existing class the play count and elapsed time are added, and the coins
                // shrink by the same 90-percent rule with a floor of 3.
                cv.put("u_cls_total_times", cursor.getInt(cursor.getColumnIndex("u_cls_total_times")) + 1);
                cv.put("u_cls_total_time", (currTime - startTime) + cursor.getInt(cursor.getColumnIndex("u_cls_total_time")));
                cv.put("u_cls_coin_can_get",
                        Math.max((int) (cursor.getInt(cursor.getColumnIndex("u_cls_coin_can_get")) * 0.9f), 3));

                // duration in milliseconds becomes minutes times 10, so 5 minutes (300000 ms)
                // gives 50. The experience is 1000 plus 50 for each play, this one included, plus
                // that bonus, with a cap of 2500. A fourth play of 5 minutes gives 1000 + 200 + 50
                // = 1250. Without any bonus the cap is reached at 30 plays.
                float timeBonus = 10 * (duration / 60f / 1000f);
                int exp_to_add = (int) (1000 + 50 * (Integer) cv.get("u_cls_total_times") + timeBonus);
                if (exp_to_add > 2500) {
                    exp_to_add = 2500;
                }
                // unlock_exp and current_total_exp both get the capped value; max_exp is always
                // 3200.
                cv.put("u_cls_unlock_exp", exp_to_add);

                cv.put("u_cls_max_exp", 3200);
                cv.put("u_cls_is_comp", 1);
                cv.put("u_cls_current_total_exp", exp_to_add);
                cv.put("u_cls_id", clsId);
                contentResolver.update(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class"), cv, "uid = ? AND u_cls_id = ?", new String[]{uid, clsId});
            } else {
                // A new class row starts with one play, average score 100 and next-play coins of
                // 90.
                cv.put("uid", uid);
                cv.put("u_cls_id", clsId);
                cv.put("u_cls_is_comp", 1);
                cv.put("u_cls_score_avg", score);
                cv.put("u_cls_total_times", 1);
                cv.put("u_cls_total_time", currTime - startTime);
                cv.put("u_cls_coin_can_get",
                        Math.max((int) (score * 0.9f), 3));
                // Here the bonus comes from the elapsed time, not from duration, in long integer
                // math that multiplies before dividing. Two minutes (120000 ms) give 10 * 120000 /
                // 1000 / 60 = 20, so the experience is 1000 + 50 + 20 = 1070, and 90000 ms give
                // 15. The Long cast works because a long was put under that key.
                long timeBonus = 10 * ((Long) cv.get("u_cls_total_time")) / 1000 / 60;
                int exp_to_add = (int) (1000 + 50 * (Integer) cv.get("u_cls_total_times") + timeBonus);
                // Only u_cls_unlock_exp is held at 2500 here; u_cls_current_total_exp below gets
                // the same sum without that limit.
                if (exp_to_add <= 2500) {
                    cv.put("u_cls_unlock_exp", (int) (1000 + 50 * (Integer) cv.get("u_cls_total_times") + timeBonus));
                } else {
                    cv.put("u_cls_unlock_exp", 2500);
                }

                cv.put("u_cls_max_exp", 3200);
                cv.put("u_cls_current_total_exp", (int) (1000 + 50 * (Integer) cv.get("u_cls_total_times") + timeBonus));

                contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/update_class"), cv);
            }
            CursorUtil.close(cursor);
            cv.clear();
            // The chapter play record holds the start and end times, score 100, zero wrong answers
            // and the coin amount.
            cv.put("uid", uid);
            cv.put("u_cls_id", clsId);
            cv.put("u_ch_id", "ch1");
            cv.put("u_be_start_time", startTime);
            cv.put("u_be_end_time", System.currentTimeMillis());
            cv.put("u_be_ch_is_exist", 0);
            cv.put("u_ch_score", score);
            cv.put("u_ch_wrong_times", 0);
            cv.put("u_ch_coin", coin);
            contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/rec_ch"), cv);
            cv.clear();
            // The class study record holds the start and end times and the elapsed study time.
            cv.put("uid", uid);
            cv.put("u_cls_id", clsId);
            cv.put("u_be_start_time", startTime);
            cv.put("u_be_end_time", System.currentTimeMillis());
            cv.put("u_cls_study_time", (currTime - startTime));
            contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/rec_class"), cv);
            cv.clear();
            cv.put("uid", uid);
            cv.put("u_cls_id", clsId);
            cv.put("u_ch_id", "ch1");
            cv.put("u_time", System.currentTimeMillis());
            // The coin award undoes the 0.9 factor: coin 90 gives 100 - 90 = 10, and coin 81 gives
            // 9. A small coin such as 3 gives 0, which the floor raises to 3.
            cv.put("u_ch_coin", Math.max((int) ((coin / 0.9f) - coin), 3));
            contentResolver.insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/ch_coin"), cv);
        } finally {
            CursorUtil.close(cursor);
        }
    }

    @Override
    public boolean isFirstLaunch() {

        // Returns true on every call.
        return true;
    }

    @Override
    public void openInBrowser(String url) {
        // Runs on the calling thread and requires Gdx.app to be an AndroidLauncher. Any failure,
        // such as no app that can handle the URL, is printed and the call returns normally.
        try{
            final Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        ((AndroidLauncher) Gdx.app).startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void openWeixinPage(final Application application) {
        // Opens a fixed page in MessageCenterActivity with the user parameters added; an
        // application that is not an Activity does nothing.
        if(application ==null||!(application instanceof Activity))
            return;
        ((Activity) application).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("http://www.garden-host.example/market/CourseCenter/html/weixin.html");
                uri = appendUserParams(uri);
                if(uri!=null){
                    MessageCenterActivity.open(((Activity) application),uri.toString(),
                            MessageCenterActivity.class);
                } }
        });
    }

    @Override
    public void openPage(final Application application, final String url) {
        // Opens any URL in MessageCenterActivity, but only URLs on the app host get uid, token and
        // the other parameters, so other hosts never receive them. Parse and start errors are
        // printed and dropped.
        if(application ==null||!(application instanceof Activity))
            return;
                ((Activity) application).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Uri uri = Uri.parse(url);
                    if (isAppHost(uri)) {
                        uri = appendUserParams(uri);
                    }

                            MessageCenterActivity.open(((Activity) application),uri.toString(),
                                    MessageCenterActivity.class);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reportEvent(final Application application,  String eventName, Map<String, String> params) {
        // Sends an analytics event through MobclickAgent on the calling thread. A null or empty
        // event name is dropped, and null params send the event with no attributes.
        if(application ==null||!(application instanceof Activity))
            return;
        if((eventName==null) || eventName.length()==0)
                return ;

        if(params!=null) {
            MobclickAgent.onEvent((Activity)application,eventName,params);
        }else {
            MobclickAgent.onEvent((Activity) application, eventName);
        }
    }

    @Override
    public void openJournal(final Application application) {
        // Opens the page only for a logged-in user whose token and uid are both non-empty; only
        // uid is appended, not the other parameters from appendUserParams. The page opens through
        // openWithOption with false.
        if(application ==null||!(application instanceof Activity))
            return;
        ((Activity) application).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("http://www.garden-host.example/das/journal/journal.html");
                if(UserInfo.get()!=null&&!TextUtils.isEmpty(UserInfo.get().getToken())
                        &&!TextUtils.isEmpty(UserInfo.get().getUid())) {
                    uri =uri.buildUpon().appendQueryParameter("uid",UserInfo.get().getUid()).build();
                    if (uri != null)
                        MessageCenterActivity.openWithOption(((Activity) application), uri.toString(),
                                MessageCenterActivity.class,false);
                }
            }
        });
    }

    @Override
    public boolean isH5Login(Application application) {

        return AppConfigUtils.isH5Login(MGardenApplication.instance) ;
    }

    // 微信登录
    @Override
    public boolean loginWithWechat(Application app) {
        // Returns true on every path, including when app is not an Activity, so the result says
        // nothing about success; the outcome shows only as toasts and a log line.
        if (app == null || !(app instanceof Activity))
            return true;
        ((Activity) app).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Checks first that WeChat is installed and supports the API level needed for
                // OpenID login, and shows a failure toast otherwise before ShareSDK is ever asked.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfigUtils.getWechatAppId(MGardenApplication.instance));
                if (!api.isWXAppInstalled()) {
                    ToastUtils.show("登录失败：未安装微信");
                } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.OPENID_SUPPORTED_SDK_INT) {
                    ToastUtils.show("登录失败：当前微信版本不支持第三方登录");
                } else {
                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    weChat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action, final HashMap<String, Object> hashMap) {
                            // A successful login only logs the returned map; nothing here passes
                            // it to the game.
                            Logger.i("微信登录--->" + hashMap);

                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {
                            ToastUtils.show("登录失败：" + t.getMessage());
                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                            ToastUtils.show("取消登录");
                        }
                    });
                    // Requests the user's info, which starts authorization; the outcome arrives
                    // through the listener set just above.
                    weChat.showUser(null);
                }

            }
        });

        return true;
    }

    @Override
    public boolean signInWithHuawei(final Application application,final StringMapCallback callback) {
        // true only when the sign-in has been posted to AndroidLauncher; the callback reports the
        // real outcome later.
        boolean stat = false;
        if(application != null && application instanceof AndroidLauncher){
                ((AndroidLauncher)application).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AndroidLauncher)application).signInWithHuawei(callback);
            }
        });
            stat =true;
        }

return stat;
    }

    @Override
    public boolean isMusicOn() {

        // Returns false on every call.
        return false;
    }

    @Override
    public void openCouponPage(final Application application) {
        // Opens a fixed page in MessageCenterActivity with the user parameters added, in the same
        // way as openWeixinPage.
        if (application == null || !(application instanceof Activity))
            return;
        ((Activity) application).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("http://www.garden-host.example/market/CourseCenter/html/coupon.html");
                uri = appendUserParams(uri);
                if(uri!=null){
                    MessageCenterActivity.open(((Activity) application),uri.toString(),
                            MessageCenterActivity.class);
                                   } }
        });

    }

    // 外部存储可用空间（MB）
    @Override
    public int getFreeSpaceMb() {
        // Reports the free space on primary external storage in whole mebibytes, rounded down:
        // 5368709120 bytes give 5120.
        File file = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getAbsolutePath());
        long blockSize = 0;
        long availableBlocks = 0;
        long availableSize;
        // getAvailableBytes exists only from API 18; older versions multiply block size by
        // available block count, after both are widened to long.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            availableSize = stat.getAvailableBytes();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            availableSize = blockSize * availableBlocks;
        }

        return (int) (availableSize/1024/1024);
    }

    @Override
    public  String getHostUrl() {
        // The base address includes port 80 and a trailing slash; isAppHost uses only its host
        // part.
        return "http://www.garden-host.example:80/";
    }

    // 检查版本更新
    @Override
    public void checkForUpdate(final Application app, final boolean isShow) {
        // When isShow is false, the check stays silent unless an update exists, because both
        // toasts depend on it.
        if (app == null || !(app instanceof Activity))
            return;
        ((Activity) app).runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                      if (isShow)
                         ToastUtils.show("检查版本更新...");
        try {
        // Exceptions thrown while starting the check are swallowed without any message.
        AIUpdateSDK.updateCheck((Context)(app), new CheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(UpdateInfo i) {

            // A non-null UpdateInfo means an update is available; the title shows its version and
            // formatted size, and the changelog is rendered as HTML.
            if (i != null){
            AlertDialog.Builder builder = new AlertDialog.Builder((Context)app, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.setTitle("升级通知[" + i.getVersion() + ", " + FormatUtils.formatSize(i.getSize()) + "]")
            .setMessage(Html.fromHtml(i.getChangeLog()))
        .setPositiveButton("智能升级", null)
        .setCancelable(!i.isForceUpdate())
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Consuming the back key means it never dismisses the dialog, even for an optional
            // update.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // A forced update is not cancelable and gets no negative button, so no button closes its
        // dialog.
        if (!i.isForceUpdate())
            builder.setNegativeButton("暂不升级", null);
        AlertDialog dialog = builder.show();

        // The positive button's listener is replaced after show(), so pressing it starts the
        // download without the default dismissal and the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIUpdateSDK.updateDownload((Context) app);
            }
        });
    } else {
        if (isShow)
            ToastUtils.show("已是最新版本，无需更新");
    }
}
        });
        } catch (Exception e) {
        }

    }
});


    }

    @Override
    public boolean hasPermission(Application game) {
        // Returns false on every path; the package-name test does not change the result.
        boolean state =false;
        String packageName =  MGardenApplication.instance.getPackageName();
        if(packageName.contains(".rz")||packageName.contains(".en")){
            state=false;
        }else{

        }
        return state;
    }

    // 注销第三方账号
    @Override
    public boolean logoutThirdPartyAccounts(Application app) {
        // Removes the stored QQ and WeChat accounts only where the authorization is still valid.
        // After that, if app is an AndroidLauncher and isHuaweiLoginEnabled is true, silentSignIn
        // runs. Always returns true.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq != null && qq.isAuthValid()) {
            qq.removeAccount(true);
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat != null && wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
         if(app!=null&&app instanceof AndroidLauncher) {
             if (isHuaweiLoginEnabled(app))
                 ((AndroidLauncher) app).silentSignIn();
         }
        return true;
    }

    @Override
    public boolean launchStory(final Application application) {

        // Starts the story through the implicit action "com.elrotro.story.launcher". It passes uid
        // and token (empty strings with no user), the host URL, the channel and version code 62.
        // Returns true once the start is posted, before it happens.
        if(application == null || !(application instanceof  Activity))
            return false;
            ((Activity) application).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                   final Intent intent = new Intent();

                        intent.setAction("com.elrotro.story.launcher");

                    intent.putExtra("uid",UserInfo.get() == null ? "" : UserInfo.get().getUid());
                    intent.putExtra("token", UserInfo.get() == null ? "" : UserInfo.get().getToken());
                    intent.putExtra("host", getHostUrl());
                    intent.putExtra("channel", channel);
                    intent.putExtra("versionCode", 62);

                   ((Activity) application).startActivity(intent);

                }
            });
        return true;
    }

    // 首次启动时申请尚未授予的危险权限
    @Override
    public boolean requestDangerousPermissions(final Application app) {
        // The flag is saved before anything is requested, so the prompt is tried at most once
        // while the preference lasts. That holds even when the user denies, and even below Android
        // 6.0, where nothing is requested at all.
        if (app != null && app instanceof Activity) {
            boolean isFirst = PrefsUtils.getBoolean(MGardenApplication.instance, "isFirstPermission", false);
            if (!isFirst) {
                PrefsUtils.putBoolean(MGardenApplication.instance, "isFirstPermission", true);
                ((Activity) app).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            //检测所有申请的权限
                            Set<String> permissionsSet = new HashSet<>();
                            try {
                                // Keeps the manifest permissions that appear in
                                // PermissionList.DANGEROUS_PERMISSIONS. A missing package leaves
                                // the set empty, so nothing is requested.
                                PackageInfo packageInfo = MGardenApplication.instance.getPackageManager()
                                        .getPackageInfo("com.elrotro.appstore.rz01", PackageManager.GET_PERMISSIONS);
                                String[] permissions = packageInfo.requestedPermissions;
                                for (String per : permissions) {
                                    if (PermissionList.DANGEROUS_PERMISSIONS.contains(per)) {
                                        permissionsSet.add(per);
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Only permissions not yet granted are requested, with request code 1,
                            // so the answer reaches the activity's permission-result callback
                            // under that code.
                            Set<String> deniedPermissions = new HashSet<>();
                            for (String per : permissionsSet) {
                                int status = ContextCompat.checkSelfPermission(MGardenApplication.instance, per);
                                if (status != PackageManager.PERMISSION_GRANTED) {
                                    deniedPermissions.add(per);
                                }
                            }
                            if (deniedPermissions.size() > 0) {
                                // Copies the set into a String array; the order follows HashSet
                                // iteration.
                                Object[] objs = deniedPermissions.toArray();
                                String[] permissions = new String[objs.length];
                                for (int i = 0; i < objs.length; i++) {
                                    permissions[i] = objs[i] + "";
                                }
                                ActivityCompat.requestPermissions(((Activity) app),
                                        permissions, 1);
                            }
                        }
                    }
                });
            }
        }
        // Returns true on every path.
        return true;
    }

    @Override
    public boolean isHuaweiLoginEnabled(Application app) {
        return AppConfigUtils.isHuaweiLoginEnabled(MGardenApplication.instance);
           }

    // 打开分享页面
    @Override
    public void openSharePage(final Application app, final String url) {
         // Works only when app is an AndroidLauncher; any other value does nothing. It opens
         // ShareDialogActivity with the URL in the "url" extra, adding the user parameters only
         // for app-host URLs.
         if(app != null && app instanceof AndroidLauncher){
             ((AndroidLauncher)app).runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                    try{
                        Uri uri = Uri.parse(url);
                        if (isAppHost(uri)) {
                            uri = appendUserParams(uri);
                        }
                        Intent intent = new Intent((Context)(app), ShareDialogActivity.class);
                        intent.putExtra("url", uri.toString());
                        ((AndroidLauncher)(app)).startActivity(intent);
                    }catch(Exception exception){
                        exception.printStackTrace();
                     }
            }
            });
       }
    }

    @Override
    public void shareResult(final Application app, final ShareResult result) {

        // Builds the parameter map from the ShareResult and hands it, along with the result
        // itself, to AndroidLauncher.share on the UI thread; other app types are ignored.
        if(app != null && app instanceof AndroidLauncher){
            ((AndroidLauncher)app).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> hashMap = new HashMap<>();
                    // 将分享类型映射为分享平台编号
                    int shareType = 1;
                    if(3 == result.getShareType()){
                        shareType = 1 ;
                    }else if(1 == result.getShareType()){
                        shareType = 4;
                    }else if(2 == result.getShareType()){
                        shareType = 2;
                    }
                    else if(4 == result.getShareType()){
                        shareType = 7;
                    }else if(5 == result.getShareType()){
                        shareType = 4;
                    }else if(6 == result.getShareType()){
                        shareType = 6;
                    }else if(7 == result.getShareType()){
                        shareType = 8;
                    }else if(8 == result.getShareType()){
                        shareType = 9;
                    }else if(9 == result.getShareType()){
                        shareType = 10;
                    }else if(10 == result.getShareType()){
                        shareType = 11;
                    }else{
                        shareType = 4;
                    }
                    hashMap.put("shareType",shareType);
                    // A null or empty URL, title or content is left out of the map rather than put
                    // in as empty.
                    if(!TextUtils.isEmpty(result.getShareUrl())){
                        hashMap.put("url",result.getShareUrl());
                    }
                    if(!TextUtils.isEmpty(result.getTitle())){
                        hashMap.put("title",result.getTitle());
                    }
                    if(!TextUtils.isEmpty(result.getContent())){
                        hashMap.put("text",result.getContent());
                    }

                    // The first image goes under imageUrl and the whole list under imageArray as
                    // an Object array.
                    if((null!=result.getImgs())&&(0!=result.getImgs().size())){
                        hashMap.put("imageUrl",result.getImgs().get(0));
                    }
                    if((null!=result.getImgs())&&(0!=result.getImgs().size())){
                        hashMap.put("imageArray",result.getImgs().toArray());
                    }
                    ((AndroidLauncher)app).share(hashMap,result);
                }
            });

        }
    }
    /**
     * Holds nothing that needs releasing, so this does nothing.
     */
    @Override
    public void dispose() {

    }
}
