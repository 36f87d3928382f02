package app.data;

import android.content.Context;
import android.content.Intent;

import app.crypto.legacy.CryptoSuite;
import app.lornerio.ByteUtil;
import app.lornerio.OtpStore;

/**
 * Holds the key material decrypted with the PIN. One shared instance comes from getInstance.
 */
public class OtpDataStore {

    public byte[] otpKey;
    public byte[] pendingKey;
    public byte[] otpSerial;
    public byte[] userHash;

    public int failCount = 0;

    public static Context appContext = null;
    public static OtpDataStore instance = null;

    public Intent pendingIntent = null;

    // C'tor
    public OtpDataStore(Context context) {
        // Each construction overwrites the static appContext used by loadKeys and restoreOtpKey.
        appContext = context;
    }

    // getInstance() method
    static public OtpDataStore getInstance(Context context) {

        // Only the first call's context is kept; later calls return the existing instance and
        // ignore their context.
        if (instance == null) {
            // Lazy init
            synchronized (OtpDataStore.class) {
                if (instance == null) {
                    instance = new OtpDataStore(context);
                }
            }
        }

        return instance;
    }

    public byte[] getOtpKey() {
        return otpKey;
    }

    public byte[] getPendingKey() {
        return pendingKey;
    }

    public byte[] decryptSerial(int otpId) {
        // otpSerial must be loaded first, or .length throws.
        byte[] idKey = ByteUtil.toIdKey(otpId);
        byte[] plainText = new byte[otpSerial.length];

        CryptoSuite suite = new CryptoSuite();
        int newLen = suite.decryptCfb(idKey, otpSerial, 0, otpSerial.length, plainText);

        // The output is trimmed to the length the suite reports, e.g. 16 of a 32-byte buffer.
        byte[] serial = new byte[newLen];
        System.arraycopy(plainText, 0, serial, 0, newLen);

        return serial;
    }

    //////////////////////////////////////
//
//   NAME:      checkPinPattern
//
//   DESC:      Evaluates a PIN string to see if it is too
//                 simplistic.
//
//   PARAMS:
//     pin = PIN to check
//
//   RETURNS:
//     1 if OK, -1 if the PIN is null or empty, -3 if too many
//     repeated digits in a row, -4 if too many incrementing or
//     decrementing digits in a row.
//
    public int checkPinPattern(String pin) {

        // Repeats are checked before sequences, so 1111 gives -3. A one-character PIN returns 1.
        if (pin != null && pin.length() > 0) {
            int consecutive = 1;
            byte[] pinBytes = pin.getBytes();
            int pinLen = pinBytes.length;

            byte base = pinBytes[0];

            for (int z = 1; z < pinLen; z++) {
                if (base == pinBytes[z]) {
                    consecutive++;
                    // Three equal digits in a row fail, as in 1112 or 2333. A run of two, as in
                    // 1123, passes.
                    if (consecutive == 3) {
                        return -3;
                    }
                } else {
                    consecutive = 1;
                    base = pinBytes[z];
                }
            }

            consecutive = 1;

            // Three digits in a row that step by one in the same direction fail. So 1234, 9876
            // and 5123 give -4, while 1032 passes.
            for (int z = 0; z < pinLen - 1; z++) {
                short diff = (short) (pinBytes[z] - pinBytes[z + 1]);
                if ((diff == 1 || diff == -1) && (consecutive == 1 || diff == pinBytes[z - 1] - pinBytes[z])) {
                    consecutive++;
                    if (consecutive == 3) {
                        return -4;
                    }
                } else {
                    consecutive = (diff == 1 || diff == -1) ? 2 : 1;
                }
            }
        } else {
            return -1;
        }

        return 1;
    }

    /**
     * All three files use the same PIN. A null from any of them returns false, but keys that did
     * decrypt stay assigned.
     */
    public boolean loadKeys(byte[] pin) {

        OtpStore datastore = new OtpStore(appContext);

        otpKey = datastore.decryptFileWithPin("data1.dat", datastore.getOtpKeyLen(), pin);
        otpSerial = datastore.decryptFileWithPin("data2.dat", datastore.getOtpSerialLen(), pin);
        userHash = datastore.decryptFileWithPin("data3.dat", datastore.getOtpUserHashLen(), pin);

        if (otpKey == null || otpSerial == null || userHash == null) {
            return false;
        }

        return true;
    }

    public void setOtpKey(byte[] key) {
        // The array is cloned, so later changes to the caller's array don't reach the stored key.
        // A null key throws.
        this.otpKey = key.clone();
    }

    public void setPendingKey(byte[] key) {
        this.pendingKey = key.clone();
    }

    /**
     * Reloads only data1.dat. On failure otpKey keeps its previous value.
     */
    public boolean restoreOtpKey(byte[] pin) {

        OtpStore datastore = new OtpStore(appContext);

        byte[] result = datastore.decryptFileWithPin("data1.dat", datastore.getOtpKeyLen(), pin);

        if (result == null) {
            return false;
        }
        setOtpKey(result);

        return true;
    }
}
