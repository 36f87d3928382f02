/*
 * Handler that, for each message, copies the helper's error code and message into its activity and
 * then calls handleResult with the helper's transaction code. It does nothing when the activity is
 * null.
 */
package app.lornerio;

import android.os.Handler;
import android.os.Message;

public class ResultHandler extends Handler {
	public final NetworkHelper owner;

	public ResultHandler(NetworkHelper helper) {
		owner = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		if (NetworkHelper.getActivity(owner) != null) {
			NetworkHelper.getActivity(owner).status = NetworkHelper.getErrorCode(owner);
			NetworkHelper.getActivity(owner).errorMessage = NetworkHelper.getErrorMessage(owner);
			NetworkHelper.getActivity(owner).handleResult(NetworkHelper.getTrCode(owner));
		}
	}
}
