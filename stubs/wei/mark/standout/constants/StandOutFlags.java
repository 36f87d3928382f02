// Stand-in for the floating-window library, written from its callers in this app.
package wei.mark.standout.constants;

/** Window flag bits returned by the service's getFlags; the stand-in only stores them on the window. */
public class StandOutFlags {
	/**
	 * Here a drag on the body moves the window whether or not this bit is set; in StandOut the
	 * body moves the window only with it.
	 */
	public static final int FLAG_BODY_MOVE_ENABLE = 1;
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
	public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 2;
	public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 3;
}
