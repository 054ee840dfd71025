/*
 * Posts each toast to a main-looper handler, since toasts must be created on a looper thread, and
 * uses MGardenApplication.instance as the Context.
 */
package com.elrotro.mgarden.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elrotro.mgarden.MGardenApplication;

/**
 * Shows an Android toast from any thread.
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MGardenApplication.instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
