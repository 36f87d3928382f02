/*
 * Runnable that shows a short toast saying there are no settings, using the FloatingView it holds
 * as the toast's context.
 */
package app.data;

import android.widget.Toast;

import com.welridex.android.uotp2.FloatingView;

public class NoSettingsToastRunnable implements Runnable {
    public final FloatingView view;

    public NoSettingsToastRunnable(FloatingView view) {
        this.view = view;
    }

    public void run() {
        Toast.makeText(this.view, "There are no settings.", Toast.LENGTH_SHORT).show();
    }
}
