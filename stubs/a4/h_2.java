// Stand-in for the floating-window library, written from its callers in this app.
package a4;

import android.content.Context;

/** One drop-down item of a floating window: an icon, a label and what tapping it does. */
public class h_2 {
	public final Context context;
	public final int icon;
	public final String text;
	public final Runnable action;

	public h_2(Context context, int icon, String text, Runnable action) {
		this.context = context;
		this.icon = icon;
		this.text = text;
		this.action = action;
	}

	public void run() {
		action.run();
	}
}
