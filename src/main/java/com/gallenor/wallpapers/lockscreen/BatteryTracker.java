/*
 * Turns battery broadcasts into the current percent and, while charging, into a stored history of
 * how long each one-percent rise took. ChargeTimeEstimator reads that history back through
 * readSteps and writes its estimate into chargeTime, whose refresh splits the estimate for
 * display.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records, while charging, how many milliseconds each one-percent rise took. The steps are kept in
 * the given SharedPreferences, newest last, so that they outlive the process and the charge.
 */
public class BatteryTracker {
    private static final String STEPS = "charge_steps";
    private static final int MAX_STEPS = 10;

    public final ChargeTime chargeTime = new ChargeTime();
    /**
     * The percent of the last update, -1 before the first one.
     */
    int level = -1;
    private int stepLevel = -1;
    private long stepStart;

    /**
     * A null intent, as before the first battery broadcast, is ignored. A rise of exactly one
     * percent while charging is recorded as a step; any other change starts the next step afresh.
     */
    public void update(Intent intent, SharedPreferences prefs) {
        if (intent == null) {
            return;
        }
        // The percent is level times 100 over scale in integer math: level 76 of scale 100 gives
        // 76, and 3 of scale 5 gives 60.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        long now = SystemClock.elapsedRealtime();
        if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) != BatteryManager.BATTERY_STATUS_CHARGING) {
            stepLevel = -1;
        } else if (level != stepLevel) {
            // Reached only when the percent changed, so repeated broadcasts at one percent don't
            // restart the step's clock. Example: charging at 50 and then at 51 records the time
            // between the two. Going from 50 to 52 records nothing and starts timing afresh from
            // 52.
            if (stepLevel >= 0 && level == stepLevel + 1) {
                List<Long> steps = readSteps(prefs);
                steps.add(now - stepStart);
                // Only the newest MAX_STEPS survive: eleven steps after the add are saved as the
                // last ten, joined by commas.
                prefs.edit().putString(STEPS, TextUtils.join(",",
                        steps.subList(Math.max(0, steps.size() - MAX_STEPS), steps.size()))).apply();
            }
            stepLevel = level;
            stepStart = now;
        }
    }

    static List<Long> readSteps(SharedPreferences prefs) {
        List<Long> steps = new ArrayList<>();
        // An unset key splits to no items, which gives an empty list.
        for (String step : TextUtils.split(prefs.getString(STEPS, ""), ",")) {
            steps.add(Long.parseLong(step));
        }
        return steps;
    }

    public static class ChargeTime {
        /**
         * Milliseconds until charged.
         */
        public long total;
        public final Remaining remaining = new Remaining();

        /**
         * Splits total into whole days, hours and minutes.
         */
        public void refresh() {
            // Example: 90,000,000 ms is 1,500 minutes, which gives 1 day, 1 hour and 0 minutes.
            long minutes = total / 60000;
            remaining.days = minutes / (24 * 60);
            remaining.hours = minutes / 60 % 24;
            remaining.minutes = minutes % 60;
        }
    }

    public static class Remaining {
        public long days;
        public long hours;
        public long minutes;
    }
}
