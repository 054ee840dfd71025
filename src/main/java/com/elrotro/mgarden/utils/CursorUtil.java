/*
 * Closes a database cursor defensively, so cleanup code in finally blocks can pass whatever cursor
 * it has.
 */
package com.elrotro.mgarden.utils;

import android.database.Cursor;

public class CursorUtil {

    /** Closes the cursor; null or an already closed cursor is ignored. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
