/*
 * Shows a given banner ad view in a full-screen dialog that an outside tap can't close. The ad
 * view is added to the layout's container when the dialog is built. It is detached again on
 * dismiss, so the same view can be handed to a later dialog.
 */
package com.gallenor.wallpapers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

public class BannerAdDialog extends Dialog {
    private static final String TAG = "BannerAdDialog";
    private AdView adView;
    private RelativeLayout adContainer;

    public BannerAdDialog(Activity context, AdView adView) {
        super(context, R.style.base_dialog_theme);
        this.adView = adView;
        setCanceledOnTouchOutside(false);
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_banner_ad);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = getWindow();
        params.copyFrom(win.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);

        adContainer = findViewById(R.id.dialog_banner_ad_container);
        // addView needs the ad view to have no parent, and the detach in dismiss keeps that true
        // for the next dialog.
        adContainer.addView(adView);
        findViewById(R.id.dialog_banner_ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Detaching here frees the ad view for reuse, and the loader treats a loaded ad that still
        // has a parent as a refresh.
        adContainer.removeAllViews();
        super.dismiss();
    }
}
