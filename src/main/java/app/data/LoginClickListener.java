package app.data;

import android.view.View;

import com.welridex.android.uotp2.LoginView;

public class LoginClickListener implements View.OnClickListener {

    public final LoginView view;

    public LoginClickListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Clicks and the Enter key in LoginKeyListener share LoginView.onConfirm with the source
        // view.
        LoginView.onConfirm(view, v);
    }

}
