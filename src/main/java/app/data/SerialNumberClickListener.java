/*
 * Click listener that starts PIN setup on the SerialNumberView, passing that screen's own viewId
 * rather than the clicked view.
 */
package app.data;

import android.view.View;

import com.welridex.android.uotp2.SerialNumberView;

public class SerialNumberClickListener implements View.OnClickListener {

    public final SerialNumberView view;

    public SerialNumberClickListener(SerialNumberView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SerialNumberView.startSetPin(view, view.viewId);
    }
}
