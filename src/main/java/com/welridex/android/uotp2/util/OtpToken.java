/*
 * Holds OTP generation state and hands the code computation to the native library uotpp, loaded
 * once when the class is initialized. generateOtp passes the embedded encoded string and the
 * context to genOTP, then passes the returned bytes, with the same string, to getOTP. The int from
 * getOTP is returned as the code.
 */
package com.welridex.android.uotp2.util;

import app.lornerio.ByteUtil;

import android.content.Context;

import app.crypto.legacy.CryptoSuite;

public class OtpToken
{
	public String encodedData =
			"BgECe6PjgcG8iQs6hquBPqDPeEjBjo2z6+7zykM/N7UkngPbt/xKLSRe/2FGb7BfeMOI3MLzEt8fMvA5OUXcf8aS6RPp1tZGIS8h8ytwYncq/d3DQNh/+w91xR0brQsXg9r5mSdwC2b/6hx69osUYb9FIPqlcaXBhBvXmu7rTr0qHtVoEPUJMctcFOc3J7haZHh/KthiBVo/Kptvl9iTTSPmztFQtL5qM3XnFC1zT+FHzHM014vFkqA4Wc2S7qRVpIAJMmRyEhiASvWQS4zXDhy8QPZ/0T3DeHPTdSPw8Et6veaQI6uNuomaTu4Mo5nCUCS56SVPhq75GosxN/6sUQ==";

	private byte[] secretKey=null;
	public Context context;
	private int period;
	private int counter=0;
	static
	{
		System.loadLibrary("uotpp");
	}
	private native byte[] genOTP(String param, Context context);
	private native int getOTP(byte[] key, String param, Context context);

	public OtpToken(Context context, int period){

		this.context = context;
		this.period  = period;
	}
	/**
	 * Decrypts secretKey in CFB mode with a key built from counter. Returns only the first kLen
	 * output bytes, or null when kLen is zero or less. setSecretKey must run first, because
	 * secretKey.length is read.
	 */
	private byte[] getPureKey(){

		byte[] pureKey=null;

		byte[] originKey  = ByteUtil.toIdKey(counter);
		byte[] realKey    = new byte[secretKey.length];

		int kLen = new CryptoSuite().decryptCfb(originKey, secretKey,0, secretKey.length, realKey);

		if(kLen <= 0){
			return null;
		}

		else{
			pureKey = new byte[kLen];
			System.arraycopy(realKey, 0, pureKey, 0, kLen);
		}

		return pureKey;
	}

	public int generateOtp(){
		int otp=0;

		byte[] genData = genOTP(this.encodedData, context);
		otp = getOTP(genData,this.encodedData,context);

		return otp;
	}



	public void setCounter(int p){
		this.counter = p;
	}

	public void setSecretKey(byte[] key){
		this.secretKey = key;
	}


}
