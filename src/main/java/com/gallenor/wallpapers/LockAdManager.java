/*
 * Keeps one app-wide banner ad, loads it in the background and hands it to a dialog for display.
 * init must run before getInstance. requestAd or loadAd then starts a load, which the listener
 * marks ready and reports through the callback. showBanner consumes the ready flag and passes the
 * view to BannerAdDialog. The two flags keep at most one load in flight and stop a ready ad from
 * being replaced.
 */
package com.gallenor.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LockAdManager {
    private static LockAdManager instance;
    private Context appContext;
    private AdView adView;
    /**
     * Set only by onAdLoaded for an unattached view and cleared by showBanner, so each loaded
     * banner is shown at most once.
     */
    private boolean adReady = false;
    private boolean adLoading = false;
    private AdClosedCallback callback;

    /**
     * Runs when the requested banner is ready to show.
     */
    public interface AdClosedCallback {
        void onAdClosed();
    }

    /**
     * Keeps the application context so the singleton and the ad views it builds hold no activity.
     */
    protected LockAdManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public static LockAdManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("LockAdRequestManager should init first!");
        }
        return instance;
    }

    public static void init(Context context) {
        // Later calls are ignored, so the context from the first call is kept.
        if (instance == null) {
            instance = new LockAdManager(context);
        }
    }

    public void showBanner(Activity context) {
        if (adReady) {
            // Cleared before showing, so a second call shows nothing until a new load completes.
            adReady = false;

            BannerAdDialog dialog = new BannerAdDialog(context, adView);
            dialog.show();
        } else {
            Log.e("DialogAdManager", "banner ad not ready");
        }
    }

    public void setCallback(AdClosedCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Requests a banner and returns its view. The callback runs at once when a loaded banner is
     * already waiting, otherwise once the load finishes.
     */
    public AdView loadAd() {
        requestAd();
        // requestAd returns at once when a banner is ready, so this branch covers a banner loaded
        // earlier; a fresh load reports through the listener instead.
        if (adReady && callback != null) {
            callback.onAdClosed();
        }
        return adView;
    }

    public void requestAd() {
        Log.e("DialogAdManager", "request....");

        if (adLoading) {
            Log.e("DialogAdManager", "loading ad, just wait...");
            return;
        }

        if (adReady) {
            Log.e("DialogAdManager", "ad is ready, do nothing");
            return;
        }

        adLoading = true;
        adReady = false;

        // Each load builds a new view, so a view still held by an earlier dialog is left alone.
        adView = new AdView(appContext);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("DialogAdManager", "admob banner load");
                // A view already placed in a dialog reloads on its own, and such loads change no
                // flags and call nothing back.
                if (adView.getParent() == null) {
                    adReady = true;
                    adLoading = false;
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                } else {
                    Log.e("DialogAdManager", "have parent, this is a refresh!");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("DialogAdManager", "admob banner load fail");
                // Only the loading flag is reset, so the next requestAd call can start a fresh
                // load.
                adLoading = false;
            }

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdLeftApplication() {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
