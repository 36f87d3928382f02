/*
 * Hides the soft keyboard for the EditText carried in msg.obj, using CheckPinView's input method
 * manager.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import com.welridex.android.uotp2.CheckPinView;

public class PinHideKeyboardHandler extends Handler {

    public final CheckPinView view;

    public PinHideKeyboardHandler(CheckPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // An obj of any other type throws ClassCastException.
        EditText edit = (EditText) msg.obj;
        CheckPinView.inputMethodOf(this.view).hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
