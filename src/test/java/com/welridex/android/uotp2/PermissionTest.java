/*
 * Robolectric tests of CheckPermissionView, the screen StartView opens while the phone-state
 * permission is missing. They check what it requests, what it offers after an earlier denial, and
 * how the prompt's answer becomes its result.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Without the phone-state permission StartView opens CheckPermissionView. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	@Test
	public void thePermissionScreenAsksAndClosesOnceGrantedThenStartGoesOn() throws Exception {
		Screens.server(0);
		ActivityController<StartView> start = Robolectric.buildActivity(StartView.class).setup();
		CheckPermissionView check = (CheckPermissionView) Screens.next(start.get());
		check.findViewById(R.id.btn_next).performClick();
		// Both permissions are requested together, phone state first.
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS},
				shadowOf(check).getLastRequestedPermission().requestedPermissions);

		shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// onResume is called by hand after granting, and phone state alone is enough for the
		// screen to finish.
		check.onResume();
		assertTrue(check.isFinishing());
		// Pausing and resuming StartView makes it check again, and two seconds later it opens
		// SerialNumberView.
		start.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".SerialNumberView", shadowOf(start.get()).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void aPermissionDeniedBeforeOffersTheSettings() {
		CheckPermissionView check = Screens.open(CheckPermissionView.class, -1);
		// When a rationale should be shown, the button shows the setting_permission2 dialog.
		shadowOf(Screens.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
		check.findViewById(R.id.btn_next).performClick();
		assertEquals(check.getString(R.string.setting_permission2), Screens.message(Screens.dialog()));
	}

	@Test
	public void thePromptsAnswerIsTheScreensResult() {
		String[] asked = {Manifest.permission.READ_PHONE_STATE};
		CheckPermissionView check = Screens.open(CheckPermissionView.class, -1);
		// The answer arrives with request code 1000: granted sets RESULT_OK, and denied finishes
		// the screen with RESULT_CANCELED.
		check.onRequestPermissionsResult(1000, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		check = Screens.open(CheckPermissionView.class, -1);
		check.onRequestPermissionsResult(1000, asked, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(check.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
	}
}
