/*
 * Decrypts a TR 451 reply with the caller's key, splits it into lines and exposes them by
 * position. The success getters are meaningful only when hasError is false.
 */
package message;

import crypto.BlockCipher;

/**
 * Reads a TR 451 reply sealed under the pending key: "OK" serial, otpId, otpKey (hex), user hash
 * and issue info, or "ERR" title and message, one per line.
 */
public class SerialIssueParser {

	public boolean error = true;
	public String[] fields = new String[0];

	public void parse(byte[] data, int offset, int length, byte[] key) {
		byte[] plain = new byte[length];
		int size = new BlockCipher().decrypt(1, key, 5, data, offset, length, plain);
		// A failed decryption returns -1, which leaves fields empty and error true.
		if (size > 0) {
			fields = new String(plain, 0, size).split("\n", -1);
			// Exactly six lines are required, so a trailing newline makes seven fields and counts
			// as an error.
			error = !(fields[0].equals("OK") && fields.length == 6);
		}
	}

	public boolean hasError() {
		return error;
	}

	public String getSerial() {
		return fields[1];
	}

	public int getOtpId() {
		return Integer.parseInt(fields[2]);
	}

	public byte[] getOtpKey() {
		// Two hex characters per byte: 0aff gives 0x0A and 0xFF.
		byte[] key = new byte[fields[3].length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(fields[3].substring(2 * i, 2 * i + 2), 16);
		}
		return key;
	}

	public String getUserHash() {
		return fields[4];
	}

	public String getIssueInfo() {
		return fields[5];
	}

	public String getErrorTitle() {
		return fields.length > 1 ? fields[1] : "";
	}

	public String getErrorMessage() {
		return fields.length > 2 ? fields[2] : "";
	}
}
