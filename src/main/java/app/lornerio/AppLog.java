/*
 * Static logging helpers over android.util.Log. log and debug both write at debug level, and warn
 * and logWarn both write at warning level.
 */
package app.lornerio;

import android.util.Log;

/**
 * Writes to android.util.Log; the tag is a string as given, or the simple class name of an object.
 */
public abstract class AppLog {

	/**
	 * A null tag throws NullPointerException from getClass.
	 */
	public static String tagOf(Object tag) {
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	public static void log(Object tag, String msg) {
		Log.d(tagOf(tag), msg);
	}

	public static void debug(Object tag, String msg) {
		Log.d(tagOf(tag), msg);
	}

	public static void info(Object tag, String msg) {
		Log.i(tagOf(tag), msg);
	}

	public static void warn(Object tag, String msg) {
		Log.w(tagOf(tag), msg);
	}

	public static void logWarn(Object tag, String msg) {
		Log.w(tagOf(tag), msg);
	}
}
