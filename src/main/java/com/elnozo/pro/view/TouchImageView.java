package com.elnozo.pro.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user can zoom. The image is first fitted to the view and centred; a pinch
 * zooms between that size and MAX_ZOOM times it, a double tap switches between the fitted size
 * and twice it, and a drag moves a zoomed image. The image is kept centred on an axis where it
 * is smaller than the view, and otherwise kept from leaving a gap at its edges.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix matrix = new Matrix();
	private final RectF bounds = new RectF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	/**
	 * Current zoom relative to the fitted size.
	 */
	private float zoom = 1f;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Without MATRIX the view ignores setImageMatrix and lays the image out by its own scale
		// type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the previous scale event, so it is
				// multiplied into the current zoom; zoomTo clamps the result.
				zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and double
				// taps.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above fitted, such as 1.5 after a pinch, goes back to 1; at fitted size
				// it goes to 2.
				zoomTo(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Fingers moving during a pinch are not taken as a drag.
				if (!scaleDetector.isInProgress()) {
					matrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	/**
	 * setImageBitmap also comes through here.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Scales the image to fit the view, centred, and resets the zoom. Before the view has a size
	 * (or without an image) this waits for onSizeChanged.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// The constructors of ImageView can set an image before init has run.
		if (drawable == null || matrix == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int imageWidth = drawable.getIntrinsicWidth();
		int imageHeight = drawable.getIntrinsicHeight();
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// The smaller ratio fits both sides: a 2000x1000 image in a 1080x1920 view gets min(0.54,
		// 1.92) = 0.54, so 1080x540 on screen.
		float scale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
		matrix.setScale(scale, scale);
		zoom = 1f;
		applyMatrix();
	}

	private void zoomTo(float newZoom, float focusX, float focusY) {
		// Clamped to 1..MAX_ZOOM and applied as a ratio: from zoom 2, asking for 3.6 gives 3 and a
		// factor of 1.5.
		newZoom = Math.max(1f, Math.min(newZoom, MAX_ZOOM));
		float factor = newZoom / zoom;
		zoom = newZoom;
		matrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * Centres the image on each axis where it is smaller than the view, otherwise moves it back so
	 * that no edge leaves a gap, then shows it.
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the image's own rectangle into view coordinates under the current matrix.
		matrix.mapRect(bounds);
		matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
				correction(bounds.top, bounds.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float correction(float start, float end, float viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// Centres: in a 1000-wide view an image from -50 to 750 (800 wide) moves by 150, to
			// start at 100.
			return (viewSize - size) / 2 - start;
		}
		// Larger than the view: close a left or top gap, else a right or bottom one.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}
