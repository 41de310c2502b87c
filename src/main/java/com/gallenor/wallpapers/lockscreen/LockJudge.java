/*
 * Keeps the two screens' on/off switches, the last banner close time and the charging-screen show
 * count in the private "lock_judge" preferences, with both switches on by default.
 * LockerManager.init creates the instance and replaces it on every call. getInstance throws until
 * then.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock and charging screens' switches, when the lock screen's banner was last closed, and how
 * often the charging screen was shown, kept in SharedPreferences. LockerManager creates it.
 */
public class LockJudge {
    /**
     * Ten minutes in milliseconds, 600,000.
     */
    static final long AD_CLOSE_PAUSE = 10 * 60 * 1000;
    private static LockJudge instance;
    private final SharedPreferences prefs;

    private LockJudge(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_judge", Context.MODE_PRIVATE);
    }

    static void init(Context context) {
        instance = new LockJudge(context);
    }

    public static LockJudge getInstance() {
        if (instance == null) {
            throw new RuntimeException("LockerManager.init must run before LockJudge.getInstance");
        }
        return instance;
    }

    public boolean isShowSp() {
        return prefs.getBoolean("show_sp", true);
    }

    public void setShowSp(boolean show) {
        prefs.edit().putBoolean("show_sp", show).apply();
    }

    public boolean isShowChagSp() {
        return prefs.getBoolean("show_chag_sp", true);
    }

    public void setShowChagSp(boolean show) {
        prefs.edit().putBoolean("show_chag_sp", show).apply();
    }

    public void recordAdCloseTime() {
        prefs.edit().putLong("ad_close_time", System.currentTimeMillis()).apply();
    }

    /**
     * The lock screen is on and its banner was not closed in the last ten minutes.
     */
    public boolean shouldShowLock() {
        // An unset close time counts as 0, so the lock screen shows until a banner is first
        // closed. After a close at time T, it stays off until just after T plus ten minutes.
        return isShowSp() && System.currentTimeMillis() - prefs.getLong("ad_close_time", 0) > AD_CLOSE_PAUSE;
    }

    public boolean shouldShowChagAd() {
        return isShowChagSp();
    }

    public void incrementChagShowTimes() {
        // Reads the count and writes it back plus one. apply updates the in-memory values at once,
        // so back-to-back calls each see the previous result.
        prefs.edit().putInt("chag_show_times", getChagShowTimes() + 1).apply();
    }

    public int getChagShowTimes() {
        return prefs.getInt("chag_show_times", 0);
    }
}
