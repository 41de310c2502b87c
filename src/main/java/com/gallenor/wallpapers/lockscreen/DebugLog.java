/*
 * Writes a message to logcat at debug level under the given tag.
 */
package com.gallenor.wallpapers.lockscreen;

import android.util.Log;

public class DebugLog {

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
