// Stand-in for the floating-window library, written from its callers in this app.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wei.mark.standout.ui.Window;

/**
 * Service that shows its windows over other apps. Subclasses build each window's content in
 * createAndAttachView and its position in getParams; the other hooks may cancel or animate showing
 * and closing.
 */
public abstract class StandOutWindow extends Service {
	private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
	private static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
	private static final String EXTRA_ID = "id";

	// Live windows of each service class, by id; only touched on the main thread.
	private static final Map<Class<?>, Map<Integer, Window>> shown = new HashMap<>();

	// Windows still added to the WindowManager, including ones playing their close animation.
	private int attached;
	private int lastStartId;

	public static void show(Context ctx, Class<? extends StandOutWindow> cls, int id) {
		ctx.startService(new Intent(ctx, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
	}

	public static void closeAll(Context ctx, Class<? extends StandOutWindow> cls) {
		ctx.startService(new Intent(ctx, cls).setAction(ACTION_CLOSE_ALL));
	}

	public static Window getWindow(int id, Class<? extends StandOutWindow> cls) {
		return windows(cls).get(id);
	}

	private static Map<Integer, Window> windows(Class<?> cls) {
		Map<Integer, Window> map = shown.get(cls);
		if (map == null) {
			map = new HashMap<>();
			shown.put(cls, map);
		}
		return map;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		String action = intent == null ? null : intent.getAction();
		if (ACTION_SHOW.equals(action)) {
			show(intent.getIntExtra(EXTRA_ID, 0));
		} else if (ACTION_CLOSE_ALL.equals(action)) {
			for (Window window : new ArrayList<>(windows(getClass()).values())) {
				close(window);
			}
		}
		stopIfIdle();
		return START_NOT_STICKY;
	}

	private WindowManager windowManager() {
		return (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	private void show(int id) {
		if (isExistingId(id)) {
			return;
		}
		Window window = new Window(this, id);
		createAndAttachView(id, window.body);
		window.setLayoutParams(getParams(id, window));
		window.flags = getFlags(id);
		// Registered before getShowAnimation and onShow are asked, so isExistingId(id) already holds
		// for them.
		windows(getClass()).put(id, window);
		Animation animation = getShowAnimation(id);
		if (onShow(id, window)) {
			windows(getClass()).remove(id);
			return;
		}
		windowManager().addView(window, window.getLayoutParams());
		attached++;
		if (animation != null) {
			window.body.startAnimation(animation);
		}
	}

	private void close(final Window window) {
		if (onClose(window.id, window)) {
			return;
		}
		// Unregistered at once, so the same id can be shown again while this one animates out.
		windows(getClass()).remove(window.id);
		Animation animation = getCloseAnimation(window.id);
		if (animation == null) {
			remove(window);
			return;
		}
		animation.setFillAfter(true);
		window.postDelayed(() -> {
			remove(window);
			stopIfIdle();
		}, animation.computeDurationHint());
		window.body.startAnimation(animation);
	}

	private void remove(Window window) {
		windowManager().removeView(window);
		attached--;
	}

	// With no window left, stops unless a start request came after the last one handled.
	private void stopIfIdle() {
		if (attached == 0) {
			stopSelf(lastStartId);
		}
	}

	/** Called before window id closes; true keeps it open. */
	public boolean onClose(int id, Window window) {
		return false;
	}

	/** Called on each move of a drag on the window; moves the window with the finger. */
	public void onMove(int id, Window window, View view, MotionEvent event) {
		// In this stub the move happens in this hook, so an override that skips super leaves the
		// window still. StandOut moves the window in its own touch handling and only reports the
		// move to onMove.
		StandOutLayoutParams params = window.getLayoutParams();
		params.x = window.offsetX + Math.round(event.getRawX());
		params.y = window.offsetY + Math.round(event.getRawY());
		windowManager().updateViewLayout(window, params);
	}

	/** Called before window id is shown; true cancels showing it. */
	public boolean onShow(int id, Window window) {
		return false;
	}

	public abstract void createAndAttachView(int id, FrameLayout frame);

	/**
	 * Never read in this stub, which posts no notification and does not run in the foreground.
	 * StandOut builds the persistent notification for shown windows from this message, getAppName
	 * and getAppIcon.
	 */
	public String getPersistentNotificationMessage(int id) {
		return "";
	}

	public int getAppIcon() {
		return 0;
	}

	public String getAppName() {
		return "";
	}

	/** Drop-down items of window id, or null for none. */
	public List<DropDownListItem> getDropDownItems(int id) {
		return null;
	}

	/** Flag bits (StandOutFlags) of window id. */
	public int getFlags(int id) {
		return 0;
	}

	/** Animation played when window id closes, or null. */
	public Animation getCloseAnimation(int id) {
		return null;
	}

	public abstract StandOutLayoutParams getParams(int id, Window window);

	/** Animation played when window id is shown, or null. */
	public Animation getShowAnimation(int id) {
		return null;
	}

	public boolean isExistingId(int id) {
		return windows(getClass()).containsKey(id);
	}

	/** Window parameters: wrap or fixed size at x, y from the top left, never taking focus. */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		/**
		 * The stub ignores minWidth and minHeight; StandOut keeps them as the smallest size a
		 * resize may leave.
		 */
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos, int minWidth, int minHeight, int type) {
			super(w, h, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			x = xpos;
			y = ypos;
			gravity = Gravity.TOP | Gravity.LEFT;
		}
	}

	/** One drop-down item of a window: an icon, a label and what tapping it does. */
	public class DropDownListItem {
		public final int icon;
		public final String description;
		public final Runnable action;

		public DropDownListItem(int icon, String description, Runnable action) {
			this.icon = icon;
			this.description = description;
			this.action = action;
		}
	}
}
