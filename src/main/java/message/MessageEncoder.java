/*
 * Builds the TR 451 request body. setHeader must be called before encodeMessage, which reads
 * header.
 */
package message;

import android.content.Context;
import android.os.Build;

import app.lornerio.OtpStore;
import crypto.BlockCipher;

/**
 * TR 451 body: the 64-byte header (the pending key), then the device code, carrier and model,
 * encrypted under that key.
 */
public class MessageEncoder {

	public Context context;
	public byte[] header;

	public MessageEncoder(Context context) {
		this.context = context;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public byte[] encodeMessage(byte[] key) {
		String details = new OtpStore(context).getDeviceCode(context) + "\n" + OtpStore.getCarrierCode(context) + "\n" + Build.MODEL;
		byte[] plain = details.getBytes();
		// For example, a 20-byte text seals to 32 bytes, and with a 64-byte header the body is 96
		// bytes.
		byte[] sealed = new byte[BlockCipher.paddedLength(plain.length)];
		int length = new BlockCipher().encrypt(1, key, 5, plain, 0, plain.length, sealed);
		// The body is sized from encrypt's return value rather than from sealed.length.
		byte[] body = new byte[header.length + length];
		System.arraycopy(header, 0, body, 0, header.length);
		System.arraycopy(sealed, 0, body, header.length, length);
		return body;
	}
}
