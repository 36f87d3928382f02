/*
 * Dialog button listener that moves the change-PIN screen into PIN entry: it checks the use
 * toggle, shows the PIN layout, focuses the new-PIN field and posts a request to show the keyboard
 * for that field.
 */
package app.data;

import android.content.DialogInterface;
import android.view.View;

import com.welridex.android.uotp2.SetChangePinView;

public class PinChangeDialogListener implements DialogInterface.OnClickListener {

    public final SetChangePinView view;

    public PinChangeDialogListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetChangePinView.getUseToggle(view).setChecked(true);
        SetChangePinView.getPinLayout(view).setVisibility(View.VISIBLE);
        SetChangePinView.getNewPinEdit(view).requestFocus();
        SetChangePinView.postShowKeyboard(view, SetChangePinView.getNewPinEdit(view), false);
    }
}
