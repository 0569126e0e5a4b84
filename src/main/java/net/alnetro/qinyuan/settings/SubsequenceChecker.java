package net.alnetro.qinyuan.settings;

/**
 * Filter test for the device lists: the query's characters must appear in the text in the same
 * order, not necessarily next to each other ("acd" matches "abcd").
 */
public final class SubsequenceChecker {

	public static boolean isSubsequence(String text, String query) {
		if (query == null || query.length() == 0)
			return true;
		if (text == null)
			return false;
		int j = 0;
		for (int i = 0; i < text.length() && j < query.length(); i++) {
			if (text.charAt(i) == query.charAt(j))
				j++;
		}
		return j == query.length();
	}
}
