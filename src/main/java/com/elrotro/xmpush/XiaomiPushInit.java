/*
 * Reads the two keys from the application's manifest meta-data, registers the app with
 * MiPushClient, then logs the registration id the client holds. If a key is absent, registration
 * uses the getString default. If there is no meta-data at all, registration is skipped but the id
 * is still logged. A missing package is only logged.
 */
package com.elrotro.xmpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push start-up: registers the app with Xiaomi push under the manifest's "XIAOMI_APP_ID"
 * and "XIAOMI_APP_KEY" (numbers written after "\ " so they stay strings, hence the trim).
 */
public class XiaomiPushInit {

    public static void init(Context context) {
        Logger.i("小米推送初始化：" + context.getPackageName());
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                MiPushClient.registerPush(context, metaData.getString("XIAOMI_APP_ID", "").trim(),
                        metaData.getString("XIAOMI_APP_KEY", "").trim());
            }
            Logger.i("小米推送regId：" + MiPushClient.getRegId(context));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("小米推送注册失败：" + e.getMessage());
        }
    }
}
