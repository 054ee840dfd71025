/*
 * Seeds the value from each enabled provider's last known fix, then listens for updates on the
 * main looper. Every fix overwrites one shared string, which getLocation returns and which stays
 * "" until the first fix.
 */
package com.elrotro.mgarden.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device's latest location as "latitude,longitude" once start has run with the
 * location permission granted.
 */
public class LocationUtils {
    /**
     * Volatile because the main-looper listener writes it while any thread may read it.
     */
    private static volatile String location = "";

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            update(l);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void start(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return;
            }
            for (String provider : lm.getProviders(true)) {
                update(lm.getLastKnownLocation(provider));
                // Updates come at most every 60 s and only after 100 m of movement; the main
                // looper is used so start works from threads without a looper.
                lm.requestLocationUpdates(provider, 60 * 1000, 100, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission the exception ends the loop, leaving every provider
            // after the failing one unregistered.
            e.printStackTrace();
        }
    }

    public static String getLocation() {
        return location;
    }

    private static void update(Location l) {
        if (l != null) {
            location = l.getLatitude() + "," + l.getLongitude();
        }
    }
}
