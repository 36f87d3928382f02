/*
 * Editor action listener for the change-PIN fields that posts a keyboard hide once editing
 * finishes.
 */
package app.data;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welridex.android.uotp2.R;
import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinEditorListener implements TextView.OnEditorActionListener {

    public final SetChangePinView view;

    public SetChangePinEditorListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, or an Enter key event, hides the keyboard; event is null for many soft-keyboard
        // actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            SetChangePinView.postHideKeyboard(view, (EditText) v, false);
        } else if (actionId == EditorInfo.IME_ACTION_NEXT && v.getId() == R.id.edit_curPin && !SetChangePinView.getUseToggle(view).isChecked()) {
            SetChangePinView.postHideKeyboard(view, (EditText) v, false);
        }
        // Returns false in every case, so the default editor action, such as moving focus, still
        // runs.
        return false;
    }

}
