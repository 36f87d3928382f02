package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.welridex.android.uotp2.SetChangePinView;

public class SetPinHideKeyboardHandler extends Handler {

    public final SetChangePinView view;

    public SetPinHideKeyboardHandler(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold an EditText; the keyboard is hidden using that edit's window token.
        EditText view = (EditText) msg.obj;
        SetChangePinView.getInputMethodManager(this.view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
