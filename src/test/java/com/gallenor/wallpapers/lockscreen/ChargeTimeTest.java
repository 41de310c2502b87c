/*
 * Feeds BatteryTracker charging intents, moving the Robolectric clock on between them, then checks
 * the total that ChargeTimeEstimator gives and how ChargeTime splits a total into days, hours and
 * minutes. charging advances the clock before calling update, so each step's duration is the gap
 * passed to it.
 */
package com.gallenor.wallpapers.lockscreen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.gallenor.wallpapers.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ChargeTimeTest extends AppTestBase {
    private final SharedPreferences prefs = app.getSharedPreferences("battery_info", 0);
    private final BatteryTracker tracker = new BatteryTracker();

    private void charging(int level, int minutesLater) {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutesLater));
        tracker.update(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING), prefs);
    }

    private long estimate() {
        ChargeTimeEstimator estimator = new ChargeTimeEstimator(app);
        estimator.prepare(-3);
        estimator.estimate(tracker);
        return tracker.chargeTime.total;
    }

    @Test
    public void noStepYetGivesNoEstimate() {
        tracker.update(null, prefs);
        charging(40, 0);
        // A rise of two percent is no step.
        charging(42, 3);
        assertEquals(0, estimate());
    }

    @Test
    public void meanOfTheNewestThreeStepsTimesThePercentLeft() {
        charging(40, 0);
        for (int minutes = 1; minutes <= 4; minutes++) {
            charging(40 + minutes, minutes);
        }
        // Steps of 2, 3 and 4 minutes, 56 percent to go.
        assertEquals(56 * 3 * 60000L, estimate());
    }

    @Test
    public void refreshSplitsIntoDaysHoursAndMinutes() {
        // This is 26 h 5 min 59 s in milliseconds: it splits into 1 day, 2 hours and 5 minutes,
        // with the 59 seconds dropped rather than rounded up.
        tracker.chargeTime.total = ((26 * 60) + 5) * 60000L + 59000;
        tracker.chargeTime.refresh();
        assertEquals(1, tracker.chargeTime.remaining.days);
        assertEquals(2, tracker.chargeTime.remaining.hours);
        assertEquals(5, tracker.chargeTime.remaining.minutes);
    }
}
