/*
 * Dialog button listener that dismisses the clicked dialog and does nothing else, whichever button
 * was pressed.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.UOTPActivity;

public class UotpDismissDialogListener implements DialogInterface.OnClickListener {
    public final UOTPActivity activity;

    public UotpDismissDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
