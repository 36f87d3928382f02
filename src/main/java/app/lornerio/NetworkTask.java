/*
 * Runnable that performs one request/response exchange for a NetworkHelper. It connects, sends the
 * helper's request, stores the reply in the activity's buffer, and then posts an empty message to
 * the helper's handler. On failure it instead sets an error code and message on the helper before
 * posting, so ResultHandler reads the outcome from the helper either way.
 */
package app.lornerio;

import com.welridex.android.uotp2.R;

import java.io.IOException;
import java.net.UnknownHostException;

public class NetworkTask implements Runnable {
	
	public final NetworkHelper owner;
	public NetworkTask(NetworkHelper helper) {
		owner = helper;
	}

	@Override
	public void run() {
		SocketClient client = new SocketClient();
		try {
			client.connect();
			client.send(NetworkHelper.getRequest(owner));
			// The reply is stored before the message is posted, so ResultHandler finds it in place
			// when it runs on the handler's thread.
			NetworkHelper.getActivity(owner).buffer = client.receive();
			owner.handler.sendMessage(owner.handler.obtainMessage());
			return;
		} catch (UnknownHostException e) {
			// Error codes: 100 when the host cannot be resolved, 101 for any other I/O failure,
			// and 109 for everything else; 101 and 109 share the same message.
			NetworkHelper.setErrorCode(owner, 100);
			NetworkHelper.setErrorMessage(owner, NetworkHelper.getActivity(owner).getResources().getString(R.string.err_networkUnknownHost));
			owner.handler.sendMessage(owner.handler.obtainMessage());
		} catch (IOException e) {
			NetworkHelper.setErrorCode(owner, 101);
			NetworkHelper.setErrorMessage(owner, NetworkHelper.getActivity(owner).getResources().getString(R.string.err_networkConnectionFailure));
			owner.handler.sendMessage(owner.handler.obtainMessage());
		} catch (Exception ee) {
			NetworkHelper.setErrorCode(owner, 109);
			NetworkHelper.setErrorMessage(owner, NetworkHelper.getActivity(owner).getResources().getString(R.string.err_networkConnectionFailure));
			owner.handler.sendMessage(owner.handler.obtainMessage());
		}
	}
	
}
