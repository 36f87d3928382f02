/*
 * Whichever dialog button is pressed, this moves SetPinView on to the OTP screen with its current
 * viewId.
 */
package app.data;

import android.content.DialogInterface;
import com.welridex.android.uotp2.SetPinView;

public class SetPinIssueCompleteListener implements DialogInterface.OnClickListener {

    public final SetPinView view;

    public SetPinIssueCompleteListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetPinView.goToOtp(view, view.viewId);
    }
}
