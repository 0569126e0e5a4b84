/*
 * Lazily created singleton that turns a string into a list of PinyinChar, one per UTF-16 char,
 * using pinyin4j with tones dropped. Both getInstance and parse are synchronized, so only one
 * thread at a time uses the shared output format.
 */
package net.alnetro.linkus.helper;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Splits a text into characters and gives each Chinese character its toneless pinyin (the first
 * reading pinyin4j knows).
 */
public final class PinyinTable {
	private static PinyinTable instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinTable() {
		// Set once here and never changed by parse, so every reading comes back without tone marks
		// or numbers.
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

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
		// Works one UTF-16 char at a time; an empty text gives an empty list.
		for (char ch : text.toCharArray()) {
			String character = String.valueOf(ch);
			String[] readings;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error is treated like a char that has no reading.
				readings = null;
			}
			if (readings != null && readings.length > 0) {
				// A character with several readings keeps only the first one.
				result.add(new PinyinChar(PinyinChar.PINYIN, character, readings[0]));
			} else {
				result.add(new PinyinChar(PinyinChar.OTHER, character, character));
			}
		}
		return result;
	}
}
