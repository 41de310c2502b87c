/*
 * Sets up analytics, battery monitoring and the lock screen manager only in the app's main
 * process. It also starts the keep-alive service in every process where that service's start check
 * passes. The main process is found by matching the current pid against the running process list.
 */
package com.gallenor.wallpapers;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.gallenor.wallpapers.lockscreen.BatteryMonitor;
import com.gallenor.wallpapers.lockscreen.LockerManager;
import com.xdandroid.hellodaemon.DaemonEnv;
import com.xdandroid.hellodaemon.KLiveService;

import java.util.List;

public class MyApplication extends Application {

    /**
     * 启动守护服务
     */
    private void startDaemonService(){
        //启用守护功能
        if(KLiveService.shouldStart()){
            DaemonEnv.initialize(this, KLiveService.class, 600);
            this.startService(new Intent(this, KLiveService.class)); //启动KLiveService
        }
    }

    /**
     * Returns null when the activity manager or the process list is unavailable, or when no entry
     * has this pid.
     */
    public String getCurrentProcessName(Context context)
    {
        ActivityManager am= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos=am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for(ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if(processInfo != null && processInfo.pid== pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public boolean isMainProcess() {
        // A null name compares unequal, so an unknown process counts as not main.
        return "com.gallenor.wallpapers".equals(getCurrentProcessName(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per app process, so this guard keeps these inits from repeating in
        // other processes.
        if (isMainProcess()) {
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(this, "YOUR_FLURRY_API_KEY");
                    BatteryMonitor.init(MyApplication.this);
                    LockerManager.init(MyApplication.this, R.xml.default_remote_cfg, false);
        }
        startDaemonService();
    }
}
