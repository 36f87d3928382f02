/*
 * Handler that hides the soft keyboard for the window of the EditText carried in each message.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import com.welridex.android.uotp2.SetPinView;

public class SetPinHideKeyboardHandler extends Handler {

    public final SetPinView view;

    public SetPinHideKeyboardHandler(SetPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Senders must put an EditText in msg.obj; any other object fails this cast.
        EditText edit = (EditText) msg.obj;
        SetPinView.getInputMethodManager(this.view).hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
