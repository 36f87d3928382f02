/*
 * The cancel branch of the dialog for turning the PIN off: it restores SetPinView's toggle, its
 * field layout and the focus.
 */
package app.data;

import android.content.DialogInterface;
import android.view.View;
import com.welridex.android.uotp2.SetPinView;

public class SetPinUseOffNoListener implements DialogInterface.OnClickListener {

    public final SetPinView view;

    public SetPinUseOffNoListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The PIN stays on: the toggle is checked again and the fields shown.
        SetPinView.getUseToggle(view).setChecked(true);
        SetPinView.getEditLayout(view).setVisibility(View.VISIBLE);
        // Focus returns to the first PIN field so typing can resume.
        SetPinView.getPinEdit(view).requestFocus();
    }
}
