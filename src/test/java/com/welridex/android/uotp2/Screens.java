package com.welridex.android.uotp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.data.OtpDataStore;
import app.lornerio.SocketClient;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import otpserver.OtpServer;

/**
 * Test helpers: the stub server on this machine, screens opened as the app starts them, and
 * waits that let the main looper run.
 */
public class Screens {

	public static OtpServer server(int clockOffset) throws Exception {
		OtpServer server = new OtpServer(0, clockOffset).start();
		SocketClient.HOST = "127.0.0.1";
		SocketClient.PORT = server.socket.getLocalPort();
		OtpDataStore.instance = null;
		UOTPActivity.activities.clear();
		return server;
	}

	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.text_title)).getText().toString();
	}
}
