/*
 * Encrypts and decrypts byte ranges with AES through javax.crypto, taking both the key and the IV
 * from a single SHA-256 of the caller's key bytes. encrypt and decrypt choose the mode and handle
 * the CBC padding, while run does the cipher work and turns any exception into -1.
 */
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES block cipher keyed by the SHA-256 of any key bytes. Mode 1 is CBC with pad bytes that each
 * hold the pad length (1 to 16); mode 2 is CFB and keeps the length.
 */
public class BlockCipher {
    public static final int BLOCK = 16;

    public static int paddedLength(final int value) {
        // A whole block is added even when value is already a multiple: 16 gives 32, 5 gives 16
        // and 0 gives 16.
        return (value / BLOCK + 1) * BLOCK;
    }

    public boolean verify(final byte[] array, final int offset, final int length, final int pad) {
        // For example, pad 3 on 16 bytes passes only if the last three bytes are all 3.
        if (pad < 1 || pad > BLOCK || pad > length) {
            return false;
        }
        for (int i = offset + length - pad; i < offset + length; i++) {
            if (array[i] != pad) {
                return false;
            }
        }
        return true;
    }

    public int encrypt(final int mode, final byte[] key, final int keyType, final byte[] input, final int offset, final int length, final byte[] output) {
        if (mode == 1) {
            // For example, length 5 becomes a 16-byte block with 11 trailing bytes of value 11.
            // output must hold padded bytes.
            final int padded = paddedLength(length);
            final byte[] block = new byte[padded];
            System.arraycopy(input, offset, block, 0, length);
            for (int i = length; i < padded; i++) {
                block[i] = (byte) (padded - length);
            }
            return run(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", key, block, 0, padded, output);
        }
        // Any mode other than 1 uses CFB.
        return run(Cipher.ENCRYPT_MODE, "AES/CFB/NoPadding", key, input, offset, length, output);
    }

    public int decrypt(final int mode, final byte[] key, final int keyType, final byte[] input, final int offset, final int length, final byte[] output) {
        if (mode == 1) {
            // The ciphertext must be a positive multiple of 16 and must decrypt in full, and
            // output must hold length bytes.
            if (length <= 0 || length % BLOCK != 0 || run(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", key, input, offset, length, output) != length) {
                return -1;
            }
            // The last plaintext byte gives the pad size, so 32 bytes ending in 5 return 27.
            final int pad = output[length - 1];
            return (pad < 1 || pad > BLOCK) ? -1 : length - pad;
        }
        return run(Cipher.DECRYPT_MODE, "AES/CFB/NoPadding", key, input, offset, length, output);
    }

    private int run(final int direction, final String transformation, final byte[] key, final byte[] input, final int offset, final int length, final byte[] output) {
        final byte[] hash = new byte[32];
        // Hash bytes 0 to 15 become the AES key and bytes 16 to 31 the IV.
        new Sha256().digest(key, 0, key.length, hash);
        try {
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(direction, new SecretKeySpec(hash, 0, BLOCK, "AES"), new IvParameterSpec(hash, BLOCK, BLOCK));
            return cipher.doFinal(input, offset, length, output, 0);
        } catch (Exception e) {
            // A bad transformation, a bad key or an output that is too small all end up here.
            return -1;
        }
    }
}
