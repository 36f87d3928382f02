/*
 * Drives a MeterView animation from its handler: each run advances one step, then reposts itself
 * 50 ms later until no steps remain.
 */
package app.anim;

import com.welridex.android.uotp2.widget.MeterView;

public class TickRunnable implements Runnable {

    public final MeterView view;

    public TickRunnable(MeterView view) {
        this.view = view;
    }

    /**
     * One animation tick, reposted every 50 ms while steps remain.
     */
    @Override
    public void run() {
        MeterView.animateStep(this.view);
        // The count is checked after the step, so the last step still runs and nothing is posted
        // once it reaches zero.
        if (MeterView.getRemaining(this.view) > 0) {
            MeterView.getHandler(this.view).postDelayed(this, 50);
        }
    }
}
