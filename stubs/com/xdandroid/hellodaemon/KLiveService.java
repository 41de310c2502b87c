// Stand-in for the keep-alive daemon library's service, which no registry serves: a sticky service that
// knows whether it is running, so that the app starts it only when it is not.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KLiveService extends Service {
    private static boolean running;

    /**
     * Whether the service still needs starting.
     */
    public static boolean shouldStart() {
        return !running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
