/*
 * Shows the help menu with the app version and the stored OTP time gap, and opens one of three
 * help screens from its buttons. A ticker runnable is posted on handler while the screen is in
 * front: onResume starts it and onPause removes it. The handler is created in onCreate, so it
 * exists before onResume first runs.
 */
package com.welridex.android.uotp2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.data.HelpMainClickListener;
import app.data.HelpMainTicker;

public class HelpMainView extends UOTPActivity {
    public TextView baseTimeText;
    /**
     * Time gap read once in onCreate; updateBaseTimeText formats this value.
     */
    public int baseTime;
    public Handler handler = null;
    /**
     * When true, startRefresh posts nothing; stopRefresh clears it.
     */
    public boolean isRefreshing;

    public Runnable refreshTask = new HelpMainTicker(this);
    public View.OnClickListener menuClickListener = new HelpMainClickListener(this);

    public static Handler getHandler(HelpMainView activity) {
        return activity.handler;
    }

    public static void dispatchMenuClick(HelpMainView activity, View v) {
        activity.handleMenuClick(v);
    }

    private void handleMenuClick(View v) {
        Intent intent = null;
        int requestCode = 0;

        // Each menu button maps to a request code and screen: serial 13, detail 14, support 15.
        // Any other id starts nothing.
        switch (v.getId()) {
            case R.id.btn_menu_serial_view:
                requestCode = 13;
                intent = new Intent(v.getContext(), SerialNumberView.class);
                break;
            case R.id.btn_menu_detail:
                requestCode = 14;
                intent = new Intent(v.getContext(), HelpDetailView.class);
                break;
            case R.id.btn_menu_cs:
                requestCode = 15;
                intent = new Intent(v.getContext(), HelpCsView.class);
                break;
        }

        if (intent != null) {
            startActivityWithId(requestCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.string.title_help_main, R.layout.view_help_main, true);
        baseTime = presenter.getTimeGap();
        baseTimeText = (TextView) findViewById(R.id.tv_otp_base_time);
        handler = new Handler();

        ((TextView) findViewById(R.id.tv_version)).
                setText("v" + presenter.getVersionName(this));
        findViewById(R.id.btn_menu_serial_view).setOnClickListener(this.menuClickListener);
        findViewById(R.id.btn_menu_detail).setOnClickListener(this.menuClickListener);
        findViewById(R.id.btn_menu_cs).setOnClickListener(this.menuClickListener);
    }

    @Override
    public void onPause() {
        stopRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        startRefresh();
        super.onResume();
    }

    public void updateBaseTimeText() {
        baseTimeText.setText(presenter.formatTime(baseTime));
    }

    public void startRefresh() {
        if (isRefreshing == false) {
            // Removing first leaves at most one queued copy of the ticker.
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    public void stopRefresh() {
        isRefreshing = false;
        // Pending posts of the ticker are dropped so it does not run while paused.
        handler.removeCallbacks(refreshTask);
    }

}
