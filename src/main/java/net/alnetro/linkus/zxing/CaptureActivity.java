/*
 * Each onResume builds a new CameraManager. Once the camera permission and the preview surface are
 * both there, initCamera opens the camera, starts a decode HandlerThread and asks for one preview
 * frame. DecodeHandler decodes that frame off the main thread and posts to CaptureHandler, which
 * either ends the scan through handleDecode or asks for the next frame, so at most one frame is in
 * work at a time. onPause quits the decode thread, drops pending results and closes the camera.
 */
package net.alnetro.linkus.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;

import java.io.IOException;

import net.alnetro.linkus.zxing.camera.CameraManager;

/**
 * QR scanner screen. While resumed it shows the camera preview and decodes one preview frame after
 * another on a decode thread until a code is read; the text is returned as the "result" extra.
 * Without the camera permission, or when the camera can't be opened, the preview stays empty and
 * the status line says so.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
	private static final String TAG = CaptureActivity.class.getSimpleName();
	private static final int REQUEST_CAMERA_PERMISSION = 0x7a01;

	CameraManager cameraManager;
	/**
	 * Made on the thread that builds the activity, the main thread, so decode results are handled
	 * there.
	 */
	final Handler handler = new CaptureHandler(this);
	private DecodeHandler decodeHandler;
	private ViewfinderView viewfinderView;
	private TextView statusView;
	/**
	 * Whether the preview surface exists now; surfaceCreated and surfaceDestroyed keep it up to
	 * date.
	 */
	private boolean hasSurface;
	/**
	 * Asks only once per activity instance, so a denial does not bring the request back on every
	 * resume.
	 */
	private boolean permissionRequested;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(LayoutRes.activity_capture);
		viewfinderView = (ViewfinderView) findViewById(IdRes.viewfinder_view);
		statusView = (TextView) findViewById(IdRes.status_view);
	}

	/** Puts the title bar view into the navigation area of the layout. */
	public void setNavigationView(RelativeLayout navigationView) {
		((ViewGroup) findViewById(IdRes.navigation)).addView(navigationView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager each time, since onPause closes the driver of the old one.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		statusView.setText(StringRes.msg_default_status);
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!permissionRequested) {
				permissionRequested = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			}
			// No camera without permission; it can only be opened by a later onResume.
			return;
		}
		SurfaceHolder holder = ((SurfaceView) findViewById(IdRes.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			// Surface not ready yet: surfaceCreated opens the camera when it is.
			holder.addCallback(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as when the request is interrupted, counts as a denial.
		if (requestCode == REQUEST_CAMERA_PERMISSION
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			onCameraPermissionDenied();
		}
	}

	@Override
	protected void onPause() {
		if (decodeHandler != null) {
			decodeHandler.sendEmptyMessage(DecodeHandler.QUIT);
			// Cleared so requestNextFrame stops asking for frames after the pause.
			decodeHandler = null;
		}
		// Drops results already posted by the decode thread, so none reach the paused activity.
		handler.removeCallbacksAndMessages(null);
		cameraManager.stopPreview();
		cameraManager.closeDriver();
		// While the surface exists the callback stays registered, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface) {
			((SurfaceView) findViewById(IdRes.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		// Both onResume and surfaceCreated can get here, and the camera is opened only once.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
			if (decodeHandler == null) {
				HandlerThread decodeThread = new HandlerThread("decode");
				decodeThread.start();
				decodeHandler = new DecodeHandler(this, decodeThread.getLooper());
			}
			cameraManager.startPreview();
			requestNextFrame();
		} catch (IOException e) {
			Log.w(TAG, "no camera", e);
			statusView.setText(StringRes.open_camera_failed);
		} catch (RuntimeException e) {
			// Camera.open fails this way when the camera is not allowed to the app
			Log.w(TAG, "camera refused", e);
			onCameraPermissionDenied();
		}
	}

	void requestNextFrame() {
		if (decodeHandler != null) {
			// Null after onPause, so no frame is asked for then.
			cameraManager.requestPreviewFrame(decodeHandler);
		}
	}

	void handleDecode(Result result) {
		MediaPlayer player = MediaPlayer.create(this, RawRes.beep);
		// MediaPlayer.create gives null when the sound can't be loaded; the text is returned
		// anyway.
		if (player != null) {
			player.setOnCompletionListener(this);
			player.start();
		}
		handleDecodeText(result.getText());
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
	}

	/** Returns the text read to the caller and closes the scanner. */
	public void handleDecodeText(String text) {
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}

	/** Called when the camera may not be used; subclasses ask the user to allow it. */
	public void onCameraPermissionDenied() {
		statusView.setText(StringRes.open_camera_failed);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
