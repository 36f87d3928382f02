/*
 * Dialog button listener that finishes the LoginView activity whichever button was pressed, since
 * the which value is ignored.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.LoginView;

public class LoginCloseDialogListener implements DialogInterface.OnClickListener {
    public final LoginView view;

    public LoginCloseDialogListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.finish();
    }
}
