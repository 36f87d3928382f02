/*
 * Click listener that runs the same processNext step as the Enter key listener, passing along the
 * clicked view.
 */
package app.data;

import android.view.View;

import com.welridex.android.uotp2.SetChangePinView;

public class SetChangePinNextClickListener implements View.OnClickListener {

    public final SetChangePinView view;

    public SetChangePinNextClickListener(SetChangePinView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.processNext(v);
    }

}
