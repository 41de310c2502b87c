/*
 * Exercises the dialogs on a bare Activity: LockAdManager's banner dialog, and RateDialog's show
 * counter, buttons and never-ask box. It also covers openStoreListing's fallback from the store
 * app, to any market handler, to the web page.
 */
package com.gallenor.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTestBase {
    /**
     * The market-scheme listing expected on the store intent, with WEB_LISTING as its web-page
     * form.
     */
    private static final String LISTING = "market://details?id=com.gallenor.wallpapers";
    private static final String WEB_LISTING = "https://play.google.com/store/apps/details?id=com.gallenor.wallpapers";
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerDialogShowsTheLoadedBannerOnceAndLetsGoOfIt() {
        LockAdManager.init(app);
        LockAdManager manager = LockAdManager.getInstance();
        // With no banner loaded yet, showBanner shows no dialog.
        manager.showBanner(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // Repeated loadAd calls return the same AdView, both before and after the looper runs.
        AdView banner = manager.loadAd();
        assertSame(banner, manager.loadAd());
        idle();
        assertSame(banner, manager.loadAd());
        manager.showBanner(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BannerAdDialog && dialog.isShowing());
        // The banner is placed inside the dialog's container.
        assertSame(dialog.findViewById(R.id.dialog_banner_ad_container), banner.getParent());
        dialog.findViewById(R.id.dialog_banner_ad_close_btn).performClick();
        assertFalse(dialog.isShowing());
        // Closing detaches the banner, so it can be placed in a parent again.
        assertNull(banner.getParent());
        manager.showBanner(activity);
        // A later showBanner creates no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogCountsOpensTheStoreAndHonoursTheBox() {
        // Each construction counts, shown or not, so two constructions give rate_pop_time 2.
        new RateDialog(activity);
        RateDialog dialog = new RateDialog(activity);
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        assertEquals(2, settings.getInt("rate_pop_time", 0));
        dialog.show();
        // Back, pressed and released, leaves the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate_dialog_rate_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(LISTING, store.getDataString());
        // The rate button targets the store app's package with the market URI. It closes the
        // dialog and leaves never_ask_rate unset.
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(dialog.isShowing());
        assertFalse(settings.contains("never_ask_rate"));

        dialog = new RateDialog(activity);
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.rate_dialog_checkbox)).setChecked(true);
        // Cancel with the box checked stores never_ask_rate as true.
        dialog.findViewById(R.id.rate_dialog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(settings.getBoolean("never_ask_rate", false));
    }

    private void handle(String uri, String packageName) {
        // Registers an activity in the given package that resolves VIEW on the URI, so the shadow
        // package manager can start it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void withoutTheStoreAppTheListingOpensInAnyAppThenOnTheWeb() {
        // With activity checks on, starting an intent that nothing resolves fails, so each
        // fallback step needs a registered handler.
        shadowOf(app).checkActivities(true);
        // Before any handler is registered, both calls return false.
        assertFalse(RateDialog.openStoreListing(activity, ""));
        assertFalse(RateDialog.openStoreListing(activity, "com.gallenor.wallpapers"));

        handle(WEB_LISTING, "com.example.browser");
        assertTrue(RateDialog.openStoreListing(activity, "com.gallenor.wallpapers"));
        assertEquals(WEB_LISTING, shadowOf(activity).getNextStartedActivity().getDataString());

        handle(LISTING, "com.example.market");
        assertTrue(RateDialog.openStoreListing(activity, "com.gallenor.wallpapers"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(LISTING, market.getDataString());
        // With a market handler present, the market URI wins over the web one, and the intent
        // carries no package.
        assertNull(market.getPackage());
    }
}
