/*
 * Dialog button listener that finishes the UOTPActivity on any button press, without passing the
 * press to onDialogButton.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.UOTPActivity;

public class UotpFinishDialogListener implements DialogInterface.OnClickListener {
    public final UOTPActivity activity;

    public UotpFinishDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
