/*
 * Applies a sort choice picked from a radio group of name, date, size and kind options.
 * onCheckedChanged maps the checked button to an ascending flag and a field name and stores them
 * on the application object. It then forwards them to the fragment in content_frame of a
 * NewFilesActivity or WorkspaceActivity, and flips the group's visibility. The isFromWorkspace
 * flag, set through setFromWorkspace, picks which stored preferences and field names are written.
 * The fragment call is chosen separately, by the context's activity type.
 */
package com.elnozo.pro.view.listener;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.fragment.WorkspaceFragment;

/**
 * Radio button group event handler implementation.
 */

@SuppressWarnings("UnusedDeclaration")
public class SortRadioClickListener implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Must be an Activity for the cast in updateSortSelection, and a NewFilesActivity or
	 * WorkspaceActivity for a fragment to be told.
	 */
	private Context _context = null;
	/**
	 * The group whose checked button is read and whose visibility is toggled; only the
	 * two-argument constructor sets it.
	 */
	private RadioGroup mainRadioGroup;
	private boolean isFromWorkspace = false;

	public SortRadioClickListener(Context mContext) {
		this._context = mContext;
	}
	
	public SortRadioClickListener(Context mContext, RadioGroup mainRadioGroup) {
		this._context = mContext;
		this.mainRadioGroup = mainRadioGroup;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// The selection comes from mainRadioGroup, not from the group and checkedId arguments.
		int selectedId = mainRadioGroup.getCheckedRadioButtonId();
		switch (selectedId) {
			case R.id.nameAsc: {
				updateSortSelection(true, isFromWorkspace ? "workspaceName" : "objectName");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "objectName");
				} else if(_context instanceof WorkspaceActivity) {
					getWorkspaceFragment(_context).modifySort(true, "workspaceName");
				}
				break;
			}
			case R.id.nameDesc: {
				updateSortSelection(false, isFromWorkspace ? "workspaceName" : "objectName");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "objectName");
				} else if(_context instanceof WorkspaceActivity) {
					getWorkspaceFragment(_context).modifySort(false, "workspaceName");
				}
				break;
			}
			// For example, with isFromWorkspace true in a WorkspaceActivity, dateDesc stores
			// "modifiedDate" with ascending false in the workspace preferences. It then calls
			// modifySort(false, "modifiedDate") on the WorkspaceFragment.
			case R.id.dateDesc: {
				updateSortSelection(false, isFromWorkspace ? "modifiedDate" : "modifiedTime");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "modifiedTime");
				} else if(_context instanceof WorkspaceActivity) {
					getWorkspaceFragment(_context).modifySort(false, "modifiedDate");
				}
				break;
			}
			case R.id.dateAsc: {
				updateSortSelection(true, isFromWorkspace ? "modifiedDate" : "modifiedTime");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "modifiedTime");
				} else if(_context instanceof WorkspaceActivity) {
					getWorkspaceFragment(_context).modifySort(true, "modifiedDate");
				}
				break;
			}
			// Size and kind have no workspace counterpart. They always store file-side field names
			// into whichever preferences isFromWorkspace selects, and only a NewFilesActivity
			// fragment is told.
			case R.id.sizeAsc: {
				updateSortSelection(true, "objectSize");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "objectSize");
				}
				break;
			}
			case R.id.sizeDesc: {
				updateSortSelection(false, "objectSize");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "objectSize");
				}
				break;
			}
			case R.id.kindAsc: {
				updateSortSelection(true, "objectExtn");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "objectExtn");
				}
				break;
			}
			case R.id.kindDesc: {
				updateSortSelection(false, "objectExtn");
				if(_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "objectExtn");
				}
				break;
			}
			default:
				break;
		}
		// Runs after every change, including an unmatched id, so a visible group is hidden once a
		// choice is made.
		toggleSortRadioGroup();
	}
	
	/**
	 * Returns null when the fragment in content_frame is not an AllFilesFragment. The cast
	 * requires ctx to be a NewFilesActivity.
	 */
	public AllFilesFragment getAllFileFragment(Context ctx) {
		AllFilesFragment allFilesFragment = null;
		FragmentManager fragmentManager = ((NewFilesActivity)ctx).getSupportFragmentManager();
		Fragment frag = fragmentManager.findFragmentById(R.id.content_frame);
		allFilesFragment = (frag instanceof AllFilesFragment) ? (AllFilesFragment)frag : null;
		return allFilesFragment;
	}
	
	/**
	 * Same lookup for a WorkspaceFragment under a WorkspaceActivity, returning null when another
	 * fragment fills content_frame.
	 */
	public WorkspaceFragment getWorkspaceFragment(Context ctx) {
		WorkspaceFragment workspaceFragment = null;
		FragmentManager fragmentManager = ((WorkspaceActivity)ctx).getSupportFragmentManager();
		Fragment frag = fragmentManager.findFragmentById(R.id.content_frame);
		workspaceFragment = (frag instanceof WorkspaceFragment) ? (WorkspaceFragment)frag : null;
		return workspaceFragment;
	}
	
	/**
	 * Saves the choice on the application object, with workspace and file preferences kept in
	 * separate fields. Casting requires the context to be an Activity whose application is
	 * ElnoZoProApp.
	 */
	private void updateSortSelection(boolean isOrderByAsc, String orderByField) {
		Activity activity = (Activity) _context;
		if(isFromWorkspace) {
			((ElnoZoProApp) activity.getApplication())
			.setUserChoiceOrderByFieldWorkspace(orderByField);
			((ElnoZoProApp) activity.getApplication())
				.setUserChoiceOrderByWorkspace(isOrderByAsc);
		} else {
			((ElnoZoProApp) activity.getApplication())
			.setUserChoiceOrderByField(orderByField);
			((ElnoZoProApp) activity.getApplication())
				.setUserChoiceOrderBy(isOrderByAsc);
		}
	}

	private void toggleSortRadioGroup() {
		if (mainRadioGroup.getVisibility() == View.GONE) {
			mainRadioGroup.setVisibility(View.VISIBLE);
		} else {
			mainRadioGroup.setVisibility(View.GONE);
		}
	}

	public boolean isFromWorkspace() {
		return isFromWorkspace;
	}

	/**
	 * Affects only later selections. When true, the stored preference fields and the name mapping
	 * switch to the workspace set.
	 */
	public void setFromWorkspace(boolean isFromWorkspace) {
		this.isFromWorkspace = isFromWorkspace;
	}

}
