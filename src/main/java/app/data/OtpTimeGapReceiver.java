/*
 * Broadcast receiver that tells its OtpService to request the time gap when an incoming intent
 * carries the update flag.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welridex.android.uotp2.OtpService;

public class OtpTimeGapReceiver extends BroadcastReceiver {

    public final OtpService service;

    public OtpTimeGapReceiver(OtpService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no _update_otp_time_gap extra default to false here, so they are ignored.
        if (intent.getBooleanExtra("_update_otp_time_gap", false)) {
            this.service.requestTimeGap(true);
        }
    }
}
