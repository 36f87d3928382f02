// Stand-in for the floating-window library, written from its callers in this app.
package wei.mark.standout.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wei.mark.standout.StandOutWindow;

/**
 * One floating window: a frame holding the body its service builds in createAndAttachView.
 * Dragging it moves it through the service's onMove; a long press opens the service's drop-down
 * items.
 */
public class Window extends FrameLayout {
	public final StandOutWindow owner;
	public final int id;
	public final FrameLayout body;
	/** What the service's getFlags returned for this window. */
	public int flags;
	/** Window position minus the raw touch position at the start of the last touch. */
	public int offsetX;
	public int offsetY;

	private final int touchSlop;
	private boolean dragging;
	private boolean longPressed;
	/**
	 * A long press opens the items in this stub; StandOut opens them from the menu icon in the
	 * window's title bar.
	 */
	private final Runnable longPress = () -> {
		longPressed = true;
		showDropDown();
	};

	public Window(StandOutWindow owner, int id) {
		super(owner);
		this.owner = owner;
		this.id = id;
		// The frame holds only the body, while StandOut can also draw a title bar with close, hide
		// and menu buttons around it.
		body = new FrameLayout(owner);
		addView(body);
		touchSlop = ViewConfiguration.get(owner).getScaledTouchSlop();
	}

	@Override
	public StandOutWindow.StandOutLayoutParams getLayoutParams() {
		return (StandOutWindow.StandOutLayoutParams) super.getLayoutParams();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}

	// Follows a touch; true once it became a drag or a long press, which the children then lose.
	private boolean track(MotionEvent event) {
		StandOutWindow.StandOutLayoutParams params = getLayoutParams();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				offsetX = params.x - Math.round(event.getRawX());
				offsetY = params.y - Math.round(event.getRawY());
				dragging = false;
				longPressed = false;
				removeCallbacks(longPress);
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = offsetX + Math.round(event.getRawX()) - params.x;
				int dy = offsetY + Math.round(event.getRawY()) - params.y;
				if (!dragging && !longPressed && Math.hypot(dx, dy) > touchSlop) {
					dragging = true;
					removeCallbacks(longPress);
				}
				if (dragging) {
					owner.onMove(id, this, this, event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPress);
				break;
		}
		return dragging || longPressed;
	}

	/** Shows the service's items for this window below it; tapping one runs its action. */
	public void showDropDown() {
		List<StandOutWindow.DropDownListItem> items = owner.getDropDownItems(id);
		if (items == null || items.isEmpty()) {
			return;
		}
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		int padding = Math.round(8 * getResources().getDisplayMetrics().density);
		for (final StandOutWindow.DropDownListItem item : items) {
			TextView row = new TextView(getContext());
			row.setText(item.description);
			row.setTextColor(Color.BLACK);
			row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
			row.setCompoundDrawablePadding(padding);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(v -> {
				popup.dismiss();
				item.action.run();
			});
			list.addView(row);
		}
		popup.showAsDropDown(this);
	}
}
