/*
 * An Android service that does nothing on start and refuses binding. START_STICKY asks the system
 * to re-create it after it is killed.
 */
package com.elrotro.mgarden.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that PushManager.initialize runs in the ":pushservice" process.
 */
public class GTPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind to it.
        return null;
    }
}
