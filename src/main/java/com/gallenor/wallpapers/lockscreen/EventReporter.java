/*
 * Sends the lock and charging screens' named events to Flurry.
 */
package com.gallenor.wallpapers.lockscreen;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

/**
 * The lock and charging screens' analytics events.
 */
public class EventReporter {

    public static void logLockShow() {
        FlurryAgent.logEvent("lock_show");
    }

    public static void logChagLockShow() {
        FlurryAgent.logEvent("chag_lock_show");
    }

    public static void logChagLockClose(int times) {
        // Flurry event parameters are string pairs, so the close count goes as its decimal text,
        // such as "3".
        FlurryAgent.logEvent("chag_lock_close", Collections.singletonMap("times", String.valueOf(times)));
    }

    public static void logError(String message) {
        FlurryAgent.logEvent("error", Collections.singletonMap("message", message));
    }
}
