/*
 * Runs the same checks on two screens: LockerActivity2, with ids prefixed c_, while discharging,
 * and ChargingActivity, with ids prefixed chag_, while charging. Before each test the battery is
 * set, and a screen-off must choose that screen. view finds each view by the prefix plus a name
 * through a resource lookup, so both layouts must use the same names after the prefix. The tests
 * cover the swipe to close, the menu, the confirmed turn-off, and the banner with its close and
 * cover buttons.
 */
package com.gallenor.wallpapers.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gallenor.wallpapers.AppTestBase;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * What the lock screen and the charging screen share: swipe, menu and turn-off, banner.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenTest extends AppTestBase {
    private final Class<? extends Activity> screen;
    private final String prefix;
    private final int batteryStatus;
    private Activity activity;

    public ScreenTest(Class<? extends Activity> screen, String prefix, int batteryStatus) {
        this.screen = screen;
        this.prefix = prefix;
        this.batteryStatus = batteryStatus;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row feeds the constructor in order, and the first item, the class, names the run.
        return Arrays.asList(new Object[][] {
                {LockerActivity2.class, "c_", BatteryManager.BATTERY_STATUS_DISCHARGING},
                {ChargingActivity.class, "chag_", BatteryManager.BATTERY_STATUS_CHARGING}});
    }

    @Before
    public void openScreen() {
        battery(50, batteryStatus);
        assertEquals(screen.getName(), screenOff().getComponent().getClassName());
    }

    private Activity start() {
        activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private View view(String id) {
        // getIdentifier returns 0 when no id has that name.
        return activity.findViewById(app.getResources().getIdentifier(prefix + id, "id", app.getPackageName()));
    }

    private void touch(int action, float y) {
        // Down time and event time are 0 and x is fixed at 100, so only y moves and every drag is
        // vertical.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    @Test
    public void shortDragFadesAndSpringsBackLongDragCloses() {
        start();
        View top = view("top_layer");
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 45 dp drag halves the top layer's alpha; releasing there animates it back to 1 within
        // the one second idled and leaves the screen open.
        touch(MotionEvent.ACTION_MOVE, 100 + DensityUtil.dpToPx(45));
        assertEquals(0.5f, top.getAlpha(), 0.01f);
        touch(MotionEvent.ACTION_UP, 100 + DensityUtil.dpToPx(45));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, top.getAlpha(), 0f);
        assertFalse(activity.isFinishing());

        touch(MotionEvent.ACTION_DOWN, 100);
        // 90 dp, twice the first drag, is far enough for the release to finish the activity.
        touch(MotionEvent.ACTION_MOVE, 100 + DensityUtil.dpToPx(90));
        touch(MotionEvent.ACTION_UP, 100 + DensityUtil.dpToPx(90));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuAndTurnOffAskFirst() {
        start();
        view("lock_setting").performClick();
        assertEquals(View.VISIBLE, view("menu_cover").getVisibility());
        // Back closes the open menu instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, view("menu_cover").getVisibility());
        assertFalse(activity.isFinishing());

        view("turn_off_btn").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog && confirm.isShowing());
        // Cancel only dismisses the dialog: the screen stays, and a later screen-off still opens
        // it.
        confirm.findViewById(com.gallenor.wallpapers.R.id.confirm_dialog_cancel_btn).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(screen.getName(), screenOff().getComponent().getClassName());

        view("turn_off_btn").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.gallenor.wallpapers.R.id.confirm_dialog_ok_btn).performClick();
        assertTrue(activity.isFinishing());
        // With the charging screen off, a screen-off while charging opens the lock screen.
        Intent next = screenOff();
        if (screen == LockerActivity2.class) {
            // With the lock screen off and the battery still discharging from openScreen, a
            // screen-off opens nothing.
            assertNull(next);
        } else {
            assertEquals(LockerActivity2.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void bannerJoinsTheScreenCloseHidesItCoverCloses() throws Exception {
        // The odds are set before start, because the banner checks below run on the screen that
        // start builds.
        setOdds(prefix.equals("c_") ? "sp_gg_cxl" : "chag_gg_cxl", 100);
        setOdds(prefix.equals("c_") ? "sp_gg_djl" : "chag_gg_djl", 0);
        start();
        ViewGroup container = (ViewGroup) view("ad_container");
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, view("ad_div").getVisibility());
        view("ad_close_btn").performClick();
        // Closing makes ad_div INVISIBLE rather than GONE and leaves the screen open.
        assertEquals(View.INVISIBLE, view("ad_div").getVisibility());
        assertEquals(screen == ChargingActivity.class, LockJudge.getInstance().shouldShowLock());
        assertFalse(activity.isFinishing());
        // Only the cover left behind finishes the screen.
        view("ad_cover").performClick();
        assertTrue(activity.isFinishing());
    }
}
