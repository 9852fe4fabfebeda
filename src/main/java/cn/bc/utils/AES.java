/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding and carries the ciphertext as
 * single-line Base64. Each call builds a new Cipher from the key's UTF-8 bytes, so nothing is
 * shared between threads.
 */
package cn.bc.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密, 密文为Base64
 */
public class AES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String plain, String key)
			throws GeneralSecurityException {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(
				plain.getBytes(UTF8));
		// NO_WRAP keeps the output on one line, and decrypt2Str decodes with the same flag.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt2Str(String base64, String key)
			throws GeneralSecurityException {
		byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(
				Base64.decode(base64, Base64.NO_WRAP));
		return new String(bytes, UTF8);
	}

	private static Cipher cipher(int mode, String key)
			throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws InvalidKeyException.
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
		return cipher;
	}
}
