/*
 * Immutable per-character result that only classes in this package can build. type is PINYIN or
 * OTHER, and for OTHER the pinyin field repeats the character itself.
 */
package net.alnetro.linkus.helper;

/** One character of a parsed text: a Chinese character with its pinyin, or any other character. */
public final class PinyinChar {
	public static final int PINYIN = 1;
	public static final int OTHER = 2;

	public final int type;
	public final String character;
	public final String pinyin;

	PinyinChar(int type, String character, String pinyin) {
		this.type = type;
		this.character = character;
		this.pinyin = pinyin;
	}
}
