/*
 * The confirm branch of the dialog for turning the PIN off: it hides and empties both PIN fields
 * on SetPinView.
 */
package app.data;

import android.content.DialogInterface;
import android.view.View;
import com.welridex.android.uotp2.SetPinView;

public class SetPinUseOffYesListener implements DialogInterface.OnClickListener {

    public final SetPinView view;

    public SetPinUseOffYesListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // PIN off: the fields are hidden and emptied, and the keyboard goes away.
        SetPinView.getEditLayout(view).setVisibility(View.GONE);
        // Both fields are emptied, so turning the PIN back on later starts from blank input.
        SetPinView.getPinEdit(view).setText("");
        SetPinView.getConfirmPinEdit(view).setText("");
        // The keyboard is hidden through the first PIN field's window.
        SetPinView.postHideKeyboard(view, SetPinView.getPinEdit(view), false);
    }
}
