/*
 * Runs focusing as a loop: the constructor starts the first autoFocus, each onAutoFocus callback
 * posts this runnable on the main looper two seconds later, and run starts the next cycle. stop
 * sets the stopped flag, removes any pending post and cancels focusing in progress, so the loop
 * ends at whichever step it is in. When the focus mode is neither auto nor macro, start and stop
 * only change the flag.
 */
package net.alnetro.linkus.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Asks for an auto-focus every two seconds while started, when the camera's focus mode needs it.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {
	private static final String TAG = AutoFocusManager.class.getSimpleName();
	private static final long INTERVAL_MS = 2000L;

	private final Camera camera;
	private final boolean useAutoFocus;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean stopped;

	AutoFocusManager(Camera camera) {
		this.camera = camera;
		String mode = camera.getParameters().getFocusMode();
		// Read once at construction; a focus mode set later is not seen by this object.
		useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
		start();
	}

	synchronized void start() {
		stopped = false;
		if (useAutoFocus) {
			try {
				camera.autoFocus(this);
			} catch (RuntimeException re) {
				Log.w(TAG, "Unexpected exception while focusing", re);
			}
		}
	}

	synchronized void stop() {
		stopped = true;
		handler.removeCallbacks(this);
		if (useAutoFocus) {
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException re) {
				Log.w(TAG, "Unexpected exception while cancelling focusing", re);
			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera theCamera) {
		// Success and failure are treated alike: either way the next attempt is scheduled.
		handler.postDelayed(this, INTERVAL_MS);
	}

	@Override
	public synchronized void run() {
		// An onAutoFocus that arrives after stop can still post this runnable, and the flag keeps
		// that post from restarting focus.
		if (!stopped) {
			start();
		}
	}
}
