// Stand-in for the app-store update SDK: there is never an update.
package com.baidu.aiupdatesdk;

import android.content.Context;

public class AIUpdateSDK {
    /** Reports no update (a null UpdateInfo). */
    public static void updateCheck(Context context, CheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(null);
    }

    /** Nothing to download. */
    public static void updateDownload(Context context) {
    }
}
