/*
 * Sets up the application process at start-up and offers helpers for sign-out and for unpacking
 * bundled content. Most of onCreate's work runs only in the main process. There it relays
 * connectivity changes as video broadcasts while the app is resumed, and starts logging, image
 * loading, push, location, device id and content sync. It also launches copyPresetAssets on a
 * background thread. copyPresetAssets reads a properties list from the assets and calls unzip for
 * each entry to extract a zip into external storage, recording the entry's version in
 * SharedPreferences only after a successful extraction. SDK setup, input method tracking and leak
 * detection run in every process.
 */
package com.elrotro.mgarden;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobSDK;
import com.elrotro.mgarden.huaweipush.HuaweiPushInit;
import com.elrotro.mgarden.sync.ActivateTask;
import com.elrotro.mgarden.sync.ContentSyncManager;
import com.elrotro.mgarden.utils.ByteCodec;
import com.elrotro.mgarden.utils.LocationUtils;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.PlatformSetup;
import com.elrotro.mgarden.utils.PrefsUtils;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.DeviceIdHolder;
import com.elrotro.mgarden.utils.PermissionList;
import com.elrotro.mgarden.utils.AppUtil;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.xmpush.XiaomiPushInit;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MGardenApplication extends MultiDexApplication {
    /**
     * Set first thing in onCreate, so other code can reach the application context statically;
     * null before that.
     */
    public static MGardenApplication instance;
    /**
     * Name of the current input method; empty until onCreate fills it, then refreshed by the
     * INPUT_METHOD_CHANGED receiver registered there.
     */
    public static String DEFAULT_INPUT_METHOD_NAME = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        MobclickAgent.setDebugMode(false);

        // Only the main process runs this block, identified by a process name equal to the
        // application id. Other processes of the app skip the receivers, push, location and sync
        // setup and go straight to the shared steps below.
        if (TextUtils.equals(BuildConfig.APPLICATION_ID, AppUtil.getProcessName(this))) {

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.elrotro.appstore.rz01.pause");
            filter.addAction("com.elrotro.appstore.rz01.resume");
            // Turns ConnectivityMonitor updates into video broadcasts: a value whose string form
            // is "0" sends videoType 0, "1" sends videoType 1, and null or any other value sends
            // nothing.
            final Observer observer = new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    if (observable instanceof ConnectivityMonitor && null != o) {
                        if ("0".equalsIgnoreCase("" + o)) {
                            Intent intent = new Intent("com.elrotro.appstore.rz01.video");
                            intent.putExtra("videoType", 0);
                            sendBroadcast(intent);
                        } else if ("1".equalsIgnoreCase("" + o)) {
                            Intent intent = new Intent("com.elrotro.appstore.rz01.video");
                            intent.putExtra("videoType", 1);
                            sendBroadcast(intent);
                        }
                    }
                }
            };

            // The observer is attached on the resume broadcast and detached on the pause
            // broadcast, so video broadcasts are only sent between a resume and the next pause.
            // The monitor itself is paused or resumed only when the libGDX app exists.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.elrotro.appstore.rz01.pause".equalsIgnoreCase(intent.getAction())) {
                        if (Gdx.app != null) {
                            ConnectivityMonitor.getInstance(Gdx.app).pause();
                        }
                        ConnectivityMonitor.getInstance(Gdx.app).deleteObserver(observer);
                    } else if ("com.elrotro.appstore.rz01.resume".equalsIgnoreCase(intent.getAction())) {
                        if (Gdx.app != null) {
                            ConnectivityMonitor.getInstance(Gdx.app).resume();
                        }
                        ConnectivityMonitor.getInstance(Gdx.app).addObserver(observer);
                    }

                }
            }, filter);

            initLogger("MT");
            Fresco.initialize(this);
            // Runs on its own thread and sets PlatformSetup.canProceed when done, so onCreate does
            // not wait for the extraction.
            copyPresetAssets(getApplicationContext());

            HuaweiPushInit.init(getApplicationContext());
            // This build's flavor starts with "xiaomi", so Xiaomi push is always initialised here.
            if (BuildConfig.FLAVOR.startsWith("xiaomi")) {
                XiaomiPushInit.init(getApplicationContext());
            }

            // From API 23 location is a runtime permission, so tracking starts only if fine
            // location was already granted; no request is made here. On older versions the
            // install-time grant is enough.
            if (Build.VERSION.SDK_INT >= 23) {//6.0或以上
                int hasFLPermission = checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasFLPermission == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.start(getApplicationContext());
                }
            } else {//6.0以下的，直接执行
                LocationUtils.start(getApplicationContext());
            }

            new DeviceIdHolder(getApplicationContext());
            ContentSyncManager.getInstance(getApplicationContext());
            // Queues the activation job on every start until the "activate" flag reads true;
            // nothing in this class sets that flag.
            if (!PrefsUtils.getBoolean(getApplicationContext(), "activate", false)) {
                ContentSyncManager.getInstance(getApplicationContext()).addJobInBackground(new ActivateTask());
            }
        }

        MobSDK.init(this);
        try {
            // Prints each requested permission that is also in the dangerous list; the loop only
            // logs and changes no state.
            for (String s : getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (PermissionList.DANGEROUS_PERMISSIONS.contains(s)) {
                    System.out.println("动态配置的权限：" + s);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Read once now and again on every input method change broadcast, so the static field
        // follows the user's current choice.
        DEFAULT_INPUT_METHOD_NAME = AppUtil.getInputMethodName(getApplicationContext());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DEFAULT_INPUT_METHOD_NAME = AppUtil.getInputMethodName(getApplicationContext());
            }
        }, new IntentFilter("android.intent.action.INPUT_METHOD_CHANGED"));
        setupLeakCanary();
    }

    /**
     * Inside LeakCanary's own analysis process this returns the disabled watcher without
     * installing, so the analyzer does not watch itself. onCreate ignores the returned watcher.
     */
    protected RefWatcher setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    /**
     * Builds a formatter that tags output and shows thread info. The adapter's isLoggable returns
     * false for every priority, so nothing reaches logcat through it.
     */
    static void initLogger(String tag) {
        //Logger
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .tag(tag)
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    /**
     * Clears the session from three places: the in-memory token, the libGDX "user" preferences and
     * the app's SharedPreferences keys. Each of the first two steps swallows its exceptions, for
     * example when Gdx.app is null before the game has started, so the later removals still run.
     */
    public void logout() {
        try {
            UserInfo.get().setToken(null);
        } catch (Exception ignored) {
        }
        try {
            Preferences prefs = Gdx.app.getPreferences("user");
            prefs.remove("token");
            prefs.remove("uid");
            prefs.flush();
        } catch (Exception ignored) {
        }
        PrefsUtils.remove(this, "SP_TOKEN_KEY");
        PrefsUtils.remove(this, "SP_UID_KEY");
        PrefsUtils.remove(this, "SP_KERNEL_KEY");
        PrefsUtils.remove(this, "SP_ACCOUNT_KEY");
        PrefsUtils.remove(this, "SP_AVATAR_URI_KEY");
        PrefsUtils.remove(this, "SP_BIRTHDAY_KEY");
        PrefsUtils.remove(this, "SP_NICKNAME_KEY");
    }

    /**
     * For each key in the properties list, the property value is compressed JSON text that holds
     * zip_version. An entry is extracted when its key is absent from its SharedPreferences file,
     * or when the bundled zip_version is greater than the stored one; equal or lower versions are
     * left alone. The record is written only after unzip succeeds, so a failed extraction is
     * retried on the next start.
     */
    public static void copyPresetAssets(final Context context) {

        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = context.getAssets().open("preset" + File.separator + "preset.xml");
                    Properties properties = new Properties();
                    properties.loadFromXML(inputStream);

                    for (Object name : properties.keySet()) {

                        // The common pack lives in the "class" preferences and is stored already
                        // decompressed. Subject packs instead store the compressed property and
                        // decompress it on read, and the comparison code below depends on this
                        // difference.
                        if (name.equals("common")) {
                            SharedPreferences classPreferences = context.getSharedPreferences("class", Context.MODE_PRIVATE);
                            if (!classPreferences.contains("common")) {
                                boolean b = unzip(context.getAssets().open("preset" + File.separator + "common.zip"), new File(context.getExternalFilesDir("").getAbsolutePath() + File.separator + "classes"+ File.separator + name));
                                if (b) {
                                    classPreferences.edit().putString("common",
                                            ByteCodec.decompress(properties.getProperty("common")))
                                            .commit();
                                }
                                continue;
                            }

                            String source = ByteCodec.decompress(properties.getProperty("common"));
                            int sourceAppVersion = JSONObject.parseObject(source).getInteger("zip_version");
                            int preAppVersion = JSONObject.parseObject(classPreferences.getString("common", "")).getInteger("zip_version");
                            // Example: a bundled zip_version of 3 against a stored 2 re-extracts
                            // and overwrites the record, while 3 against 3 keeps the existing
                            // files.
                            if (sourceAppVersion > preAppVersion) {
                                boolean b = unzip(context.getAssets().open("preset" + File.separator + "common.zip"), new File(context.getExternalFilesDir("").getAbsolutePath() + File.separator + "classes" + File.separator + name));
                                if (b) {
                                    classPreferences.edit().putString("common", source).commit();
                                }
                            }
                            continue;
                        }

                        // The key picks the preferences file class_<subject>. The first matching
                        // marker wins, and a key containing none of them falls back to RZ.
                        ClassManager.Subject subject = ClassManager.Subject.RZ;
                        if (("" + name).contains("l00en")) {
                            subject = ClassManager.Subject.EN;
                        } else if (("" + name).contains("l00lo")) {
                            subject = ClassManager.Subject.LO;
                        } else if (("" + name).contains("l00rz")) {
                            subject = ClassManager.Subject.RZ;
                        } else if (("" + name).contains("l00ma")) {
                            subject = ClassManager.Subject.MA;
                        } else if (("" + name).contains("l00py")) {
                            subject = ClassManager.Subject.PINYIN;
                        }
                        SharedPreferences classPreferences = context.getSharedPreferences("class_" + subject.name(), Context.MODE_PRIVATE);
                        if (!classPreferences.contains("" + name)) {
                            // Each pack unpacks to classes/<key> under the external files
                            // directory, and its archive in assets is named <key>.zip.
                            boolean b = unzip(context.getAssets().open("preset" + File.separator + name + ".zip"), new File(context.getExternalFilesDir("").getAbsolutePath() + File.separator + "classes"+ File.separator + name));
                            if (b) {
                                classPreferences.edit().putString("" + name, properties.getProperty("" + name)).commit();
                            }
                        } else {
                            int sourceAppVersion = JSONObject.parseObject(ByteCodec.decompress(properties.getProperty("" + name))).getInteger("zip_version");
                            int preAppVersion = JSONObject.parseObject(ByteCodec.decompress(classPreferences.getString("" + name, ""))).getInteger("zip_version");
                            if (sourceAppVersion > preAppVersion) {
                                boolean b = unzip(context.getAssets().open("preset" + File.separator + name + ".zip"), new File(context.getExternalFilesDir("").getAbsolutePath() + File.separator + "classes"+ File.separator + name));
                                if (b) {
                                    classPreferences.edit().putString("" + name, properties.getProperty("" + name)).commit();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Set on success and failure alike, so code waiting on canProceed is never
                    // blocked by a bad pack.
                    PlatformSetup.canProceed = true;
                }

            }
        }.start();

    }

    /**
     * Extracts every entry of the stream into outputFolder and returns true only if all entries
     * were written. Any early return or exception yields false and may leave partly extracted
     * files behind. Both streams are closed in finally, which also closes the caller's input
     * stream through the ZipInputStream.
     */
    public static boolean unzip(InputStream inputStream, File outputFolder) {
        boolean status = false;
        if (!outputFolder.exists() && !outputFolder.mkdirs()) {
            return status;
        }
        String outputFolderPath = outputFolder.getAbsolutePath();
        ZipInputStream zipInputStream = null;
        OutputStream outputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            byte[] buffer = new byte[4096];
            // entries must not escape the output folder
            String outputFolderCanonicalPath = outputFolder.getCanonicalPath() + File.separator;
            int length = 0;
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    File entryFile = new File(outputFolderPath + File.separator + zipEntry.getName());
                    if (!entryFile.getCanonicalPath().startsWith(outputFolderCanonicalPath)) {
                        return status;
                    }
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }
                    if (!entryFile.exists()) {
                        entryFile.createNewFile();
                    }
                    // An existing file is overwritten. The inner read loop drains only the current
                    // entry, because ZipInputStream returns -1 at the end of each entry.
                    outputStream = new BufferedOutputStream(new FileOutputStream(entryFile));
                    while ((length = zipInputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, length);
                    outputStream.flush();
                    outputStream.close();
                    // A file named common-ios.dex is renamed to common.dex in the same folder; if
                    // the rename fails, the whole extraction reports false.
                    if (entryFile.getName().equals("common-ios.dex")
                            && !entryFile.renameTo(new File(entryFile.getParentFile(), "common.dex"))) {
                        return status;
                    }
                } else {
                    File entryFile = new File(outputFolderPath + File.separator + zipEntry.getName());
                    if (!entryFile.getCanonicalPath().startsWith(outputFolderCanonicalPath)) {
                        return status;
                    }
                    // Directory entries are only created; a directory that already exists is
                    // accepted as it is.
                    if (!entryFile.exists() && !entryFile.mkdirs()) {
                        return status;
                    }
                }
            }
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }
}
