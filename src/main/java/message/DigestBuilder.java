/*
 * Collects bytes across update calls. digest hashes everything collected so far without clearing
 * it, so later updates extend the same input.
 */
package message;

import java.io.ByteArrayOutputStream;

import crypto.Sha256;

/**
 * SHA-256 over all the bytes given to update.
 */
public class DigestBuilder {

	public ByteArrayOutputStream input = new ByteArrayOutputStream();

	public void update(byte[] data) {
		input.write(data, 0, data.length);
	}

	public byte[] digest() {
		byte[] data = input.toByteArray();
		byte[] out = new byte[32];
		new Sha256().digest(data, 0, data.length, out);
		return out;
	}
}
