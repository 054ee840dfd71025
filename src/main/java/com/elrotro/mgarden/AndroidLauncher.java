/*
 * Main activity hosting the libGDX game. onCreate registers a receiver for launcher and exception
 * broadcasts, builds MainGame, starts the push SDK when permissions allow, and installs
 * immersive-UI and keyboard listeners. onResume reads the flag and class id the receiver recorded
 * and shows a damaged-course dialog, then observes ConnectivityMonitor until onPause; its
 * notifications play videos. Both Huawei sign-in paths share one lazily created
 * HuaweiSignInHelper, which onActivityResult feeds and onDestroy releases along with reflective
 * cleanup of static engine references.
 */
package com.elrotro.mgarden;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.igexin.sdk.PushManager;
import com.elrotro.mgarden.bean.BResponceBean;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.getui.GTPushService;
import com.elrotro.mgarden.getui.MTGTIntentService;
import com.elrotro.mgarden.net.HttpRequests;
import com.elrotro.mgarden.net.HuaweiSignInHelper;
import com.elrotro.mgarden.sync.ContentSyncManager;
import com.elrotro.mgarden.sync.ShareRecordTask;
import com.elrotro.mgarden.ui.dialog.LoadingDialog;
import com.elrotro.mgarden.utils.LocationUtils;
import com.elrotro.mgarden.utils.PlatformBridge;
import com.elrotro.mgarden.utils.ToastUtils;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.mgarden.utils.core.KeyboardListener;
import com.elrotro.mgarden.utils.core.MgardenSdk;
import com.elrotro.mgarden.utils.netutils.ShareResult;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.widget.ShareDialog;
import com.elrotro.mgarden.widget.VideoPlayer;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.mwplay.nativefont.NativeFont;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AndroidLauncher extends AndroidApplication implements Observer {
    /**
     * Created on first use by either sign-in path and then reused; onActivityResult forwards
     * results to it, and onDestroy destroys and nulls it.
     */
    HuaweiSignInHelper hmsSignInHelper;
    /**
     * Created on the first showLoading and reused afterwards, so this activity owns at most one
     * loading dialog.
     */
    LoadingDialog loadingDialog;
    /**
     * Class id from the most recent launcher broadcast; onResume reads it only when exceptionFlag
     * is set.
     */
    String lastLaunchClassId;
    /**
     * Set by the exception broadcast and cleared by the launcher broadcast and by onResume once
     * handled, so each exception yields at most one dialog.
     */
    boolean exceptionFlag;

    BroadcastReceiver launcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A launcher broadcast clears any pending exception and records the id; an exception
            // broadcast only sets the flag, so the dialog names the class from the last launch.
            if (intent.getAction().equalsIgnoreCase("com.elrotro.game.launcher")) {
                exceptionFlag = false;
                lastLaunchClassId = intent.getStringExtra("SP_LAST_LAUNCH_CLASS_ID");
            } else if (intent.getAction().equalsIgnoreCase("com.elrotro.game.exception")) {
                exceptionFlag = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrotro.game.launcher");
        intentFilter.addAction("com.elrotro.game.exception");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(launcherReceiver, intentFilter);

        setLogLevel(LOG_NONE);

        // A non-null bundle means the activity is being recreated, so assets cached by the
        // previous instance are cleared before the game loads them again.
        if (savedInstanceState != null) {
            Assets.getInstance().clear();
        }
        // AppContext is initialised through this callback inside MainGame rather than here, which
        // is why the keyboard listener checks AppContext.getInstance() for null.
        MainGame mainGame = new MainGame(new Runnable() {
            @Override
            public void run() {
                AppContext.init(new PlatformBridge());
            }
        });
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(mainGame, config);

        PackageManager packageManager = getPackageManager();

        boolean storageGranted = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStateGranted = packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // Grant count for the log only; for example storage granted and phone state denied gives
        // 1, logged as "1/2".
        int permissionCount = (phoneStateGranted ? 1 : 0) + (storageGranted ? 1 : 0);
        Logger.i("个推权限打开数量" + permissionCount + "/2");

        // Push starts here only if phone state is granted and storage is granted or not yet a
        // runtime permission (below API 23); otherwise it starts from onRequestPermissionsResult
        // for request code 1.
        if ((Build.VERSION.SDK_INT < 23 || storageGranted) && phoneStateGranted) {
            //个推
            PushManager.getInstance().initialize(this.getApplicationContext(), GTPushService.class);
        }

        //个推 注册自己的IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MTGTIntentService.class);

        // Whenever the system bars change visibility the immersive flags are reapplied, keeping
        // the game fullscreen.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi(getWindow());
            }
        });

        addKeyboardListener();
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume because the bars can be restored while the activity is paused.
        hideSystemUi(getWindow());
        super.onResume();

        if (exceptionFlag) {
            // Cleared before the dialog is built, so it is not shown again on the next resume even
            // if building it throws.
            exceptionFlag = false;

            if (!TextUtils.isEmpty(lastLaunchClassId)) {
                try {
                    // Any failure while building the title, such as a non-numeric suffix in
                    // parseInt or an id shorter than three characters, is caught and logged, and
                    // then no dialog appears.
                    AlertDialog.Builder ab = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

                    com.badlogic.gdx.utils.StringBuilder title = new com.badlogic.gdx.utils.StringBuilder();
                    title.append("晨星");
                    // The subject comes from the first substring that matches, in the order en,
                    // lo, ma, rz, else 拼音; for example "ma007" contains "ma" and yields 数学.
                    title.append(lastLaunchClassId.contains("en") ? "英语" : lastLaunchClassId.contains("lo") ? "思维" : lastLaunchClassId.contains("ma") ? "数学" : lastLaunchClassId.contains("rz") ? "认字" : "拼音");
                    title.append("第");
                    // The last three characters are parsed as the number, so leading zeros drop:
                    // "ma007" gives 7, and the full title becomes 晨星数学第7课已损坏.
                    title.append(Integer.parseInt(lastLaunchClassId.substring(lastLaunchClassId.length() - 3)));
                    // Ids containing "py" are numbered in 单元 instead of 课.
                    title.append(lastLaunchClassId.contains("py") ? "单元" : "课");
                    title.append("已损坏");
                    ab.setTitle(title.toString())
                            .setMessage("请您长按课程按钮删除课程后，重新进行下载安装！")
                            .setPositiveButton("知道了", null)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Added and started here and removed and stopped in onPause, so this activity is
        // registered for connectivity updates only while resumed.
        ConnectivityMonitor.getInstance(Gdx.app).addObserver(this);
        ConnectivityMonitor.getInstance(Gdx.app).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityMonitor.getInstance(Gdx.app).deleteObserver(this);
        ConnectivityMonitor.getInstance(Gdx.app).stop();
    }

    @Override
    protected void onDestroy() {
        // When the activity is destroyed without finishing, for example on recreation, managed GL
        // caches are cleared and AndroidGraphics' non-public destroy is invoked by reflection; a
        // failure there is only logged.
        if (!isFinishing()) {
            try {
                graphics.clearManagedCaches();
                Method destroy = AndroidGraphics.class.getDeclaredMethod("destroy");
                destroy.setAccessible(true);
                destroy.invoke(graphics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Releases the sign-in helper and nulls it, so sign-in callbacks that check it for null
        // skip it afterwards.
        try {
            if (hmsSignInHelper != null) {
                hmsSignInHelper.destroy();
                hmsSignInHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // set(null, null) writes the static field, dropping the listener NativeFont holds
            // beyond this activity's life; any reflection failure is only logged.
            Field _listener = NativeFont.class.getDeclaredField("listener");
            _listener.setAccessible(true);
            _listener.set(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dismisses a loading dialog that may still be showing so it is not left on a destroyed
        // window.
        hideLoading();

        unregisterReceiver(launcherReceiver);

        try {
            // ShaderProgram keeps a static map keyed by application; removing this activity's
            // entry drops the shaders tracked for it.
            Field _shaders = ShaderProgram.class.getDeclaredField("shaders");
            _shaders.setAccessible(true);
            ((ObjectMap) _shaders.get(null)).remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * On the UI thread, shows a loading dialog, signs in through HMS, then posts the account's
     * openId, name and avatar with thirdPath "3" to the third-party login endpoint; callback gets
     * the account map and raw JSON only when the server's result is 1.
     */
    public void signInWithHuawei(final MgardenSdk.StringMapCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading("启动华为HMS...");

                if (hmsSignInHelper == null) {
                    hmsSignInHelper = new HuaweiSignInHelper(AndroidLauncher.this);
                }

                hmsSignInHelper.signIn(new HuaweiSignInHelper.SignInCallback() {
                    @Override
                    public void onCancel() {
                        hideLoading();

                        if (hmsSignInHelper != null) {
                            hmsSignInHelper.cancelSignIn();
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();

                        hmsSignInHelper.handleSignInFailure(null);
                    }

                    @Override
                    public void onSuccess(SignInHuaweiId hmsSignInHuaweiId) {
                        hideLoading();

                        // This map is what the callback receives; gender and status are turned
                        // into strings by concatenating "".
                        final HashMap map = new HashMap<>();
                        map.put("openId", hmsSignInHuaweiId.getOpenId());
                        map.put("disPlayName", hmsSignInHuaweiId.getDisplayName());
                        map.put("photoUrl", hmsSignInHuaweiId.getPhotoUrl());
                        map.put("accessToken", hmsSignInHuaweiId.getAccessToken());
                        map.put("gender", hmsSignInHuaweiId.getGender() + "");
                        map.put("status", hmsSignInHuaweiId.getStatus() + "");

                        showLoading("登陆中...");

                        // The server parameters repeat part of the map under other keys: display
                        // name is sent as alias and photo URL as avatar.
                        Map<String, String> params = new HashMap<>();
                        params.put("openId", hmsSignInHuaweiId.getOpenId());
                        params.put("alias", hmsSignInHuaweiId.getDisplayName());
                        params.put("avatar", hmsSignInHuaweiId.getPhotoUrl());
                        params.put("thirdPath", "3");
                        HttpRequests.requestAsyncCallback(BuildConfig.SCHEME + BuildConfig.DOMAIN + ":" + BuildConfig.PORT + "/app_market/userAction_thirdPathLogin.do", params, new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                // Network callbacks may arrive off the UI thread, so the dialog
                                // and toast are posted back with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();

                                        ToastUtils.show("登录失败：" + e.getMessage());
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                hideLoading();

                                if (response.isSuccessful()) {
                                    try {
                                        String json = response.body().string();
                                        final BResponceBean bean = JSONObject.parseObject(json, BResponceBean.class);
                                        // Only result 1 counts as success; any other value shows
                                        // the server's description in the failure toast.
                                        if (bean.getResult() == 1) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.show("登录成功");
                                                }
                                            });

                                            if (callback != null) {
                                                // The callback is invoked directly from onResponse,
                                                // not posted to the UI thread, and only after the
                                                // success toast has been queued.
                                                callback.onResult(map, json);
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.show("登录失败：" + bean.getDescription());
                                                }
                                            });
                                        }
                                    } catch (final Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show("登录失败：" + e.getMessage());
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("登录失败：" + response.message());
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows no loading dialog and ignores success and failure; only on cancel does it fall back to
     * the helper's silentSignIn.
     */
    public void silentSignIn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hmsSignInHelper == null) {
                    hmsSignInHelper = new HuaweiSignInHelper(AndroidLauncher.this);
                }

                hmsSignInHelper.signIn(new HuaweiSignInHelper.SignInCallback() {
                    @Override
                    public void onCancel() {
                        if (hmsSignInHelper != null) {
                            hmsSignInHelper.silentSignIn();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(SignInHuaweiId signInHuaweiId) {

                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in results come back as activity results, so they are forwarded only once a helper
        // has been created.
        if (hmsSignInHelper != null) {
            hmsSignInHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled: it logs the push grant count, starts location updates if
        // fine location is granted, and then initializes push regardless of the answer.
        if (1 == requestCode) {
            if (permissions.length > 0) {
                List<String> permissionsList = Arrays.asList(permissions);

                int permissionCount = 0;
                // The indexOf check comes first so grantResults is indexed only for permissions
                // actually in the request; for [READ_PHONE_STATE] granted, storage adds 0 and
                // phone state adds 1.
                permissionCount += -1 != permissionsList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[permissionsList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                permissionCount += -1 != permissionsList.indexOf(Manifest.permission.READ_PHONE_STATE) && grantResults[permissionsList.indexOf(Manifest.permission.READ_PHONE_STATE)] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                Logger.i("个推权限打开数量" + permissionCount + "/2");
            }

            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationUtils.start(getApplicationContext());
            }
            //个推
            PushManager.getInstance().initialize(this.getApplicationContext(), GTPushService.class);
        }
    }

    /**
     * Layout flags let content draw under the bars and the hide flags hide status and navigation
     * bars; from API 19 sticky immersive keeps them hidden after a swipe, older versions fall back
     * to low profile.
     */
    public void hideSystemUi(Window window) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Checks for the soft keyboard on every layout change of the root view by comparing the
     * visible display frame with the root height.
     */
    private void addKeyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();

        final Rect visibleViewRect = new Rect();
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (AppContext.getInstance() != null) {
                    rootView.getWindowVisibleDisplayFrame(visibleViewRect);
                    // Shown means more than 100 px hidden at the bottom: with root height 1920,
                    // visible bottom 1200 gives 1200 < 1820, true; bottom 1850 gives false.
                    boolean keyboardShown = visibleViewRect.bottom < rootView.getHeight() - 100;
                    KeyboardListener keyboardListener = AppContext.getInstance().keyboardListener();
                    if (keyboardListener != null) {
                        // Fires on every layout change even when the shown state is unchanged,
                        // passing the visible bottom edge along with the flag.
                        keyboardListener.onKeyboardChanged(keyboardShown, visibleViewRect.bottom);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions thrown by the superclass here are swallowed, so a configuration change does
        // not propagate them.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {

        }
    }

    /**
     * Empty override, so the back key never reaches the default handling that would finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }


    /**
     * Any exception while creating or showing the dialog is logged and not thrown to the caller.
     */
    public void showLoading(CharSequence message) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            // The isShowing check makes this a no-op when nothing is visible, so onDestroy and the
            // sign-in callbacks can call it unconditionally.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportShareResult(String aid, String cid, HashMap<String, String> extParams) {
        // Nothing is recorded when either id is empty; otherwise a ShareRecordTask is queued in
        // the background through ContentSyncManager.
        if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(cid)) {
            ContentSyncManager.getInstance(getApplicationContext()).addJobInBackground(new ShareRecordTask(aid, cid, extParams));
        }
    }

    /**
     * The dialog lets the user pick a target; the chosen platform shares the given data as its
     * parameters, and each outcome shows a toast posted to the UI thread.
     */
    public void share(final HashMap<String, Object> data, final ShareResult result) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setTargetListener(new ShareDialog.ShareTargetListener() {
            @Override
            public void onTargetSelected(String target) {
                Platform platform = ShareSDK.getPlatform(target);
                Platform.ShareParams params = new Platform.ShareParams(data);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("分享成功！");
                            }
                        });

                        // Only successful shares are reported, with uid as aid and order id as
                        // cid; errors and cancels only show a toast.
                        reportShareResult(result.getUid(), result.getOrderId(), null);
                    }

                    @Override
                    public void onError(Platform platform, int i, final Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("分享失败：" + throwable.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("取消分享！");
                            }
                        });
                    }
                });
                platform.share(params);
            }
        });
        shareDialog.show();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only ConnectivityMonitor notifications are handled; arg is compared as a string, so "0"
        // and an Integer 0 both match, and values other than 0 or 1 are ignored.
        if (o instanceof ConnectivityMonitor) {
            if (arg != null) {
                if ("0".equalsIgnoreCase("" + arg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new VideoPlayer is made for each notification; the content
                            // authority equals APPLICATION_ID plus DB_AUTHORITY_SUFFIX from
                            // BuildConfig.
                            VideoPlayer videoPlayer = new VideoPlayer(AndroidLauncher.this);

                            videoPlayer.play(Uri.parse("content://com.elrotro.appstore.rz01.provider/assets/videos/five_minutes_attention.mp4"));
                        }
                    });
                } else if ("1".equalsIgnoreCase("" + arg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoPlayer videoPlayer = new VideoPlayer(AndroidLauncher.this);

                            videoPlayer.play(Uri.parse("content://com.elrotro.appstore.rz01.provider/assets/videos/time_out.mp4"));
                        }
                    });
                }
            }
        }
    }
}
