/*
 * Shows the soft keyboard for the EditText in msg.obj through CheckPinView's input method manager.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.view.inputmethod.InputMethodManager;
import com.welridex.android.uotp2.CheckPinView;

public class PinShowKeyboardHandler extends Handler {

    public final CheckPinView view;

    public PinShowKeyboardHandler(CheckPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        EditText edit = (EditText) msg.obj;
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        CheckPinView.inputMethodOf(this.view).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }
}
