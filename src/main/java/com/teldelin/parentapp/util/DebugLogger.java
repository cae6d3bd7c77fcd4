/*
 * Writes the message to the Android debug log under the given tag.
 */
package com.teldelin.parentapp.util;

import android.util.Log;

public abstract class DebugLogger {

    public static void debug(final String tag,final String msg) {
        Log.d(tag, msg);
    }
}
