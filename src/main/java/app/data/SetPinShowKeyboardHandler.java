/*
 * Handler that shows the soft keyboard for the EditText carried in each message, through
 * SetPinView's input method manager.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.view.inputmethod.InputMethodManager;
import com.welridex.android.uotp2.SetPinView;

public class SetPinShowKeyboardHandler extends Handler {

    public final SetPinView view;

    public SetPinShowKeyboardHandler(SetPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Senders must put an EditText in msg.obj; any other object fails this cast.
        EditText edit = (EditText) msg.obj;
        SetPinView.getInputMethodManager(this.view).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }
}
