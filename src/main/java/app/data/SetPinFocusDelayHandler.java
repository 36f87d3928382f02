package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import com.welridex.android.uotp2.SetPinView;

public class SetPinFocusDelayHandler extends Handler {

    public final SetPinView view;

    public SetPinFocusDelayHandler(SetPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        EditText view = (EditText) msg.obj;
        SetPinView.getInputMethodManager(this.view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
