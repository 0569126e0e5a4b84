package net.alnetro.linkus.helper;

import java.util.ArrayList;

public final class TextConverter {
	/**
	 * Joins the pinyin of each entry (the character itself for entries of type 2) in upper case.
	 */
	public static String toUpperPinyin(String name) {
		ArrayList<PinyinChar> pinyinChars = PinyinTable.getInstance().parse(name);
		StringBuilder sb = new StringBuilder();
		// A null or empty parse yields an empty string.
		if (pinyinChars != null && pinyinChars.size() > 0) {
			for (PinyinChar pc : pinyinChars) {
				// Entries of type 2 keep their original character instead of pinyin.
				if (PinyinChar.OTHER == pc.type) {
					sb.append(pc.character);
				} else {
					sb.append(pc.pinyin);
				}
			}
		}
		return sb.toString().toUpperCase();
	}
}
