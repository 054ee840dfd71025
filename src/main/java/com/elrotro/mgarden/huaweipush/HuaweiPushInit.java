/*
 * Reads the HMS app id from the manifest metadata, asks HmsInstanceId for a push token on a new
 * thread, and logs the token or the failure.
 */
package com.elrotro.mgarden.huaweipush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.orhanobut.logger.Logger;

/**
 * Huawei push start-up: registers the app with HMS push under the manifest's
 * "com.huawei.hms.client.appid" ("appid=..."), off the main thread, and logs the token.
 */
public class HuaweiPushInit {

    public static void init(final Context context) {
        Logger.i("华为推送初始化：" + context.getPackageName());
        // Each call starts its own thread, so calling init twice requests a token twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // Missing metadata gives a null app id, which is passed on as it is.
                    String appId = info.metaData == null ? null : info.metaData.getString("com.huawei.hms.client.appid");
                    if (appId != null && appId.startsWith("appid=")) {
                        // e.g. "appid=12345" becomes "12345"; a value without the prefix is used
                        // unchanged.
                        appId = appId.substring("appid=".length());
                    }
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Logger.i("华为推送token：" + token);
                } catch (PackageManager.NameNotFoundException | ApiException e) {
                    Logger.e("华为推送注册失败：" + e.getMessage());
                }
            }
        }).start();
    }
}
