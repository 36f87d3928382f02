/*
 * Shows the preferences menu and opens the screen behind whichever of its three buttons is tapped.
 * onCreate gives all three buttons one shared listener; a tap reaches onMenuClick through
 * handleMenuClick, which picks the target activity by view id and starts it with a numeric id
 * through startActivityWithId.
 */
package com.welridex.android.uotp2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.data.SetMainClickListener;

/**
 * Preference Main Class
 */
public class SetMainView extends ViewObject {

    /**
     * Shared by all three menu buttons, so the tapped view's id alone decides which screen opens.
     */
    public View.OnClickListener menuClickListener = new SetMainClickListener(this);

    public static void handleMenuClick(SetMainView view, View v) {
        view.onMenuClick(v);
    }

    /**
     * Maps a button id to a target screen and its id. For example, btn_menu_time_sync gives 10 and
     * SetTimeSyncView, while any other id leaves intent null, so nothing starts.
     */
    private void onMenuClick(View v) {

        Intent intent = null;
        int appId = 0;

        switch (v.getId()) {
            case R.id.btn_menu_change_pin :
                appId = 8;
                intent = new Intent(v.getContext(), SetChangePinView.class);
                break;

            case R.id.btn_menu_time_sync :
                appId = 10;
                intent = new Intent(v.getContext(), SetTimeSyncView.class);
                break;

            case R.id.btn_menu_initErr :
                appId = 9;
                intent = new Intent(v.getContext(), CheckPinView.class);
                break;
        }
        if (intent != null) {
            startActivityWithId(appId, intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout
        setLayoutWithTitle(R.string.title_preference, R.layout.view_set_main, true);

        // get button
        Button btn;

        // change PIN button
        btn = findViewById(R.id.btn_menu_change_pin);
        btn.setOnClickListener(menuClickListener);

        // PIN error
        btn = findViewById(R.id.btn_menu_initErr);
        btn.setOnClickListener(menuClickListener);

        // time sync
        btn = findViewById(R.id.btn_menu_time_sync);
        btn.setOnClickListener(menuClickListener);
    }
}
