package com.elnozo.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.elnozo.main.R;
import com.elnozo.pro.fragment.AccountsFragment;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Hosts the user's cloud accounts (AccountsFragment) in the content frame; the drawer and swipe
 * gesture come from NewBaseActivity.
 */
public class AccountsActivity extends NewBaseActivity {
	/**
	 * Created anew in every onCreate and null before it; getManageFragment returns this same
	 * instance.
	 */
	private AccountsFragment accountsFragment = null;

	public AccountsFragment getManageFragment() {
		return accountsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountsFragment = new AccountsFragment();
		setContentView(R.layout.content_frame);
		// Not added to the back stack: back from the account list is handled by onBackPressed.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.content_frame, accountsFragment)
				.commit();
		setTitle("Accounts");
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate's setContentView, so the content frame exists when the swipe gesture
		// is attached to it.
		addMenuSwipeGesture(findViewById(R.id.content_frame));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the views first and then the drawer's gesture detector. The
		// detector's result is what is returned.
		super.dispatchTouchEvent(ev);
		return getGestureDetector().onTouchEvent(ev);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics counts this screen only while it is
		// started.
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
		// A drawer left open when the activity was paused is shut on return, both sides at once.
		if (!getSideDrawer().isClosed()) {
			getSideDrawer().closeLeftSide();
			getSideDrawer().closeRightSide();
		}
	}

	/**
	 * Same drawer as getSideDrawer().
	 */
	public SimpleSideDrawer getSlideDrawer() {
		return getSideDrawer();
	}

	/**
	 * Opens the files of the given cloud; AllFilesFragment reads the cloud under its class name.
	 */
	public void gotoAccountFiles(CFCloud cfCloud) {
		Intent i = new Intent(this, NewFilesActivity.class);
		i.putExtra(CFCloud.class.getName(), cfCloud);
		startActivity(i);
		// Back from the cloud's root comes here again through NewFilesActivity.onBackPressed.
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
		} else if (fragment instanceof AccountsFragment) {
			// From the account list, back leads to the recent-files view.
			Intent i = new Intent(this, NewFilesActivity.class);
			i.putExtra("isRecentOnly", true);
			startActivity(i);
			finish();
		} else {
			// A screen pushed over the list (account details, notifications) is popped.
			getSupportFragmentManager().popBackStack();
		}
	}
}
