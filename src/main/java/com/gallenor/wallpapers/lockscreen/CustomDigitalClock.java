/*
 * Shows the current date as abbreviated weekday, full month name and day of month, rewriting the
 * text on each whole second of uptime while attached. Attaching registers a settings observer and
 * starts a self-rescheduling tick; detaching unregisters the observer and sets a flag that ends
 * the tick chain. Any change under system settings rebuilds the formatter.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomDigitalClock extends AppCompatTextView {
    Calendar calendar;
    DateFormat dateFormat;
    private SettingsObserver settingsObserver;
    private Handler tickHandler;
    private Runnable tickRunnable;
    private boolean detached = false;

    public CustomDigitalClock(Context context) {
        super(context);
        initialize();
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Guarded so the calendar is created once and reused by every tick.
        if (calendar == null) calendar = Calendar.getInstance();

        settingsObserver = new SettingsObserver();

        updateDateFormat();
    }

    private void updateDateFormat() {
        android.text.format.DateFormat.is24HourFormat(getContext());
        dateFormat = new SimpleDateFormat("EEE, MMMM d");
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CustomDigitalClock.class.getName();
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // Registered on each attach for any system setting change, and removed on detach.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);
        // A fresh handler and tick are made on each attach, so reattaching restarts the chain.
        tickHandler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The pending tick still runs once after detach and stops here without
                // rescheduling.
                if (detached) {
                    return;
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(dateFormat.format(calendar.getTime()));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Aligns to the next whole second: at uptime 12345 the next tick is at 13000, and
                // at exactly 13000 it is at 14000.
                long next = now + (1000 - now % 1000);
                tickHandler.postAtTime(tickRunnable, next);
            }
        };
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        try {
            getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        } catch (Exception e) {
            // A failed unregister is logged rather than thrown.
            EventReporter.logError("CustomDigitalClock");
        }
    }

    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateDateFormat();
        }
    }
}
