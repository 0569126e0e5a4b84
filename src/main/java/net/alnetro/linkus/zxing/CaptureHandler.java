/*
 * Bound to the thread that creates it, the activity's main thread; DecodeHandler posts
 * DECODE_SUCCEEDED with the Result in obj, or DECODE_FAILED, and other codes are ignored.
 */
package net.alnetro.linkus.zxing;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

/** Takes decode results on the main thread: a result ends the scan, a miss asks for a new frame. */
final class CaptureHandler extends Handler {
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;

	final CaptureActivity activity;

	CaptureHandler(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			activity.handleDecode((Result) message.obj);
		} else if (message.what == DECODE_FAILED) {
			activity.requestNextFrame();
		}
	}
}
