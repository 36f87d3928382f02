/*
 * Forwards every click, with the clicked view, to OtpView.processNext, so one listener serves
 * several buttons.
 */
package app.data;

import android.view.View;
import com.welridex.android.uotp2.OtpView;

public class OtpClickListener implements View.OnClickListener {

    public final OtpView view;

    public OtpClickListener(OtpView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.processNext(v);
    }
}
