package app.data;

import android.view.View;

import com.welridex.android.uotp2.SetMainView;

public class SetMainClickListener implements View.OnClickListener {

    public final SetMainView view;

    public SetMainClickListener(SetMainView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Each click goes to SetMainView.handleMenuClick with the clicked view.
        SetMainView.handleMenuClick(view, v);
    }
}
