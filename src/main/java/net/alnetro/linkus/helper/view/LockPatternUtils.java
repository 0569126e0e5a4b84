/*
 * Turns a drawn pattern into a digit string, encodes it with PasswordEncoder, and saves or
 * compares it through the shared GesturePatternStore; a check fails whenever no hash is stored.
 */
package net.alnetro.linkus.helper.view;

import java.util.List;

import net.alnetro.linkus.helper.security.PasswordEncoder;

/**
 * Saves and checks the current user's pattern. A pattern is kept as the hash of its cell indexes
 * (row * 3 + column), in drawing order.
 */
public final class LockPatternUtils {

	private static String patternToString(List<PatternCell> pattern) {
		StringBuilder sb = new StringBuilder(pattern.size());
		for (PatternCell cell : pattern) {
			// row * 3 + column is 0 to 8, one digit per cell, so cells (0,0), (1,1), (2,2) give
			// "048".
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	public static void saveLockPattern(List<PatternCell> pattern) {
		GesturePatternStore.getInstance().setPatternHash(PasswordEncoder.encode(patternToString(pattern)));
	}

	public static boolean checkPattern(List<PatternCell> pattern) {
		String stored = GesturePatternStore.getInstance().getPatternHash();
		return stored != null && stored.equals(PasswordEncoder.encode(patternToString(pattern)));
	}
}
