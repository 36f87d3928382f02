/*
 * Whichever dialog button is pressed, this moves CheckPinView past the PIN step with its current
 * viewId.
 */
package app.data;

import android.content.DialogInterface;
import com.welridex.android.uotp2.CheckPinView;

public class PinDialogCallback implements DialogInterface.OnClickListener {

    public final CheckPinView view;

    public PinDialogCallback(CheckPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.proceedAfterPin(view.viewId);
    }
}
