/*
 * Asks for the phone-state permission before the app goes on, and also for the notification
 * permission on Android 13 and later. onCreate works out which of these are still ungranted. The
 * next button then either opens a settings dialog or starts the system request with code 1000.
 * onRequestPermissionsResult turns the answer into a cancelled or OK result, and onResume closes
 * the screen once phone state is granted, for example after a return from settings.
 */
package com.welridex.android.uotp2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionView extends UOTPActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permission_view);

        List<String> required;
        required = new ArrayList<>();
        required.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            required.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // The list is fixed at creation, and the click handler below reuses it without checking
        // grants again.
        final String[] permissions = filterUngranted(required.toArray(new String[0]));
        ((Button) findViewById(R.id.btn_next)).setOnClickListener(v -> {
            // Only the first ungranted permission decides between the settings dialog and a new
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showCancelSettingDialog(this, getString(R.string.setting_permission2));
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1000);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // An empty result, as when the prompt is dismissed, ends as cancelled.
            if (permissions.length == 0) {
                finishCancelled();
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                // Phone-state denial ends as cancelled. Any other outcome, including a denied
                // notification permission, ends as OK.
                if (Manifest.permission.READ_PHONE_STATE.equals(permission) && result != PackageManager.PERMISSION_GRANTED) {
                    finishCancelled();
                    return;
                }
            }
            // The result carries back the intent this activity was started with.
            finishWithResult(getIntent());
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only phone state is checked here, so a missing notification grant alone does not keep
        // the screen open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    /**
     * Keeps the input order: with phone state granted and notifications not, the result holds just
     * the notification permission.
     */
    public final String[] filterUngranted(String[] requiredPermissions) {
        List<String> ungranted = new ArrayList<>();
        for (String p : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(p);
            }
        }
        String[] permissions = new String[ungranted.size()];
        for (int i = 0; i < ungranted.size(); i++) {
            permissions[i] = ungranted.get(i);
        }
        return permissions;
    }
}
