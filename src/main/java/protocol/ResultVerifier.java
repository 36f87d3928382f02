/*
 * Parses one reply body starting at offset. A leading 'S' sends the rest through the cipher with
 * the pending key; any other first byte is read as plain text fields.
 */
package protocol;

import crypto.BlockCipher;

/**
 * Reads a TR 452 reply: 'S' and "OK" sealed under the pending key, or 'E' and a plain title and
 * message. hasFailed() is false for a good reply.
 */
public class ResultVerifier {

	/**
	 * Starts as true, so a body of one byte or less leaves the reply counted as failed.
	 */
	public boolean failed = true;
	public String title = "";
	public String message = "";

	public void verify(byte[] data, int offset, int length, byte[] key) {
		if (length > 1 && data[offset] == 'S') {
			byte[] plain = new byte[length - 1];
			int size = new BlockCipher().decrypt(1, key, 5, data, offset + 1, length - 1, plain);
			failed = !(size > 0 && new String(plain, 0, size).equals("OK"));
		} else if (length > 1) {
			// The -1 limit keeps empty fields, so E followed by Closed and a newline gives the
			// title Closed and an empty message; a non-'S' reply never changes failed.
			String[] fields = new String(data, offset + 1, length - 1).split("\n", -1);
			title = fields[0];
			message = fields.length > 1 ? fields[1] : "";
		}
	}

	public boolean hasFailed() {
		return failed;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
