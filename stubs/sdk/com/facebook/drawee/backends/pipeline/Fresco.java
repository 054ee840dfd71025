// Stand-in for Fresco's entry point: Fresco is served only as AARs whose native libraries cannot load on this JVM host, and the app calls only initialize.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static volatile boolean initialized;

    /** Only remembers that it was initialised. */
    public static void initialize(Context context) {
        initialized = true;
    }
}
