/*
 * Single forwarding method whose result always matches InputValidator.isEmail.
 */
package net.alnetro.linkus.helper;

/** E-mail check under the name some callers use; see InputValidator. */
public final class Validator {

	public static boolean isEmail(String input) {
		return InputValidator.isEmail(input);
	}
}
