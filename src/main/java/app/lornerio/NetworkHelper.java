/*
 * Holds one OTP server request (screen, route, TR code and body) together with its error fields,
 * and runs the exchange off the calling thread. Screens use send(body), which hands this helper to
 * a NetworkTask thread. The service uses send(body, service), which performs the SocketClient
 * exchange itself and passes the raw reply to the service.
 */
package app.lornerio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.welridex.android.uotp2.OtpService;
import com.welridex.android.uotp2.R;
import com.welridex.android.uotp2.ViewObject;

import java.io.IOException;

import protocol.PacketFormat;

/**
 * One request to the OTP server on its own thread. A screen gets the reply through its
 * handleResult(trCode) on the UI thread; the service through handleMessage or sendNotify.
 */
public class NetworkHelper {

	public ViewObject activity;
	public int route;
	public int trCode;
	/**
	 * Stays 0 until setErrorCode records an error.
	 */
	public int errorCode = 0;
	public String errorMessage;
	public byte[] body;
	public Handler handler;

	public NetworkHelper(ViewObject activity, int route, int trCode) {
		this.activity = activity;
		this.route = route;
		this.trCode = trCode;
		this.handler = new ResultHandler(this);
	}

	public NetworkHelper() {
		// The no-argument form is the service's time-sync request: no screen, route 3 and TR 407.
		this(null, 3, 407);
	}

	public static boolean isNetworkAvailable(Context ctx) {
		// getActiveNetworkInfo returns null when there is no network, hence the null check before
		// isConnected.
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static byte[] getRequest(NetworkHelper helper) {
		// Frames the current body with trCode and route, so a send must have stored the body
		// first.
		return PacketFormat.frame(helper.trCode, helper.route, helper.body);
	}

	public static ViewObject getActivity(NetworkHelper helper) {
		return helper.activity;
	}

	public static void setErrorCode(NetworkHelper helper, int code) {
		helper.errorCode = code;
	}

	public static void setErrorMessage(NetworkHelper helper, String message) {
		helper.errorMessage = message;
	}

	public static int getTrCode(NetworkHelper helper) {
		return helper.trCode;
	}

	public static int getErrorCode(NetworkHelper helper) {
		return helper.errorCode;
	}

	public static String getErrorMessage(NetworkHelper helper) {
		return helper.errorMessage;
	}

	public void send(byte[] body) {
		// body is stored before the thread starts so that the task can read it.
		this.body = body;
		new Thread(new NetworkTask(this)).start();
	}

	public void send(byte[] body, final OtpService service) {
		this.body = body;
		new Thread(() -> {
			SocketClient client = new SocketClient();
			try {
				client.connect();
				client.send(getRequest(this));
				byte[] reply = client.receive();
				// A null reply takes the same failure path as a socket error and shows the
				// network-failure notice.
				if (reply == null) {
					throw new IOException();
				}
				service.handleMessage(reply);
			} catch (IOException e) {
				service.sendNotify(service.getString(R.string.err_networkConnectionFailure));
			}
		}).start();
	}
}
