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

    public static int mixWord(final int value) {
        return BlockCipher.mixWord(value);
    }

    public boolean verify(final byte[] array, final int n, final int n2, final int n3) {
        return this.cipher.verify(array, n, n2, n3);
    }

    public int encrypt(final byte[] array, final byte[] array2, final int n, final int n2, final byte[] array3) {
        return this.cipher.process(1, array, 5, array2, n, n2, array3);
    }

    public int decrypt(final byte[] array, final byte[] array2, final int n, final int n2, final byte[] array3) {
        return this.cipher.process(2, array, 5, array2, n, n2, array3);
    }

    public int encryptRange(final byte[] array, final int n, final byte[] array2, final int n2, final int n3, final byte[] array3) {
        return this.cipher.processRange(1, array, 5, array2, n2, n3, array3);
    }

    public int decryptRange(final byte[] array, final int n, final byte[] array2, final int n2, final int n3, final byte[] array3) {
        return this.cipher.processRange(2, array, 5, array2, n2, n3, array3);
    }

    public void sha1Digest(final byte[] array, final int n, final int n2, final byte[] array2) {
        this.sha1.digest(array, n, n2, array2);
    }

    public void sha256Digest(final byte[] array, final int n, final int n2, final byte[] array2) {
        this.sha256.digest(array, n, n2, array2);
    }
}
