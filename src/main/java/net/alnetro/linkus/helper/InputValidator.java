/*
 * Checks strings against fixed regular expressions, with each public test passing its own pattern
 * to matchesPattern.
 */
package net.alnetro.linkus.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {

	/**
	 * Accepts 5 to 10 digits with a first digit of 2 to 9: "20000" passes, while "12345" and
	 * "2000" fail.
	 */
	public static boolean isDigitId(String input) {
		return matchesPattern(input, "^[2-9][0-9]{4,9}$");
	}

	/**
	 * Compiles the pattern on each call and uses Matcher.matches, so even the unanchored e-mail
	 * and phone patterns must cover the entire input, not just part of it.
	 */
	private static boolean matchesPattern(String input, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	public static boolean isValidPassword(String input) {
		return matchesPattern(input, "^[a-zA-Z0-9*&@]{6,20}+$");
	}

	public static boolean isEmail(String input) {
		return matchesPattern(input, "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
	}

	public static boolean isMobilePhone(String input) {
		return matchesPattern(input, "1[34578][0-9]{9}");
	}

	public static boolean isSixDigitCode(String input) {
		return matchesPattern(input, "^[0-9]{6}$");
	}
}
