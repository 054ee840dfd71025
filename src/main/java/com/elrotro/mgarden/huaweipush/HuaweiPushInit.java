package com.elrotro.mgarden.huaweipush;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * Huawei push start-up. This build carries no Huawei push SDK, so it only records the start.
 */
public class HuaweiPushInit {

    public static void init(Context context) {
        Logger.i("华为推送初始化：" + context.getPackageName());
    }
}
