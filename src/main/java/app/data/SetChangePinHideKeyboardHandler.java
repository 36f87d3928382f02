/*
 * Hides the soft keyboard for the EditText sent in a message, using SetChangePinView's input
 * method manager.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinHideKeyboardHandler extends Handler {

    public final SetChangePinView view;

    public SetChangePinHideKeyboardHandler(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold an EditText; the keyboard is hidden using that edit's window token.
        EditText edit = (EditText) msg.obj;
        // Flag 0 hides the keyboard however it was shown.
        SetChangePinView.getInputMethodManager(this.view).hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
