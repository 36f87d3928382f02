/*
 * Dialog button listener for SetPinView whose click takes no action of its own, leaving only what
 * the dialog itself does.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.SetPinView;

public class SetPinNoopDialogListener implements DialogInterface.OnClickListener {

    public final SetPinView view;

    public SetPinNoopDialogListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
