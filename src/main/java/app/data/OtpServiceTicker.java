/*
 * Once-a-second loop for OtpService: each run calls tick, then reposts itself on the service's
 * handler with a 1000 ms delay.
 */
package app.data;

import com.welridex.android.uotp2.OtpService;

public class OtpServiceTicker implements Runnable {
    public final OtpService service;

    public OtpServiceTicker(OtpService service) {
        this.service = service;
    }

    public void run() {
        this.service.tick();
        OtpService.getHandler(this.service).postDelayed(this, 1000);
    }
}
