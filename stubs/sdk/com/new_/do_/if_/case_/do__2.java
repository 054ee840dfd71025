// Stand-in for the obfuscated WeChat API interface.
package com.new_.do_.if_.case_;

public interface do__2 {
    /** Whether WeChat is installed. */
    boolean do__6();

    /** Supported WeChat API level. */
    int do__5();
}
