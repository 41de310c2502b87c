/*
 * Drives ChargingActivity through a charging sequence and checks its level, time-to-full,
 * temperature and health text, then its full and discharging states. It also checks the
 * temperature formatter, and that the usage link shows only when the package manager resolves the
 * power-usage intent. start builds a new activity each time and idles, so posted work runs before
 * the checks; text reads from whichever activity start made last.
 */
package com.gallenor.wallpapers.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.gallenor.wallpapers.AppTestBase;
import com.gallenor.wallpapers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ChargingScreenTest extends AppTestBase {
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private ChargingActivity activity;

    private ChargingActivity start() {
        activity = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        idle();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelRemainingTimeTemperatureAndHealth() {
        battery(58, CHARGING);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        battery(59, CHARGING);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        battery(60, CHARGING);
        // A screen-off while charging must pick ChargingActivity before the screen is started by
        // hand.
        assertEquals(ChargingActivity.class.getName(), screenOff().getComponent().getClassName());
        start();
        assertEquals("60", text(R.id.chag_locker_battery_str));
        // Two minutes a percent, 40 percent to go.
        assertEquals("1 h 20 min until charged", text(R.id.chag_remain_time));
        assertEquals("25.5 \u00B0C", text(R.id.chag_battery_temperature));
        assertEquals("Good", text(R.id.chag_battery_health));
        assertEquals(1, LockJudge.getInstance().getChagShowTimes());

        // At 100 percent the remaining text, full background and wave change without a restart, so
        // the open screen must follow battery updates.
        battery(100, CHARGING);
        assertEquals("Fully charged", text(R.id.chag_remain_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chag_full_bg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chag_bg_wave).getVisibility());

        battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING, 8);
        assertEquals("Not charging", text(R.id.chag_remain_time));
        assertEquals("Unknown", text(R.id.chag_battery_health));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chag_bg_wave).getVisibility());
    }

    @Test
    public void temperatureInCelsiusOrFahrenheit() {
        // 255 is tenths of a degree, so 25.5 °C, which rounds to 26 without a decimal.
        assertEquals("26 \u00B0C", ChargingActivity.formatTemperature(255, true, false));
        // In Fahrenheit, 25.5 × 9 / 5 + 32 = 77.9, shown to one decimal.
        assertEquals("77.9 \u00B0F", ChargingActivity.formatTemperature(255, false, true));
    }

    @Test
    public void usageLinkShowsOnlyWhenSomethingOpensIt() {
        battery(50, CHARGING);
        // With nothing resolving the usage intent, the link stays gone.
        assertEquals(View.GONE, start().findViewById(R.id.chag_view_use_detail).getVisibility());

        Intent usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "PowerUsageSummary";
        // Registers a settings activity for the intent, so the second start sees it resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, settings);
        View link = start().findViewById(R.id.chag_view_use_detail);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // One click both starts the usage intent and finishes the charging screen.
        assertEquals(usage.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
