package net.alnetro.linkus.helper;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into characters and gives each Chinese character its toneless pinyin, using the
 * platform's ICU Han-Latin transliteration.
 */
public final class PinyinTable {
	private static PinyinTable instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized PinyinTable getInstance() {
		if (instance == null) {
			instance = new PinyinTable();
		}
		return instance;
	}

	/** Null for a null text. */
	public synchronized ArrayList<PinyinChar> parse(String text) {
		if (text == null) {
			return null;
		}
		ArrayList<PinyinChar> result = new ArrayList<PinyinChar>();
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int codePoint = text.codePointAt(i);
			String character = new String(Character.toChars(codePoint));
			if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
				result.add(new PinyinChar(PinyinChar.PINYIN, character, transliterator.transliterate(character).trim()));
			} else {
				result.add(new PinyinChar(PinyinChar.OTHER, character, character));
			}
		}
		return result;
	}
}
