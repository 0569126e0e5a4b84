/*
 * Hashes text with SHA-1 and renders the 20 bytes as 40 lowercase hex characters.
 */
package net.alnetro.linkus.sdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest of a device credential (device id + password): lowercase hex SHA-1 of the UTF-8 text.
 */
public final class CredentialDigest {

	public static String sha1Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking after the shift undoes sign extension: byte 0xFF shifts to -1, and & 0xF
				// gives 15, printed as 'f'. forDigit yields lowercase.
				builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
