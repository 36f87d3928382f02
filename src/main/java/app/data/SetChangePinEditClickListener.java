/*
 * Click listener that reports a click to SetChangePinView.onUsePinToggled, passing the clicked
 * view and the screen's viewId.
 */
package app.data;

import android.view.View;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinEditClickListener implements View.OnClickListener {

    public final SetChangePinView view;

    public SetChangePinEditClickListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onUsePinToggled(v, view.viewId);
    }

}
