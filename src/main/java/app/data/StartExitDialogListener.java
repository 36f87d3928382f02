package app.data;

import android.content.DialogInterface;

import com.welridex.android.uotp2.StartView;

/**
 * Dialog button listener that finishes the StartView activity on any button press, ignoring the
 * which value.
 */
public class StartExitDialogListener implements DialogInterface.OnClickListener {

    public final StartView view;

    public StartExitDialogListener(StartView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.finish();
    }

}
