/*
 * Robolectric tests of the settings screens reached from SetMainView after an OTP is issued and
 * PIN 2580 is set. The helper item clicks a menu button and returns the screen it started. PIN
 * changes are checked through the dialogs and by loading OtpDataStore with the old and new keys.
 * Auto time sync is checked through the presenter and a reopened screen. The PIN-error reset is
 * checked through CheckPinView against the OtpServer kept in server.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ToggleButton;

import app.data.OtpDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import otpserver.OtpServer;

/** SetMainView's menu: change the PIN, the auto time sync setting, reset the PIN errors. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept so a test can empty its records and make the server forget the issued user.
	 */
	OtpServer server;
	SetMainView menu;

	@Before
	public void setUp() throws Exception {
		server = Screens.server(0);
		Screens.issue();
		Screens.setPin("2580");
		menu = Screens.open(SetMainView.class, 4);
	}

	/**
	 * Clicks the menu button and returns what Screens.next gives for the menu; the tests cast that
	 * to the screen they expect to have been started.
	 */
	Activity item(int button) throws Exception {
		menu.findViewById(button).performClick();
		return Screens.next(menu);
	}

	/**
	 * Fills the current, new and confirming PIN, then presses confirm; callers read the outcome
	 * from the dialog afterwards.
	 */
	static void change(SetChangePinView view, String current, String pin, String again) {
		view.curPinEdit.setText(current);
		view.newPinEdit.setText(pin);
		view.confirmPinEdit.setText(again);
		view.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void changePinChecksTheCurrentPinAndTheRulesThenReencrypts() throws Exception {
		SetChangePinView view = (SetChangePinView) item(R.id.btn_menu_change_pin);
		// The four changes run in order on one screen. A wrong current PIN is reported first, then
		// a three-digit new PIN, then an empty confirmation, and only the last change is accepted.
		change(view, "1397", "3691", "3691");
		assertEquals(view.getString(R.string.err_invalidPin), Screens.message(Screens.dialog()));
		change(view, "2580", "369", "369");
		assertEquals(view.getString(R.string.err_notEnoughPin), Screens.message(Screens.dialog()));
		change(view, "2580", "3691", "");
		assertEquals(view.getString(R.string.err_nullChangePin), Screens.message(Screens.dialog()));
		change(view, "2580", "3691", "3691");
		assertEquals(view.getString(R.string.dialog_title_changePin_complete), shadowOf(Screens.dialog()).getTitle());
		OtpDataStore store = new OtpDataStore(view);
		// After the change the data loads with 3691 and no longer with 2580.
		assertTrue(store.loadKeys("3691".getBytes()));
		assertFalse(store.loadKeys("2580".getBytes()));
	}

	@Test
	public void changePinCanTurnThePinOff() throws Exception {
		SetChangePinView view = (SetChangePinView) item(R.id.btn_menu_change_pin);
		// Turning the toggle off asks first and the positive button accepts. Confirming with the
		// current PIN and empty new fields then keeps the data under the device seed.
		view.useToggle.performClick();
		Screens.click(DialogInterface.BUTTON_POSITIVE);
		change(view, "2580", "", "");
		assertEquals(0, Screens.prefs().getInt("use_pin", -1));
		assertTrue(new OtpDataStore(view).loadKeys(view.presenter.getDeviceSeed(view)));
	}

	@Test
	public void autoTimeSyncIsStoredAndShownAgain() throws Exception {
		SetTimeSyncView view = (SetTimeSyncView) item(R.id.btn_menu_time_sync);
		// Off by default. The click stores the setting in the presenter, and a second trip through
		// the menu shows the stored value.
		assertFalse(view.timeSyncToggle.isChecked());
		view.timeSyncToggle.performClick();
		assertTrue(view.presenter.isAutoTimeSync());
		assertTrue(((ToggleButton) item(R.id.btn_menu_time_sync).findViewById(R.id.btn_time_sync)).isChecked());
	}

	@Test
	public void resetIsRefusedForAUserTheServerDoesNotKnow() throws Exception {
		// With no records, the server's reset finds no user for the hash and replies with E, Reset
		// refused and the reason. The dialog message is the reason, and the expected title ends
		// with that first line.
		server.records.clear();
		CheckPinView view = (CheckPinView) item(R.id.btn_menu_initErr);
		view.pinEdit.setText("2580");
		view.findViewById(R.id.btn_confirm).performClick();
		// The reset request goes to the server over a socket, so the test polls with Screens.await
		// instead of reading the dialog at once.
		Screens.await(() -> !view.isProgressShowing() && Screens.message(Screens.dialog()).equals("No OTP is issued to this user"));
		assertEquals("오류 - Reset refused", shadowOf(Screens.dialog()).getTitle().toString());
	}

	@Test
	public void resetPinErrorsNeedsTheRightPinThenTheServerResets() throws Exception {
		CheckPinView view = (CheckPinView) item(R.id.btn_menu_initErr);
		// A wrong PIN is turned down on the device: the error dialog appears at once and no
		// progress is left showing.
		view.pinEdit.setText("1397");
		view.findViewById(R.id.btn_confirm).performClick();
		assertEquals(view.getString(R.string.err_invalidPin), Screens.message(Screens.dialog()));
		assertFalse(view.isProgressShowing());
		view.pinEdit.setText("2580");
		view.findViewById(R.id.btn_confirm).performClick();
		Screens.await(() -> !view.isProgressShowing() && shadowOf(Screens.dialog()).getTitle() != null);
		assertEquals(view.getString(R.string.dialog_title_reset_complete), shadowOf(Screens.dialog()).getTitle());
		// The neutral button of the completion dialog closes the screen.
		Screens.click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(view.isFinishing());
	}
}
