/*
 * Sets the Remote Config defaults, creates LockJudge and then registers a screen-off receiver on
 * the application context, in that order, so LockJudge exists before any broadcast arrives. On
 * each screen-off the receiver opens the charging screen when the battery is charging and that
 * screen is on. Otherwise it opens the lock screen when that screen is on, and otherwise nothing.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Opens the charging screen or the lock screen when the screen goes off.
 */
public class LockerManager {
    /**
     * Shows the screens' banners whatever LockJudge says.
     */
    public static boolean testMode;

    public static void init(Context context, int defaultsXml, boolean testMode) {
        LockerManager.testMode = testMode;
        final Context appContext = context.getApplicationContext();
        FirebaseRemoteConfig.getInstance().setDefaults(appContext, defaultsXml);
        LockJudge.init(appContext);
        // Screen-off is registered at runtime because Android does not deliver it to manifest
        // receivers.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                LockJudge judge = LockJudge.getInstance();
                Class<?> screen;
                if (BatteryMonitor.getInstance().isCharging() && judge.isShowChagSp()) {
                    screen = ChargingActivity.class;
                } else if (judge.isShowSp()) {
                    screen = LockerActivity2.class;
                } else {
                    return;
                }
                // The flag is needed to start an activity from a context that is not an activity.
                appContext.startActivity(new Intent(appContext, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
