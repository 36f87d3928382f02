/*
 * Runs on a background thread: it waits about two seconds, then clears the toast that OtpView
 * holds.
 */
package app.data;

import com.welridex.android.uotp2.OtpView;

public class AlreadyRunningTask implements Runnable {

    public final OtpView view;

    public AlreadyRunningTask(OtpView view) {
        this.view = view;
    }

    /**
     * Runs on its own thread: after the toast's time the toast is cleared, so the next resume can
     * show it again.
     */
    @Override
    public void run() {
        try {
            // An interrupt cuts the wait short, and the toast is still cleared.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        OtpView.setToast(view, null);
    }
}
