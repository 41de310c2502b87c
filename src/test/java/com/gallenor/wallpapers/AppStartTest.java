/*
 * Checks what app start sets up: the keep-alive service starts and an alarm restarts it every 600
 * ms, and BatteryMonitor exists. It also checks that a Flurry event is recorded and that
 * screen-off while discharging opens LockerActivity2.
 */
package com.gallenor.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.BatteryManager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.gallenor.wallpapers.lockscreen.BatteryMonitor;
import com.gallenor.wallpapers.lockscreen.LockerActivity2;
import com.xdandroid.hellodaemon.KLiveService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AppStartTest extends AppTestBase {

    @Test
    public void startRunsKeepAliveBatteryMonitorAndScreenOffTrigger() {
        assertEquals(KLiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The next scheduled alarm must be the repeating one whose pending intent targets
        // KLiveService.
        ShadowAlarmManager.ScheduledAlarm restart =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(600, restart.getIntervalMs());
        assertEquals(KLiveService.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(BatteryMonitor.getInstance());
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("app_start"));
        // The battery is discharging at 60 percent, so the assertion expects the lock screen
        // rather than the charging screen.
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(LockerActivity2.class.getName(), screenOff().getComponent().getClassName());
    }
}
