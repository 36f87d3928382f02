/*
 * Computes SHA-256 digests, in one call through digest or step by step through reset, update and
 * finish. updateByte copies bytes into a 64-byte buffer and runs processBlock each time the buffer
 * fills. processBlock reads the block as 16 big-endian words, expands them to 64, runs 64 rounds
 * over eight working variables and adds the results into state. finish pads the buffer, writes the
 * 64-bit bit count into its last eight bytes and emits state as 32 big-endian bytes; the static
 * helpers are the bitwise functions the rounds use.
 */
package crypto;

/**
 * SHA-256 message digest.
 */
public class Sha256 {
    /**
     * One constant per round, indexed by the round number 0 to 63 in processBlock.
     */
    public static final int[] roundConstants;
    public int[] state;
    /**
     * Bit count: updateByte adds 8 per byte. finish writes pad bytes straight into buffer, so
     * padding never adds to it.
     */
    public long byteCount;
    /**
     * Current block bytes in arrival order; bufferPos is the next free slot and stays between 0
     * and 63 between calls.
     */
    public byte[] buffer;
    public int bufferPos;
    
    public Sha256() {
        this.state = new int[8];
        this.byteCount = 0L;
        this.buffer = new byte[64];
        this.bufferPos = 0;
        this.reset();
    }

    /**
     * Reads four bytes at array[n] as one big-endian int; masking with 0xFF stops negative bytes
     * from sign-extending into the higher bytes.
     */
    public static final int readWord(final byte[] array, final int n) {
        return (array[n] & 0xFF) << 24 | (array[n + 1] & 0xFF) << 16 | (array[n + 2] & 0xFF) << 8 | (array[n + 3] & 0xFF);
    }

    /**
     * For each bit, takes n2 where n is 1 and n3 where n is 0; the two terms never overlap, so XOR
     * acts as OR.
     */
    public static final int choose(final int n, final int n2, final int n3) {
        return ~n & n3 ^ (n2 & n);
    }

    /**
     * The inverse of readWord: writes n most significant byte first into array[n2..n2+3].
     */
    public static final void writeWord(final int n, final byte[] array, final int n2) {
        array[n2 + 3] = (byte)(n & 0xFF);
        array[n2 + 2] = (byte)(n >> 8 & 0xFF);
        array[n2 + 1] = (byte)(n >> 16 & 0xFF);
        array[n2] = (byte)(n >> 24 & 0xFF);
    }

    /**
     * Each result bit is 1 when at least two of the three input bits are 1.
     */
    public static final int majority(final int n, final int n2, final int n3) {
        return (n & n3) ^ (n & n2) ^ (n2 & n3);
    }

    /**
     * n << -n2 shifts left by 32-n2 because Java keeps only the low five bits of a shift count, so
     * rotateRight(x, 2) is x<<30 | x>>>2.
     */
    public static final int rotateRight(final int n, final int n2) {
        return n << -n2 | n >>> n2;
    }

    public static final int shiftRight(final int n, final int n2) {
        return n >>> n2;
    }

    public static final int bigSigma0(final int n) {
        return rotateRight(n, 2) ^ rotateRight(n, 13) ^ rotateRight(n, 22);
    }

    public static final int bigSigma1(final int n) {
        return rotateRight(n, 6) ^ rotateRight(n, 11) ^ rotateRight(n, 25);
    }

    /**
     * Unlike the big sigmas, the small ones end with a plain shift, so high bits are dropped
     * rather than wrapped.
     */
    public static final int smallSigma0(final int n) {
        return rotateRight(n, 7) ^ rotateRight(n, 18) ^ shiftRight(n, 3);
    }

    public static final int smallSigma1(final int n) {
        return rotateRight(n, 17) ^ rotateRight(n, 19) ^ shiftRight(n, 10);
    }

    /**
     * Resets first, so earlier partial input is discarded; output needs room for 32 bytes.
     */
    public void digest(final byte[] input, final int offset, final int length, final byte[] output) {
        this.reset();
        this.update(input, offset, length);
        this.finish(output);
    }

