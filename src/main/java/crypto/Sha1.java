/*
 * Computes SHA-1 digests over byte input, either in one call through digest or step by step
 * through reset, update and finish. Bytes enter one at a time through updateByte, which packs them
 * low byte first into a 16-word buffer and runs processBlock on every 64th byte. processBlock
 * swaps those words to big-endian during its first 16 steps, then overwrites the same buffer with
 * the expanded schedule. The five chaining words in state build up across blocks. finish pads the
 * input, appends the bit length and writes state out as 20 big-endian bytes; it does not reset, so
 * a new message needs reset, which digest calls itself.
 */
package crypto;

/**
 * SHA-1 message digest.
 */
public class Sha1 {
    /**
     * Five chaining words, set by reset and added to after every block; finish reads them as the
     * digest.
     */
    public int[] state;
    /**
     * Counts bits, not bytes: updateByte adds 8 per byte, so finish can use it directly as the
     * message bit length.
     */
    public long byteCount;
    /**
     * Holds the current 64-byte block as 16 words with bytes packed low byte first. processBlock
     * reuses it as the ring buffer for the message schedule, so it contains schedule words after
     * each block.
     */
    public int[] words;
    /**
     * Next byte position within the block, from 0 to 63; it never stays at 64 because updateByte
     * compresses the block and resets it.
     */
    public int bufferPos;
    
    /**
     * The arrays must exist before reset runs, because reset writes into both of them.
     */
    public Sha1() {
        this.state = new int[5];
        this.byteCount = 0L;
        this.words = new int[16];
        this.bufferPos = 0;
        this.reset();
    }

    // Words are filled little-endian; convert to big-endian in place.
    public static final int swapBytes(final int[] array, final int n) {
        // Rotating by 24 and by 8 and masking alternate bytes reverses the byte order: 0x44332211
        // becomes 0x11223344. The result is also stored back, so each word must be swapped exactly
        // once per block.
        return array[n] = ((rotateLeft(array[n], 24) & 0xFF00FF00) | (rotateLeft(array[n], 8) & 0xFF00FF));
    }

    // Message schedule computed in place on the 16-word ring buffer.
    public static final int expandWord(final int[] array, final int n) {
        // Computes schedule word t as rotl1(w[t-3]^w[t-8]^w[t-14]^w[t-16]) on a 16-slot ring.
        // Adding 13, 8 and 2 modulo 16 reaches t-3, t-8 and t-14, and slot t still holds w[t-16]
        // until it is overwritten. For t=16, slots 13, 8, 2 and 0 are combined and the result goes
        // into slot 0.
        final int n2 = n & 0xF;
        final int n3 = array[n + 8 & 0xF] ^ array[n + 13 & 0xF];
        return array[n2] = rotateLeft(array[n + 2 & 0xF] ^ n3 ^ array[n2], 1);
    }

    /**
     * One of the first 20 steps. array holds the working variables and the index arguments name
     * their roles (a=n, b=n2, c=n3, d=n4, e=n5), so the calls rotate which slot plays each role
     * instead of shifting five variables. The e slot gets f(b,c,d)+W+K+rotl(a,5) added, where
     * ((c^d)&b)^d takes c where b is 1 and d elsewhere, and then b is rotated left by 30. This
     * form swaps the raw word in place before use, so it serves steps 0 to 15.
     */
    public static final void roundOne(final int[] array, final int[] array2, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        array[n5] += (((array[n3] ^ array[n4]) & array[n2] ^ array[n4]) + swapBytes(array2, n6) + 1518500249 + rotateLeft(array[n], 5));
        array[n2] = rotateLeft(array[n2], 30);
    }

    /**
     * Same step as roundOne, used for steps 16 to 19, but its word comes from expandWord because
     * the first 16 words are already swapped.
     */
    public static final void roundOneExpand(final int[] array, final int[] array2, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        array[n5] += (((array[n3] ^ array[n4]) & array[n2] ^ array[n4]) + expandWord(array2, n6) + 1518500249 + rotateLeft(array[n], 5));
        array[n2] = rotateLeft(array[n2], 30);
    }

