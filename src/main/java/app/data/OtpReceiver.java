/*
 * Receives tick broadcasts and feeds them to OtpView's timer display, keeping a one-shot refresh
 * flag between broadcasts.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.welridex.android.uotp2.OtpView;

public class OtpReceiver extends BroadcastReceiver {

    public final OtpView view;

    public OtpReceiver(OtpView view) {
        this.view = view;
    }

    /**
     * A refresh notice (after a time sync) forces the code to be redrawn on the next tick, as a
     * return with number_reflesh_check does; each tick shows the seconds left and the code.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A refresh notice only sets the flag. The next tick passes the flag to refresh and then
        // clears it.
        if (intent.getBooleanExtra("sendTimerReFresh", false)) {
            OtpView.setRefreshCheck(view, true);
            return;
        }
        // Missing extras default to 30 seconds and code 0.
        OtpView.getTimerDisplay(view).refresh(intent.getIntExtra("_k_sec", 30), intent.getIntExtra("_!otp_number", 0), OtpView.isRefreshCheck(view));
        OtpView.setRefreshCheck(view, false);
    }
}
