/*
 * Each DECODE message decodes one frame and always answers with exactly one message to
 * CaptureHandler, which keeps the activity's frame loop going; QUIT ends the thread's looper.
 */
package net.alnetro.linkus.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Runs on the decode thread. Looks for a QR code in each preview frame it is given and reports
 * the result, or the failure, to the activity's handler.
 */
public final class DecodeHandler extends Handler {
	/** Message carrying a preview frame: the data in obj, the camera resolution in arg1, arg2. */
	public static final int DECODE = 1;
	static final int QUIT = 2;

	private final CaptureActivity activity;
	private final QRCodeReader reader = new QRCodeReader();

	DecodeHandler(CaptureActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == QUIT) {
			getLooper().quit();
		}
	}

	/**
	 * The frame is landscape while the scanner is portrait, so its luminance plane is turned a
	 * quarter clockwise before the framing rect is cut out.
	 */
	private void decode(byte[] data, int width, int height) {
		// Same length as the frame, but only the first width times height bytes, the luminance
		// plane, are filled.
		byte[] rotated = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) goes to row x, column height - 1 - y: with width 640 and height
				// 480, pixel (0, 0) lands at index 479, the top right of a 480-wide image.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are swapped to match the turned plane.
		PlanarYUVLuminanceSource source = activity.cameraManager.buildLuminanceSource(rotated, height, width);
		Result result = null;
		// Without a source the frame is reported as a miss.
		if (source != null) {
			try {
				result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				// Reset after every frame so nothing carries over to the next one.
				reader.reset();
			}
		}
		Message.obtain(activity.handler, result != null ? CaptureHandler.DECODE_SUCCEEDED : CaptureHandler.DECODE_FAILED,
				result).sendToTarget();
	}
}
