// Stand-in for the ads SDK's banner listener, which no registry serves: onAdLoaded(), onAdFailedToLoad(int)
// with an error code, and the other banner events, which the stand-in banner never sends.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
