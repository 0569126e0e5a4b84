/*
 * Sets the camera up for a portrait scanner. initFromCameraParameters must run first: it records
 * the display size and derives the preview size that setDesiredCameraParameters applies and that
 * PreviewCallback later reads through getCameraResolution. setDesiredCameraParameters switches to
 * auto focus when that mode is supported and safe mode is off, then sets the preview size and
 * rotates the display. setTorch is static and touches only the flash mode.
 */
package net.alnetro.linkus.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the screen size, picks the preview size and sets the camera up for a portrait scanner.
 */
final class CameraConfigurationManager {
	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	void initFromCameraParameters(Camera camera) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenResolution = new Point();
		manager.getDefaultDisplay().getSize(screenResolution);
		// Must come after the screen size is filled in, because findBestPreviewSize reads
		// screenResolution.
		cameraResolution = findBestPreviewSize(camera.getParameters());
	}

	/**
	 * The supported preview size closest in aspect ratio to the screen turned sideways (preview
	 * sizes are landscape), the largest among equals.
	 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		// When the camera lists no sizes, the current preview size is returned unchanged.
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			// Long side over short side, so the ratio is the same in either orientation; a
			// 1080x1920 screen gives about 1.78.
			float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
					/ Math.min(screenResolution.x, screenResolution.y);
			float bestDiff = Float.MAX_VALUE;
			for (Camera.Size size : sizes) {
				float diff = Math.abs((float) size.width / size.height - screenRatio);
				// A size wins if its ratio is more than 0.01 closer, or within 0.01 of the best
				// and larger in area. For a 1.78 screen, 1280x720 (diff about 0) beats 800x600
				// (diff 0.44), and a later 1920x1080 ties within 0.01 and replaces it by area.
				if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
					best = size;
					// Keeping the smaller diff on a tie stops the 0.01 window from drifting with
					// each larger size.
					bestDiff = Math.min(diff, bestDiff);
				}
			}
		}
		return new Point(best.width, best.height);
	}

	void setDesiredCameraParameters(Camera camera, boolean safeMode) {
		Camera.Parameters parameters = camera.getParameters();
		if (!safeMode) {
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		// cameraResolution is still null if initFromCameraParameters has not run.
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
		// A fixed 90 degrees turns the landscape preview upright on a portrait screen.
		camera.setDisplayOrientation(90);
	}

	Point getScreenResolution() {
		return screenResolution;
	}

	Point getCameraResolution() {
		return cameraResolution;
	}

	static void setTorch(Camera camera, boolean newSetting) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// An unsupported mode leaves the parameters untouched, so asking for torch on a camera
		// without one does nothing.
		if (flashModes != null && flashModes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
