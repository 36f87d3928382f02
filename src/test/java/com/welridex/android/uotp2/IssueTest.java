/*
 * Robolectric tests of issuing. SerialNumberView(3) contacts the stub server by itself when it
 * opens, and each test waits for its progress to end before checking the files, preferences and
 * dialogs left by a success, a refusal or a missing server.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.lornerio.Base32Codec;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import otpserver.OtpServer;

/** SerialNumberView(3) has the OTP issued by the server. */
@RunWith(RobolectricTestRunner.class)
public class IssueTest {

	@Test
	public void issueSavesTheOtpShowsTheSerialAndConfirmSetsThePin() throws Exception {
		OtpServer server = Screens.server(45);
		SerialNumberView view = Screens.issue();
		OtpServer.Record record = server.records.values().iterator().next();
		// A successful issue leaves three data files in the app's file storage.
		for (String file : new String[] {"data1.dat", "data2.dat", "data3.dat"}) {
			assertTrue(file, view.getFileStreamPath(file).exists());
		}
		assertEquals(1, Screens.prefs().getInt("issued", -1));
		assertEquals(record.otpId, Screens.prefs().getInt("otpId", -1));
		assertEquals(new String(Base32Codec.encode(record.serial.getBytes(), (byte) '-', 4)), view.serialText.getText().toString());
		// Issuing also sets the time gap to the server's 45-second offset, within a second.
		assertTrue(Math.abs(view.presenter.getTimeGap() - 45) <= 1);
		// The stored serial can be read back with the device seed and the issued otpId.
		assertTrue(view.presenter.readOtpSerial(view.presenter.getDeviceSeed(view), record.otpId) != null);
		view.confirmButton.performClick();
		assertEquals(".SetPinView", shadowOf(view).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void aServerErrorShowsItsMessage() throws Exception {
		OtpServer server = Screens.server(0);
		// With issuing off, the server answers with an error whose message reaches the dialog and
		// whose title appears in the dialog's title.
		server.issuing = false;
		SerialNumberView view = Screens.open(SerialNumberView.class, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.await(() -> !view.isProgressShowing());
		assertEquals("This server is not issuing OTPs now", Screens.message(Screens.dialog()));
		assertEquals("오류 - Issue closed", shadowOf(Screens.dialog()).getTitle().toString());
		assertFalse(view.confirmButton.isEnabled());
		// Nothing is recorded as issued: the preference keeps its -1 default.
		assertEquals(-1, Screens.prefs().getInt("issued", -1));
	}

	@Test
	public void noServerShowsTheConnectionError() throws Exception {
		// Closing the server's socket leaves nothing listening on the port that SocketClient was
		// pointed at.
		Screens.server(0).socket.close();
		SerialNumberView view = Screens.open(SerialNumberView.class, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.await(() -> !view.isProgressShowing());
		assertEquals(view.getString(R.string.err_networkConnectionFailure), Screens.message(Screens.dialog()));
	}
}
