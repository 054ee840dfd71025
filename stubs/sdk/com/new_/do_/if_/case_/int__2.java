// Stand-in for the obfuscated WeChat API factory: the API it gives reports WeChat as not installed.
package com.new_.do_.if_.case_;

import android.content.Context;

public class int__2 {
    /** API for the app id; WeChat is never reachable here, so not installed and level 0. */
    public static do__2 do__5(Context context, String appId) {
        return new do__2() {
            @Override
            public boolean do__6() {
                return false;
            }

            @Override
            public int do__5() {
                return 0;
            }
        };
    }
}
