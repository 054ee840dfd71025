package com.elrotro.xmpush;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * Xiaomi push start-up. This build carries no Xiaomi push SDK, so it only records the start.
 */
public class XiaomiPushInit {

    public static void init(Context context) {
        Logger.i("小米推送初始化：" + context.getPackageName());
    }
}
