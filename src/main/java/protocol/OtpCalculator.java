/*
 * Builds a TR 452 request body from the user hash and a one-time code. setInput must run before
 * calculate, because calculate reads userHash to build both the plain head and the sealed part.
 */
package protocol;

import android.content.Context;

import crypto.BlockCipher;

/**
 * TR 452 body: the user hash, a newline, then the user hash and the 7-digit OTP sealed under the
 * pending key.
 */
public class OtpCalculator {

	public Context context;
	public byte[] userHash;

	public OtpCalculator(Context context) {
		this.context = context;
	}

	public void setInput(byte[] userHash) {
		this.userHash = userHash;
	}

	public byte[] calculate(byte[] key, int otp) {
		String hash = new String(userHash);
		// The code is zero-padded to seven digits, so 4071 is sealed as the hash, a newline and
		// 0004071.
		byte[] plain = String.format("%s\n%07d", hash, otp).getBytes();
		byte[] sealed = new byte[BlockCipher.paddedLength(plain.length)];
		int length = new BlockCipher().encrypt(1, key, 5, plain, 0, plain.length, sealed);
		byte[] head = (hash + "\n").getBytes();
		byte[] body = new byte[head.length + length];
		System.arraycopy(head, 0, body, 0, head.length);
		System.arraycopy(sealed, 0, body, head.length, length);
		return body;
	}
}
