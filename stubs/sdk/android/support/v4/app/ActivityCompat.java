// Stand-in for the support library's ActivityCompat; hands on to the framework.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    /** Below API 23 permissions are granted at install, so there is nothing to ask. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below 23 no result callback is posted, unlike the support library, which reports the
        // grants.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
