/*
 * Encrypts and decrypts text with DESede under a key derived from any string, turning the
 * ciphertext into URL-safe Base64 and back; both directions return null for null input or on any
 * failure.
 */
package grapes.secret;

import grapes.Grapes;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede(3DES)加解密，密文为URL安全的Base64文本(无=号)
 * 密钥为任意字符串，空时用Secret.KEYGEN
 */
public class Base64key {

	private static Cipher cipher(int mode, String key) throws Exception {
		key = Grapes.isEmpty(key) ? Secret.KEYGEN : key;
		// DESede needs a 24-byte key, so the 32-byte SHA-256 digest of the key's UTF-8 bytes is
		// cut to its first 24 bytes; equal key strings always give the same key.
		byte[] bytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 24);
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(mode, new SecretKeySpec(bytes, "DESede"));
		return cipher;
	}

	public static String encrypt(String text, String key) {
		if (text == null) return null;
		try {
			return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String decrypt(String text, String key) {
		if (text == null) return null;
		try {
			// The input is trimmed before decoding, so surrounding whitespace is tolerated; bad
			// Base64 or bad padding falls into the catch.
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getUrlDecoder().decode(text.trim())), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
