/*
 * Dialog button listener that sends each press, unchanged, to UOTPActivity.onDialogButton so the
 * activity decides what the button does.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.UOTPActivity;

public class UotpConfirmDialogListener implements DialogInterface.OnClickListener {

    public final UOTPActivity activity;

    public UotpConfirmDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onDialogButton(dialog, which);
    }
}
