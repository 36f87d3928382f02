/*
 * Key listener for the PIN field that treats Enter as pressing confirm, the same path
 * PinClickListener takes.
 */
package app.data;

import android.view.KeyEvent;
import android.view.View;
import com.welridex.android.uotp2.CheckPinView;

public class PinKeyListener implements View.OnKeyListener {

    public final CheckPinView view;

    public PinKeyListener(CheckPinView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only an Enter key-down confirms, and is consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            // Returning false lets other keys, and the key-up of Enter, reach the field as usual.
            return false;
        }
        view.onConfirmClick(v, view.viewId);
        return true;
    }
}
