/*
 * Keeps one process-wide ChargeAdManager, held apart from LockAdManager's own instance. init must
 * run before getInstance, which otherwise throws. A second init keeps the first instance and
 * ignores its context.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Context;

import com.gallenor.wallpapers.LockAdManager;

/**
 * The charging screen's banner holder: a LockAdManager of its own, so that the two screens never
 * share one banner view.
 */
public class ChargeAdManager extends LockAdManager {
    private static ChargeAdManager instance;

    private ChargeAdManager(Context context) {
        super(context);
    }

    public static ChargeAdManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("ChargeAdManager should init first!");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ChargeAdManager(context);
        }
    }
}
