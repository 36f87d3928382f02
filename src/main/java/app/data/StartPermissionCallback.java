/*
 * Handles the permission outcome for StartView: a grant schedules the start handler one second
 * later, and a denial does nothing.
 */
package app.data;

import android.os.Message;

import com.welridex.android.uotp2.StartView;

public class StartPermissionCallback implements PermissionCallback {

    public final StartView view;

    public StartPermissionCallback(StartView view) {
        this.view = view;
    }

    /**
     * Each grant queues one message for the start handler, delivered after 1000 ms.
     */
    @Override
    public void onGranted() {
        // obtainMessage returns a pooled Message already targeted at the start handler.
        Message msg = StartView.getStartHandler(view).obtainMessage();
        StartView.getStartHandler(view).sendMessageDelayed(msg, 1000);
    }

    /**
     * Nothing is undone here, so queued messages still arrive.
     */
    @Override
    public void onDenied() {

    }
}
