/*
 * Key listener that runs SetChangePinView.processNext on each Enter key-down in a PIN field.
 */
package app.data;

import android.view.KeyEvent;
import android.view.View;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinKeyListener implements View.OnKeyListener {

    public final SetChangePinView view;

    public SetChangePinKeyListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            view.processNext(v);
        }
        // Always returns false, so the field still receives the Enter key after processNext has
        // run.
        return false;
    }

}
