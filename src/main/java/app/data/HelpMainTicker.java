/*
 * Self-rescheduling tick: each run refreshes HelpMainView's base time text, then posts itself
 * again on that view's handler one second later.
 */
package app.data;

import com.welridex.android.uotp2.HelpMainView;

public class HelpMainTicker implements Runnable {

    public final HelpMainView view;

    public HelpMainTicker(HelpMainView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.updateBaseTimeText();
        HelpMainView.getHandler(this.view).postDelayed(this, 1000);
    }
}
