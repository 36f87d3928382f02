/*
 * Receives tick broadcasts and updates FloatingView's code text and progress bar from each one.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.welridex.android.uotp2.FloatingView;

public class RefreshReceiver extends BroadcastReceiver {

    public final FloatingView view;

    public RefreshReceiver(FloatingView view) {
        this.view = view;
    }

    /**
     * Each tick shows the 7-digit code and the seconds left; a refresh notice carries no seconds.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 stands for a missing seconds extra, and the guard skips such broadcasts.
        int sec = intent.getIntExtra("_k_sec", -1);
        if (sec < 0) {
            return;
        }
        // The code is zero-padded to seven digits, so 4521 shows as 0004521.
        FloatingView.getCountText(view).setText(String.format("%07d", intent.getIntExtra("_!otp_number", 0)));
        FloatingView.getProgressBar(view).setProgress(sec);
    }
}
