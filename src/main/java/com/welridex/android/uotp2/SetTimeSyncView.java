/*
 * Shows whether automatic time sync is on and lets the user switch it; onCreate loads the toggle
 * from the presenter, and every click writes its checked state back.
 */
package com.welridex.android.uotp2;

import app.lornerio.AppLog;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import app.data.SetTimeSyncClickListener;

/**
 * Time sync 설정 View object
 */
public class SetTimeSyncView extends UOTPActivity {

    public ToggleButton timeSyncToggle;

    public View.OnClickListener timeSyncClickListener = new SetTimeSyncClickListener(this);

    public static void handleTimeSyncClick(SetTimeSyncView view, View v) {
        view.onTimeSyncClick(v);
    }

    /**
     * A ToggleButton flips its checked state before calling click listeners, so this stores the
     * new value.
     */
    public final void onTimeSyncClick(View v) {

        presenter.setAutoTimeSync(timeSyncToggle.isChecked());

    }




	@Override
	public void onCreate(Bundle savedInstanceState) {
        AppLog.log(this, "onCreate()");

		super.onCreate(savedInstanceState);

        // set layout
        setLayoutWithTitle(R.string.title_time_sync_auto, R.layout.view_set_time_sync, true);

        // time sync toggle button
        timeSyncToggle = findViewById(R.id.btn_time_sync);
        timeSyncToggle.setOnClickListener(timeSyncClickListener);
        // setChecked does not fire the click listener, so loading the saved value writes nothing
        // back.
        timeSyncToggle.setChecked(presenter.isAutoTimeSync());

    }
}
