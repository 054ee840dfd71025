// Stand-in for HMS's HuaweiApiAvailability: with no HMS app to update, no error can be resolved by the user.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false, while HMS counts errors such as a missing or outdated HMS Core as
        // resolvable.
        return false;
    }

    /** Nothing to show; false means no resolution was started. */
    public boolean resolveError(Activity activity, int errorCode, int requestCode) {
        return false;
    }
}
