/*
 * Symmetric string encryption. cipher derives an AES-128 key from the key text on each call,
 * encrypt returns Base64 text, and decrypt reverses it.
 */
package net.alnetro.linkus.sdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) keyed by the first 16 bytes of SHA-256 of the key text; cipher text is Base64.
 */
public final class CipherUtils {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// SHA-256 gives 32 bytes and the first 16 make a 128-bit AES key, so key text of any
		// length works.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}

	/** Returns null when the text cannot be decrypted with the key. */
	public static String decrypt(String cipherText, String key) {
		try {
			// trim drops surrounding whitespace such as a trailing newline before Base64 decoding.
			// Bad Base64, a wrong key that breaks the padding, or null input all end in the catch.
			byte[] data = Base64.getDecoder().decode(cipherText.trim());
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static String encrypt(String plainText, String key) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
