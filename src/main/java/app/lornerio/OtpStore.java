/*
 * Persists and recovers OTP provisioning data. Small settings live in a private SharedPreferences
 * file; three secret blobs (key, serial and user hash) go to the private files data1.dat,
 * data2.dat and data3.dat. Each blob is first CFB-encrypted under a key from
 * ByteUtil.toIdKey(otpId) and then CBC-encrypted under a caller-supplied key. The read methods
 * reverse both layers and compare the CBC-decrypted size with the length saved in preferences, so
 * saveOtpData must run first and the same otpId and key must be used on both sides. The class also
 * offers device helpers and OTP generation through OtpToken.
 */
package app.lornerio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.crypto.legacy.CryptoSuite;

import com.welridex.android.uotp2.util.OtpToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OtpStore {

	/**
	 * Holds every settings key used below: otpId, the stored lengths, PIN flags, time gap, uuid
	 * and others.
	 */
	public SharedPreferences sharedPreferences;
	public CryptoSuite cryptor;
	/**
	 * Used for private file I/O and passed to OtpToken.
	 */
	public Context context;

	public OtpStore(Context context) {
		this.context = context;
    	sharedPreferences = context.getSharedPreferences("com.welridex.android.uotp2", Context.MODE_PRIVATE);
    	
    	cryptor = new CryptoSuite();
	}

	/**
	 * Chooses a five-character operator code: the SIM operator if the SIM is ready, otherwise the
	 * network operator, otherwise none. Known codes are then mapped to a three-letter code, with
	 * SMP as the default. Example: SIM not ready and network operator "45006" gives "LGT".
	 */
	public static String getCarrierCode(Context ctx) {

		TelephonyManager telManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		int simState = telManager.getSimState();
		String simOperator = telManager.getSimOperator();
		String networkOperator = telManager.getNetworkOperator();
		AppLog.log("ContextUtil", "simState=" + simState + ", simOperator=" + simOperator + ", networkOperator=" + networkOperator);
		// The length-5 checks reject empty or malformed operator strings before any mapping is
		// tried.
		if ((simState == TelephonyManager.SIM_STATE_READY) && (simOperator != null) && (simOperator.length() == 5)) {
			// the SIM operator is used as is
		} else if  ((networkOperator != null) && (networkOperator.length() == 5)) {
			simOperator = networkOperator;
		} else {
			simOperator = null;
		}
		AppLog.log("ContextUtil", "Network Operator is.. " + simOperator);
		String netCode = null;
		if (simOperator == null) {
			netCode = "SMP";
		} else if (simOperator.equals("45005"))	{
			netCode = "SKT";
		} else if (simOperator.equals("45008") || simOperator.equals("45002") || simOperator.equals("45004")){
			netCode = "KTF";
		} else if (simOperator.equals("45006")) {
			netCode = "LGT";
		} else {
			netCode = "SMP";
		}
		return netCode;
	}
	
	public int getTimeGap() {
		return sharedPreferences.getInt("time_gap", 0);
	}
	
	/**
	 * Hashes the first half of the stored OTP key followed by an 8-byte block with SHA-1, giving
	 * 20 bytes. The block holds the 7-byte OTP number followed by one space byte. The stored key
	 * is read using seed as the CBC key. Example: a 32-byte stored key gives 16 key bytes plus 8
	 * code bytes, so 24 bytes are hashed.
	 */
	public byte[] buildOtpCode(byte[] seed, int otp) {
		byte[] appSeed = null;
		try {
			appSeed = readOtpKey(seed, getOtpId());
		} catch (Exception e) {}
		
		byte[] realSeed = new byte[appSeed.length / 2];
		
		ByteUtil.copy(realSeed, 0, appSeed, 0, realSeed.length);
		
		byte[] tempData = new byte[7];

		ByteUtil.putNumber(tempData, 0, otp, 7);

		String cpCodeText = "        ";
		byte[] cpCodeData = cpCodeText.getBytes();
		// Only the first 7 of the 8 space bytes are overwritten, so the last byte stays a space.
		System.arraycopy(tempData, 0, cpCodeData, 0, 7);
		byte[] sshaData = new byte[realSeed.length + cpCodeData.length];
		System.arraycopy(realSeed, 0, sshaData, 0, realSeed.length);
		System.arraycopy(cpCodeData, 0, sshaData, realSeed.length, cpCodeData.length);
		byte[] sha = new byte[20];
		cryptor.sha1Digest(sshaData, 0, sshaData.length, sha);
		return sha;
	}

	/**
	 * Returns bytes made by ByteUtil.seedFromInt from 11 and the hashCode of a per-install UUID.
	 * On the first call the UUID is built, name-based, from ANDROID_ID and saved under "uuid", so
	 * later calls yield the same bytes.
	 */
	public byte[] getUuid(Context ctx) {
		UUID uuid;
		String uuidString = sharedPreferences.getString("uuid", null);
		if (uuidString != null) {
			AppLog.log(this, "uuid already saved ");
			uuid = UUID.fromString(uuidString);
		} else {
			AppLog.log(this, "uuid create!");
			final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				
				// One specific ANDROID_ID value is treated as unusable and replaced with a random
				// UUID.
				if (!"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				} else {
					uuid = UUID.randomUUID();
				}
				
			} catch (UnsupportedEncodingException e) {
				// Nothing is saved on this path, so the next call tries again.
				return null;
			}
			sharedPreferences.edit().putString("uuid", uuid.toString()).commit();
		}
		AppLog.log(this, "getUUID = [" + uuid.toString() + "], hashCode = [" + uuid.hashCode() + "]");
		return ByteUtil.seedFromInt(11, uuid.hashCode());
	}

	/**
	 * Returns -1 when the flag has never been set.
	 */
	public int getUsePin() {
		return sharedPreferences.getInt("use_pin", -1);
	}
	
	/**
	 * Returns -1 if the package cannot be found.
	 */
	public int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Creates an OtpToken with the stored time gap and uses otpId as its counter. Returns 0 when
	 * setSecretKey throws.
	 */
	public int generateOtp(byte[] otpKey) {
		final int time_gap = getTimeGap();
		OtpToken otpToken = new OtpToken(context, time_gap);
		otpToken.setCounter(getOtpId());
		try {
			otpToken.setSecretKey(otpKey);
		} catch (Exception e) {
			return 0;
		}
		int otpNum = otpToken.generateOtp();
		return otpNum;
	}

	public void setAutoTimeSync(boolean autoSync) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("is_auto_time_sync", autoSync);
		edit.commit();
	}

	public void setIssued(int issued) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("issued", issued);
		edit.commit();
	}

	/**
	 * Encrypts in two layers. The CFB layer, under toIdKey(otpId), writes into a buffer the same
	 * size as the input. The CBC layer, under finalKey, writes into a buffer sized by
	 * CryptoSuite.paddedLength. Returns false if either layer reports a size of zero or less;
	 * otherwise it returns the result of writing data1.dat.
	 */
	public boolean saveOtpKey(byte[] otpKey, byte[] finalKey, int otpId) {
		byte[] encryptedOtpKey = new byte[otpKey.length];
		byte[] idKey = ByteUtil.toIdKey(otpId);
		int otpKeyCryptSize = cryptor.encryptCfb(idKey, -1, otpKey, 0, otpKey.length, encryptedOtpKey);
		
		AppLog.log("UOTP", "write otp key..");
		AppLog.log("UOTP", "network pure key : " + otpKey.length);
		AppLog.log("UOTP", "id key:" + idKey.length);
		AppLog.log("UOTP", " -- from id key encrypt(CFB): " + encryptedOtpKey.length);
		
		if (otpKeyCryptSize <= 0)
			return false;
		
		// The CBC output must have room for padding, so its buffer is sized from the CFB result
		// rather than from the input.
		byte[] outBuf = new byte[CryptoSuite.paddedLength(otpKeyCryptSize)];

		int encSize = cryptor.encryptCbc(finalKey, -1, encryptedOtpKey, 0, otpKey.length, outBuf);
		
		AppLog.log("UOTP", "pin key: " + finalKey.length);
		AppLog.log("UOTP", " -- from pin key encrypt(CBC) " + ByteUtil.toHex(outBuf));
		
		if (encSize <= 0)
			return false;
		byte[] writeMe = new byte[encSize];
		System.arraycopy(outBuf, 0, writeMe, 0, writeMe.length);
		return writeFile("data1.dat", outBuf);
	}

	/**
	 * Same two-layer scheme as saveOtpKey, written to data2.dat; readOtpSerial reverses it.
	 */
	public boolean saveOtpSerial(byte[] otpSerial, byte[] finalKey, int otpId) {
		byte[] encryptedSerial = new byte[otpSerial.length];
		
		byte[] cpCode = ByteUtil.toIdKey(otpId);
		int otpKeyCryptSize = cryptor.encryptCfb(cpCode, -1, otpSerial, 0, otpSerial.length, encryptedSerial);
		AppLog.log("UOTP", "write otp Serial..");
		AppLog.log("UOTP", "pure otp Serial : " + otpSerial.length);
		AppLog.log("UOTP", "id key:" + cpCode.length);
		AppLog.log("UOTP", " -- from id key encrypt(CFB): " + encryptedSerial.length);
		if (otpKeyCryptSize <= 0)
			return false;
		byte[] outBuf = new byte[CryptoSuite.paddedLength(otpKeyCryptSize)];

		int encSize = cryptor.encryptCbc(finalKey, -1, encryptedSerial, 0, otpSerial.length, outBuf);
		AppLog.log("UOTP", "pin key: " + finalKey.length);
		AppLog.log("UOTP", " -- from pin key encrypt(CBC) " + ByteUtil.toHex(outBuf));
		
		if (encSize <= 0)
			return false;
		byte[] writeMe = new byte[encSize];
		System.arraycopy(outBuf, 0, writeMe, 0, writeMe.length);
		return writeFile("data2.dat", outBuf);
	}

	/**
	 * Same two-layer scheme, written to data3.dat; readOtpUserHash reverses it.
	 */
	public boolean saveUserHash(byte[] userHash, byte[] pinkey, int otpId) {
		byte[] encryptedUserHash = new byte[userHash.length];
		
		byte[] cpCode = ByteUtil.toIdKey(otpId);
		
		int writeUserHash = cryptor.encryptCfb(cpCode, -1, userHash, 0, userHash.length, encryptedUserHash);
		
		AppLog.log("UOTP", "write otp userHash..");
		AppLog.log("UOTP", "userHash pure key : " + userHash.length);
		AppLog.log("UOTP", "id key:" + cpCode.length);
		AppLog.log("UOTP", " -- from id key encrypt(CFB): " + encryptedUserHash.length);
		if (writeUserHash <= 0)
			return false;
		byte[] outBuf = new byte[CryptoSuite.paddedLength(writeUserHash)];

		int encUserHash = cryptor.encryptCbc(pinkey, -1, encryptedUserHash, 0, userHash.length, outBuf);
		
		AppLog.log("UOTP", "pin key: " + pinkey.length);
		AppLog.log("UOTP", " -- from pin key encrypt(CBC) " + ByteUtil.toHex(outBuf));
		if (encUserHash <= 0)
			return false;
		byte[] writeMe = new byte[encUserHash];
		System.arraycopy(outBuf, 0, writeMe, 0, writeMe.length);
		return writeFile("data3.dat", outBuf);
	}
	
	public void setPinSet(int isSet) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("setted_pin", isSet);
		edit.commit();
	}
	
	public void setPinErrorCount(int errCount) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("pinErr_count", errCount);
		edit.commit();
	}
	
	public void setTimeGap(int timegap) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("time_gap", timegap);
		edit.commit();
	}

	public void setUsePin(int isUsePin) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("use_pin", isUsePin);
		edit.commit();
	}
	
	/**
	 * CBC-decrypts input, then asks cryptor.verify to check the bytes past the decrypted size.
	 * Returns only the decrypted bytes, or null if either step fails.
	 */
	public byte[] decryptPadded(byte[] input, byte[] key) {
		byte[] outBuf = new byte[input.length];
		int decryptedSize = cryptor.decryptCbc(key, input, 0, input.length, outBuf);
		if (decryptedSize <= 0)
			return null;

		if (!cryptor.verify(outBuf, 0, outBuf.length, outBuf.length - decryptedSize))
			return null;

		final byte[] result = new byte[decryptedSize];
		System.arraycopy(outBuf, 0, result, 0, result.length);
		return result;
	}
	
	/**
	 * Takes a full path rather than a private file name; a missing file is a no-op.
	 */
	public void deleteFile(String fileName) {
		File file = new File(fileName);
		AppLog.log(this, "file = " + file + ", exists? = " + file.exists());
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Removes the three blob files and every preference key that saveOtpData writes. Afterwards
	 * getOtpId returns -1 and the read methods return null until provisioning runs again. Time
	 * gap, use_pin, uuid and the auto-sync flag are kept.
	 */
	public void clearOtpData() {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		deleteFile(context.getFileStreamPath("data1.dat").getPath());
		deleteFile(context.getFileStreamPath("data2.dat").getPath());
		deleteFile(context.getFileStreamPath("data3.dat").getPath());
		
		edit.remove("otpId");
		edit.remove("issueInfo");
		edit.remove("otpKeyLen");
		edit.remove("otpKeyVersion");
		edit.remove("otpSerialLen");
		edit.remove("otpUserHashLen");
		edit.remove("otpUid");
		edit.remove("pinErr_count");
		edit.commit();
	}
	
	// reads at most 256 bytes of the app's private file
	public byte[] readFile(String fileName) {
		byte[] origin = null;
		try (FileInputStream fis = context.openFileInput(fileName)) {
			int bufferSize = 256;
			byte[] readBuf = new byte[bufferSize];
			int readSize = fis.read(readBuf);

			// An empty file makes read return -1; the array allocation then throws, the exception
			// is caught, and null is returned.
			origin = new byte[readSize];
			System.arraycopy(readBuf, 0, origin, 0, readSize);
		} catch (Throwable e) {
		}
		return origin;
	}

	/**
	 * Moves all three blobs from key1 to key2. Each blob is decrypted with key1, and only if all
	 * three succeed are they saved again under key2. Returns true once all three decrypt, whatever
	 * the save calls return.
	 */
	public boolean loadOtp(byte[] key1, byte[] key2) {
		boolean down_ok = false;
		int otp_id = getOtpId();

		byte[] otpKey = readOtpKey(key1, otp_id);
		byte[] otpSerial = readOtpSerial(key1, otp_id);
		byte[] userHash = readOtpUserHash(key1, otp_id);
		if (otpKey != null && otpSerial != null
				&& userHash != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();

			saveOtpKey(otpKey, key2, otp_id);
			saveOtpSerial(otpSerial, key2, otp_id);
			saveUserHash(userHash, key2, otp_id);
			edit.commit();
			down_ok = true;
		}

		return down_ok;
	}

	/**
	 * MODE_PRIVATE replaces any existing content; any Throwable gives false.
	 */
	public boolean writeFile(String fileName, byte[] writeMe) {
		try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			fos.write(writeMe);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Provisioning entry point. It writes the serial and user-hash blobs (from String.getBytes)
	 * and the key blob. It then stores the id, issue info, lengths, key version and uid, and
	 * resets the PIN error count to 0, all in one commit. The stored lengths are what the read
	 * methods later compare against the decrypted sizes.
	 */
	public void saveOtpData(String otpSerial, int otpId, byte[] otpKey, String userHash,
			String issueInfo, byte[] seedKey, int keyVersion, String otpUid) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		
		saveOtpSerial(otpSerial.getBytes(), seedKey, otpId);
		saveUserHash(userHash.getBytes(), seedKey, otpId);
		edit.putInt("otpId", otpId);
		edit.putString("issueInfo", issueInfo);
		
		saveOtpKey(otpKey, seedKey, otpId);
		edit.putInt("otpKeyLen", otpKey.length);
		edit.putInt("otpKeyVersion", keyVersion);
		edit.putInt("otpSerialLen", otpSerial.length());
		edit.putInt("otpUserHashLen", userHash.length());
		edit.putString("otpUid", otpUid);
		edit.putInt("pinErr_count", 0);
		edit.commit();
	}
	
	/**
	 * Returns false if starting the activity throws, for example when nothing can handle the URI.
	 */
	public boolean openUrl(Context context, String httpAddr) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpAddr));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
			
		}
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
	 */
	public boolean dialPhone(Context context, String phoneNumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * True only when a uid is stored and it equals otpUid exactly.
	 */
	public boolean isOtpUid(String otpUid) {
		String otp_uid = getOtpUid();
		if (otp_uid == null)
			return false;
		if (!otp_uid.equals(otpUid))
			return false;
		return true;
	}

	/**
	 * Returns an empty string if the package cannot be found.
	 */
	public String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Reverses only the CBC layer. Returns null if the file is missing, if the decrypted size
	 * differs from expectedLength, or if verify rejects the bytes past that size.
	 */
	public byte[] decryptFileWithPin(String fileName, int expectedLength, byte[] pinKey) {
		byte[] read = readFile(fileName);
		if (read == null)
			return null;

		byte[] outBuf = new byte[read.length];
		int decrypted = cryptor.decryptCbc(pinKey, read, 0, read.length, outBuf);
		
		AppLog.log("UOTP", "pin : " + pinKey.length);
		AppLog.log("UOTP", " -- from pin key decrypt(CBC) " + outBuf.length);
		if (decrypted != expectedLength || !cryptor.verify(outBuf, 0, outBuf.length, outBuf.length - decrypted))
			return null;
		byte[] result = new byte[decrypted];
		System.arraycopy(outBuf, 0, result, 0, result.length);
		return result;
	}

	public byte[] getDeviceSeed(Context context) {
		
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		// A fixed salt is prepended to ANDROID_ID; a null id is concatenated as the text "null".
		return ("DEVICE_SEED_SALT" + android_id).getBytes();
	}
	
	/**
	 * core 기능은 android Device에 맞는 고유값을 생성한다.
	 * @param context
	 * @return
	 */
	public String getDeviceCode(Context context) {

		// The result is the absolute value of the String hashCode of ANDROID_ID, as decimal text;
		// a null id hashes the text "null".
		final String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String hashId = "" + ANDROID_ID;
		
		int result = Math.abs(hashId.hashCode());
		String hashValue = String.valueOf(result);
		AppLog.log(this, "getDeviceCode (--> hash ? =[" + hashValue + "])");

		return hashValue;
	}
	
	public boolean isAutoTimeSync() {
		return sharedPreferences.getBoolean("is_auto_time_sync", false);
	}

	/**
	 * Returns Defaults.NO_UID when nothing has been provisioned or after clearOtpData.
	 */
	public String getOtpUid() {
		return sharedPreferences.getString("otpUid", Defaults.NO_UID);
	}

	/**
	 * Returns -1 when nothing has been provisioned; getOtpKeyLen, getOtpSerialLen and
	 * getOtpUserHashLen do the same.
	 */
	public int getOtpId() {
		return sharedPreferences.getInt("otpId", -1);
	}
	
	public int getOtpKeyLen() {
		return sharedPreferences.getInt("otpKeyLen", -1);
	}
	/**
	 * The CBC layer is removed by decryptFileWithPin and checked against otpKeyLen, then the CFB
	 * layer is removed under the id key. otpId must match the value used when saving, or the
	 * output will differ from the saved key.
	 */
	public byte[] readOtpKey(byte[] pinKey, int otpId) {
		byte[] decrypted = decryptFileWithPin("data1.dat", getOtpKeyLen(), pinKey);
		if (decrypted == null)
			return null;
		byte[] idKey = ByteUtil.toIdKey(otpId);
		
		final byte[] outBuf = new byte[decrypted.length];
		int decryptedSize = cryptor.decryptCfb(idKey, decrypted, 0, decrypted.length, outBuf);
		AppLog.log("UOTP", "id key: " + idKey.length);
		AppLog.log("UOTP", " -- from pin key encrypt(CBC) " + outBuf.length);
		
		final byte[] result = new byte[decryptedSize];
		System.arraycopy(outBuf, 0, result, 0, result.length);
		return result;
	}

	/**
	 * Inline form of the same two-step read, checked against otpSerialLen.
	 */
	public byte[] readOtpSerial(byte[] key1, int otpId) {
		
		byte[] read = readFile("data2.dat");
		if (read == null)
			return null;
		
		byte[] outBuf = new byte[read.length];
		int decrypted = cryptor.decryptCbc(key1, read, 0, read.length, outBuf);
		AppLog.log("UOTP", "pin key: " + key1.length);
		AppLog.log("UOTP", " -- from pin key decrypt(CBC) " + outBuf.length);
		
		if (decrypted != getOtpSerialLen() || !cryptor.verify(outBuf, 0, outBuf.length, outBuf.length - decrypted))
			return null;
		
		final byte[] result0 = new byte[decrypted];
		
		System.arraycopy(outBuf, 0, result0, 0, result0.length);
		
		byte[] idKey = ByteUtil.toIdKey(otpId);
		
		final byte[] outBuf2 = new byte[result0.length];
		int decrypted2 = cryptor.decryptCfb(idKey, result0, 0, result0.length, outBuf2);
		AppLog.log("UOTP", "id key: " + idKey.length);
		AppLog.log("UOTP", " -- from pin key encrypt(CBC) " + outBuf2.length);

		final byte[] result = new byte[decrypted2];
		System.arraycopy(outBuf2, 0, result, 0, result.length);
		return result;
	}

	public int getOtpSerialLen() {
		return sharedPreferences.getInt("otpSerialLen", -1);
	}

	/**
	 * Same two-step read as readOtpSerial, for data3.dat, checked against otpUserHashLen.
	 */
	public byte[] readOtpUserHash(byte[] key1, int otpId) {
		byte[] read = readFile("data3.dat");
		if (read == null)
			return null;
		byte[] outBuf = new byte[read.length];
		int decrypted = cryptor.decryptCbc(key1, read, 0, read.length, outBuf);
		AppLog.log("UOTP", "pin key: " + key1.length);
		AppLog.log("UOTP", " -- from pin key decrypt(CBC) " + outBuf.length);
		if (decrypted != getOtpUserHashLen()
				|| !cryptor
						.verify(outBuf, 0, outBuf.length, outBuf.length
								- decrypted)) {
			return null;
		}
		final byte[] result0 = new byte[decrypted];
		
 		System.arraycopy(outBuf, 0, result0, 0, result0.length);
 		
 		byte[] idKey = ByteUtil.toIdKey(otpId);
		
		byte[] outBuf2 = new byte[result0.length];
		int decrypted2 = cryptor.decryptCfb(idKey, result0, 0, result0.length, outBuf2);
		AppLog.log("UOTP", "id key: " + idKey.length);
		AppLog.log("UOTP", " -- from pin key encrypt(CBC) " + outBuf2.length);

		final byte[] result = new byte[decrypted2];
		System.arraycopy(outBuf2, 0, result, 0, result.length);
 		return result;
	}

	public int getOtpUserHashLen() {
		return sharedPreferences.getInt("otpUserHashLen", -1);
	}
	
	/**
	 * Returns -1 when the count was never set or was removed by clearOtpData.
	 */
	public int getPinErrorCount() {
		return sharedPreferences.getInt("pinErr_count", -1);
	}
	
	/**
	 * Formats the current time shifted by time seconds as yyyy-MM-dd HH:mm:ss in the default time
	 * zone. Example: time = 90 adds 90,000 ms.
	 */
	public String formatTime(int time) {
		Date date = new Date();
		long time2 = date.getTime() + (1000 * time);
		
		date.setTime(time2);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		return format.format(date);
	}
}
