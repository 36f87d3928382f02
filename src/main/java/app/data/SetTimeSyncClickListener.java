/*
 * Passes every click on the time-sync screen's buttons to SetTimeSyncView.handleTimeSyncClick,
 * which receives the clicked view to tell the buttons apart.
 */
package app.data;

import android.view.View;
import com.welridex.android.uotp2.SetTimeSyncView;

public class SetTimeSyncClickListener implements View.OnClickListener {

    public final SetTimeSyncView view;

    public SetTimeSyncClickListener(SetTimeSyncView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SetTimeSyncView.handleTimeSyncClick(view, v);
    }
}
