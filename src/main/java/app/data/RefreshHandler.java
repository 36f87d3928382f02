/*
 * Every message invalidates FloatingView's progress bar so that it redraws; the message's contents
 * are ignored.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import com.welridex.android.uotp2.FloatingView;

public class RefreshHandler extends Handler {

    public final FloatingView view;

    public RefreshHandler(FloatingView view) {
        this.view = view;
    }

    /**
     * Redraws the countdown bar.
     */
    @Override
    public void handleMessage(Message msg) {
        FloatingView.getProgressBar(view).invalidate();
    }
}
