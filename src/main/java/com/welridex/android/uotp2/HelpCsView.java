/*
 * Shows the customer-support help screen with the app version and two buttons. One button dials
 * the support number and the other opens the support blog, both through the presenter. A single
 * listener serves both buttons and routes back through dispatchClick.
 */
package com.welridex.android.uotp2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.data.HelpCsClickListener;

public class HelpCsView extends UOTPActivity {
    public View.OnClickListener buttonClickListener = new HelpCsClickListener(this);

    public TextView versionText;
    public Button telButton;
    public Button blogButton;

    /**
     * Static bridge so the listener class can reach the handler.
     */
    public static void dispatchClick(HelpCsView activity, View v) {
        activity.handleButtonClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.string.title_help_cs, R.layout.view_help_cs, true);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText("v" + presenter.getVersionName(this));
        telButton = (Button) findViewById(R.id.btn_tel);
        telButton.setOnClickListener(buttonClickListener);
        blogButton = (Button) findViewById(R.id.btn_blog);
        blogButton.setOnClickListener(buttonClickListener);
    }

    public final void handleButtonClick(View v) {
        // An id other than the two buttons does nothing.
        switch (v.getId()) {
            case R.id.btn_tel:
                presenter.dialPhone(this, getString(R.string.telno_cs));
                break;
            case R.id.btn_blog:
                presenter.openUrl(this, getString(R.string.uri_blog_cs));
                break;
        }
    }
}
