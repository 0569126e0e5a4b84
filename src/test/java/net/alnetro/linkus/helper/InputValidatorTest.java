/*
 * Checks InputValidator's rules by example, each accepted value set against a near miss.
 */
package net.alnetro.linkus.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The account, code and password rules that Login, Register and the password screens check. */
public class InputValidatorTest {

	@Test
	public void accountIsMobileOrDigitId() {
		assertTrue(InputValidator.isMobilePhone("13912345678"));
		// A plausible length and digits are not enough: this second digit fails, and so do a
		// non-digit character and ten digits.
		assertFalse(InputValidator.isMobilePhone("12912345678"));
		assertFalse(InputValidator.isMobilePhone("1|912345678"));
		assertFalse(InputValidator.isMobilePhone("1391234567"));
		// Digit ids pass at the shown bounds, 20000 and 2000000000, and fail for 12345 and for
		// eleven digits.
		assertTrue(InputValidator.isDigitId("20000"));
		assertTrue(InputValidator.isDigitId("2000000000"));
		assertFalse(InputValidator.isDigitId("12345"));
		assertFalse(InputValidator.isDigitId("20000000000"));
	}

	@Test
	public void emailCodeAndPassword() {
		assertTrue(InputValidator.isEmail("user.name@mail.com"));
		assertFalse(InputValidator.isEmail("user@example"));
		assertTrue(InputValidator.isSixDigitCode("012345"));
		assertFalse(InputValidator.isSixDigitCode("12345a"));
		// Symbols are accepted in a password, while five characters or a space inside it fail.
		assertTrue(InputValidator.isValidPassword("abc*&@123"));
		assertFalse(InputValidator.isValidPassword("abc12"));
		assertFalse(InputValidator.isValidPassword("abc 123"));
	}
}
