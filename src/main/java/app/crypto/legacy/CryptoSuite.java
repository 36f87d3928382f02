/*
 * Bundles one BlockCipher, Sha1 and Sha256, each created with the suite and shared by every call.
 * Each method passes straight through, with CBC mapped to cipher mode 1 and CFB to mode 2.
 */
package app.crypto.legacy;

import crypto.BlockCipher;
import crypto.Sha1;
import crypto.Sha256;

/**
 * Entry point bundling the block cipher and the SHA-1 / SHA-256 digests.
 */
public class CryptoSuite {
    public BlockCipher cipher;
    public Sha1 sha1;
    public Sha256 sha256;
    
    public CryptoSuite() {
        this.cipher = new BlockCipher();
        this.sha1 = new Sha1();
        this.sha256 = new Sha256();
    }

    /**
     * The result always exceeds length by 1 to 16 bytes, for example 16 gives 32 and 5 gives 16;
     * use it to size CBC output buffers.
     */
    public static int paddedLength(final int length) {
        return BlockCipher.paddedLength(length);
    }

    public boolean verify(final byte[] buffer, final int offset, final int length, final int pad) {
        return this.cipher.verify(buffer, offset, length, pad);
    }

    /**
     * Every cipher call passes key type 5. The return is the plaintext length, or -1 when the
     * cipher or the padding check rejects the input.
     */
    public int decryptCbc(final byte[] key, final byte[] input, final int offset, final int length, final byte[] output) {
        return this.cipher.decrypt(1, key, 5, input, offset, length, output);
    }

    public int decryptCfb(final byte[] key, final byte[] input, final int offset, final int length, final byte[] output) {
        return this.cipher.decrypt(2, key, 5, input, offset, length, output);
    }

    /**
     * The output must hold paddedLength(length) bytes, because CBC always appends padding.
     */
    public int encryptCbc(final byte[] key, final int unused, final byte[] input, final int offset, final int length, final byte[] output) {
        return this.cipher.encrypt(1, key, 5, input, offset, length, output);
    }

    /**
     * CFB keeps the input length, so output needs only length bytes.
     */
    public int encryptCfb(final byte[] key, final int unused, final byte[] input, final int offset, final int length, final byte[] output) {
        return this.cipher.encrypt(2, key, 5, input, offset, length, output);
    }

    public void sha1Digest(final byte[] input, final int offset, final int length, final byte[] output) {
        this.sha1.digest(input, offset, length, output);
    }

    /**
     * The callers in this code give SHA-256 a 32-byte output.
     */
    public void sha256Digest(final byte[] input, final int offset, final int length, final byte[] output) {
        this.sha256.digest(input, offset, length, output);
    }
}
