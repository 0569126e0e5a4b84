/*
 * Shows a bitmap through a single Matrix that maps bitmap pixels to view pixels. Fitting, panning
 * and pinch-zoom all edit this matrix and push it with setImageMatrix. setBitmap fits the image
 * once the view has a size. One finger pans, the gesture detector scales, and each zoom step is
 * clamped so the matrix scale stays within the given range. getBitmap inverts the same matrix to
 * map the on-screen crop square back into bitmap coordinates.
 */
package net.alnetro.qinyuan.view.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be dragged and pinch-zoomed between a minimum and a maximum scale. In cut mode
 * a centred square frame is drawn over it, and getBitmap returns the part of the image inside the
 * frame; otherwise it returns the whole image.
 */
public class ImageViewTouch extends ImageView {

	/**
	 * Bitmap-to-view transform. Only uniform scales are applied, so its X scale, which
	 * currentScale reports, is the zoom.
	 */
	private final Matrix matrix = new Matrix();
	private final Paint framePaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private boolean cutImageMode;
	private float minZoom = 1f;
	private float maxZoom = 1f;
	private float lastX, lastY;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes ImageView draw with the matrix set here instead of fitting
		// the image itself.
		setScaleType(ScaleType.MATRIX);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// Clamps the step so the scale after it stays in range: at scale 2 with maxZoom 3,
				// a gesture factor of 2 is cut to 3/2 = 1.5, ending at exactly 3.
				float factor = Math.max(minZoom / scale, Math.min(maxZoom / scale, detector.getScaleFactor()));
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setCutImageMode(boolean cutImageMode) {
		this.cutImageMode = cutImageMode;
		invalidate();
	}

	/** Shows the bitmap fitted into the view; zoom is then kept between the two scales. */
	public void setBitmap(Bitmap bitmap, float minZoom, float maxZoom) {
		this.bitmap = bitmap;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		setImageBitmap(bitmap);
		// Before the first layout the width is 0 and fit would compute a scale of 0, so the fit is
		// posted to run after layout.
		if (getWidth() > 0)
			fit();
		else
			post(new Runnable() {
				@Override
				public void run() {
					fit();
				}
			});
	}

	public Bitmap getBitmap() {
		if (bitmap == null || !cutImageMode)
			return bitmap;
		RectF frame = frame();
		Matrix inverse = new Matrix();
		// Inverting the matrix turns the frame from view pixels into bitmap pixels: with the image
		// at scale 2 and no shift, a frame spanning 100..500 maps to 50..250.
		matrix.invert(inverse);
		inverse.mapRect(frame);
		// After panning, the frame may reach past the image, so the rect is clipped to the bitmap;
		// a frame lying wholly outside gives a width or height of at most 0, and the method
		// returns null.
		int left = Math.max(0, (int) frame.left);
		int top = Math.max(0, (int) frame.top);
		int width = Math.min(bitmap.getWidth() - left, (int) frame.width());
		int height = Math.min(bitmap.getHeight() - top, (int) frame.height());
		if (width <= 0 || height <= 0)
			return null;
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	private void fit() {
		if (bitmap == null)
			return;
		// Takes the smaller ratio so the whole image fits: a 1000 x 500 bitmap in a 500 x 500 view
		// scales by 0.5 and is shifted down (500 - 250) / 2 = 125 px to centre it.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The crop frame: a centred square of 4/5 of the shorter side. */
	private RectF frame() {
		float side = Math.min(getWidth(), getHeight()) * 0.8f;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event so it can start a pinch; a move pans only while no pinch
		// is in progress.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// The last point is updated even during a pinch, so panning afterwards starts from the
			// current finger position rather than a stale one.
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		// Consumes every event so the view keeps receiving the whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cutImageMode)
			canvas.drawRect(frame(), framePaint);
	}
}
