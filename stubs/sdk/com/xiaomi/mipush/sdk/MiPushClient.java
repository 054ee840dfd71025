// Stand-in for Xiaomi push's MiPushClient: registering gives a reg id computed from app id, key, package and device.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class MiPushClient {
    private static String regId;

    /** Registers the app; an app id or key that is missing registers nothing. */
    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        regId = UUID.nameUUIDFromBytes((appId + "/" + appKey + "/" + context.getPackageName() + "/" + androidId).getBytes())
                .toString().replace("-", "");
    }

    /** The reg id of the last registration, or null before one. */
    public static synchronized String getRegId(Context context) {
        return regId;
    }
}
