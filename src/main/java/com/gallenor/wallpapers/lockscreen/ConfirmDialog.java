/*
 * Builds a two-button dialog from the dialog_confirm layout in the base dialog theme. Its message
 * is chosen by the chargingScreen flag: the charging-screen text when true, the lock-screen text
 * otherwise.
 */
package com.gallenor.wallpapers.lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallenor.wallpapers.R;

/**
 * Asks whether to turn off the charging screen or the lock screen. OK calls the listener and
 * closes; Cancel only closes.
 */
public class ConfirmDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, final OnConfirmListener listener, boolean chargingScreen, boolean lockScreen) {
        super(context, R.style.base_dialog_theme);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_dialog_message)).setText(
                chargingScreen ? R.string.confirm_off_charging : R.string.confirm_off_lock);
        findViewById(R.id.confirm_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, so it acts while the dialog is still
                // showing. It is called with no check, so it must not be null.
                listener.onConfirm();
                dismiss();
            }
        });
        findViewById(R.id.confirm_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
