/*
 * Robolectric tests of where StartView sends the user. Each test builds the activity fresh, lets
 * two seconds of main-looper time pass, then reads the short class name of the activity it
 * started. The state the routing depends on is set through Screens (an issued OTP, a PIN set or
 * turned off) or written straight into the shared preferences, as a changed otpUid or a
 * pinErr_count of 5.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;

import app.data.OtpDataStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's screen routes by the stored state. */
@RunWith(RobolectricTestRunner.class)
public class StartViewTest {

	@Before
	public void setUp() throws Exception {
		Screens.server(0);
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	static StartView start() {
		StartView view = Robolectric.buildActivity(StartView.class).setup().get();
		// Idled for two seconds, so anything StartView posts to the main looper within that time
		// has run before the test looks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return view;
	}

	/**
	 * Gives names such as ".OtpView"; it reads the next started activity of the given view.
	 */
	static String next(StartView view) {
		return shadowOf(view).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void freshInstallIssuesAndAPinnedOtpOpensLogin() throws Exception {
		// The same install is launched three times as its state grows: nothing issued, issued
		// without a PIN, then PIN set.
		assertEquals(".SerialNumberView", next(start()));
		Screens.issue();
		assertEquals(".SetPinView", next(start()));
		Screens.setPin("2580");
		assertEquals(".LoginView", next(start()));
	}

	@Test
	public void pinOffOpensTheCodeWithTheDeviceSeed() throws Exception {
		Screens.issue();
		Screens.setPin(null);
		// Cleared so that any key found afterwards can only have been loaded by this launch.
		OtpDataStore.instance = null;
		assertEquals(".OtpView", next(start()));
		assertTrue(OtpDataStore.getInstance(Screens.app()).getOtpKey() != null);
	}

	@Test
	public void changedDeviceAsksToResetAndYesIssuesAgain() throws Exception {
		Screens.issue();
		Screens.setPin("2580");
		// Overwriting otpUid is what makes this launch treat the device as changed.
		Screens.prefs().edit().putString("otpUid", "another device").commit();
		StartView view = start();
		assertEquals(view.getString(R.string.err_device_change_title), shadowOf(Screens.dialog()).getTitle());
		Screens.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(".SerialNumberView", next(view));
		// Besides opening the serial number screen, yes sets issued to 0 and deletes data1.dat.
		assertEquals(0, Screens.prefs().getInt("issued", -1));
		assertFalse(view.getFileStreamPath("data1.dat").exists());
	}

	@Test
	public void fivePinErrorsAskToResetAndNoCloses() throws Exception {
		Screens.issue();
		Screens.setPin("2580");
		// A count of 5 is enough to bring up the max-error dialog. No finishes the screen instead
		// of routing on.
		Screens.prefs().edit().putInt("pinErr_count", 5).commit();
		StartView view = start();
		assertEquals(view.getString(R.string.err_pin_max_err_title), shadowOf(Screens.dialog()).getTitle());
		Screens.click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(view.isFinishing());
	}
}
