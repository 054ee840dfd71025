/*
 * Loads or creates a random UUID on construction and publishes it in the static deviceId, which
 * stays null until some instance is built.
 */
package com.elrotro.mgarden.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this installation, made once and kept in "device_id.xml"/"device_id" (the store
 * PlatformBridge.getDeviceId reads).
 */
public class DeviceIdHolder {
    public static String deviceId;

    public DeviceIdHolder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // An empty stored value counts as missing; commit writes synchronously, so the new id is
        // on disk before the constructor returns.
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        deviceId = id;
    }
}
