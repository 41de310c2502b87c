// Stand-in for the keep-alive daemon library, which no registry serves: a repeating alarm keeps the
// service class and interval and starts the service again every interval (in milliseconds).
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class DaemonEnv {
    public static void initialize(Context context, Class<? extends Service> serviceClass, long interval) {
        PendingIntent restart = PendingIntent.getService(context, 0, new Intent(context, serviceClass),
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, restart);
    }
}
