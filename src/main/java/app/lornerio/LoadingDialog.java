/*
 * Wraps a ProgressDialog that is shown as soon as it is created, with an empty title. dismiss
 * checks isShowing first, so calling it twice does no harm.
 */
package app.lornerio;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a text, shown while keys are re-encrypted.
 */
public class LoadingDialog {

	public ProgressDialog dialog;

	public static LoadingDialog create(Context ctx, String text) {
		LoadingDialog loading = new LoadingDialog();
		loading.dialog = ProgressDialog.show(ctx, "", text);
		return loading;
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
