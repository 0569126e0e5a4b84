/*
 * Forwards to InputValidator; the phone check here is InputValidator's mobile-number check.
 */
package net.alnetro.linkus.helper;

/** Input checks under the names some callers use; see InputValidator. */
public final class ValidateUtils {

	public static boolean isPhoneNumber(String input) {
		return InputValidator.isMobilePhone(input);
	}

	public static boolean isEmail(String input) {
		return InputValidator.isEmail(input);
	}
}