    /**
     * Steps 20 to 39 use the parity function b^c^d and their own constant; the rest matches the
     * steps above.
     */
    public static final void roundTwo(final int[] array, final int[] array2, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        array[n5] += ((array[n3] ^ array[n2] ^ array[n4]) + expandWord(array2, n6) + 1859775393 + rotateLeft(array[n], 5));
        array[n2] = rotateLeft(array[n2], 30);
    }

    /**
     * Steps 40 to 59 use the majority of b, c and d: (c&b)|(d&(b|c)) is 1 wherever at least two of
     * the three bits are 1.
     */
    public static final void roundThree(final int[] array, final int[] array2, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        array[n5] += ((array[n3] & array[n2] | array[n4] & (array[n2] | array[n3])) + expandWord(array2, n6) - 1894007588 + rotateLeft(array[n], 5));
        array[n2] = rotateLeft(array[n2], 30);
    }

    /**
     * Steps 60 to 79 reuse the parity function with the last constant.
     */
    public static final void roundFour(final int[] array, final int[] array2, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        array[n5] += ((array[n3] ^ array[n2] ^ array[n4]) + expandWord(array2, n6) - 899497514 + rotateLeft(array[n], 5));
        array[n2] = rotateLeft(array[n2], 30);
    }

    /**
     * Java keeps only the low five bits of a shift count, so >>> -n2 shifts by 32-n2;
     * rotateLeft(x, 5) is x>>>27 | x<<5. A count of 0 returns n unchanged because both shifts are
     * by 0.
     */
    public static final int rotateLeft(final int n, final int n2) {
        return n >>> -n2 | n << n2;
    }

    /**
     * Starts from a fresh state, so any partial input already fed to this instance is discarded;
     * output needs room for 20 bytes.
     */
    public void digest(final byte[] input, final int offset, final int length, final byte[] output) {
        this.reset();
        this.update(input, offset, length);
        this.finish(output);
    }

    public void finish(final byte[] output) {
        // The length is captured before padding because updateByte adds 8 to byteCount for every
        // pad byte too. It is stored big-endian: a 3-byte message gives 24 bits, so the last byte
        // is 0x18 and the other seven are 0.
        final byte[] bitLength = new byte[8];
        for (int i = 0; i < 8; ++i) {
            bitLength[i] = (byte)((this.byteCount >>> (7 - i) * 8 & 0xFFL) & 0xFF);
        }
        // Starts the padding with the single 1 bit, as the byte 0x80.
        this.updateByte((byte)(-128));
        // Zero-fills until 8 bytes remain in a block, running through a block boundary when fewer
        // are left. For a 60-byte message the 0x80 lands at 60, zeros fill 61 to 63 and trigger a
        // block, then 56 more zeros follow.
        while (this.bufferPos != 56) {
            this.updateByte((byte)0);
        }
        // These eight bytes bring bufferPos to 64, so updateByte runs the final processBlock here.
        this.appendBytes(bitLength);
        int i = 0;
        int n = 0;
        // Each state word goes out most significant byte first, four bytes per word, filling
        // output[0..19].
        while (i < 20) {
            output[i] = (byte)(this.state[n] >> 24 & 0xFF);
            output[i + 1] = (byte)(this.state[n] >> 16 & 0xFF);
            output[i + 2] = (byte)(this.state[n] >> 8 & 0xFF);
            output[i + 3] = (byte)(this.state[n] & 0xFF);
            i += 4;
            ++n;
        }
    }

    /**
     * Restores the initial chaining values and empties the block, clearing the schedule words that
     * processBlock leaves in words.
     */
    public void reset() {
        this.bufferPos = 0;
        this.byteCount = 0L;
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
        this.state[4] = -1009589776;
        for (int i = 0; i < this.words.length; ++i) {
            this.words[i] = 0;
        }
    }

