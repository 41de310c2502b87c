/*
 * Runs a lock screen shown over the keyguard, with a GL pixel renderer drawn behind a clock, a
 * battery indicator, a menu and an optional banner ad. Every touch reaches touchListener through
 * dispatchTouchEvent. Dragging away from the touch-down point fades and shrinks the top layer, and
 * a long enough drag followed by release finishes the activity. Battery levels come from a
 * BatteryMonitor level listener and are posted to the handler before updating views. On resume an
 * ad may load, depending on a remote config chance, and it is inserted when LockAdManager reports
 * a close. onDestroy releases the listener, the ad callback and the GL view.
 */
package com.gallenor.wallpapers.lockscreen;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.gallenor.wallpapers.HexPixelRenderer;
import com.gallenor.wallpapers.LockAdManager;
import com.gallenor.wallpapers.R;
import com.gallenor.wallpapers.SettingsManager;
import com.gallenor.wallpapers.SquarePixelRenderer;

import engine.gl.render.SceneRenderer;
import engine.gl.view.GLView;
import engine.gl.view.surface.GLRendererView;

import java.util.Random;

public class LockerActivity2 extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "LockerActivity2";
    private RelativeLayout rootLayout;
    private Handler handler;
    private View topLayer;
    /**
     * Reveal state of the top layer, from 0 (hidden) to 1 (fully shown).
     */
    private float progress;

    private TextView batteryText;
    private BatteryIconView batteryIcon;
    private TextClock clock;

    private View.OnTouchListener touchListener;
    /**
     * Drag length in pixels that counts as a full dismiss, computed once when the class loads.
     */
    private static float dismissDistance = DensityUtil.dpToPx(90.0F);
    private float downX;
    private float downY;
    /**
     * Distance of the latest move divided by dismissDistance; a value of at least 1 on release
     * finishes the activity.
     */
    private float dragRatio;

    private View settingButton;
    private View turnOffButton;
    private View menuCover;

    private GLView glView;
    private SceneRenderer renderer;
    private SettingsManager settings;
    private boolean navBarPadded = false;

    private AdView adView;
    private RelativeLayout adContainer;
    private View adCloseButton;
    /**
     * -1 means the ad has not been closed in this activity.
     */
    private long adClosedAt = -1;
    private View adDivider;
    private View adCover;

    public LockerActivity2() {
        handler = new Handler();
    }

    /**
     * Values outside 0..1 are ignored. Scale runs from 0.9 at p = 0 to 1.0 at p = 1, so p = 0.5
     * gives alpha 0.5 and scale 0.95.
     */
    private void applyProgress(float p) {
        if (p >= 0 && p <= 1) {
            progress = p;
            topLayer.setAlpha(p);
            float s = p * 0.1f + 0.9f;
            topLayer.setScaleX(s);
            topLayer.setScaleY(s);
        }
    }

    private void updateBattery(int level, boolean charging) {
        // The handler uses the looper of the thread that built the activity, so the view updates
        // run there even when the listener is called elsewhere.
        handler.post(new Runnable() {
            @Override
            public void run() {
                batteryIcon.setProgress(level);
                batteryIcon.setCharging(charging);
                batteryText.setText(level + "%");
            }
        });
    }

    /**
     * Steps progress by 0.055 every 16 ms until it reaches 1. From 0 that takes about 19 frames,
     * roughly 300 ms.
     */
    private void animateProgress() {
        if (progress >= 1) {
            return;
        }
        // The field advances now but is applied 16 ms later, and each run schedules the next step
        // until progress reaches 1.
        progress = Math.min(progress + 0.055f, 1f);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyProgress(progress);
                animateProgress();
            }
        }, 16);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_locker2);
        batteryIcon = findViewById(R.id.c_locker_battery_icon);
        batteryText = findViewById(R.id.c_locker_battery_str);
        BatteryMonitor.setLevelListener(new BatteryMonitor.BatteryLevelListener() {
            @Override
            public void onLevelChanged(int level, boolean charging, int status) {
                // Levels of 0 or below are skipped, including the -1 that BatteryMonitor reports
                // before its first broadcast. setLevelListener calls back at once, so an already
                // cached level shows right away.
                if (level > 0) {
                    updateBattery(level, status == BatteryManager.BATTERY_STATUS_CHARGING);
                }
            }
        });

        adDivider = findViewById(R.id.c_ad_div);
        adContainer = findViewById(R.id.c_ad_container);
        LockAdManager.init(this);
        settingButton = findViewById(R.id.c_lock_setting);
        settingButton.setOnClickListener(this);
        turnOffButton = findViewById(R.id.c_turn_off_btn);
        turnOffButton.setOnClickListener(this);
        adCloseButton = findViewById(R.id.c_ad_close_btn);
        adCloseButton.setOnClickListener(this);
        menuCover = findViewById(R.id.c_menu_cover);
        menuCover.setOnClickListener(this);
        topLayer = findViewById(R.id.c_top_layer);
        clock = findViewById(R.id.c_locker_time);
        // Hours and minutes sit on separate lines; "kk" counts hours 1 to 24.
        clock.setFormat12Hour("hh\nmm");
        clock.setFormat24Hour("kk\nmm");
        int coverThreshold = (int) FirebaseRemoteConfig.getInstance().getLong("sp_gg_djl");
        // nextInt(100) returns 0..99, so the cover shows in (100 − threshold) of 100 launches: a
        // threshold of 30 shows it 70 times in 100, 0 or less always, 100 or more never.
        if (new Random().nextInt(100) >= coverThreshold) {
            adCover = findViewById(R.id.c_ad_cover);
            adCover.setOnClickListener(this);
            adCover.setVisibility(View.VISIBLE);
        }
        settings = SettingsManager.getInstance(this);
        rootLayout = findViewById(R.id.c_root);
        // Must come after settings and rootLayout are assigned, because createGlView reads both.
        createGlView();
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (dragRatio >= 1f) {
                            finish();
                        } else {
                            animateProgress();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float px = event.getX();
                        float py = event.getY();
                        // Worked example: with a 90 dp dismiss distance, a 45 dp drag gives ratio
                        // 0.5 and progress 0.5.
                        float ratio = (float) Math.sqrt((px - downX) * (px - downX) + (py - downY) * (py - downY))
                                / dismissDistance;
                        dragRatio = ratio;
                        // Ratios between 1 and 1.6 are clamped to 1, which hides the layer fully.
                        // Past 1.6 no update is made, so the layer keeps its last progress.
                        if (ratio > 1 && ratio < 1.6f) {
                            ratio = 1f;
                        }
                        if (ratio <= 1) {
                            applyProgress(1 - ratio);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    default:
                        break;
                }
                // dispatchTouchEvent ignores this result, so child views still get every event,
                // including taps on buttons.
                return true;
            }
        };
        EventReporter.logLockShow();
    }

    private void createGlView() {
        switch (settings.getRenderStyle()){
            case 0:
                // Style 0 picks the hex renderer and any other value the square one. Worked
                // example: detail level 2 gives 48 and time scale 1 gives 0.25.
                glView = new GLRendererView(this, (renderer = new HexPixelRenderer(getAssets(),
                        settings.getSelectedTheme(), settings.getDetailLevel() * 16 + 16,
                        settings.getTimeScale() * 0.20f + 0.05f)));
                break;
            default:
                glView = new GLRendererView(this, (renderer = new SquarePixelRenderer(getAssets(),
                        settings.getSelectedTheme(), settings.getDetailLevel() * 16 + 16,
                        settings.getTimeScale() * 0.20f + 0.05f)));
                break;
        }
        // Index 0 places the GL view behind every other child of the root layout.
        rootLayout.addView(glView, 0);
        // The GL view is resumed here and paused only in detachGlView, not in the activity's
        // onPause or onResume.
        glView.onResume();
    }

    private void detachGlView() {
        glView.onPause();
        rootLayout.removeView(glView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * SYSTEM_UI_FLAG_FULLSCREEN is added only when showStatusBar is false.
     */
    public void applyUiFlags(boolean showStatusBar, boolean showNavigation) {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!showStatusBar) {
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (!showNavigation) {
            // Below KitKat the navigation bar stays visible, so the unlock tip is raised by its
            // height instead. navBarPadded keeps that margin from being added again on every
            // onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else if (!navBarPadded) {
                navBarPadded = true;
                appendNavBarBottomMargin(findViewById(R.id.c_unlock_tip));
            }
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        setSystemBarColor(Color.TRANSPARENT);
    }

    public void appendNavBarBottomMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without margin layout params are left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.bottomMargin += getNavBarHeight();
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public void setSystemBarColor(int color) {
        // Below Lollipop the bar colors are not changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener never reads its view argument, so null is passed.
            touchListener.onTouch(null, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getNavBarHeight() {
        Resources resources = Resources.getSystem();
        // Returns 0 when the platform has no such dimension.
        int resourceId = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation ids turn off the transition for this pause.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyUiFlags(false, false);

        boolean canShowAd = LockJudge.getInstance().shouldShowLock() || LockerManager.testMode;
        // Requiring adView == null limits loading to at most once per activity instance. The
        // callback is still registered even when the random draw below loads nothing.
        if (canShowAd && adView == null) {
            LockAdManager.getInstance().setCallback(new LockAdManager.AdClosedCallback() {
                @Override
                public void onAdClosed() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is added if no ad was loaded or the container already holds
                            // a view. An adView that already has a parent is logged instead of
                            // added, because addView throws for a view that has a parent.
                            if (adView == null || adContainer.getChildCount() > 0) {
                                return;
                            }
                            if (adView.getParent() != null) {
                                EventReporter.logError("add_banner_err");
                            } else {
                                adDivider.setVisibility(View.VISIBLE);
                                adContainer.addView(adView);
                            }
                        }
                    });
                }
            });
            int adLoadChance = (int) FirebaseRemoteConfig.getInstance().getLong("sp_gg_cxl");
            // Worked example: a chance of 25 loads an ad when 0..24 is drawn, 25 times in 100.
            if (new Random().nextInt(100) < adLoadChance) {
                adView = LockAdManager.getInstance().loadAd();
            }
        }
        // Once LockJudge.AD_CLOSE_PAUSE has passed since a close, only the divider is shown again;
        // the ad view is not re-added here.
        if (adClosedAt > 0
                && System.currentTimeMillis() - adClosedAt > LockJudge.AD_CLOSE_PAUSE) {
            adDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // A failure here is logged so the cleanup steps below still run.
            adContainer.removeAllViews();
        } catch (Exception e) {
            EventReporter.logError("lock remove view err");
        }
        LockAdManager.getInstance().clearCallback();
        // getInstance throws if BatteryMonitor.init has not run in this process.
        BatteryMonitor.getInstance().clearLevelListener();
        detachGlView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first, and leaves the activity only when the menu is hidden.
        if (menuCover.getVisibility() == View.VISIBLE) {
            menuCover.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(settingButton)) {
            menuCover.setVisibility(View.VISIBLE);
        } else if (view.equals(turnOffButton)) {
            new ConfirmDialog(this, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    LockJudge.getInstance().setShowSp(false);
                    finish();
                }
            }, false, true).show();
            // The menu is hidden as soon as the dialog opens, whether or not the user confirms.
            menuCover.setVisibility(View.GONE);
        } else if (view.equals(menuCover)) {
            menuCover.setVisibility(View.GONE);
        } else if (view.equals(adCloseButton)) {
            // INVISIBLE keeps the divider's layout space, and the close time lets onResume show it
            // again later.
            adDivider.setVisibility(View.INVISIBLE);
            adClosedAt = System.currentTimeMillis();
            LockJudge.getInstance().recordAdCloseTime();
        } else if (view.equals(adCover)) {
            finish();
        }
    }
}
