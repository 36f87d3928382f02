/*
 * Shows the soft keyboard for the EditText in msg.obj through SetChangePinView's input method
 * manager.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinShowKeyboardHandler extends Handler {

    public final SetChangePinView view;

    public SetChangePinShowKeyboardHandler(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold an EditText or the cast throws.
        EditText edit = (EditText) msg.obj;
        // The edit should already hold focus, or the show request has no effect.
        SetChangePinView.getInputMethodManager(this.view).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }
}
