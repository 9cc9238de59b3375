/*
 * Keeps the digit layout, drag offset and unlock target in fields. Touches shift the offset, and
 * both onDraw and the match check place each digit through center(i). A setup screen marks a digit
 * with setFocusNumber and reads getHighlightPosition, while a lock screen calls setUnlockNumber
 * and listens through OnFingerUpListener. setGridSize and reset lay the digits out anew and drop
 * the drag.
 */
package com.mivolor.picturefullscreenlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Random;

/**
 * A picture under a square grid of digits that a finger drag moves as a whole, wrapping at the
 * edges. Positions are fractions of the view's width and height, so a spot means the same place
 * on views of different sizes.
 */
public class PicturePasswordView extends ImageView {

	public interface OnFingerUpListener {
		void onFingerUp(PicturePasswordView picturePassword, boolean unlock);
	}

	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mGridSize = 7;
	/**
	 * Stored row by row, mGridSize squared long: index i is column i % mGridSize, row i /
	 * mGridSize.
	 */
	private int[] mNumbers;
	// How far the grid has been dragged, as fractions in [0, 1).
	private float mOffsetX, mOffsetY;
	/**
	 * Previous touch point in pixels; each event moves the grid only by the change since this
	 * point.
	 */
	private float mTouchX, mTouchY;
	private PointF mLastUp = new PointF(0.5f, 0.5f);
	private boolean mShowNumbers = true;
	private int mFocusNumber = -1;
	private int mUnlockNumber = -1;
	private PointF mUnlockPosition;
	private int mMatchIndex = -1;
	private boolean mHighlightUnlock;
	private int mUnlockCircles;
	private int mUnlockProgress;
	private OnFingerUpListener mListener;

