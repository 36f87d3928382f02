/*
 * Robolectric tests of LoginView against an issued OTP with PIN 2580. Each test opens LoginView
 * through login with some intent and checks where the right PIN leads, how wrong PINs count up to
 * the lock, and what callers using an action or a uotp link get back.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.data.OtpDataStore;
import app.lornerio.OtpStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import otpserver.OtpServer;

/** LoginView opens the OTP with the PIN, for the app or for a caller. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	OtpServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server(0);
		Screens.issue();
		Screens.setPin("2580");
		// Drops the OtpDataStore instance left by issuing and setting the PIN, so LoginView starts
		// without it.
		OtpDataStore.instance = null;
	}

	static LoginView login(Intent intent, String pin) {
		// setClass keeps the caller's action and data but targets LoginView.
		LoginView view = Robolectric.buildActivity(LoginView.class, intent.setClass(Screens.app(), LoginView.class)).setup().get();
		view.pinEdit.setText(pin);
		view.findViewById(R.id.btn_confirm).performClick();
		return view;
	}

	@Test
	public void rightPinOpensTheCodeAndWrongPinsCountUpToTheLock() {
		LoginView view = login(new Intent(), "");
		// An empty PIN is refused without being counted: the first wrong PIN below shows the count
		// 1.
		assertEquals(view.getString(R.string.err_nullPin), Screens.message(Screens.dialog()));
		for (int i = 1; i < 5; i++) {
			view.pinEdit.setText("1397");
			view.findViewById(R.id.btn_confirm).performClick();
			// After wrong PIN i of 5, 5 - i tries remain, so at i = 4 one try is left.
			assertEquals(view.getString(R.string.dialog_msg_pin_err, i, 5, 5 - i), Screens.message(Screens.dialog()));
		}
		view = login(new Intent(), "2580");
		assertEquals(".OtpView", shadowOf(view).getNextStartedActivity().getComponent().getShortClassName());
		// The right PIN resets the stored error count to 0.
		assertEquals(0, Screens.prefs().getInt("pinErr_count", -1));
		for (int i = 0; i < 5; i++) {
			// Each try is a new LoginView, so the count comes from preferences, and the fifth
			// wrong PIN reaches the limit.
			view = login(new Intent(), "1397");
		}
		assertEquals(view.getString(R.string.dialog_msg_pin_max_err, 5), Screens.message(Screens.dialog()));
		Screens.click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(view.isFinishing());
		// After the lock, starting the app again shows the lock title.
		assertEquals(view.getString(R.string.err_pin_max_err_title), shadowOf(startAndDialog()).getTitle());
	}

	static android.app.AlertDialog startAndDialog() {
		// The permission is granted first so that StartView does not divert to
		// CheckPermissionView.
		shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		StartViewTest.start();
		return Screens.dialog();
	}

	@Test
	public void anotherAppGetsTheOtp() throws Exception {
		LoginView view = login(new Intent("uotp.intent.action.GET_OTP_APP"), "2580");
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// A caller using the GET_OTP_APP action gets RESULT_OK and the current code in EXTRA_OTP.
		assertTrue(Screens.isServerCode(server, shadowOf(view).getResultIntent().getIntExtra("EXTRA_OTP", -1)));
	}

	@Test
	public void aChangedDeviceGetsNoOtpEvenWithThePinOff() {
		OtpStore store = new OtpStore(Screens.app());
		store.loadOtp("2580".getBytes(), store.getDeviceSeed(Screens.app()));
		store.setUsePin(0);
		// otpUid is changed after the OTP is stored. Even with the PIN off, LoginView then refuses
		// with the default error and cancels.
		Screens.prefs().edit().putString("otpUid", "another device").commit();
		LoginView view = Robolectric.buildActivity(LoginView.class,
				new Intent("uotp.intent.action.GET_OTP_APP").setClass(Screens.app(), LoginView.class)).setup().get();
		assertEquals(view.getString(R.string.err_execute_default_msg), Screens.message(Screens.dialog()));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());
	}

	@Test
	public void aUotpLinkOpensTheNextUrlWithTheOtp() throws Exception {
		LoginView view = login(new Intent(Intent.ACTION_VIEW, Uri.parse("uotp://login?nextUrl=https%3A%2F%2Fbank.example%2Fsign%3Fa%3D1")), "2580");
		Intent opened = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		Uri url = opened.getData();
		// The otp parameter is added to the decoded nextUrl with & when the URL already has a
		// query, as in sign?a=1&otp=..., and with ? otherwise.
		assertEquals("https://bank.example/sign?a=1&otp=" + url.getQueryParameter("otp"), url.toString());
		assertTrue(Screens.isServerCode(server, Integer.parseInt(url.getQueryParameter("otp"))));
		view = login(new Intent(Intent.ACTION_VIEW, Uri.parse("uotp://login?nextUrl=https%3A%2F%2Fbank.example%2Fsign")), "2580");
		assertTrue(shadowOf(view).getNextStartedActivity().getDataString().startsWith("https://bank.example/sign?otp="));
	}
}
