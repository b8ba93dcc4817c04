package com.elnozo.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots; while started, the highlighted dot moves one place to the right at each step and
 * starts again at the left end.
 */
public class DotsProgressBar extends View {

	private static final long STEP_DELAY = 300;
	private static final int ACTIVE_COLOR = Color.rgb(0x33, 0xB5, 0xE5);
	private static final int INACTIVE_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotSize;
	private int dotsCount = 3;
	private int activeDot = 0;

	private final Runnable step = new Runnable() {

		@Override
		public void run() {
			// Wraps around, so with 3 dots the highlight goes 0, 1, 2, 0. dotsCount must be at
			// least 1, because % 0 throws ArithmeticException.
			activeDot = (activeDot + 1) % dotsCount;
			invalidate();
			// Reposts itself, so the step keeps running until removeCallbacks.
			postDelayed(this, STEP_DELAY);
		}
	};

	public DotsProgressBar(Context context) {
		this(context, null);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8 dp in pixels. At density 2 this gives 16 px.
		dotSize = 8 * getResources().getDisplayMetrics().density;
	}

	/**
	 * count must be at least 1; step and onDraw divide by it. Resetting activeDot keeps it below
	 * the new count.
	 */
	public void setDotsCount(int count) {
		dotsCount = count;
		activeDot = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Highlights the first dot and moves the highlight on every STEP_DELAY ms until stop().
	 */
	public void start() {
		// Removing first leaves only one pending step, so calling start twice does not double the
		// speed.
		removeCallbacks(step);
		activeDot = 0;
		invalidate();
		postDelayed(step, STEP_DELAY);
	}

	public void stop() {
		removeCallbacks(step);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the self-reposting step when the view leaves its window.
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	/**
	 * Wants one dot size per dot and per gap between dots, one dot size high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 3 dots of 16 px need 5 * 16 = 80 px plus padding.
		int width = (int) (dotSize * (2 * dotsCount - 1)) + getPaddingLeft() + getPaddingRight();
		int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Spreads the dots evenly over the width, centred in the height.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cell = width / dotsCount;
		// Limited by the dot size, the cell width and the height, so dots neither overlap nor get
		// clipped in a smaller view. For example, 80 px wide with 3 dots gives cell 26.7 and
		// radius 8.
		float radius = Math.min(dotSize, Math.min(cell, height)) / 2;
		float cy = getPaddingTop() + height / 2;
		for (int i = 0; i < dotsCount; i++) {
			paint.setColor(i == activeDot ? ACTIVE_COLOR : INACTIVE_COLOR);
			canvas.drawCircle(getPaddingLeft() + cell * i + cell / 2, cy, radius, paint);
		}
	}
}
