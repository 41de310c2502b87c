/*
 * Reads the wallpaper's settings from the private "settings" preferences, each with a fixed
 * default when unset: render style 0 (hex), theme folder themes/plain, detail level 1 and time
 * scale 1. One instance serves the process. It keeps the application context's preferences, so the
 * first caller may pass any context.
 */
package com.gallenor.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallpaper's settings, kept in the SharedPreferences "settings".
 */
public class SettingsManager {
    private static SettingsManager instance;
    private final SharedPreferences prefs;

    private SettingsManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    /**
     * 0 draws hex pixels, any other value square pixels.
     */
    public int getRenderStyle() {
        return prefs.getInt("render_style", 0);
    }

    /**
     * The asset folder that holds the theme's shaders.
     */
    public String getSelectedTheme() {
        return prefs.getString("selected_theme", "themes/plain");
    }

    /**
     * 0 to 3.
     */
    public int getDetailLevel() {
        return prefs.getInt("detail_level", 1);
    }

    /**
     * 0 to 2.
     */
    public int getTimeScale() {
        return prefs.getInt("time_scale", 1);
    }
}
