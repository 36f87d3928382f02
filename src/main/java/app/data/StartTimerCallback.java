package app.data;

import android.os.Message;

import com.welridex.android.uotp2.StartView;

public class StartTimerCallback implements TickCallback {

    public final StartView view;

    public StartTimerCallback(StartView view) {
        this.view = view;
    }

    /**
     * Each tick queues one message for the start handler, delivered after 1000 ms.
     */
    @Override
    public void onTick() {
        Message msg = StartView.getStartHandler(view).obtainMessage();
        StartView.getStartHandler(view).sendMessageDelayed(msg, 1000);
    }

    /**
     * Nothing is undone here, so queued messages still arrive.
     */
    @Override
    public void onCancel() {

    }
}
