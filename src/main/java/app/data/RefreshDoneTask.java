/*
 * Marks the OtpService as needing a refresh, then calls refresh; the flag is set before the call.
 */
package app.data;

import com.welridex.android.uotp2.OtpService;

public class RefreshDoneTask implements Runnable {

    public final OtpService service;

    public RefreshDoneTask(OtpService service) {
        this.service = service;
    }

    /**
     * After a time sync the code is computed again and the ticks restart.
     */
    @Override
    public void run() {
        service.needsRefresh = true;
        service.refresh();
    }
}
