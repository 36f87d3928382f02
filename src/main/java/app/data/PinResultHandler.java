package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import com.welridex.android.uotp2.CheckPinView;

public class PinResultHandler extends Handler {

    public final CheckPinView view;

    public PinResultHandler(CheckPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        EditText view = (EditText) msg.obj;
        CheckPinView.inputMethodOf(this.view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
