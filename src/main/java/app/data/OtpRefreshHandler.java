/*
 * Every message invalidates OtpView's timer gauge so that it redraws; the message's contents are
 * ignored.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import com.welridex.android.uotp2.OtpView;

public class OtpRefreshHandler extends Handler {

    public final OtpView view;

    public OtpRefreshHandler(OtpView view) {
        this.view = view;
    }

    /**
     * Redraws the countdown gauge.
     */
    @Override
    public void handleMessage(Message msg) {
        OtpView.getTimerDisplay(view).otp_timer.invalidate();
    }
}