	public PicturePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(3, 1, 1, Color.BLACK);
		reset();
	}

	public void setGridSize(int size) {
		mGridSize = size;
		reset();
	}

	public int getGridSize() {
		return mGridSize;
	}

	/**
	 * Lays the digits anew, each of 0-9 at least once, and puts the grid back in place.
	 */
	public void reset() {
		mNumbers = new int[mGridSize * mGridSize];
		for (int i = 0; i < mNumbers.length; i++) {
			// Cycling 0-9 puts each digit in at least once when there are ten or more cells: size
			// 4 gives 16 cells, so 0-5 appear twice and 6-9 once.
			mNumbers[i] = i % 10;
		}
		// Fisher-Yates shuffle: each slot from the end swaps with a random slot at or before it,
		// so every order is equally likely and the digit counts stay the same.
		for (int i = mNumbers.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = mNumbers[i];
			mNumbers[i] = mNumbers[j];
			mNumbers[j] = swap;
		}
		mOffsetX = 0;
		mOffsetY = 0;
		invalidate();
	}

	public void enforceNumber(int number) {
		for (int n : mNumbers) {
			if (n == number) {
				return;
			}
		}
		mNumbers[random.nextInt(mNumbers.length)] = number;
		invalidate();
	}

	/**
	 * The numbers are drawn at once whether animate is set or not.
	 */
	public void setShowNumbers(boolean show, boolean animate) {
		mShowNumbers = show;
		invalidate();
	}

	/**
	 * Marks every instance of number; -1 marks none.
	 */
	public void setFocusNumber(int number) {
		mFocusNumber = number;
		invalidate();
	}

	/**
	 * Where the marked instance nearest the last finger lift stands; null when none is marked.
	 */
	public PointF getHighlightPosition() {
		PointF nearest = null;
		float best = Float.MAX_VALUE;
		for (int i = 0; i < mNumbers.length; i++) {
			if (mNumbers[i] == mFocusNumber) {
				PointF c = center(i);
				// Distances are measured across the wrap and compared squared; strict < keeps the
				// lowest index on a tie.
				float dx = distance(c.x, mLastUp.x), dy = distance(c.y, mLastUp.y);
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					nearest = c;
				}
			}
		}
		return nearest;
	}

	/**
	 * From now on each finger lift tells the listener whether an instance of number lies within
	 * half a cell of (x, y).
	 */
	public void setUnlockNumber(int number, float x, float y) {
		mUnlockNumber = number;
		mUnlockPosition = new PointF(x, y);
	}

	public void setOnFingerUpListener(OnFingerUpListener listener) {
		mListener = listener;
	}

	public void setHighlightUnlockNumber(boolean highlight) {
		mHighlightUnlock = highlight;
		invalidate();
	}

	public boolean gethightlight() {
		return mHighlightUnlock;
	}

	public void setUnlockCircles(int circles) {
		mUnlockCircles = circles;
		invalidate();
	}

	public void setUnlockProgress(int progress) {
		mUnlockProgress = progress;
		invalidate();
	}

	private PointF center(int index) {
		// Example at size 4: index 6 is column 2, row 1, centered at (0.625, 0.375); an x offset
		// of 0.5 gives wrap(1.125) = 0.125.
		return new PointF(wrap((index % mGridSize + 0.5f) / mGridSize + mOffsetX),
				wrap((index / mGridSize + 0.5f) / mGridSize + mOffsetY));
	}

	private static float wrap(float f) {
		// Keeps the fractional part for negatives too: wrap(-0.25) = 0.75, so a cell dragged off
		// the left comes back in on the right.
		return f - (float) Math.floor(f);
	}

	/** Distance between two fractions, across the wrap. */
	private static float distance(float a, float b) {
		float d = Math.abs(a - b);
		// Example: 0.02 and 0.92 are 0.9 apart directly but 0.1 apart across the wrap.
		return Math.min(d, 1 - d);
	}

	private boolean isUnlockNumberAtPosition() {
		// Size 4 gives 0.125; both axes must fall within it, so the accepted area is a square.
		float half = 0.5f / mGridSize;
		for (int i = 0; i < mNumbers.length; i++) {
			PointF c = center(i);
			if (mNumbers[i] == mUnlockNumber && distance(c.x, mUnlockPosition.x) <= half
					&& distance(c.y, mUnlockPosition.y) <= half) {
				mMatchIndex = i;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view ignores touches, so its finger lifts reach no listener; a zero size
		// would make the fractions below infinite.
		if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		float x = event.getX(), y = event.getY();
		// DOWN only records the start; MOVE and UP add the pixel change as a fraction of the size,
		// so 100 px on a 400-wide view adds 0.25.
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			mOffsetX = wrap(mOffsetX + (x - mTouchX) / getWidth());
			mOffsetY = wrap(mOffsetY + (y - mTouchY) / getHeight());
			invalidate();
		}
		mTouchX = x;
		mTouchY = y;
		if (action == MotionEvent.ACTION_UP) {
			mLastUp = new PointF(x / getWidth(), y / getHeight());
			if (mUnlockPosition != null && mListener != null) {
				mListener.onFingerUp(this, isUnlockNumberAtPosition());
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		float unit = Math.min(w, h) / (float) mGridSize;
		paint.setStyle(Paint.Style.FILL);
		if (mShowNumbers) {
			paint.setTextSize(unit / 2);
			for (int i = 0; i < mNumbers.length; i++) {
				PointF c = center(i);
				if (mHighlightUnlock && i == mMatchIndex) {
					paint.setColor(Color.GREEN);
				} else {
					paint.setColor(mNumbers[i] == mFocusNumber ? Color.YELLOW : Color.WHITE);
				}
				// Ascent is negative, so subtracting half of ascent plus descent centers the glyph
				// on the cell center rather than putting its baseline there.
				canvas.drawText(String.valueOf(mNumbers[i]), c.x * w, c.y * h - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
		float radius = unit / 6;
		paint.setColor(Color.WHITE);
		for (int i = 0; i < mUnlockCircles; i++) {
			paint.setStyle(i < mUnlockProgress ? Paint.Style.FILL : Paint.Style.STROKE);
			// Dots sit 3 radii apart around mid-width and 3 radii above the bottom: with 3 dots
			// the offsets are -3r, 0 and +3r; dots below mUnlockProgress are filled and the rest
			// outlined.
			canvas.drawCircle(w / 2f + (i - (mUnlockCircles - 1) / 2f) * 3 * radius, h - 3 * radius, radius, paint);
		}
	}
}
