/*
 * Dialog button listener that ends the change-PIN screen by handing the intent it was started with
 * to finishWithResult, whichever button was pressed.
 */
package app.data;

import android.content.DialogInterface;
import android.content.Intent;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinReloadDialogListener implements DialogInterface.OnClickListener {

    public final SetChangePinView view;

    public SetChangePinReloadDialogListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = view.getIntent();
        view.finishWithResult(intent);
    }

}
