/*
 * Key listener that treats an Enter key press in the login field as confirmation, sharing
 * LoginView.onConfirm with the click listener.
 */
package app.data;

import android.view.KeyEvent;
import android.view.View;

import com.welridex.android.uotp2.LoginView;

public class LoginKeyListener implements View.OnKeyListener {

    public final LoginView view;

    public LoginKeyListener(LoginView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events and all other keys return false so the field handles them; Enter confirms
        // once per press, on key-down only.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        LoginView.onConfirm(view, v);
        return true;
    }

}
