/*
 * Shows MyCategoriesFragment in the content frame, attaches the inherited menu swipe gesture once
 * the views exist, and feeds every touch to both the views and the gesture detector. The fragment
 * reaches this activity through gotoCategoryFiles, which starts NewFilesActivity with the chosen
 * category and finishes this screen. Back closes an open drawer first; from the category list it
 * switches to the recent-files view, and otherwise it pops the fragment stack. Analytics tracking
 * is started and stopped with the activity's visible lifetime.
 */
package com.elnozo.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.elnozo.main.R;
import com.elnozo.pro.fragment.MyCategoriesFragment;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Hosts the user's categories (MyCategoriesFragment); choosing a category opens its files in
 * NewFilesActivity.
 */
public class MyCategoryActivity extends NewBaseActivity {
	private MyCategoriesFragment myCategoriesFragment = null;

	/**
	 * Returns the fragment created in onCreate; it is null until onCreate has run.
	 */
	public MyCategoriesFragment getFragment() {
		return myCategoriesFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myCategoriesFragment = new MyCategoriesFragment();
		setContentView(R.layout.content_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.content_frame, myCategoriesFragment)
				.commit();
		setTitle("Categories");
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		addMenuSwipeGesture(findViewById(R.id.content_frame));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The return value of the normal dispatch is ignored; the activity reports only whether
		// the gesture detector consumed the event.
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
		// Checked after every resume, so coming back to this screen always shows it with both
		// drawer sides shut.
		if (!getSideDrawer().isClosed()) {
			getSideDrawer().closeLeftSide();
			getSideDrawer().closeRightSide();
		}
	}

	public SimpleSideDrawer getSlideDrawer() {
		return getSideDrawer();
	}

	public void gotoCategoryFiles(CFCategory cfCategory) {
		Intent i = new Intent(this, NewFilesActivity.class);
		// The category is stored under CFCategory's class name, so the receiving activity has to
		// read it with that same key.
		i.putExtra(CFCategory.class.getName(), cfCategory);
		startActivity(i);
		// Back from the category's files comes here again through NewFilesActivity.onBackPressed.
		finish();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// An open drawer is closed first.
		if (getSideDrawer().isLeftSideOpened()) {
			getSideDrawer().toggleLeftDrawer();
		} else if (getSideDrawer().isRightSideOpened()) {
			getSideDrawer().toggleRightDrawer();
		} else if (fragment instanceof MyCategoriesFragment) {
			// From the category list, back leads to the recent-files view.
			Intent i = new Intent(this, NewFilesActivity.class);
			i.putExtra("isRecentOnly", true);
			startActivity(i);
			finish();
		} else {
			// Pops a fragment pushed over the category list; with an empty back stack nothing
			// changes.
			getSupportFragmentManager().popBackStack();
		}
	}
}
