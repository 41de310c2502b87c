/*
 * Shows a full-screen charging screen above the keyguard with the battery level, remaining time,
 * health, temperature and a wave fill, all refreshed from the BatteryMonitor detail listener set
 * in onCreate. Every touch reaches a swipe listener through dispatchTouchEvent; the swipe fades
 * and shrinks the top layer and closes the screen when released past 90 dp. Remote config
 * percentages, rolled against a random number, decide whether an ad cover button shows and whether
 * an ad loads. A loaded ad is added to its container only when the ad manager's callback fires,
 * and onDestroy detaches that callback and the battery listener.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.gallenor.wallpapers.R;

import java.util.Random;

public class ChargingActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "ChargingActivity";

    private TextClock clockView;
    private Handler handler = new Handler();
    private TextView remainTimeView, batteryLevelView, temperatureView, healthView;
    private float touchStartX, touchStartY, fadeAlpha, swipeProgress;
    /**
     * Swipe distance in pixels that counts as one full swipe, computed once for the class from 90
     * dp.
     */
    private static float swipeThreshold = DensityUtil.dpToPx(90);
    private WaveFillController waveController;
    private View topLayer;
    private RelativeLayout adContainer;
    private View lockSettingButton, turnOffButton, menuCover, adCloseButton, adCoverButton;
    private AdView adView;
    private View adDivider;
    /**
     * Set once the unlock tip's bottom margin has been raised, so repeated calls below KitKat do
     * not stack the margin.
     */
    private boolean navBarPadded = false;
    private View.OnTouchListener touchListener;

    private View detailView;
    private boolean useCelsius;
    /**
     * Opens the system battery usage screen; the detail view is only made clickable if some
     * activity resolves it.
     */
    private Intent usageIntent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");

    /**
     * The entry at index i is shown for a health value of i + 1, and values outside 1 to 7 fall
     * back to the first entry, so the order must stay as listed.
     */
    static final int healthStringIds[] = {
            R.string.health_unknown,
            R.string.health_good,
            R.string.health_overheat,
            R.string.health_dead,
            R.string.health_overvoltage,
            R.string.health_failure,
            R.string.health_cold,};

    /**
     * Time in milliseconds when the ad close button was last pressed, or -1 if it never was.
     */
    private long adHiddenTime = -1;

    /**
     * Converts tenths of a degree to a display string. With 250 and celsius, value is 25.0, giving
     * "25.0 °C", or "25 °C" when ndigits is false.
     */
    static String formatTemperature(int temperature, boolean celsius, boolean ndigits) {
        // Tenths of degrees
        double value = temperature;
        String suffix = " \u00B0C";
        if (!celsius) {
            // Rounds the scaled Fahrenheit delta in tenths before dividing: 250 gives round(450) =
            // 450, then 45.0 + 32 = 77.0, so the result keeps one decimal.
            value = ((double)(Math.round(value * 9 / 5))) / 10 + 32.0;
            suffix = " \u00B0F";
        } else {
            value = value / 10D;
        }
        String v;
        if (ndigits) {
            v = String.valueOf(value);
        } else {
            v = String.valueOf(Math.round(value));
        }
        return v + suffix;
    }
    /**
     * Values outside 0 to 1, and NaN, are ignored. Scale runs from 0.9 at alpha 0 to 1.0 at alpha
     * 1, so alpha 0.5 gives 0.95.
     */
    private void applyFadeAlpha(float alpha) {
        if (!(alpha >= 0 && alpha <= 1)) {
            return;
        }
        fadeAlpha = alpha;
        topLayer.setAlpha(alpha);
        float scale = alpha * 0.1f + 0.9f;
        topLayer.setScaleX(scale);
        topLayer.setScaleY(scale);
    }

    /**
     * Adds 0.055 every 16 ms, about one frame, until alpha reaches 1. Starting from 0 this takes 19
     * steps, roughly 300 ms.
     */
    private void continueFadeIn() {
        if (fadeAlpha >= 1) {
            return;
        }
        // The field moves ahead before the delayed apply, so the view shows each step 16 ms after
        // it is computed.
        fadeAlpha = Math.min(fadeAlpha + 0.055f, 1f);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyFadeAlpha(fadeAlpha);
                continueFadeIn();
            }
        }, 16);
    }

    /**
     * Always sets immersive sticky and layout-behind-the-bars flags; hiding the status bar adds
     * FULLSCREEN on top.
     */
    public void updateSystemUi(boolean showStatusBar, boolean showNavigation) {
        int flags;
        if (!showStatusBar) {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (!showNavigation) {
            // Below KitKat the navigation bar is not hidden; instead the unlock tip is raised once
            // by the bar height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (!navBarPadded) {
                    navBarPadded = true;

                    appendNavBarBottomMargin(findViewById(R.id.chag_unlock_tip));
                }
            } else {
                //noinspection deprecation
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        //noinspection deprecation
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Makes both bars transparent on Lollipop and later.
        tintSystemBars(Color.TRANSPARENT);
    }

    /**
     * Adds the bar height to the current bottom margin on each call, so callers must guard against
     * repeats; views without margin layout params are left unchanged.
     */
    public void appendNavBarBottomMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin += getNavigationBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing before Lollipop, where the window has no bar colour setters.
     */
    public void tintSystemBars(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe listener sees every event, including ones a child view goes on to consume; it
        // gets a null view and its return value is ignored.
        if (touchListener != null) {
            touchListener.onTouch(null, event);
        }
        return super.dispatchTouchEvent(event);
    }

    public int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the framework dimension up by name and returns 0 when it does not exist.
        int id = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the menu cover and only leaves the screen when the cover is already
        // hidden.
        if (menuCover.getVisibility() == View.VISIBLE) {
            menuCover.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(lockSettingButton)) {
            menuCover.setVisibility(View.VISIBLE);
        } else if (view.equals(turnOffButton)) {
            ConfirmDialog cDialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming turns the charging screen off in LockJudge and logs how many
                    // times it had been shown before closing.
                    LockJudge.getInstance().setShowChagSp(false);
                    EventReporter.logChagLockClose(LockJudge.getInstance().getChagShowTimes());
                    finish();
                }
            }, true, false);
            cDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Re-applies the hidden status and navigation bars each time the dialog goes
                    // away, whether confirmed or cancelled.
                    updateSystemUi(false, false);
                }
            });
            cDialog.show();
        } else if (view.equals(menuCover)) {
            menuCover.setVisibility(View.GONE);
        } else if (view.equals(adCloseButton)) {
            // INVISIBLE hides the divider but keeps its layout space; onResume shows it again once
            // the close pause has passed.
            adDivider.setVisibility(View.INVISIBLE);
            adHiddenTime = System.currentTimeMillis();
        } else if (view.equals(adCoverButton)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = ChargingActivity.this.getWindow();
        // These flags let the activity appear over the lock screen and dismiss a non-secure
        // keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_charging);
        batteryLevelView = findViewById(R.id.chag_locker_battery_str);
        remainTimeView = findViewById(R.id.chag_remain_time);
        detailView = findViewById(R.id.chag_view_use_detail);
        temperatureView = findViewById(R.id.chag_battery_temperature);
        healthView = findViewById(R.id.chag_battery_health);
        useCelsius = getResources().getBoolean(R.bool.use_celsius_default);

        PackageManager packageManager = getPackageManager();
        if (usageIntent.resolveActivity(packageManager) != null) {
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(usageIntent);
                    finish();
                }
            });
        } else {
            detailView.setVisibility(View.GONE);
        }

        BatteryMonitor.setDetailListener(new BatteryMonitor.BatteryDetailListener() {
            @Override
            public void onDetailChanged(final int level, final boolean charging, final int health, final String chargeTime, final int temperature) {
                // Levels of 0 or below are ignored. The update is posted to handler, created with
                // the activity, so the views are touched on that thread even if the monitor calls
                // from another.
                if (level > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            batteryLevelView.setText(String.valueOf(level));
                            waveController.setLevel(level / 100F);

                            // 100 is checked before charging, so a full battery shows as fully
                            // charged even while still plugged in.
                            if (level == 100) {
                                remainTimeView.setText(R.string.status_fully_charged);
                            } else if (charging) {
                                remainTimeView.setText(chargeTime);
                            } else {
                                remainTimeView.setText(R.string.status_not_charging);
                            }

                            // For example, a health of 2 gives index 1, the second entry, while 0
                            // or 8 gives index 0.
                            int healthIndex = health - 1;
                            if (healthIndex < 0 || healthIndex >= healthStringIds.length) {
                                healthIndex = 0;
                            }
                            healthView.setText(getString(healthStringIds[healthIndex]));
                            temperatureView.setText(formatTemperature(temperature, useCelsius, true));
                        }
                    });
                }
            }
        });

        adDivider = findViewById(R.id.chag_ad_div);
        adContainer = findViewById(R.id.chag_ad_container);
        ChargeAdManager.init(this);

        lockSettingButton = findViewById(R.id.chag_lock_setting);
        lockSettingButton.setOnClickListener(this);

        turnOffButton = findViewById(R.id.chag_turn_off_btn);
        turnOffButton.setOnClickListener(this);

        adCloseButton = findViewById(R.id.chag_ad_close_btn);
        adCloseButton.setOnClickListener(this);

        menuCover = findViewById(R.id.chag_menu_cover);
        menuCover.setOnClickListener(this);

        topLayer = findViewById(R.id.chag_top_layer);

        clockView = findViewById(R.id.chag_locker_time);
        clockView.setFormat12Hour("hh:mm");
        clockView.setFormat24Hour("kk:mm");

        // The fetched value acts as a percentage threshold: 0 always shows the cover button, 100
        // or more never does.
        int coverThreshold = (int) FirebaseRemoteConfig.getInstance().getLong("chag_gg_djl");
        int coverRandom = new Random().nextInt(100);

        // coverRandom is spread over 0 to 99. With a fetched value of 30, the cover button shows
        // about 70% of the time.
        boolean showCover = coverRandom >= coverThreshold;
        if (showCover) {
            adCoverButton = findViewById(R.id.chag_ad_cover);
            adCoverButton.setOnClickListener(this);
            adCoverButton.setVisibility(View.VISIBLE);
        }

        // Swiping anywhere fades the top layer; far enough on release closes the screen
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Actions other than down, up and move, such as cancel, are not handled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // swipeProgress holds the distance ratio from the last move, so releasing
                        // at or beyond one threshold length closes the screen; otherwise the top
                        // layer fades back in from its current alpha.
                        if (swipeProgress >= 1) {
                            finish();
                        } else {
                            continueFadeIn();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getX() - touchStartX;
                        float deltaY = event.getY() - touchStartY;
                        float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        float progress = distance / swipeThreshold;
                        swipeProgress = progress;
                        // Between 1 and 1.6 thresholds the ratio is clamped so the layer is fully
                        // transparent; beyond 1.6 the alpha keeps its last value. With the 90 dp
                        // threshold, 45 dp gives alpha 0.5 and 120 dp gives alpha 0.
                        if (progress > 1 && progress < 1.6f) {
                            progress = 1;
                        }
                        if (progress <= 1) {
                            applyFadeAlpha(1 - progress);
                        }
                        break;
                }
                // Returning true has no effect here, since dispatchTouchEvent ignores the result
                // and always passes the event on.
                return true;
            }
        };

        EventReporter.logChagLockShow();

        WaveView waveView = findViewById(R.id.chag_bg_wave);
        waveController = new WaveFillController(waveView, findViewById(R.id.chag_full_bg));
        // Counts this showing; this count is what the close event reports.
        LockJudge.getInstance().incrementChagShowTimes();
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures while removing the ad views are swallowed so the rest of the cleanup still
            // runs.
            adContainer.removeAllViews();
        } catch (Exception ignored) {
        }
        // Detaches the ad callback set in onResume and the battery listener set in onCreate.
        ChargeAdManager.getInstance().clearCallback();
        BatteryMonitor.getInstance().clearDetailListener();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation ids turn off the transition when the activity leaves the foreground.
        overridePendingTransition(0, 0);
        waveController.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bars are hidden again on every resume.
        updateSystemUi(false, false);
        boolean testMode = LockerManager.testMode;
        boolean adChance = LockJudge.getInstance().shouldShowChagAd();
        // Runs only while no ad view exists, so once an ad is loaded no further load is attempted;
        // if the roll fails, the next resume rolls again.
        if ((adChance || testMode) && adView == null) {
            ChargeAdManager.getInstance().setCallback(new ChargeAdManager.AdClosedCallback() {
                @Override
                public void onAdClosed() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the add when there is no ad, the container already holds a
                            // view, or the ad view already has a parent, since adding a view that
                            // has a parent throws.
                            if (adView == null || adContainer.getChildCount() != 0 || adView.getParent() != null) {
                                return;
                            }
                            adDivider.setVisibility(View.VISIBLE);
                            adContainer.addView(adView);
                        }
                    });
                }
            });

            int adLoadChance = (int) FirebaseRemoteConfig.getInstance().getLong("chag_gg_cxl");
            int adLoadRandom = new Random().nextInt(100);

            // A fetched value of 30 loads an ad on about 30% of rolls; 0 never does.
            boolean adLoadMatched = adLoadRandom < adLoadChance;

            if (adLoadMatched) {
                adView = ChargeAdManager.getInstance().loadAd();
            }
        }
        // AD_CLOSE_PAUSE is 600000 ms, which is ten minutes after the close button was pressed.
        if (adHiddenTime > 0 && System.currentTimeMillis() - adHiddenTime > LockJudge.AD_CLOSE_PAUSE) {
            adDivider.setVisibility(View.VISIBLE);
        }
        waveController.resume();
    }
}
