/*
 * A one-second ticker on OtpView's handler. Because run always reposts, it stops only when
 * removeCallbacks is called on that handler.
 */
package app.data;

import com.welridex.android.uotp2.OtpView;

public class OtpRefreshTask implements Runnable {

    public final OtpView view;

    public OtpRefreshTask(OtpView view) {
        this.view = view;
    }

    /**
     * Asks the view for a tick, then reposts itself every 1000 ms until removed.
     */
    @Override
    public void run() {
        OtpView.requestTick(this.view);
        this.view.handler.postDelayed(this, 1000);
    }
}
