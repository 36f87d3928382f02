/*
 * Static helpers that build and immediately show Android AlertDialogs and short Toasts. Each call
 * creates a fresh AlertDialog.Builder from the given Context, sets the title, message and button
 * labels from string resources, and shows the dialog without returning it. Callers pass their own
 * click listeners for the confirm and yes/no flows. The error variants attach listeners with empty
 * bodies, so their button only closes the dialog.
 */
package app.lornerio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.welridex.android.uotp2.R;

public abstract class Dialogs {

	/**
	 * One listener receives both button clicks, so it must tell them apart by the which argument,
	 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public static void showConfirmDialog(Context context, String title, String body, DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			.setMessage(body)
			.setPositiveButton(R.string.confirm, clickListener)
			.setNegativeButton(R.string.close, clickListener)
			.show();
	}
	
	public static void showErrorDialog(Context ctx, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder
			.setTitle(R.string.errorDialog_title)
			.setMessage(text)
			.setNeutralButton(R.string.confirm, new DismissListener())
			.show();
	}
	
	/**
	 * Unlike showErrorDialog, the title here is a fixed literal prefix joined to errorTitle, not
	 * the errorDialog_title resource.
	 */
	public static void showErrorDialogWithTitle(Context ctx, String errorTitle, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder
			.setTitle("오류 - " + errorTitle)
			.setMessage(text)
			.setNeutralButton(R.string.confirm, new ErrorDismissListener())
			.show();
	}

	public static void showNeutralDialog(Context context, String title, String message, DialogInterface.OnClickListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
			.setTitle(title)
			.setMessage(message)
			.setNeutralButton(R.string.confirm, l)
			.show();
	}
	
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Yes and no go to separate listeners; with a null listener, AlertDialog still dismisses
	 * itself when that button is pressed.
	 */
	public static void showYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.yes, yesListener)
			.setNegativeButton(R.string.no, noListener)
			.show();
	}
}
