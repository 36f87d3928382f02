/*
 * A one-second ticker on FloatingView's refreshHandler. Because run always reposts, it stops only
 * when it is removed from that handler.
 */
package app.data;

import com.welridex.android.uotp2.FloatingView;

public class RefreshTask implements Runnable {

    public final FloatingView view;

    public RefreshTask(FloatingView view) {
        this.view = view;
    }

    /**
     * Asks the window for a refresh, then reposts itself every 1000 ms until removed.
     */
    @Override
    public void run() {
        FloatingView.triggerRefresh(this.view);
        this.view.refreshHandler.postDelayed(this, 1000);
    }
}
