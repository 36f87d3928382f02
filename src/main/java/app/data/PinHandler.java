package app.data;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.view.inputmethod.InputMethodManager;
import com.welridex.android.uotp2.CheckPinView;

public class PinHandler extends Handler {

    public final CheckPinView view;

    public PinHandler(CheckPinView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        EditText view = (EditText) msg.obj;
        CheckPinView.inputMethodOf(this.view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
