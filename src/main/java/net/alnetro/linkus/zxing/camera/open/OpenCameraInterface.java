/*
 * Single static entry point for opening a camera, with no state of its own.
 */
package net.alnetro.linkus.zxing.camera.open;

import android.hardware.Camera;

public final class OpenCameraInterface {

	/**
	 * Opens the first back-facing camera, or camera 0 when there is none. Null when the device has
	 * no camera; Camera.open throws RuntimeException when the camera can't be used.
	 */
	public static Camera open() {
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			return null;
		}
		int index = 0;
		// One CameraInfo is reused for every index, because getCameraInfo fills it in place.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				index = i;
				break;
			}
		}
		return Camera.open(index);
	}
}
