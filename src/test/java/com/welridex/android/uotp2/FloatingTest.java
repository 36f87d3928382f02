/*
 * Robolectric tests of the floating window that OtpView opens. zoomOut drives the overlay path up
 * to a shown window, and each test then checks the code, dragging, the saved position, zoom-in,
 * close or the drop-down items. Robolectric only records started services, so the tests pass each
 * recorded intent to FloatingView.onStartCommand themselves, in the order the intents were sent.
 * setUp starts the stub server, 300 seconds ahead, before otpView, because Screens.server resets
 * the shared state that issuing relies on.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lornerio.ByteUtil;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import otpserver.OtpServer;
import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/** OtpView's zoom-out opens the floating window. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTest {

	OtpServer server;
	OtpView view;
	FloatingView floating;

	@Before
	public void setUp() throws Exception {
		server = Screens.server(300);
		view = OtpViewTest.otpView();
	}

	/** Zoom-out with the overlay permission, then the window service runs what it was sent. */
	FloatingView zoomOut() {
		ShadowSettings.setCanDrawOverlays(true);
		view.findViewById(R.id.btn_zoom_out).performClick();
		// The click starts two services in this order: first a close-all intent, then the show
		// intent.
		Intent closeAll = shadowOf(Screens.app()).getNextStartedService();
		Intent show = shadowOf(Screens.app()).getNextStartedService();
		// The service is built with the show intent, then given both intents in the order they
		// were sent, with rising start ids.
		floating = Robolectric.buildService(FloatingView.class, show).create().get();
		floating.onStartCommand(closeAll, 0, 1);
		floating.onStartCommand(show, 0, 2);
		return floating;
	}

	/** The window registry outlives a test: close what it showed. */
	@After
	public void closeWindows() {
		if (floating != null) {
			// closeAll only sends an intent, and running that intent through onStartCommand is
			// what removes the window, so the next test starts without one.
			StandOutWindow.closeAll(floating, FloatingView.class);
			floating.onStartCommand(shadowOf(floating).getNextStartedService(), 0, 9);
		}
	}

	static void touch(Window window, int action, int x, int y) {
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void withoutOverlayPermissionTheSettingsAreOffered() {
		view.findViewById(R.id.zoom_out).performClick();
		assertEquals(view.getString(R.string.setting_overlay_view), Screens.message(Screens.dialog()));
		Screens.click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(view).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void theWindowShowsTheCodeMovesAndZoomsBackIn() throws Exception {
		FloatingView floating = zoomOut();
		Window window = StandOutWindow.getWindow(0, FloatingView.class);
		assertNotNull(window);
		// One second of main looper time lets the window draw its first code and its progress bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String count = ((TextView) window.findViewById(R.id.count)).getText().toString();
		// The code has seven digits with leading zeros kept, and it matches the server's code at
		// its 300-second offset.
		assertEquals(7, count.length());
		assertTrue(Screens.isServerCode(server, Integer.parseInt(count)));
		assertEquals(29, ((ProgressBar) window.findViewById(R.id.progressbar_Horizontal)).getProgress());

		touch(window, MotionEvent.ACTION_DOWN, 10, 10);
		touch(window, MotionEvent.ACTION_MOVE, 110, 60);
		touch(window, MotionEvent.ACTION_UP, 110, 60);
		// Dragging from (10,10) to (110,60) moves the window by (100,50), so from the origin it
		// ends at 100,50.
		assertEquals(100, floating.posX);
		assertEquals(50, floating.posY);

		window.findViewById(R.id.btn_zoom_in).performClick();
		Intent otp = shadowOf(floating).getNextStartedActivity();
		assertEquals(OtpView.class.getName(), otp.getComponent().getClassName());
		// Zoom-in reopens OtpView with number_reflesh_check set and sends the service a close
		// intent, which runs here with start id 3.
		assertTrue(otp.getBooleanExtra("number_reflesh_check", false));
		floating.onStartCommand(shadowOf(floating).getNextStartedService(), 0, 3);
		assertEquals(null, StandOutWindow.getWindow(0, FloatingView.class));
		zoomOut();
		Window again = StandOutWindow.getWindow(0, FloatingView.class);
		// A second zoom-out puts the window back where it was dragged.
		assertEquals(100, again.getLayoutParams().x);
		assertEquals(50, again.getLayoutParams().y);
		again.findViewById(R.id.btn_zoom_in).performClick();
		// The position is stored as the text x,y.
		assertEquals("100,50", ByteUtil.loadString(view, "APP_FLOATING__LOCATION"));
	}

	@Test
	public void closeStopsTheServiceAndTheApp() {
		zoomOut();
		StandOutWindow.getWindow(0, FloatingView.class).findViewById(R.id.btn_close).performClick();
		assertEquals(OtpService.class.getName(), shadowOf(Screens.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(view.isFinishing());
	}

	@Test
	public void updateSyncsTheTimeAndTheDropDownItemsRun() throws Exception {
		FloatingView floating = zoomOut();
		view.presenter.setTimeGap(0);
		StandOutWindow.getWindow(0, FloatingView.class).findViewById(R.id.update_timer).performClick();
		Screens.await(() -> view.presenter.getTimeGap() != 0);
		// The sync reaches the server, so the stored gap comes out within a second of its
		// 300-second offset.
		assertTrue(Math.abs(view.presenter.getTimeGap() - 300) <= 1);

		List<StandOutWindow.DropDownListItem> items = floating.getDropDownItems(0);
		items.get(0).action.run();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("is a demonstration of StandOut."));
		items.get(1).action.run();
		assertEquals("There are no settings.", ShadowToast.getTextOfLatestToast());
	}
}
