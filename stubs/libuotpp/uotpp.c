/*
 * Stand-in for libuotpp, the native OTP library behind OtpToken, written from its callers.
 * genOTP hands back OtpToken.getPureKey(); getOTP is a 7-digit TOTP (HMAC-SHA1, 30 s steps) at
 * the clock plus OtpToken.period (the stored time gap). The encoded data is passed on untouched.
 */
#include <jni.h>
#include <time.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>

JNIEXPORT jbyteArray JNICALL Java_com_welridex_android_uotp2_util_OtpToken_genOTP(JNIEnv *env, jobject self, jstring param, jobject context)
{
	jmethodID pureKey = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "getPureKey", "()[B");
	return (jbyteArray) (*env)->CallObjectMethod(env, self, pureKey);
}

JNIEXPORT jint JNICALL Java_com_welridex_android_uotp2_util_OtpToken_getOTP(JNIEnv *env, jobject self, jbyteArray key, jstring param, jobject context)
{
	if (key == NULL)
		return 0;
	jfieldID periodField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "period", "I");
	long long step = ((long long) time(NULL) + (*env)->GetIntField(env, self, periodField)) / 30;
	unsigned char counter[8];
	for (int i = 7; i >= 0; i--, step >>= 8)
		counter[i] = (unsigned char) step;

	unsigned char mac[20];
	unsigned int macLength = 0;
	jsize keyLength = (*env)->GetArrayLength(env, key);
	jbyte *keyBytes = (*env)->GetByteArrayElements(env, key, NULL);
	HMAC(EVP_sha1(), keyBytes, keyLength, counter, sizeof counter, mac, &macLength);
	(*env)->ReleaseByteArrayElements(env, key, keyBytes, JNI_ABORT);

	int offset = mac[19] & 0x0f;
	int binary = ((mac[offset] & 0x7f) << 24) | (mac[offset + 1] << 16) | (mac[offset + 2] << 8) | mac[offset + 3];
	return binary % 10000000;
}
