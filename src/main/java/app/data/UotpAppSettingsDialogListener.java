/*
 * Dialog button listener that first lets the activity handle the press, then opens the system
 * app-details settings screen.
 */
package app.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welridex.android.uotp2.UOTPActivity;

public class UotpAppSettingsDialogListener implements DialogInterface.OnClickListener {
    public final UOTPActivity activity;

    public UotpAppSettingsDialogListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogButton(dialog, which);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from this app's package name selects the app's own details page
        // rather than a list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
