/*
 * Robolectric tests of HelpMainView and the screens it opens, each built from the intent that the
 * previous screen started. A second test covers the support button in LoginView's title bar.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.lornerio.Base32Codec;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import otpserver.OtpServer;

/** The help screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void helpShowsTheServerTimeAndVersionAndOpensSerialDetailAndSupport() throws Exception {
		OtpServer server = Screens.server(3600);
		Screens.issue();
		Screens.setPin("2580");
		HelpMainView help = Screens.open(HelpMainView.class, 11);
		// server.now() is in seconds; with the server an hour ahead, the shown base time must
		// start with the server's date and hour, not the device's.
		String serverTime = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date(server.now() * 1000));
		assertTrue(text(help, R.id.tv_otp_base_time).startsWith(serverTime));
		assertEquals("v1.0", text(help, R.id.tv_version));

		help.findViewById(R.id.btn_menu_serial_view).performClick();
		Activity serial = Screens.next(help);
		String serialNumber = server.records.values().iterator().next().serial;
		// The serial is shown as grouped Base32, the same encoding CodecTest checks.
		assertEquals(new String(Base32Codec.encode(serialNumber.getBytes(), (byte) '-', 4)), text(serial, R.id.edit_serial));

		help.findViewById(R.id.btn_menu_detail).performClick();
		WebView web = Screens.next(help).findViewById(R.id.webview);
		assertEquals("https://www.vendor.example/s2/download.html", shadowOf(web).getLastLoadedUrl());

		help.findViewById(R.id.btn_menu_cs).performClick();
		Activity cs = Screens.next(help);
		cs.findViewById(R.id.btn_tel).performClick();
		// The phone and blog buttons hand off to other apps through intents, so only the intents'
		// action and data are compared with the resource strings.
		Intent dial = shadowOf(cs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + cs.getString(R.string.telno_cs), dial.getDataString());
		cs.findViewById(R.id.btn_blog).performClick();
		assertEquals(cs.getString(R.string.uri_blog_cs), shadowOf(cs).getNextStartedActivity().getDataString());
	}

	@Test
	public void theTitlesSupportButtonOpensSupport() throws Exception {
		// Screens.server also resets the app's shared state before LoginView(1) opens.
		Screens.server(0);
		LoginView login = Screens.open(LoginView.class, 1);
		login.findViewById(R.id.title_button_cs).performClick();
		assertEquals(HelpCsView.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