    /**
     * Compresses the 64 bytes held in words into state. The steps work on a copy of the chaining
     * words, and the copy is added back at the end.
     */
    public void processBlock() {
        final int[] array = new int[5];
        array[0] = this.state[0];
        array[1] = this.state[1];
        array[2] = this.state[2];
        array[3] = this.state[3];
        array[4] = this.state[4];
        // The first 16 steps swap each buffered word to big-endian as they read it. This must
        // finish before step 16, because expandWord treats those slots as already swapped. The
        // slot updated as e in one call becomes a in the next, so the pattern of role arguments
        // repeats every five calls.
        roundOne(array, this.words, 0, 1, 2, 3, 4, 0);
        roundOne(array, this.words, 4, 0, 1, 2, 3, 1);
        roundOne(array, this.words, 3, 4, 0, 1, 2, 2);
        roundOne(array, this.words, 2, 3, 4, 0, 1, 3);
        roundOne(array, this.words, 1, 2, 3, 4, 0, 4);
        roundOne(array, this.words, 0, 1, 2, 3, 4, 5);
        roundOne(array, this.words, 4, 0, 1, 2, 3, 6);
        roundOne(array, this.words, 3, 4, 0, 1, 2, 7);
        roundOne(array, this.words, 2, 3, 4, 0, 1, 8);
        roundOne(array, this.words, 1, 2, 3, 4, 0, 9);
        roundOne(array, this.words, 0, 1, 2, 3, 4, 10);
        roundOne(array, this.words, 4, 0, 1, 2, 3, 11);
        roundOne(array, this.words, 3, 4, 0, 1, 2, 12);
        roundOne(array, this.words, 2, 3, 4, 0, 1, 13);
        roundOne(array, this.words, 1, 2, 3, 4, 0, 14);
        roundOne(array, this.words, 0, 1, 2, 3, 4, 15);
        roundOneExpand(array, this.words, 4, 0, 1, 2, 3, 16);
        roundOneExpand(array, this.words, 3, 4, 0, 1, 2, 17);
        roundOneExpand(array, this.words, 2, 3, 4, 0, 1, 18);
        roundOneExpand(array, this.words, 1, 2, 3, 4, 0, 19);
        roundTwo(array, this.words, 0, 1, 2, 3, 4, 20);
        roundTwo(array, this.words, 4, 0, 1, 2, 3, 21);
        roundTwo(array, this.words, 3, 4, 0, 1, 2, 22);
        roundTwo(array, this.words, 2, 3, 4, 0, 1, 23);
        roundTwo(array, this.words, 1, 2, 3, 4, 0, 24);
        roundTwo(array, this.words, 0, 1, 2, 3, 4, 25);
        roundTwo(array, this.words, 4, 0, 1, 2, 3, 26);
        roundTwo(array, this.words, 3, 4, 0, 1, 2, 27);
        roundTwo(array, this.words, 2, 3, 4, 0, 1, 28);
        roundTwo(array, this.words, 1, 2, 3, 4, 0, 29);
        roundTwo(array, this.words, 0, 1, 2, 3, 4, 30);
        roundTwo(array, this.words, 4, 0, 1, 2, 3, 31);
        roundTwo(array, this.words, 3, 4, 0, 1, 2, 32);
        roundTwo(array, this.words, 2, 3, 4, 0, 1, 33);
        roundTwo(array, this.words, 1, 2, 3, 4, 0, 34);
        roundTwo(array, this.words, 0, 1, 2, 3, 4, 35);
        roundTwo(array, this.words, 4, 0, 1, 2, 3, 36);
        roundTwo(array, this.words, 3, 4, 0, 1, 2, 37);
        roundTwo(array, this.words, 2, 3, 4, 0, 1, 38);
        roundTwo(array, this.words, 1, 2, 3, 4, 0, 39);
        roundThree(array, this.words, 0, 1, 2, 3, 4, 40);
        roundThree(array, this.words, 4, 0, 1, 2, 3, 41);
        roundThree(array, this.words, 3, 4, 0, 1, 2, 42);
        roundThree(array, this.words, 2, 3, 4, 0, 1, 43);
        roundThree(array, this.words, 1, 2, 3, 4, 0, 44);
        roundThree(array, this.words, 0, 1, 2, 3, 4, 45);
        roundThree(array, this.words, 4, 0, 1, 2, 3, 46);
        roundThree(array, this.words, 3, 4, 0, 1, 2, 47);
        roundThree(array, this.words, 2, 3, 4, 0, 1, 48);
        roundThree(array, this.words, 1, 2, 3, 4, 0, 49);
        roundThree(array, this.words, 0, 1, 2, 3, 4, 50);
        roundThree(array, this.words, 4, 0, 1, 2, 3, 51);
        roundThree(array, this.words, 3, 4, 0, 1, 2, 52);
        roundThree(array, this.words, 2, 3, 4, 0, 1, 53);
        roundThree(array, this.words, 1, 2, 3, 4, 0, 54);
        roundThree(array, this.words, 0, 1, 2, 3, 4, 55);
        roundThree(array, this.words, 4, 0, 1, 2, 3, 56);
        roundThree(array, this.words, 3, 4, 0, 1, 2, 57);
        roundThree(array, this.words, 2, 3, 4, 0, 1, 58);
        roundThree(array, this.words, 1, 2, 3, 4, 0, 59);
        roundFour(array, this.words, 0, 1, 2, 3, 4, 60);
        roundFour(array, this.words, 4, 0, 1, 2, 3, 61);
        roundFour(array, this.words, 3, 4, 0, 1, 2, 62);
        roundFour(array, this.words, 2, 3, 4, 0, 1, 63);
        roundFour(array, this.words, 1, 2, 3, 4, 0, 64);
        roundFour(array, this.words, 0, 1, 2, 3, 4, 65);
        roundFour(array, this.words, 4, 0, 1, 2, 3, 66);
        roundFour(array, this.words, 3, 4, 0, 1, 2, 67);
        roundFour(array, this.words, 2, 3, 4, 0, 1, 68);
        roundFour(array, this.words, 1, 2, 3, 4, 0, 69);
        roundFour(array, this.words, 0, 1, 2, 3, 4, 70);
        roundFour(array, this.words, 4, 0, 1, 2, 3, 71);
        roundFour(array, this.words, 3, 4, 0, 1, 2, 72);
        roundFour(array, this.words, 2, 3, 4, 0, 1, 73);
        roundFour(array, this.words, 1, 2, 3, 4, 0, 74);
        roundFour(array, this.words, 0, 1, 2, 3, 4, 75);
        roundFour(array, this.words, 4, 0, 1, 2, 3, 76);
        roundFour(array, this.words, 3, 4, 0, 1, 2, 77);
        roundFour(array, this.words, 2, 3, 4, 0, 1, 78);
        roundFour(array, this.words, 1, 2, 3, 4, 0, 79);
        // Adding the compressed copy to the old chaining words gives the new state; int overflow
        // wraps modulo 2^32.
        this.state[0] += array[0];
        this.state[1] += array[1];
        this.state[2] += array[2];
        this.state[3] += array[3];
        this.state[4] += array[4];
    }

