// Stand-in for the floating-window library, written from its callers in this app.
package b4;

/** Window flag bits returned by the service's o; the stand-in only stores them on the window. */
public class a_2 {
	public static final int g = 1;
	public static final int n = 1 << 1;
	public static final int h = 1 << 2;
	public static final int k = 1 << 3;
}
