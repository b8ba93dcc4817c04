/*
 * Shows MyNotificationFragment1 in the content frame and attaches the inherited menu swipe gesture
 * after the views exist. Every touch goes to the views and to the gesture detector, and the
 * detector's answer is what the activity reports. Back first closes an open drawer, then leaves
 * the notification list for the recent-files view, and otherwise pops a fragment pushed over the
 * list. Analytics tracking follows onStart and onStop.
 */
package com.elnozo.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.elnozo.main.R;
import com.elnozo.pro.fragment.MyNotificationFragment1;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Hosts the user's notifications (MyNotificationFragment1) in the content frame.
 */
public class MyNotificationActivity extends NewBaseActivity {
	private MyNotificationFragment1 myNotificationFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myNotificationFragment = new MyNotificationFragment1();
		setContentView(R.layout.content_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.content_frame, myNotificationFragment)
				.commit();
		setTitle("Notifications");
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		addMenuSwipeGesture(findViewById(R.id.content_frame));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The views always see the event, but their result is discarded in favour of the gesture
		// detector's.
		super.dispatchTouchEvent(ev);
		return getGestureDetector().onTouchEvent(ev);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs after every resume, so a drawer left open before another screen was started is
		// closed on both sides when the user returns.
		if (!getSideDrawer().isClosed()) {
			getSideDrawer().closeLeftSide();
			getSideDrawer().closeRightSide();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// An open drawer is closed first.
		if (getSideDrawer().isLeftSideOpened()) {
			getSideDrawer().toggleLeftDrawer();
		} else if (getSideDrawer().isRightSideOpened()) {
			getSideDrawer().toggleRightDrawer();
		} else if (fragment instanceof MyNotificationFragment1) {
			// From the notification list, back leads to the recent-files view.
			Intent i = new Intent(this, NewFilesActivity.class);
			i.putExtra("isRecentOnly", true);
			startActivity(i);
			finish();
		} else {
			// Only the top back-stack entry is removed; an empty stack leaves the screen as it is.
			getSupportFragmentManager().popBackStack();
		}
	}
}
