/*
 * Dialog button listener that sends the user to the system screen for granting
 * draw-over-other-apps permission to this package.
 */
package app.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welridex.android.uotp2.OtpView;
import com.welridex.android.uotp2.UOTPActivity;

public class UotpOverlayPermissionDialogListener implements DialogInterface.OnClickListener {
    public final UOTPActivity activity;

    public UotpOverlayPermissionDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // onDialogButton runs before the overlay permission screen opens. The result returns to
        // the activity under request code OVERLAY_PERMISSION_REQ_CODE.
        activity.onDialogButton(dialog, which);

        // ACTION_MANAGE_OVERLAY_PERMISSION with a package: URI opens this app's overlay setting
        // directly; the action exists from Android API level 23.
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, OtpView.OVERLAY_PERMISSION_REQ_CODE);
    }
}
