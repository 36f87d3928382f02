package app.data;

import android.os.Handler;
import android.os.Message;

import com.welridex.android.uotp2.LoginView;

public class LoginShowKeyboardHandler extends Handler {

    public final LoginView view;

    public LoginShowKeyboardHandler(LoginView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // When inputMethodManager is null, the message is dropped and no keyboard shows.
        if (this.view.inputMethodManager != null) {
            this.view.inputMethodManager.showSoftInput(this.view.pinEdit, 0);
        }
    }
}
