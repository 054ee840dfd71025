// Stand-in for the share SDK's Platform: sign-in gives a local identity, share completes at once; state kept in memory.
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private boolean authValid;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in with an id made from platform, package and device, and reports it. */
    public void showUser(String account) {
        // openid is a UUID hashed from name, package and device id, so it is fixed per device;
        // ShareSDK instead has the platform authorise and returns that platform's user data.
        authValid = true;
        Context context = MobSDK.getContext();
        String seed = name;
        if (context != null) {
            seed += "/" + context.getPackageName() + "/"
                    + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", UUID.nameUUIDFromBytes(seed.getBytes()).toString());
        user.put("nickname", name);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    /** Reports the share as done, with its params. */
    public void share(ShareParams params) {
        if (listener != null) {
            // Nothing is sent anywhere, unlike ShareSDK.
            listener.onComplete(this, ACTION_SHARE, new HashMap<>(params.params));
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params == null ? new HashMap<String, Object>() : params;
        }
    }
}
