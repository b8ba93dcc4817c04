/*
 * Routes taps on footer tabs to their screens. onClick first checks connectivity through CFUtil
 * and shows a toast when offline. Otherwise it matches the view id, and a tab acts only when its
 * content description reads "CloseStatus" in any letter case. Each acting tab starts its activity
 * with one boolean extra set to true, then finishes the current activity. Five tabs open
 * NewFilesActivity and differ only in the extra they set.
 */
package com.elnozo.pro.view.listener;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.util.CFUtil;

public class FooterItemClickListener implements View.OnClickListener {

	/**
	 * Reused for every click; each acting case replaces it before starting the activity.
	 */
	Intent i = null;
	/**
	 * Used for the connectivity check, the toast, starting the next screen and finishing itself.
	 */
	FragmentActivity _activity = null;
	
	public FooterItemClickListener(FragmentActivity _activity) {
		this._activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		if(CFUtil.isInternetAvailable(_activity)) {
			switch (v.getId()) {
				
			case R.id.footer_add_account:
				// Any other description makes the tap do nothing. Views with handled ids must have
				// a description set, since toString is called on it.
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, AddAccountsActivity.class);
					i.putExtra("isAddAccount", true);
					_activity.startActivity(i);
					// Finishing after startActivity removes this screen, so Back from the new
					// screen does not return here.
					_activity.finish();
				}
				
				break;
			case R.id.footer_manage_account:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, AccountsActivity.class);
					i.putExtra("isManageAccount", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;
				
			case R.id.footer_recent:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, NewFilesActivity.class);
					i.putExtra("isRecentOnly", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;
				
			case R.id.footer_files:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, NewFilesActivity.class);
					i.putExtra("isFiles", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;
			
			case R.id.footer_favorite:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, NewFilesActivity.class);
					i.putExtra("isFavoriteOnly", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;
			
			case R.id.footer_sharebyme:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, NewFilesActivity.class);
					i.putExtra("isSharedByMe", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;
			
			case R.id.footer_sharewithme:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, NewFilesActivity.class);
					i.putExtra("isSharedByOthers", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;
			case R.id.footer_categories:
				if(v.getContentDescription().toString().equalsIgnoreCase("CloseStatus")) {
					i = new Intent(_activity, MyCategoryActivity.class);
					i.putExtra("isFooterAllFiles", true);
					_activity.startActivity(i);
					_activity.finish();
				}
				
				break;	
			// Ids not listed fall through without navigating.
			default:
				break;
			}
		} else {
			Toast.makeText(_activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
		}
	}
}
