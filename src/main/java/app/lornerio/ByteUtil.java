/*
 * Byte, number and storage helpers: fixed-width ASCII digits, hex, ten-digit keys from an OTP id,
 * random bytes, and strings kept in one private preferences file.
 */
package app.lornerio;

import android.app.Activity;
import android.content.Context;

import java.security.SecureRandom;

public abstract class ByteUtil {

	public static final String PREFS = "com.welridex.android.uotp2";

	/**
	 * Arguments run destination first, the reverse of System.arraycopy.
	 */
	public static void copy(byte[] dest, int destOffset, byte[] src, int srcOffset, int length) {
		System.arraycopy(src, srcOffset, dest, destOffset, length);
	}

	/**
	 * Writes value as length zero-padded ASCII digits.
	 */
	public static void putNumber(byte[] dest, int offset, int value, int length) {
		// Digits are right-aligned: 42 in 5 bytes gives 00042, while 123456 in 3 bytes keeps only
		// 456.
		String digits = String.valueOf(value);
		for (int i = 0; i < length; i++) {
			int from = digits.length() - length + i;
			dest[offset + i] = from >= 0 ? (byte) digits.charAt(from) : (byte) '0';
		}
	}

	/**
	 * Reads length ASCII digits; -1 when any byte is not a digit.
	 */
	public static int readNumber(byte[] src, int offset, int length) {
		// For example, 00042 reads back as 42, and a length of 0 gives 0.
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			if (src[i] < '0' || src[i] > '9') {
				return -1;
			}
			value = value * 10 + (src[i] - '0');
		}
		return value;
	}

	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * length bytes cycling through the four bytes of value, lowest first.
	 */
	public static byte[] seedFromInt(int length, int value) {
		byte[] seed = new byte[length];
		for (int i = 0; i < length; i++) {
			// For example, length 6 with value 0x11223344 gives 44 33 22 11 44 33.
			seed[i] = (byte) (value >>> (8 * (i % 4)));
		}
		return seed;
	}

	/**
	 * The key that an OTP id gives, for the serial, the user hash and the OTP key alike.
	 */
	public static byte[] toIdKey(int otpId) {
		byte[] key = new byte[10];
		// For example, otpId 123 gives the ten ASCII bytes 0000000123.
		putNumber(key, 0, otpId, key.length);
		return key;
	}

	public static byte[] generateBytes() {
		byte[] data = new byte[32];
		// Each call makes a new SecureRandom and fills 32 fresh bytes.
		new SecureRandom().nextBytes(data);
		return data;
	}

	/**
	 * A copy with the bytes in reverse order.
	 */
	public static byte[] transformBytes(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = data[data.length - 1 - i];
		}
		return out;
	}

	public static void saveString(Context ctx, String key, String value) {
		// commit writes synchronously, and its success result is not checked.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String loadString(Context ctx, String key) {
		// null when the key was never saved.
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	public static boolean shouldExit(Activity activity) {
		// True only when the launching intent carries EXIT set to true.
		return activity.getIntent().getBooleanExtra("EXIT", false);
	}
}
