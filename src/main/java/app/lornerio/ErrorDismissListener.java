/*
 * Click listener with an empty body; AlertDialog's built-in dismissal is the only effect of a
 * click.
 */
package app.lornerio;

import android.content.DialogInterface;

public class ErrorDismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
