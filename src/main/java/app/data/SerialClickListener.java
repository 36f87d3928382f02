/*
 * One shared click listener for the serial buttons; it shows or hides OtpView's serial layout
 * according to the clicked view's id.
 */
package app.data;

import android.view.View;
import com.welridex.android.uotp2.OtpView;
import com.welridex.android.uotp2.R;

public class SerialClickListener implements View.OnClickListener {

    public final OtpView view;

    public SerialClickListener(OtpView view) {
        this.view = view;
    }

    /**
     * The serial-on button shows the serial layout; any other button hides it.
     */
    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the hidden layout takes up no space.
        OtpView.getSerialLayout(view).setVisibility(v.getId() == R.id.btn_serial_on ? View.VISIBLE : View.GONE);
    }
}
