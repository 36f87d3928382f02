/*
 * An Enter key-down on a SetPinView field triggers confirm.
 */
package app.data;

import android.view.KeyEvent;
import android.view.View;
import com.welridex.android.uotp2.SetPinView;

public class SetPinKeyListener implements View.OnKeyListener {

    public final SetPinView view;

    public SetPinKeyListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            view.onConfirmClick(v, view.viewId);
        }
        // Unlike PinKeyListener, this returns false even for Enter, so the field still receives
        // the key.
        return false;
    }
}
