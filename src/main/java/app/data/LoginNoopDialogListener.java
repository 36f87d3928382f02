/*
 * Dialog button listener for LoginView whose click takes no action of its own, leaving only what
 * the dialog itself does.
 */
package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.LoginView;

public class LoginNoopDialogListener implements DialogInterface.OnClickListener {

    public final LoginView view;

    public LoginNoopDialogListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
