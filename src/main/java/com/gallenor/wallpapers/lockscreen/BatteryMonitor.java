/*
 * Keeps one process-wide watcher of the sticky battery-changed broadcast, registered on the
 * application context, and caches level, status, health and temperature in static fields. Each
 * broadcast refreshes the cache and, while charging, passes the intent to BatteryTracker and
 * ChargeTimeEstimator to rebuild a remaining-charge-time string. The cached values then go to at
 * most one level listener and one detail listener, which also get the current values as soon as
 * they are set. init must run before getInstance, which throws otherwise.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.gallenor.wallpapers.R;

public class BatteryMonitor {

	private static final String LOG_TAG = "BatteryMonitor";
	private static BatteryMonitor instance;
	private Context context;
	private ChargeTimeEstimator estimator;
	private BatteryTracker tracker;

	private int pluggedSource = 0;
	
	// Cached battery state
	private static float batteryPercent = -1;
	private static boolean charging;
	private static int status;
	private static int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
	private static int temperature;
	
	private static String chargeTimeText;
	SharedPreferences prefs;
	
	private static BatteryLevelListener levelListener;
	private static BatteryDetailListener detailListener;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent incomingIntent) {
			String incomingAction = incomingIntent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(incomingAction)) {
				int level = incomingIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = incomingIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int updatedStatus = incomingIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				health = incomingIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
				int plugged = incomingIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
				int updatedTemperature = incomingIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

				// Update cached values
				charging = updatedStatus == BatteryManager.BATTERY_STATUS_CHARGING;
				// Worked example: level 45 with scale 50 gives 90.0. A scale of 0 makes this float
				// division give Infinity, or NaN when level is also 0, instead of throwing.
				float percent = level * 100f / scale;
				
				// 0 means no status cached yet, so the first reading is stored without being
				// logged as a change.
				if (status == 0) {
					status = updatedStatus;
				}
				if (updatedStatus != status) {
					status = updatedStatus;
					DebugLog.logDebug(LOG_TAG, "batteryStatus: " + status);
				}
				if (batteryPercent < 0) {
					batteryPercent = percent;
				}
				if (percent != batteryPercent) {
					float oldBatteryPercent = batteryPercent;
					batteryPercent = percent;
					DebugLog.logDebug(LOG_TAG, "batteryPowerChanged: " + oldBatteryPercent + " " + percent);
				}
				if (updatedTemperature != temperature) {
					temperature = updatedTemperature;
					DebugLog.logDebug(LOG_TAG, "batteryTemperatureChanged: " + updatedTemperature);
				}
				if (pluggedSource != plugged) {
					pluggedSource = plugged;
					DebugLog.logDebug(LOG_TAG, "BatteryPluggedSourceChanged");
				}
				
				DebugLog.logDebug(LOG_TAG, "Battery: " + batteryPercent + "%, charging: " + charging);
				
				// The estimate is rebuilt only while charging; otherwise chargeTimeText keeps its
				// last value and is null until the first charging broadcast.
				if (charging) {
					if(incomingIntent != null) {
						tracker.update(incomingIntent, prefs);
					}
					
					estimator.prepare(-3);
					estimator.estimate(tracker);
					tracker.chargeTime.refresh();
					// Units are appended from largest to smallest, and once one is written every
					// smaller one follows even if it is zero: 1 d, 0 h, 5 min gives "1 d 0 h 5 min
					// ", while 0 d, 0 h, 45 min gives "45 min ". If all three are zero the text
					// stays empty and no suffix is added.
					StringBuilder timeText = new StringBuilder();
					if (tracker.chargeTime.remaining.days != 0) {
						timeText.append(tracker.chargeTime.remaining.days);
						timeText.append(" d ");
					}
					if (tracker.chargeTime.remaining.hours != 0 || timeText.length() != 0) {
						timeText.append(tracker.chargeTime.remaining.hours);
						timeText.append(" h ");
					}
					if (tracker.chargeTime.remaining.minutes != 0 || timeText.length() != 0) {
						timeText.append(tracker.chargeTime.remaining.minutes);
						timeText.append(" min ");
					}
					if (timeText.length() != 0) 
						timeText.append(context.getString(R.string.until_charged));
					chargeTimeText = timeText.toString();
				}
				
				// The percent is truncated by the cast, so 87.5 is reported as 87.
				if (detailListener != null) {
					detailListener.onDetailChanged((int)batteryPercent, charging, health, chargeTimeText,
							temperature);
				}
				if (levelListener != null) {
					levelListener.onLevelChanged((int) batteryPercent, charging, status);
				}
			}
		}

	};

	private BatteryMonitor(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("battery_info", Context.MODE_PRIVATE);
		estimator = new ChargeTimeEstimator(this.context);
		tracker = new BatteryTracker();
		// registerReceiver returns the current sticky battery intent, which seeds the tracker at
		// once. Using the application context lets the receiver outlive any single activity.
		Intent batteryChanged = this.context.registerReceiver(this.batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		tracker.update(batteryChanged, prefs);
	}
	
	public boolean isCharging() {
		return charging;
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new BatteryMonitor(context);
		}
	}

	public static BatteryMonitor getInstance() {
		if (instance == null) {
			throw new RuntimeException("call initSingleton() before getInstance.");
		}
		return instance;
	}

	/**
	 * The new listener is called at once with the cached values; passing null throws a
	 * NullPointerException on that call.
	 */
	public static void setDetailListener(BatteryDetailListener listener) {
		detailListener = listener;
		detailListener.onDetailChanged((int)batteryPercent, charging, health, chargeTimeText, temperature);
	}

	public static void setLevelListener(BatteryLevelListener listener) {
		levelListener = listener;
		levelListener.onLevelChanged((int)batteryPercent, charging, status);
	}

	/**
	 * These clear static fields, so any instance clears the listener for the whole process.
	 */
	public void clearLevelListener() {
		levelListener = null;
	}

	public void clearDetailListener() {
		detailListener = null;
	}

	interface BatteryDetailListener {

		public void onDetailChanged(int level, boolean charging, int health, String time, int temperature);

	}

	interface BatteryLevelListener {

		public void onLevelChanged(int level, boolean charging, int status);

	}
}
