/*
 * Relays frames one at a time between the camera and a decoding handler; frames that arrive while
 * no handler is set, or before the shared configuration manager has a resolution, are dropped.
 */
package net.alnetro.linkus.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to the handler as message what, with the camera resolution in arg1 and
 * arg2, then forgets the handler until it is set again.
 */
final class PreviewCallback implements Camera.PreviewCallback {
	private final CameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		// Copied to a local so that the null check and the send use the same reference even if
		// setHandler runs in between.
		Handler handler = previewHandler;
		if (cameraResolution != null && handler != null) {
			handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
			previewHandler = null;
		}
	}
}
