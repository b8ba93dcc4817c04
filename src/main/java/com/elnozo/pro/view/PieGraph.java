package com.elnozo.pro.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring chart: each slice takes a share of the ring proportional to its value, in the order the
 * slices were added, clockwise from the top. The hole in the middle leaves room for a label laid
 * over the chart. A tap on a slice reports the slice's index to the listener.
 */
public class PieGraph extends View {

	public interface OnSliceClickedListener {
		void onClick(int index);
	}

	/**
	 * Radius of the hole as a share of the outer radius.
	 */
	private static final float INNER_RATIO = 0.6f;

	private final List<PieSlice> slices = new ArrayList<PieSlice>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF outerRect = new RectF();
	private final RectF innerRect = new RectF();
	private OnSliceClickedListener onSliceClickedListener;

	public PieGraph(Context context) {
		super(context);
	}

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void clearSlices() {
		slices.clear();
		invalidate();
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	public PieSlice getSlice(int index) {
		return slices.get(index);
	}

	public void setOnSliceClickedListener(OnSliceClickedListener listener) {
		onSliceClickedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long total = getTotal();
		// With no slices, or values that sum to zero or less, nothing is drawn, which also avoids
		// dividing by zero.
		if (total <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the shorter side, so the ring fits. For example, 400 x 300 gives radius 150 and a
		// hole of 90.
		float radius = Math.min(cx, cy);
		float innerRadius = radius * INNER_RATIO;
		outerRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		innerRect.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);

		// Canvas angles run clockwise from three o'clock, so -90 is the top.
		float start = -90;
		for (PieSlice slice : slices) {
			// A single slice of the whole ring would start and end at the same point, which
			// draws nothing, so a sweep stops just short of a full turn.
			float sweep = Math.min(360f * slice.getValue() / total, 359.9f);
			path.reset();
			path.arcTo(outerRect, start, sweep);
			// The inner arc is traced backwards, so the path outlines the band between the two
			// circles.
			path.arcTo(innerRect, start + sweep, -sweep);
			path.close();
			paint.setColor(slice.getColor());
			canvas.drawPath(path, paint);
			start += sweep;
		}
	}

	/**
	 * A touch that ends on the ring reports the slice under it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = getSliceIndexAt(event.getX(), event.getY());
			if (index >= 0 && onSliceClickedListener != null) {
				onSliceClickedListener.onClick(index);
			}
		}
		// Every event is consumed, including ACTION_DOWN. Without that, no ACTION_UP would be
		// delivered.
		return true;
	}

	/**
	 * The index of the slice at the given point, or -1 when the point is off the ring.
	 */
	private int getSliceIndexAt(float x, float y) {
		long total = getTotal();
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		if (total <= 0 || distance > radius || distance < radius * INNER_RATIO) {
			return -1;
		}
		// Clockwise angle from the top, in 0..360 like the slices.
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
		float end = 0;
		for (int i = 0; i < slices.size(); i++) {
			// Uses the unclamped share, so a single slice covers the whole ring here even though
			// it is drawn at 359.9 degrees.
			end += 360f * slices.get(i).getValue() / total;
			if (angle < end) {
				return i;
			}
		}
		return -1;
	}

	private long getTotal() {
		long total = 0;
		for (PieSlice slice : slices) {
			total += slice.getValue();
		}
		return total;
	}
}
