/*
 * Four click handlers, each deleting one item from a list screen. Each casts the clicked view's
 * context to its activity, calls delete on that activity's fragment, and uses the view's content
 * description as the item's identifier.
 */
package com.elnozo.pro.view.listener;

import android.view.View;

import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.MyTagsActivity;
import com.elnozo.pro.WorkspaceActivity;

public class DeleteListener {

	/**
	 * For this and each listener below, the view's context must be the named activity itself and
	 * its content description must be set, or the cast or toString throws.
	 */
	public static class CategoryDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			((MyCategoryActivity)view.getContext()).getFragment().deleteCategory(view.getContentDescription().toString());
		}
	}
	
	public static class UserTagDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			((MyTagsActivity)view.getContext()).getFragment().deleteUserTag(view.getContentDescription().toString());
		}
	}
	
	public static class AccountDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			((AccountsActivity)view.getContext()).getManageFragment().deleteCloudAccount(view.getContentDescription().toString());
		}
	}
	
	public static class WorkspaceDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			((WorkspaceActivity)view.getContext()).getFragment().deleteWorkspace(view.getContentDescription().toString());
		}
	}
	
	
}