    /**
     * Places b into byte bufferPos&3 of word bufferPos>>2, low byte first; for bufferPos 5 that is
     * bits 8 to 15 of words[1].
     */
    public void updateByte(final byte b) {
        final int shift = (this.bufferPos & 0x3) * 8;
        this.byteCount += 8L;
        // The target byte is cleared before the OR because the slot still holds a schedule word
        // from the previous block.
        this.words[this.bufferPos >> 2] &= ~(255 << shift);
        this.words[this.bufferPos >> 2] |= (b & 0xFF) << shift;
        this.bufferPos++;
        // A full block is compressed at once, so bufferPos is always below 64 between calls.
        if (this.bufferPos == 64) {
            this.processBlock();
            this.bufferPos = 0;
        }
    }

    /**
     * Feeds the whole array; finish uses it for the eight length bytes.
     */
    public void appendBytes(final byte[] input) {
        this.update(input, 0, input.length);
    }

    /**
     * Feeds length bytes starting at input[offset]; a length of zero or less does nothing. A range
     * past the end of the array throws ArrayIndexOutOfBoundsException after the earlier bytes have
     * already been absorbed.
     */
    public void update(final byte[] input, final int offset, final int length) {
        for (int i = 0; i < length; ++i) {
            this.updateByte(input[offset + i]);
        }
    }
}
