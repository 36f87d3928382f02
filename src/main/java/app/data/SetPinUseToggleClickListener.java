/*
 * Forwards clicks on the use-PIN toggle, with the toggle view and SetPinView's viewId, to
 * onUsePinClick.
 */
package app.data;

import android.view.View;
import com.welridex.android.uotp2.SetPinView;

public class SetPinUseToggleClickListener implements View.OnClickListener {

    public final SetPinView view;

    public SetPinUseToggleClickListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onUsePinClick(v, view.viewId);
    }
}
