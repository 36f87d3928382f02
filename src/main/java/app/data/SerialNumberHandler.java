package app.data;

import android.os.Handler;
import android.os.Message;

import com.welridex.android.uotp2.SerialNumberView;

/**
 * Message contents are ignored; each message calls SerialNumberView.requestIssue on this
 * thread.
 */
public class SerialNumberHandler extends Handler {

    public final SerialNumberView view;

    public SerialNumberHandler(SerialNumberView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        SerialNumberView.requestIssue(view);
    }
}
