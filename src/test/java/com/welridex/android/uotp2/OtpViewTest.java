/*
 * Robolectric tests of OtpView. otpView brings the app to the code screen and runs the OtpService
 * that the screen starts. The tests then check the shown code against the stub server, the time
 * sync, the serial panel and the double back press that exits. Each test starts the server before
 * calling otpView, because issuing needs it.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.lornerio.Base32Codec;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import otpserver.OtpServer;

/** OtpView: the code and countdown, the time sync and the screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class OtpViewTest {

	/** Issues with the PIN 2580, then opens OtpView(16) and runs the OtpService it starts. */
	static OtpView otpView() throws Exception {
		Screens.issue();
		Screens.setPin("2580");
		OtpView view = Screens.open(OtpView.class, 16);
		// Robolectric only records the started service, so it is built and started here, and then
		// the main looper runs what it posted.
		Intent started = shadowOf(Screens.app()).getNextStartedService();
		assertEquals(OtpService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(OtpService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void theScreenShowsTheServersCodeAndTheCountdown() throws Exception {
		OtpServer server = Screens.server(0);
		OtpView view = otpView();
		// With no clock offset, the device and the server show the same code.
		assertTrue(Screens.isServerCode(server, view.timerDisplay.mv_otp.otpValue));
		assertEquals(0, view.timerDisplay.otp_timer.current);
	}

	@Test
	public void timeSyncStoresTheServersGapAndRefreshesTheCode() throws Exception {
		OtpServer server = Screens.server(600);
		OtpView view = otpView();
		// Zeroing the gap first lets the wait below tell when the sync has stored a new one.
		view.presenter.setTimeGap(0);
		int before = view.timerDisplay.mv_otp.otpValue;
		view.findViewById(R.id.toolbar_time_img).performClick();
		Screens.await(() -> view.presenter.getTimeGap() != 0);
		// The stored gap is within a second of the 600-second offset.
		assertTrue(Math.abs(view.presenter.getTimeGap() - 600) <= 1);
		// the refresh notice may reach the screen before or after the new code's tick: the next
		// tick, a second on, shows the code then
		Screens.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return view.timerDisplay.mv_otp.otpValue != before;
		});
		assertTrue(Screens.isServerCode(server, view.timerDisplay.mv_otp.otpValue));

		// With no active network, pressing sync shows the unknown-host message.
		shadowOf((ConnectivityManager) view.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		view.findViewById(R.id.toolbar_time_img).performClick();
		assertEquals(view.getString(R.string.err_networkUnknownHost), Screens.message(Screens.dialog()));
	}

	@Test
	public void serialShowsAndHidesAndBackTwiceExits() throws Exception {
		OtpServer server = Screens.server(0);
		OtpView view = otpView();
		View serial = view.findViewById(R.id.ly_serial);
		view.findViewById(R.id.btn_serial_on).performClick();
		assertEquals(View.VISIBLE, serial.getVisibility());
		String serialNumber = server.records.values().iterator().next().serial;
		assertEquals(new String(Base32Codec.encode(serialNumber.getBytes(), (byte) '-', 4)), ((TextView) view.findViewById(R.id.text_serial)).getText().toString());
		view.findViewById(R.id.btn_serial_off).performClick();
		assertEquals(View.GONE, serial.getVisibility());
		// The first back press only shows exit_info as a toast; the second finishes the screen.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(view.getString(R.string.exit_info), ShadowToast.getTextOfLatestToast());
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(view.isFinishing());
	}
}
