/*
 * Sends confirm clicks to SetPinView.onConfirmClick with the view's viewId, the same path
 * SetPinKeyListener takes for Enter.
 */
package app.data;

import android.view.View;
import com.welridex.android.uotp2.SetPinView;

public class SetPinConfirmClickListener implements View.OnClickListener {

    public final SetPinView view;

    public SetPinConfirmClickListener(SetPinView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onConfirmClick(v, view.viewId);
    }
}
