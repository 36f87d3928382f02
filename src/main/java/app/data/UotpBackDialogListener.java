/*
 * Dialog button listener that hands every button press, with its dialog and which value, to
 * UOTPActivity.onDialogButton.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.UOTPActivity;

public class UotpBackDialogListener implements DialogInterface.OnClickListener {
    public final UOTPActivity activity;

    public UotpBackDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogButton(dialog, which);
    }
}
