/*
 * Key listener that consumes no keys: onKey returns false for every event, so the view's normal
 * key handling always proceeds.
 */
package app.data;

import android.view.KeyEvent;
import android.view.View;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinNoopKeyListener implements View.OnKeyListener {

    public final SetChangePinView view;

    public SetChangePinNoopKeyListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
