/*
 * Dialog button listener that routes every press, with its dialog and which value, to
 * UOTPActivity.onDialogButton.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.UOTPActivity;

public class UotpOtherDialogListener implements DialogInterface.OnClickListener {
    public final UOTPActivity activity;

    public UotpOtherDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogButton(dialog, which);
    }
}
