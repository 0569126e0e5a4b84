/*
 * Draws a 3x3 grid and records a finger's path over it. onSizeChanged splits the padded area into
 * three slots per axis. onTouchEvent maps each touch point to a dot through hitIndex and
 * detectAndAddHit, which append to pattern and mark drawLookup. onDraw paints the path and dots
 * from that state, coloured by displayMode. After release the pattern stays on screen until the
 * caller sets a display mode or clears it.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import net.alnetro.linkus.helper.DrawableRes;
import net.alnetro.linkus.helper.StyleableResources;

/**
 * 3x3 unlock pattern input, after the behaviour of the AOSP LockPatternView (Apache-2.0): the
 * finger joins dots into a pattern, a dot skipped over in a straight line is added too, and the
 * finished pattern goes to the OnPatternListener. In stealth mode the pattern is not shown unless
 * it is displayed as wrong.
 */
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * Only the middle 60% of each slot counts as a hit on its dot, leaving gaps so a finger can
	 * pass between dots.
	 */
	private static final float HIT_FACTOR = 0.6f;

	private final Drawable btnNormal;
	private final Drawable btnTouched;
	private final Drawable circleNormal;
	private final Drawable circleGreen;
	private final Drawable circleRed;
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	/**
	 * Cells in drawing order, at most nine because drawLookup refuses any cell already used.
	 */
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	private final boolean[][] drawLookup = new boolean[3][3];
	private float inProgressX = -1;
	private float inProgressY = -1;
	private float squareWidth;
	private float squareHeight;

	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inStealthMode = false;
	private boolean tactileFeedbackEnabled = true;
	private boolean patternInProgress = false;
	private OnPatternListener onPatternListener;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each drawable can come from a styled attribute; missing ones fall back to the built-in
		// resources in getDrawable.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.LockPatternView);
		btnNormal = getDrawable(a, StyleableResources.LockPatternView_btnNormal, DrawableRes.btn_code_lock_default_holo);
		btnTouched = getDrawable(a, StyleableResources.LockPatternView_btnTouched, DrawableRes.btn_code_lock_touched_holo);
		circleNormal = getDrawable(a, StyleableResources.LockPatternView_circleNormal,
				DrawableRes.indicator_code_lock_point_area_default);
		circleGreen = getDrawable(a, StyleableResources.LockPatternView_circleGreen,
				DrawableRes.indicator_code_lock_point_area_green);
		circleRed = getDrawable(a, StyleableResources.LockPatternView_circleRed,
				DrawableRes.indicator_code_lock_point_area_red);
		a.recycle();
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	private Drawable getDrawable(TypedArray a, int index, int defaultId) {
		Drawable d = a.getDrawable(index);
		return d != null ? d : getResources().getDrawable(defaultId);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		onPatternListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void setInStealthMode(boolean inStealthMode) {
		this.inStealthMode = inStealthMode;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : drawLookup) {
			Arrays.fill(row, false);
		}
		// Reset to Correct so a wrong-coloured pattern does not carry over into the next attempt.
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The view is always square, sized to the smaller of the two sizes the parent allows.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each slot is a third of the padded area: width 330 with padding 15 on each side gives
		// 100.
		squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * squareWidth + squareWidth / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * squareHeight + squareHeight / 2;
	}

	/** Index of the row or column whose hit area holds pos, or -1. */
	private static int hitIndex(float pos, float start, float square) {
		// With square 100, hitSize is 60 and dot i accepts start + i*100 + 20 through start +
		// i*100 + 80; a point in the 20-pixel margins returns -1.
		float hitSize = square * HIT_FACTOR;
		for (int i = 0; i < 3; i++) {
			float hitStart = start + i * square + (square - hitSize) / 2;
			if (pos >= hitStart && pos <= hitStart + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private void addCell(PatternCell cell) {
		drawLookup[cell.row][cell.column] = true;
		pattern.add(cell);
	}

	/** Adds the cell under the point, and a cell it jumped over, if new; returns the added cell. */
	private PatternCell detectAndAddHit(float x, float y) {
		int row = hitIndex(y, getPaddingTop(), squareHeight);
		int column = hitIndex(x, getPaddingLeft(), squareWidth);
		// Misses and already used dots add nothing and return null.
		if (row < 0 || column < 0 || drawLookup[row][column]) {
			return null;
		}
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			int dRow = row - last.row;
			int dColumn = column - last.column;
			// A gap cell exists only for jumps of two rows, two columns or both, with no one-step
			// part. (0,0) to (0,2) adds (0,1) and (0,0) to (2,2) adds (1,1), while (0,0) to (2,1)
			// adds nothing.
			if ((Math.abs(dRow) == 2 || Math.abs(dColumn) == 2) && Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				int gapRow = last.row + Integer.signum(dRow);
				int gapColumn = last.column + Integer.signum(dColumn);
				// The skipped dot is added before the target, and only if not yet used, so the
				// list order matches the drawn path.
				if (!drawLookup[gapRow][gapColumn]) {
					addCell(new PatternCell(gapRow, gapColumn));
				}
			}
		}
		PatternCell cell = new PatternCell(row, column);
		addCell(cell);
		// The flags make the vibration happen regardless of the view's and the system's feedback
		// settings.
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts from an empty pattern, even when it lands between dots.
			clearPattern();
			if (detectAndAddHit(x, y) != null) {
				patternInProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A touch that began off the dots starts the pattern when a move first reaches one,
			// which is when the size becomes 1.
			if (detectAndAddHit(x, y) != null && pattern.size() == 1) {
				patternInProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			patternInProgress = false;
			if (!pattern.isEmpty() && onPatternListener != null) {
				// The listener gets a copy, so a later clearPattern or the next touch does not
				// change the list it holds.
				onPatternListener.onPatternDetected(new ArrayList<PatternCell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			patternInProgress = false;
			clearPattern();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			break;
		default:
			return false;
		}
		// Stored for every handled action so onDraw can end the path at the finger.
		inProgressX = x;
		inProgressY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stealth mode hides the path and the selected dots, except while the pattern is shown as
		// wrong.
		boolean showPattern = !inStealthMode || displayMode == DisplayMode.Wrong;
		if (showPattern && !pattern.isEmpty()) {
			pathPaint.setColor(displayMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFF43A047);
			// The stroke is 10% of the smaller slot side: 100-pixel slots give 10 pixels.
			pathPaint.setStrokeWidth(Math.min(squareWidth, squareHeight) * 0.1f);
			path.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				PatternCell cell = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					path.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (patternInProgress) {
				path.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(path, pathPaint);
		}
		// Circles fill 80% of the slot and the button inside each circle half of that: 100-pixel
		// slots give 80 and 40.
		float side = Math.min(squareWidth, squareHeight) * 0.8f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean selected = drawLookup[row][column] && showPattern;
				Drawable circle = !selected ? circleNormal : displayMode == DisplayMode.Wrong ? circleRed : circleGreen;
				drawCentered(canvas, circle, centerX(column), centerY(row), side);
				drawCentered(canvas, selected ? btnTouched : btnNormal, centerX(column), centerY(row), side / 2);
			}
		}
	}

	private static void drawCentered(Canvas canvas, Drawable d, float cx, float cy, float side) {
		// Bounds are set on each call because the same drawable is reused for all nine dots.
		d.setBounds((int) (cx - side / 2), (int) (cy - side / 2), (int) (cx + side / 2), (int) (cy + side / 2));
		d.draw(canvas);
	}
}
