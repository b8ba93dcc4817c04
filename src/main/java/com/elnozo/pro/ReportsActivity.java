/*
 * Hosts a ReportsParentFragment in the content frame, taking the current user from the application
 * object and attaching the base class's swipe gesture and side drawer. Back first closes any open
 * drawer; with both closed, it opens NewFilesActivity with the isRecentOnly extra set and
 * finishes, instead of popping the fragment stack.
 */
package com.elnozo.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.actionbarsherlock.view.Menu;
import com.elnozo.main.R;
import com.elnozo.pro.fragment.ReportsParentFragment;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.google.analytics.tracking.android.EasyTracker;

public class ReportsActivity extends NewBaseActivity {
	private CFUser cfUser = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The user is taken from the application object; unlike NewFilesActivity, no intent extra
		// is read.
		if (cfUser == null) {
			cfUser = ((ElnoZoProApp) getApplication()).getCfUser();
		}
  
		ReportsParentFragment reportsParentFragment = new ReportsParentFragment();
		setContentView(R.layout.content_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.content_frame, reportsParentFragment)
				.addToBackStack("reportsParentFragment").commit();
		setTitle("User");
	}

	
	public CFUser getCFUser() {
		return cfUser;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		addMenuSwipeGesture(findViewById(R.id.content_frame));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views receive the event first, but the result returned comes from the gesture detector.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public SimpleSideDrawer getSlideDrawer() {
		return getSideDrawer();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Any drawer side left open is closed on returning to the screen.
		if (!getSideDrawer().isClosed()) {
			getSideDrawer().closeLeftSide();
			getSideDrawer().closeRightSide();
		}
	}

	@Override
	public void onBackPressed() {
		if (getSideDrawer().isLeftSideOpened()) {
			getSideDrawer().toggleLeftDrawer();
		} else if (getSideDrawer().isRightSideOpened()) {
			getSideDrawer().toggleRightDrawer();
		}
		else {
			Intent i = new Intent(this, NewFilesActivity.class);
			i.putExtra("isRecentOnly", true);
			startActivity(i);
			finish();
		}
	}
}
