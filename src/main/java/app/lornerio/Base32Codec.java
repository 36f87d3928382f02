/*
 * Encodes bytes as Base32 text in a single pass, writing the separator byte between each group of
 * characters.
 */
package app.lornerio;

import java.io.ByteArrayOutputStream;

/**
 * RFC 4648 Base32 without padding, with a separator byte after every group of characters.
 */
public abstract class Base32Codec {

	public static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".getBytes();

	public static byte[] encode(byte[] data, byte separator, int group) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		int count = 0;
		// A byte is read whenever fewer than 5 bits are waiting, so bits never exceeds 12 and only
		// the low bits of buffer are ever read. For example, the single byte 0xFF gives index 31
		// and then 28 once padded with zeros, which is "74".
		for (int i = 0; i < data.length || bits > 0; ) {
			if (bits < 5 && i < data.length) {
				buffer = (buffer << 8) | (data[i++] & 0xFF);
				bits += 8;
				continue;
			}
			int index = bits >= 5 ? (buffer >> (bits - 5)) & 0x1F : (buffer << (5 - bits)) & 0x1F;
			bits = Math.max(bits - 5, 0);
			// group must be positive. The separator is written before a character and never after
			// the last one, so 5 bytes (8 characters) with group 4 give XXXX, the separator, then
			// XXXX.
			if (count > 0 && count % group == 0) {
				out.write(separator);
			}
			out.write(ALPHABET[index]);
			count++;
		}
		return out.toByteArray();
	}
}
