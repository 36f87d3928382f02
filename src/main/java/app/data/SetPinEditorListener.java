/*
 * Editor-action listener for SetPinView's confirmation field. For IME actions the event is null,
 * so it is checked before its key code is read.
 */
package app.data;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.welridex.android.uotp2.SetPinView;

public class SetPinEditorListener implements TextView.OnEditorActionListener {

    public final SetPinView view;

    public SetPinEditorListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done or Enter on the confirmation field hides the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            SetPinView.postHideKeyboard(view, (EditText) v, false);
        }
        // Returning false leaves the default editor handling in place, including for Done.
        return false;
    }
}
