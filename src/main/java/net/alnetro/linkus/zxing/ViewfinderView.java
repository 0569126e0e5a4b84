/*
 * Each onDraw paints the mask, the eight corner bars and the scan light at its next position, then
 * schedules a redraw of the frame area. The animation therefore runs as long as the view is drawn
 * and a framing rect exists.
 */
package net.alnetro.linkus.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.alnetro.linkus.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: dims everything outside the framing rect, marks its corners and
 * moves a scan light down through it.
 */
public final class ViewfinderView extends View {
	/**
	 * Milliseconds between redraws of the framing area.
	 */
	private static final long ANIMATION_DELAY = 20L;
	/**
	 * Pixels the scan light moves per redraw.
	 */
	private static final int SCAN_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int laserColor;
	private final int cornerLength;
	private final int cornerWidth;
	private final int scannerHeight;
	private final Drawable scanLight;
	private CameraManager cameraManager;
	/**
	 * Starts above any frame top, so the first draw moves it to frame.top.
	 */
	private int scanTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		maskColor = resources.getColor(ColorRes.viewfinder_mask);
		laserColor = resources.getColor(ColorRes.viewfinder_laser);
		cornerLength = resources.getDimensionPixelSize(DimenRes.corner_length);
		cornerWidth = resources.getDimensionPixelSize(DimenRes.corner_width);
		scannerHeight = resources.getDimensionPixelSize(DimenRes.scanner_height);
		scanLight = resources.getDrawable(DrawableRes.scan_light);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn, and no redraw is scheduled, until the camera manager gives a framing
		// rect.
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(maskColor);
		// Four mask bands: above, left of, right of and below the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(laserColor);
		// Each corner is two bars, one cornerLength along the top or bottom edge and one
		// cornerLength down the side, both cornerWidth thick.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// With top 200, bottom 700 and a 40-pixel light, it moves 200, 206 and on up to 656; then
		// 662 is past 660 and it starts again at 200.
		scanTop += SCAN_STEP;
		if (scanTop < frame.top || scanTop > frame.bottom - scannerHeight) {
			scanTop = frame.top;
		}
		scanLight.setBounds(frame.left, scanTop, frame.right, scanTop + scannerHeight);
		scanLight.draw(canvas);
		// Only the framing area is invalidated, since the mask and corners stay the same between
		// frames.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
