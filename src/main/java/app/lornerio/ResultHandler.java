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
			NetworkHelper.getActivity(owner).resultCode = NetworkHelper.getResultCode(owner);
			NetworkHelper.getActivity(owner).statusCode = NetworkHelper.getStatusCode(owner);
			NetworkHelper.getActivity(owner).showMessage(NetworkHelper.getMessage(owner));
		}
	}
}
