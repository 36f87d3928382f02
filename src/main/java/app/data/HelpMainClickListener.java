/*
 * Click listener that passes each clicked menu view to HelpMainView.dispatchMenuClick along with
 * the HelpMainView it was built for.
 */
package app.data;

import android.view.View;

import com.welridex.android.uotp2.HelpMainView;

public class HelpMainClickListener implements View.OnClickListener {

    public final HelpMainView view;

    public HelpMainClickListener(HelpMainView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        HelpMainView.dispatchMenuClick(view, v);
    }
}
