/*
 * Click listener with an empty body, so a click only triggers AlertDialog's own dismissal.
 */
package app.lornerio;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
