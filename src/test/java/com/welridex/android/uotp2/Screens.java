/*
 * Shared setup for the Robolectric tests. server must run first in each test: it points
 * SocketClient at a fresh stub server and clears the statics that earlier tests left. open, issue
 * and setPin reach screens as the app would, and dialog, click, next and await read and drive what
 * those screens produce.
 */
package com.welridex.android.uotp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import app.data.OtpDataStore;
import app.lornerio.SocketClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import otpserver.OtpServer;

/**
 * Test helpers: the stub server on this machine, screens opened as the app starts them, and
 * waits that let the main looper run.
 */
public class Screens {

	public static OtpServer server(int clockOffset) throws Exception {
		OtpServer server = new OtpServer(0, clockOffset).start();
		// SocketClient is pointed at this machine and at whatever port the new server's socket is
		// bound to.
		SocketClient.HOST = "127.0.0.1";
		SocketClient.PORT = server.socket.getLocalPort();
		// Clears the shared OtpDataStore instance and UOTPActivity's activity list so that no
		// state from an earlier test carries over.
		OtpDataStore.instance = null;
		UOTPActivity.activities.clear();
		// a new app process: no receivers of an earlier test's screens and services
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		// With the private singleton set to null, LocalBroadcastManager.getInstance builds a new
		// one on its next call.
		broadcasts.set(null, null);
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return app().getSharedPreferences("com.welridex.android.uotp2", Context.MODE_PRIVATE);
	}

	public static <T extends Activity> T open(Class<T> cls, int viewId) {
		// Only the viewID extra is set, and setup() takes the activity through create, start and
		// resume.
		return Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra("viewID", viewId)).setup().get();
	}

	/** Issues an OTP from the server as SerialNumberView(3) does on its own. */
	public static SerialNumberView issue() throws Exception {
		SerialNumberView view = open(SerialNumberView.class, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Because this waits through await, a slow or failed issue returns after about five
		// seconds without an error.
		await(() -> view.confirmButton.isEnabled() && !view.isProgressShowing());
		return view;
	}

	/** Sets the PIN on SetPinView(2); null turns the PIN off. */
	public static SetPinView setPin(String pin) {
		SetPinView view = open(SetPinView.class, 2);
		if (pin == null) {
			// Turning the toggle off asks for confirmation, which the positive button answers.
			view.useToggle.performClick();
			click(DialogInterface.BUTTON_POSITIVE);
		} else {
			view.pinEdit.setText(pin);
			view.confirmPinEdit.setText(pin);
		}
		view.findViewById(R.id.btn_confirm).performClick();
		return view;
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	public static void click(int button) {
		dialog().getButton(button).performClick();
		// Idling runs what the click posted to the main looper before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server's code for its OTP now, or a second ago: the stored gap is whole seconds. */
	public static boolean isServerCode(OtpServer server, int code) throws Exception {
		byte[] key = server.records.values().iterator().next().otpKey;
		long now = server.now();
		return code == OtpServer.totp(key, now) || code == OtpServer.totp(key, now - 1);
	}

	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Builds and sets up the activity that from started last, from that activity's own intent,
		// so its extras pass through.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Tries at most 200 times, 25 ms apart, about five seconds in all, and returns quietly
		// when time runs out, so the caller's next assertion shows the failure. The sleep gives
		// other threads time, and the idle runs what they posted.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.text_title)).getText().toString();
	}
}
