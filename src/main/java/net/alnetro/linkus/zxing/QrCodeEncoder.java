/*
 * Delegates with no logo, so it returns null whenever createQrCode does.
 */
package net.alnetro.linkus.zxing;

import android.graphics.Bitmap;

/** QR code images under the name some callers use; see QrCodeUtils. */
public final class QrCodeEncoder {

	public static Bitmap encodeToBitmap(String text, int width, int height) {
		return QrCodeUtils.createQrCode(text, width, height, null);
	}
}
