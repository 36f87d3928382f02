/*
 * Routes clicks to CheckPinView.onConfirmClick, passing the view's viewId as it stands at click
 * time.
 */
package app.data;

import android.view.View;
import com.welridex.android.uotp2.CheckPinView;

public class PinClickListener implements View.OnClickListener {

    public final CheckPinView view;

    public PinClickListener(CheckPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onConfirmClick(v, view.viewId);
    }
}
