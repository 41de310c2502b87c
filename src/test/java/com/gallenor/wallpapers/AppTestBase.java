/*
 * A shared Robolectric base in which the app starts fresh for each test. Its helpers send battery
 * and screen-off broadcasts and drain the main looper, so receivers have run when they return.
 * Reflection resets singletons and Remote Config values.
 */
package com.gallenor.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.gallenor.wallpapers.lockscreen.BatteryMonitor;
import com.gallenor.wallpapers.lockscreen.ChargeAdManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric starts the app anew for each test but keeps static fields, so the singletons are
 * dropped after each test and the next start makes its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropSingletons() throws Exception {
        // LockJudge is left out because LockJudge.init replaces its instance whenever it runs.
        for (Class<?> c : new Class<?>[] {BatteryMonitor.class, LockAdManager.class, ChargeAdManager.class, SettingsManager.class}) {
            field(c, "instance").set(null, null);
        }
    }

    protected static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared by that class, so ChargeAdManager's instance
        // and LockAdManager's are reset separately. setAccessible lets a private static be written
        // with a null target.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Puts the percent, as text, under the key in the map read from FirebaseRemoteConfig's private
     * values field.
     */
    @SuppressWarnings("unchecked")
    protected static void setOdds(String key, int percent) throws Exception {
        ((Map<String, String>) field(FirebaseRemoteConfig.class, "values").get(FirebaseRemoteConfig.getInstance()))
                .put(key, String.valueOf(percent));
    }

    protected void battery(int level, int status) {
        // Defaults health to good, so callers give only the level and the status.
        battery(level, status, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    protected void battery(int level, int status, int health) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 255));
        idle();
    }

    /**
     * Sends the screen-off broadcast and returns the screen it started, or null.
     */
    protected Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Returns null when the receiver started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
