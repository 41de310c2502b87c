/*
 * Full-screen rating prompt that counts how often it was built, opens the app's store page on
 * request, and can record a never-ask choice. Both buttons close through dismiss, which saves the
 * checkbox state. The static helpers try the store app first, then any handler for the market
 * link, then the web page.
 */
package com.gallenor.wallpapers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class RateDialog extends Dialog {
    private SharedPreferences prefs;
    private Button rateButton;
    private Button cancelButton;
    private CheckBox checkBox;

    public static final String TAG = "RateDialog";

    public RateDialog(Context context) {
        super(context, R.style.base_dialog_theme);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = getWindow();
        params.copyFrom(win.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);

        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Each construction adds one to the stored count, whether or not the dialog is then shown;
        // for example, a stored 2 becomes 3.
        int rate_times = prefs.getInt("rate_pop_time", 0);
        rate_times++;
        prefs.edit().putInt("rate_pop_time", rate_times).apply();

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("RateDialog", "back btn press, do nothing");
                }
                return true;
            }
        });

        setContentView(R.layout.dialog_rate_new);

        rateButton = findViewById(R.id.rate_dialog_rate_btn);
        cancelButton = findViewById(R.id.rate_dialog_cancel_btn);
        checkBox = findViewById(R.id.rate_dialog_checkbox);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the application context, so this opens the store
                // page of this app.
                openStoreListing(context, context.getApplicationContext().getPackageName());
                dismiss();
            }
        });

    }

    public static boolean openStoreListing(final Context ctx, final String packageName) {
        boolean result = false;
        // An empty or null package name yields false with no launch.
        if (!TextUtils.isEmpty(packageName)) {
            String uriStr = "market://details?id=" + packageName;
            String fallback = "https://play.google.com/store/apps/details?id=" + packageName;
            result = openStoreOrWeb(ctx, uriStr, fallback);
        }
        return result;
    }

    public static boolean openStoreOrWeb(final Context ctx, String uriStr, String fallback) {
        boolean result = false;

        if (!TextUtils.isEmpty(uriStr)) {
            // The first try is limited to the store app; if that launch throws, the helper returns
            // false and the same link is offered to any handler.
            result = startActivityWithPackage(ctx, Intent.ACTION_VIEW, uriStr, "com.android.vending");
            if (!result) {
                result = startActivityWithPackage(ctx, Intent.ACTION_VIEW, uriStr, null);
            }
        }

        // Falls back to the web address only when both market attempts failed.
        if (!result && !TextUtils.isEmpty(uriStr)) {
            result = startActivityWithPackage(ctx, Intent.ACTION_VIEW, fallback, null);
        }
        return result;
    }

    public static boolean startActivityWithPackage(final Context ctx, String action, String data, String pkg) {
        try {
            Uri uri = Uri.parse(data);
            Intent intent = new Intent(action, uri);
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            // Starting an activity from a context that isn't an Activity requires the new-task
            // flag.
            if (!Activity.class.isInstance(ctx)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Read on every close path, so the choice is saved whether the user rated or cancelled.
        if (checkBox.isChecked()) {
            prefs.edit().putBoolean("never_ask_rate", true).apply();
        }
        super.dismiss();
    }
}
