/*
 * Gathers process, device and build facts on demand; each method queries the system afresh and
 * nothing is cached or shared between calls. Lookups that can fail for lack of a service, a
 * permission or hardware fall back to null or "" instead of throwing.
 */
package com.elrotro.mgarden.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elrotro.mgarden.BuildConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the app, the process and the device.
 */
public class AppUtil {

    /** The name of the current process, or null when it is not listed. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may give null, so both a missing service and a missing list end
        // in null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matched by pid rather than by name, so a secondary process gets its own listed
                // name.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The component name of the default input method. */
    public static String getInputMethodName(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /** The store channel this build is made for. */
    public static String getChannel(Context context) {
        return BuildConfig.channel;
    }

    /** The Wi-Fi hardware address as "xx:xx:xx:xx:xx:xx", or "" when there is none. */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 counts; the first such interface decides the
                // result, even when its address is null.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte is masked to 0..255 and printed as two hex digits, so bytes 0x0A
                    // and 0xBC become "0a:bc".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The phone's IMEI, or "" without READ_PHONE_STATE or where the system withholds it. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the debuggable flag from the installed package's manifest, not a BuildConfig value.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
