package com.elnozo.pro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu for an activity. The constructor moves the window's content (action bar and content
 * view, so a later setContentView still lands in it) into this layout, over behind containers
 * for the left and right menus. Opening a side slides that content aside by the menu width: right
 * for the left side, revealing the left menu, and left for the right side, revealing the right
 * menu. A behind container is hidden while its side is not open, so taps on the content never
 * reach the menu.
 */
public class SimpleSideDrawer extends FrameLayout {

	/**
	 * Share of the screen width the content moves aside when a side opens.
	 */
	private static final float BEHIND_WIDTH_RATIO = 0.8f;

	private static final int CLOSED = 0;
	private static final int LEFT_OPENED = 1;
	private static final int RIGHT_OPENED = 2;

	private final View mAboveView;
	private final FrameLayout mLeftBehind;
	private final FrameLayout mRightBehind;
	private final int mBehindWidth;
	private View mLeftBehindView;
	private int mDurationLeft;
	private int mDurationRight;
	private int mState = CLOSED;

	public SimpleSideDrawer(Activity activity) {
		super(activity);
		// Fixed at construction: on a 1080-pixel-wide screen both menus are 864 pixels wide and
		// the content moves 864 pixels.
		mBehindWidth = (int) (getResources().getDisplayMetrics().widthPixels * BEHIND_WIDTH_RATIO);

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child holds the action bar and the content view; moving it whole keeps
		// both inside the drawer.
		mAboveView = decor.getChildAt(0);
		// Read before removal so the content keeps the layout params it had in the decor.
		ViewGroup.LayoutParams aboveParams = mAboveView.getLayoutParams();
		decor.removeView(mAboveView);

		mLeftBehind = new FrameLayout(activity);
		mLeftBehind.setVisibility(View.INVISIBLE);
		addView(mLeftBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mRightBehind = new FrameLayout(activity);
		mRightBehind.setVisibility(View.INVISIBLE);
		addView(mRightBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		// Added after both behind containers so the content draws over them and gets touches
		// first.
		addView(mAboveView, aboveParams);
		// Index 0 puts the drawer where the content was, below any other decor children.
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAnimationDurationLeft(int duration) {
		mDurationLeft = duration;
	}

	public void setAnimationDurationRight(int duration) {
		mDurationRight = duration;
	}

	/**
	 * Inflates the given layout as the left menu, replacing any earlier one.
	 */
	public void setLeftBehindContentView(int layoutId) {
		mLeftBehindView = LayoutInflater.from(getContext()).inflate(layoutId, mLeftBehind, false);
		mLeftBehind.removeAllViews();
		mLeftBehind.addView(mLeftBehindView);
	}

	public View getLeftBehindView() {
		return mLeftBehindView;
	}

	/**
	 * Inflates the given layout as the right menu, replacing any earlier one.
	 */
	public void setRightBehindContentView(int layoutId) {
		mRightBehind.removeAllViews();
		mRightBehind.addView(LayoutInflater.from(getContext()).inflate(layoutId, mRightBehind, false));
	}

	/**
	 * Opens the left side, also when the right side is open, or closes it when it is open.
	 */
	public void toggleLeftDrawer() {
		if (mState == LEFT_OPENED) {
			slideTo(CLOSED, mDurationLeft);
		} else {
			slideTo(LEFT_OPENED, mDurationLeft);
		}
	}

	/**
	 * Opens the right side, also when the left side is open, or closes it when it is open.
	 */
	public void toggleRightDrawer() {
		if (mState == RIGHT_OPENED) {
			slideTo(CLOSED, mDurationRight);
		} else {
			slideTo(RIGHT_OPENED, mDurationRight);
		}
	}

	/**
	 * Closes the left side at once, without animation; does nothing unless it is open.
	 */
	public void closeLeftSide() {
		if (mState == LEFT_OPENED) {
			slideTo(CLOSED, 0);
		}
	}

	/**
	 * Closes the right side at once, without animation; does nothing unless it is open.
	 */
	public void closeRightSide() {
		if (mState == RIGHT_OPENED) {
			slideTo(CLOSED, 0);
		}
	}

	public boolean isClosed() {
		return mState == CLOSED;
	}

	public boolean isLeftSideOpened() {
		return mState == LEFT_OPENED;
	}

	public boolean isRightSideOpened() {
		return mState == RIGHT_OPENED;
	}

	/**
	 * The state changes at once, so the is...() methods answer for the target while the content
	 * is still moving. A side's menu is shown before the move and hidden once the content covers
	 * it again, unless that side was reopened meanwhile.
	 */
	private void slideTo(int state, int duration) {
		// Set before any visibility change, so hideClosedSides, whether called here or from a
		// listener still pending, hides by the new target.
		mState = state;
		float x = 0;
		if (state == LEFT_OPENED) {
			x = mBehindWidth;
			mLeftBehind.setVisibility(View.VISIBLE);
		} else if (state == RIGHT_OPENED) {
			x = -mBehindWidth;
			// Hidden at once rather than when the move ends, so only the right menu shows while
			// the content crosses from left-open to right-open.
			mLeftBehind.setVisibility(View.INVISIBLE);
			mRightBehind.setVisibility(View.VISIBLE);
		}
		// Stops a slide still running so the new one starts from the content's current position.
		mAboveView.animate().cancel();
		// Zero or less jumps straight to the target; the close methods pass 0.
		if (duration <= 0) {
			mAboveView.setTranslationX(x);
			hideClosedSides();
			return;
		}
		mAboveView.animate().translationX(x).setDuration(duration).setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				hideClosedSides();
			}
		});
	}

	private void hideClosedSides() {
		if (mState != LEFT_OPENED) {
			mLeftBehind.setVisibility(View.INVISIBLE);
		}
		if (mState != RIGHT_OPENED) {
			mRightBehind.setVisibility(View.INVISIBLE);
		}
	}
}
