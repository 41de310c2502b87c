/*
 * Converts dp to pixels by the system density: 16 dp at density 2 gives 32 px.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Uses the system display density, so it needs no context.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
