// Stand-in for HMS push's HmsInstanceId: a push token computed from the app id, package and device.
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Fails without an app id or scope; the same app id on the same device gets the same token. */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(new Status(1, null));
        }
        // Computed locally and returned at once, while HMS fetches the token from its push service
        // in a blocking call.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((appId + "/" + scope + "/" + context.getPackageName() + "/" + androidId).getBytes())
                .toString().replace("-", "");
    }
}
