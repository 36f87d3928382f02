package app.data;

import android.view.View;

import com.welridex.android.uotp2.UOTPActivity;

/**
 * Click listener that passes each click on the title view to UOTPActivity.processTitleClick along
 * with the clicked view.
 */
public class UotpTitleClickListener implements View.OnClickListener {

    public final UOTPActivity activity;

    public UotpTitleClickListener(UOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.processTitleClick(v);
    }

}
