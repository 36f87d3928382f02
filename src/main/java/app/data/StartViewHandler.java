/*
 * Handler whose every message, whatever its contents, makes StartView load its startup state on
 * this handler's thread.
 */
package app.data;

import android.os.Handler;
import android.os.Message;

import com.welridex.android.uotp2.StartView;

public class StartViewHandler extends Handler {

    public final StartView view;

    public StartViewHandler(StartView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        StartView.loadStartupStateFor(view);
    }

}
