/*
 * Robolectric tests of SetPinView. Each one starts from a server and an issued OTP made through
 * Screens. The tests fill the PIN fields or flip the use toggle, then click confirm or a dialog
 * button. They then check the dialog that Screens.dialog() returns, the shared preferences use_pin
 * and setted_pin, and whether OtpDataStore loads the keys with the PIN bytes or with the
 * presenter's device seed.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import app.data.OtpDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SetPinView checks the PIN rules and keeps the OTP data under the PIN or the device seed. */
@RunWith(RobolectricTestRunner.class)
public class SetPinTest {

	@Before
	public void setUp() throws Exception {
		Screens.server(0);
		Screens.issue();
	}

	@Test
	public void eachPinRuleHasItsMessage() {
		// Each pair is a PIN and its confirmation, checked against the message at the same index.
		// The cases are: empty, three digits, a repeated digit, an ascending run, a descending
		// run, and finally 2580 against 2581, which passes every rule except the match.
		String[][] cases = {{"", ""}, {"258", "258"}, {"2111", "2111"}, {"1234", "1234"}, {"9876", "9876"}, {"2580", "2581"}};
		int[] messages = {R.string.err_nullPin, R.string.err_notEnoughPin, R.string.err_sameCharPin, R.string.err_linearCharPin,
				R.string.err_linearCharPin, R.string.err_differentPin};
		SetPinView view = Screens.open(SetPinView.class, 2);
		for (int i = 0; i < cases.length; i++) {
			view.pinEdit.setText(cases[i][0]);
			view.confirmPinEdit.setText(cases[i][1]);
			view.findViewById(R.id.btn_confirm).performClick();
			assertEquals(view.getString(messages[i]), Screens.message(Screens.dialog()));
		}
		// No case is accepted, so setted_pin reads 0, which is neither the -1 default for an unset
		// key nor the 1 that a saved PIN gives.
		assertEquals(0, Screens.prefs().getInt("setted_pin", -1));
	}

	@Test
	public void aGoodPinKeepsTheDataUnderItAndOpensTheCode() {
		SetPinView view = Screens.setPin("2580");
		assertEquals(view.getString(R.string.dialog_title_issue_complete), shadowOf(Screens.dialog()).getTitle());
		assertEquals(1, Screens.prefs().getInt("use_pin", -1));
		assertEquals(1, Screens.prefs().getInt("setted_pin", -1));
		OtpDataStore store = new OtpDataStore(view);
		// The keys load with the PIN bytes but fail with the device seed, so after this the data
		// is kept under the PIN alone.
		assertTrue(store.loadKeys("2580".getBytes()));
		assertFalse(store.loadKeys(view.presenter.getDeviceSeed(view)));
		Screens.click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(".OtpView", shadowOf(view).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void pinOffAsksAndKeepsTheDataUnderTheDeviceSeed() {
		SetPinView view = Screens.open(SetPinView.class, 2);
		view.useToggle.performClick();
		assertEquals(view.getString(R.string.dialog_title_setPin_not_use), shadowOf(Screens.dialog()).getTitle());
		// Declining the warning leaves the toggle checked, so the PIN stays on until the second
		// setPin turns it off.
		Screens.click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(view.useToggle.isChecked());
		view = Screens.setPin(null);
		assertEquals(0, Screens.prefs().getInt("use_pin", -1));
		assertTrue(new OtpDataStore(view).loadKeys(view.presenter.getDeviceSeed(view)));
	}

	@Test
	public void pinOffWithoutTheKeyFileShowsTheFailure() {
		// With data1.dat deleted, turning the PIN off ends in err_getOtpKeyFail and setted_pin
		// stays 0.
		Screens.app().deleteFile("data1.dat");
		SetPinView view = Screens.setPin(null);
		assertEquals(view.getString(R.string.err_getOtpKeyFail), Screens.message(Screens.dialog()));
		assertEquals(0, Screens.prefs().getInt("setted_pin", -1));
	}
}
