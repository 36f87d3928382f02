/*
 * Runnable that, when run, shows a short toast saying the floating view's app name is a StandOut
 * demonstration, using the view as context.
 */
package app.data;

import android.widget.Toast;

import com.welridex.android.uotp2.FloatingView;

public class DemoToastRunnable implements Runnable {
    public final FloatingView view;

    public DemoToastRunnable(FloatingView view) {
        this.view = view;
    }

    public void run() {
        Toast.makeText(this.view, this.view.getAppName() + " is a demonstration of StandOut.", Toast.LENGTH_SHORT).show();
    }
}
