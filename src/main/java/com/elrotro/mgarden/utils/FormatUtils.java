/*
 * Turns a byte count into a short, human-readable size with two decimals.
 */
package com.elrotro.mgarden.utils;

import java.util.Locale;

public class FormatUtils {

    /** A byte count as text, e.g. 1536 gives "1.50KB" and 5242880 gives "5.00MB". */
    public static String formatSize(long size) {
        // Each tier starts at exactly 1024 of the one below, so 1048576 gives "1.00MB"; Locale.US
        // keeps the decimal point a dot, and negative counts stay in bytes.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
