/*
 * Dialog listener for the start screen's reset prompt: positive wipes the stored OTP data and
 * restarts issuance, negative closes the screen.
 */
package app.data;

import android.content.DialogInterface;
import android.content.Intent;

import com.welridex.android.uotp2.SerialNumberView;
import com.welridex.android.uotp2.StartView;

public class StartResetDialogListener implements DialogInterface.OnClickListener {

    public final StartView view;

    public StartResetDialogListener(StartView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button, such as neutral, matches no case and does nothing.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Data is cleared and the issued and PIN-set flags are zeroed before
                // SerialNumberView is started under id 3.
                view.presenter.clearOtpData();
                view.presenter.setIssued(0);
                view.presenter.setPinSet(0);
                Intent mainIntent = new Intent(StartView.getAppContext(view), SerialNumberView.class);
                view.startActivityWithId(3, mainIntent);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                view.finish();
                break;
        }
    }

}
