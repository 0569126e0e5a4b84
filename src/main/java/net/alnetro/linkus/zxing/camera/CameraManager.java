/*
 * Runs one Android camera for barcode scanning. openDriver opens and configures it, startPreview
 * and stopPreview drive the preview, and requestPreviewFrame sends one frame at a time to a decode
 * handler. A centered framing rectangle is worked out lazily in screen pixels and then mapped into
 * preview-frame coordinates, which buildLuminanceSource uses to crop each frame. Resolutions and
 * settings come from CameraConfigurationManager, which is set up once. Every public method except
 * buildLuminanceSource and the constructor is synchronized on the manager.
 */
package net.alnetro.linkus.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

import net.alnetro.linkus.zxing.DecodeHandler;
import net.alnetro.linkus.zxing.camera.open.OpenCameraInterface;

public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	private final CameraConfigurationManager configManager;
	private Camera camera;
	/**
	 * Set by the first openDriver and never cleared, even by closeDriver, so camera parameters are
	 * read only once per manager.
	 */
	private boolean initialized;
	private boolean previewing;
	private Rect framingRect;
	private Rect framingRectInPreview;

	private AutoFocusManager autoFocusManager;
	private final Context context;
	/**
	 * Holds a manual frame size requested before initialization; openDriver applies it and then
	 * resets both values to 0.
	 */
	private int requestedFramingWidth;
	private int requestedFramingHeight;
	private final PreviewCallback previewCallback;

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		previewCallback = new PreviewCallback(configManager);
	}

	/**
	 * Takes five ninths of a side and clamps it to 240..800 px, using integer math: 1080 gives
	 * 600, 320 gives 177 which is raised to 240, and 1600 gives 888 which is cut to 800.
	 */
	private static int clampDimension(int dimension) {
		int newSize = dimension * 5 / 9;
		if (newSize < 240) {
			newSize = 240;
		} else if (newSize > 800) {
			newSize = 800;
		}
		return newSize;
	}

	/**
	 * Crops the full preview frame to the framing rect in preview coordinates. It returns null
	 * while that rect can't be computed, for example when the camera is closed. The final false
	 * asks for no horizontal flip.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
	}

	/**
	 * Before initialization the size is only stored. After it, the size is clipped to the screen
	 * and centered: on a 1080x1920 screen a 1200x500 request becomes (0,710)-(1080,1210).
	 */
	public synchronized void setManualFramingRect(int width, int height) {
		if (initialized) {
			Point screenResolution = configManager.getScreenResolution();
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset,
                    leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated manual framing rect: " + framingRect);
			framingRectInPreview = null;
		} else {
			requestedFramingWidth = width;
			requestedFramingHeight = height;
		}
	}

	/**
	 * The callback is one-shot, so each frame to decode needs a new call. Nothing is requested
	 * while the camera is closed or not previewing.
	 */
	public synchronized void requestPreviewFrame(Handler handler) {
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			previewCallback.setHandler(handler, DecodeHandler.DECODE);
			theCamera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			// The camera is opened only when none is held. A repeated call reuses it and only
			// rebinds the surface, and a null result from open becomes an IOException.
			theCamera = OpenCameraInterface.open();
			if (theCamera == null) {
				throw new IOException();
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);

		if (!initialized) {
			initialized = true;
			configManager.initFromCameraParameters(theCamera);
			if (requestedFramingWidth > 0 && requestedFramingHeight > 0) {
				setManualFramingRect(requestedFramingWidth, requestedFramingHeight);
				requestedFramingWidth = 0;
				requestedFramingHeight = 0;
			}
		}

        Camera.Parameters parameters = theCamera.getParameters();
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            configManager.setDesiredCameraParameters(theCamera, false); // May fail to set requested parameters
        } catch (RuntimeException re) {
			// On rejection the saved snapshot is restored and the setup is retried in safe mode
			// (second argument true). If no snapshot was taken, the camera is left as it is; a
			// second failure is only logged.
			Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // Reset:
			if (parametersFlattened != null) {
				parameters = theCamera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					theCamera.setParameters(parameters);
                    configManager.setDesiredCameraParameters(theCamera, true);
				} catch (RuntimeException re2) {
                    // Well, darn. Give up
					Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
				}
			}
        }
    }

	/**
	 * Flash mode ON or TORCH counts as lit, and the method acts only when the requested state
	 * differs. Autofocus is stopped while the parameters change and started again afterwards.
	 */
	public synchronized void setTorch(boolean newSetting) {
		boolean currentSetting = false;
		Camera theCamera = camera;
		if (theCamera != null && theCamera.getParameters() != null) {
			String flashMode = theCamera.getParameters().getFlashMode();
			if (flashMode != null && (Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode))) {
				currentSetting = true;
			}
		}
		if (newSetting != currentSetting) {
			if (camera != null) {
				if (autoFocusManager != null) {
					autoFocusManager.stop();
				}
				CameraConfigurationManager.setTorch(camera, newSetting);
				if (autoFocusManager != null) {
					autoFocusManager.start();
				}
			}
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		// Releasing the camera also drops both cached rects, so they are recomputed once a camera
		// is open again.
		if (camera != null) {
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		Camera theCamera = camera;
		if (theCamera != null && !previewing) {
			theCamera.startPreview();
			previewing = true;
			// Each preview start creates a new AutoFocusManager; stopPreview stops it and clears
			// the reference.
			autoFocusManager = new AutoFocusManager(camera);
		}
	}

	public synchronized void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * Computed once and cached; it is null while no camera is open or the screen size is unknown.
	 * On a 1080x1920 screen both sides are 600, which gives (240,660)-(840,1260).
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			Point screenResolution = configManager.getScreenResolution();
			if (screenResolution == null) {
				return null;
			}

			// Square frame: both sides are derived from the screen width
			int width = clampDimension(screenResolution.x);
			int height = clampDimension(screenResolution.x);

			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset,
                    leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated framing rect: " + framingRect);
		}
		return framingRect;
	}

	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect framingRect = getFramingRect();
			if (framingRect == null) {
				return null;
			}
			Rect rect = new Rect(framingRect);
			Point cameraResolution = configManager.getCameraResolution();
			Point screenResolution = configManager.getScreenResolution();
			if (cameraResolution == null || screenResolution == null) {
				return null;
			}
			// Horizontal edges scale by camera y over screen x and vertical edges by camera x over
			// screen y, so the camera's axes are swapped against the screen's. With a 1280x720
			// camera, (240,660)-(840,1260) on a 1080x1920 screen becomes (160,440)-(560,840).
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

}
