// Stand-in for HMS's Huawei ID sign-in: a local identity derived from package and device, the same on every call.
package com.huawei.hms.support.api.hwid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class HuaweiIdSignIn {
    /** Gender not disclosed. */
    static final int GENDER_UNKNOWN = -1;

    public static SignInHuaweiId signIn(Context context) {
        String seed = context.getPackageName() + "/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes(("openId/" + seed).getBytes()).toString().replace("-", "");
        String accessToken = UUID.nameUUIDFromBytes(("accessToken/" + seed).getBytes()).toString().replace("-", "");
        return new SignInHuaweiId(openId, "华为用户" + openId.substring(0, 6), "", accessToken, GENDER_UNKNOWN, 0);
    }
}
