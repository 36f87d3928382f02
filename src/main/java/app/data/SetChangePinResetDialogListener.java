/*
 * Dialog button listener that backs out of new-PIN entry: it hides the PIN layout, clears both the
 * new and the confirm fields, and posts a keyboard hide for the new-PIN field.
 */
package app.data;

import android.content.DialogInterface;
import android.view.View;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinResetDialogListener implements DialogInterface.OnClickListener {

    public final SetChangePinView view;

    public SetChangePinResetDialogListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetChangePinView.getPinLayout(view).setVisibility(View.GONE);
        SetChangePinView.getNewPinEdit(view).setText("");
        SetChangePinView.getConfirmPinEdit(view).setText("");
        SetChangePinView.postHideKeyboard(view, SetChangePinView.getNewPinEdit(view), false);
    }

}
