/*
 * Click listener that forwards every click, together with the clicked view, to
 * HelpCsView.dispatchClick for the HelpCsView it holds.
 */
package app.data;

import android.view.View;

import com.welridex.android.uotp2.HelpCsView;

public class HelpCsClickListener implements View.OnClickListener {

    public final HelpCsView view;

    public HelpCsClickListener(HelpCsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        HelpCsView.dispatchClick(view, v);
    }
}
