/*
 * Walks the first-run path by hand and prints what it sees instead of asserting. StartView, with
 * the phone-state permission already granted, moves on to SerialNumberView, which issues an OTP,
 * and its confirm button leads to the next screen. Each step prints the screen's class or title,
 * and the serial.
 */
package com.welridex.android.uotp2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: a fresh install launched as the launcher does, on a phone without root, with the
 * stub OTP server on this machine. Prints each screen it lands on and that screen's title.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Screens.server(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity start = Robolectric.buildActivity(StartView.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Two seconds of looper time let StartView start its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		SerialNumberView serial = (SerialNumberView) Screens.next(start);
		System.out.println("SerialNumberView: " + Screens.title(serial));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Confirm is pressed only once the button is enabled and no progress is showing.
		Screens.await(() -> serial.confirmButton.isEnabled() && !serial.isProgressShowing());
		System.out.println("  serial " + serial.serialText.getText());
		serial.confirmButton.performClick();
		Activity pin = Screens.next(serial);
		System.out.println(pin.getClass().getSimpleName() + ": " + Screens.title(pin));
	}
}
