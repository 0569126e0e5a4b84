/*
 * Exposes one ID, beep, set in the static block rather than as a constant expression.
 */
package net.alnetro.linkus.zxing;

public final class RawRes {
	public static final int beep;

	static {
		beep = 0x7f050000;
	}
}
