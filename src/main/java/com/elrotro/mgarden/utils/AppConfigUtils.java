/*
 * Answers build-variant questions: the two login switches are constants fixed in BuildConfig at
 * build time, while the WeChat app id is read afresh from this package's manifest meta-data on
 * every call through PackageManager.
 */
package com.elrotro.mgarden.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elrotro.mgarden.BuildConfig;

/**
 * Build switches of this app variant.
 */
public class AppConfigUtils {

    /** The H5 login switch: true sends login to the web page instead of the native panels. */
    public static boolean isH5Login(Context context) {
        return BuildConfig.isH5Login;
    }

    /** The Huawei login switch. */
    public static boolean isHuaweiLoginEnabled(Context context) {
        return BuildConfig.huaWeiLoginToggle;
    }

    /** The WeChat app id from the manifest meta-data "WX_APP_ID", or null when absent. */
    public static String getWechatAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a purely numeric
            // value is stored by Android as a number, so getString gives null for it too.
            return info.metaData == null ? null : info.metaData.getString("WX_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