    public void finish(final byte[] output) {
        // Saves where the message ended, so the length check below sees the position before the
        // 0x80 byte was added.
        final int bufferPos = this.bufferPos;
        // bufferPos is below 64 here because updateByte flushes full blocks, so the 0x80 byte
        // always fits.
        this.buffer[this.bufferPos++] = -128;
        while (this.bufferPos < 64) {
            this.buffer[this.bufferPos++] = 0;
        }
        // No room left for the length field: flush and pad a fresh block.
        if (bufferPos >= 56) {
            this.processBlock();
            this.bufferPos = 0;
        }
        // If the message ended at 10, 0x80 sits at 10, zeros fill the rest, no flush happens and
        // this loop does nothing. If it ended at 60, the block was flushed above and this loop
        // zeroes a whole new block.
        while (this.bufferPos < 64) {
            this.buffer[this.bufferPos++] = 0;
        }
        // The bit count goes into the last eight bytes, high word first, overwriting the zeros at
        // 56 to 63.
        writeWord((int)(this.byteCount >>> 32), this.buffer, 56);
        writeWord((int)this.byteCount, this.buffer, 60);
        this.processBlock();
        // state is left as it is, so a new message needs reset first.
        for (int i = 0; i < 8; ++i) {
            writeWord(this.state[i], output, i * 4);
        }
    }

    public void reset() {
        this.bufferPos = 0;
        this.byteCount = 0L;
        this.state[0] = 1779033703;
        this.state[1] = -1150833019;
        this.state[2] = 1013904242;
        this.state[3] = -1521486534;
        this.state[4] = 1359893119;
        this.state[5] = -1694144372;
        this.state[6] = 528734635;
        this.state[7] = 1541459225;
        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = 0;
        }
    }

    public void processBlock() {
        final int[] w = new int[64];
        // The first 16 schedule words are the block read big-endian.
        for (int i = 0; i < 16; ++i) {
            w[i] = readWord(this.buffer, i * 4);
            writeWord(w[i], new byte[4], 0);
        }
        // Each later word mixes four earlier ones; int addition wraps modulo 2^32.
        for (int i = 16; i < 64; ++i) {
            w[i] = smallSigma0(w[i - 15]) + w[i - 16] + smallSigma1(w[i - 2]) + w[i - 7];
        }
        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        int e = this.state[4];
        int f = this.state[5];
        int g = this.state[6];
        int h = this.state[7];
        // Each round computes t1 and t2 from the current values before any assignment, then shifts
        // every variable down one place, with e getting d+t1 and a getting t1+t2.
        for (int j = 0; j < 64; ++j) {
            final int t1 = h + bigSigma1(e) + choose(e, f, g) + Sha256.roundConstants[j] + w[j];
            final int t2 = bigSigma0(a) + majority(a, b, c);
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
        this.state[4] += e;
        this.state[5] += f;
        this.state[6] += g;
        this.state[7] += h;
    }

    /**
     * Counts 8 bits per byte and compresses the buffer once it holds 64 bytes, leaving bufferPos
     * at 0.
     */
    public void updateByte(final byte b) {
        this.byteCount += 8L;
        this.buffer[this.bufferPos++] = b;
        if (this.bufferPos == 64) {
            this.processBlock();
            this.bufferPos = 0;
        }
    }

    /**
     * Feeds length bytes starting at input[offset]; a length of zero or less does nothing, and a
     * range past the end of the array throws after the earlier bytes have been absorbed.
     */
    public void update(final byte[] input, final int offset, final int length) {
        for (int i = 0; i < length; ++i) {
            this.updateByte(input[offset + i]);
        }
    }
    
    static {
        roundConstants = new int[] { 
            1116352408, 1899447441, -1245643825, -373957723, 
            961987163, 1508970993, -1841331548, -1424204075, 
            -670586216, 310598401, 607225278, 1426881987, 
            1925078388, -2132889090, -1680079193, -1046744716, -459576895, 
            -272742522, 264347078, 604807628, 770255983, 
            1249150122, 1555081692, 1996064986, -1740746414, 
            -1473132947, -1341970488, -1084653625, -958395405, -710438585, 
            113926993, 338241895, 666307205, 773529912, 1294757372, 
            1396182291, 1695183700, 1986661051, -2117940946, 
            -1838011259, -1564481375, -1474664885, -1035236496, 
            -949202525, -778901479, -694614492, -200395387, 275423344, 
            430227734, 506948616, 659060556, 883997877, 
            958139571, 1322822218, 1537002063, 1747873779, 
            1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, 
            -1090935817, -965641998
        };
    }
}
