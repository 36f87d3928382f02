/*
 * Dialog button listener that finishes the LoginView activity on any button press, ignoring both
 * the dialog and which arguments.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.LoginView;

public class LoginExitDialogListener implements DialogInterface.OnClickListener {

    public final LoginView view;

    public LoginExitDialogListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.finish();
    }
}
