/*
 * Averages the recorded charge steps and scales the mean by the percent still to charge. prepare
 * must run before estimate, which reads the list that prepare sets.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Estimates the time until charged from the steps that BatteryTracker recorded.
 */
public class ChargeTimeEstimator {
    private final SharedPreferences prefs;
    private List<Long> steps;

    public ChargeTimeEstimator(Context context) {
        prefs = context.getSharedPreferences("battery_info", Context.MODE_PRIVATE);
    }

    /**
     * Picks the newest steps, as many as count says without its sign (-3 takes three).
     */
    public void prepare(int count) {
        List<Long> all = BatteryTracker.readSteps(prefs);
        // With fewer steps stored than asked for, all of them are taken: asking for five of three
        // gives three.
        steps = all.subList(Math.max(0, all.size() - Math.abs(count)), all.size());
    }

    /**
     * The mean time per percent of the prepared steps times the percent still to charge, or 0
     * when no step is recorded yet.
     */
    public void estimate(BatteryTracker tracker) {
        long sum = 0;
        for (long step : steps) {
            sum += step;
        }
        // The mean is taken in whole milliseconds before multiplying. Steps of 60,000 and 90,000
        // at level 76 give 75,000 × 24 = 1,800,000 ms, which is thirty minutes.
        tracker.chargeTime.total = steps.isEmpty() ? 0 : sum / steps.size() * (100 - tracker.level);
    }
}
