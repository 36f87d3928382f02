/*
 * Plain JUnit tests, with no Android involved, of the helpers that stored data and the protocol
 * use. They cover grouped Base32, fixed-width decimal fields, the block cipher in its padded and
 * unpadded modes, and Sha1 and Sha256 checked against the JDK's MessageDigest.
 */
package app.lornerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import crypto.BlockCipher;
import crypto.Sha1;
import crypto.Sha256;

import java.security.MessageDigest;

import org.junit.Test;

/** The encodings that the stored data and the protocol rest on. */
public class CodecTest {

	@Test
	public void base32GroupsTheRfcAlphabet() {
		// Padding is dropped and a dash goes after every four characters, so foobar becomes
		// MZXW-6YTB-OI and f becomes just MY.
		assertEquals("MZXW-6YTB-OI", new String(Base32Codec.encode("foobar".getBytes(), (byte) '-', 4)));
		assertEquals("MY", new String(Base32Codec.encode("f".getBytes(), (byte) '-', 4)));
	}

	@Test
	public void numbersAreZeroPaddedDigitsAndAnythingElseIsRefused() {
		byte[] field = new byte[8];
		ByteUtil.putNumber(field, 0, 4071, 8);
		assertEquals("00004071", new String(field));
		assertEquals(4071, ByteUtil.readNumber(field, 0, 8));
		// A space inside the field makes readNumber return -1 instead of a number.
		assertEquals(-1, ByteUtil.readNumber("0000 071".getBytes(), 0, 8));
	}

	@Test
	public void cbcPadsToWholeBlocksAndAWrongKeyDoesNotOpen() {
		BlockCipher cipher = new BlockCipher();
		byte[] plain = "serial-0001".getBytes();
		byte[] sealed = new byte[BlockCipher.paddedLength(plain.length)];
		// Mode 1 pads, so the 11 bytes of serial-0001 fill one whole 16-byte block, and decrypt
		// gives back the 11 plain bytes.
		assertEquals(16, cipher.encrypt(1, "2580".getBytes(), 5, plain, 0, plain.length, sealed));
		byte[] out = new byte[sealed.length];
		assertEquals(plain.length, cipher.decrypt(1, "2580".getBytes(), 5, sealed, 0, sealed.length, out));
		// verify is given the 5 pad bytes that follow the 11 plain bytes (16 - 11).
		assertTrue(cipher.verify(out, 0, out.length, out.length - plain.length));
		int wrong = cipher.decrypt(1, "1397".getBytes(), 5, sealed, 0, sealed.length, out);
		assertFalse(wrong > 0 && cipher.verify(out, 0, out.length, out.length - wrong));

		byte[] stream = new byte[plain.length];
		// Mode 2 keeps the length: 11 bytes in give 11 bytes out, here with a key from toIdKey.
		assertEquals(plain.length, cipher.encrypt(2, ByteUtil.toIdKey(1000), 5, plain, 0, plain.length, stream));
		cipher.decrypt(2, ByteUtil.toIdKey(1000), 5, stream, 0, stream.length, out);
		assertEquals("serial-0001", new String(out, 0, plain.length));
	}

	@Test
	public void digestsFromANewInstanceAreTheStandardOnes() throws Exception {
		byte[] data = "01000".getBytes();
		byte[] out = new byte[32];
		Sha256 sha = new Sha256();
		sha.update(data, 0, data.length);
		sha.finish(out);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), out);
		byte[] out1 = new byte[20];
		Sha1 sha1 = new Sha1();
		sha1.update(data, 0, data.length);
		sha1.finish(out1);
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), out1);
	}
}
