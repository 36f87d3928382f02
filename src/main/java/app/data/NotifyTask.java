/*
 * Shows a fixed text as a short toast against the OtpService context; the text is captured when
 * the task is built.
 */
package app.data;

import android.widget.Toast;
import com.welridex.android.uotp2.OtpService;

public class NotifyTask implements Runnable {

    public final OtpService service;
    public final String message;

    public NotifyTask(OtpService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
    }
}
