/*
 * Shows a summary of one cloud account, its name, total space and last refresh time, taken from a
 * CFCloud in the fragment arguments. The previous and next buttons ask CFUtil for the id of the
 * adjacent file in that cloud. mActivity is set in onActivityCreated, and the inner ActionMode
 * callback uses it for its toast. The callback builds a menu of file actions.
 */
package com.elnozo.pro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.NetworkImageView;
import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

public class ManageAccountSingleFileFragment extends SherlockFragment {
	private Activity mActivity = null;
	private LayoutInflater inflater;
	/**
	 * Taken from the arguments under CFCloud's class name. Every text in initUI is read from it.
	 */
	CFCloud selectedCloud;
	CFUser cfUser = null;
	ImageButton previousButton;
	ImageButton nextButton;
	RobotoMediumTextView accountName;
	RobotoMediumTextView accountSize;
	ImageButton overFlowButton;
	ActionMode mMode;
	RobotoMediumTextView accountRefreshtime;
	private NetworkImageView accountImageView;
	RobotoBoldTextView driveName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		this.inflater = inflater;
		// Throws when the fragment has no arguments.
		selectedCloud = (CFCloud) getArguments().getParcelable(CFCloud.class.getName());
		cfUser = ((ElnoZoProApp) getActivity().getApplication()).getCfUser();
		((AccountsActivity) getActivity()).getSupportActionBar().setDisplayOptions(22);
		((AccountsActivity) getActivity()).getSupportActionBar().setIcon(android.R.color.transparent);
		((AccountsActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		return inflater.inflate(R.layout.manageaccountsinglefileshow, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returning false reports the item as not handled here, so Android keeps looking for
		// another handler.
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before initUI. It is also what the action mode's toast uses, so that toast depends
		// on this step having run.
		mActivity = getActivity();
		doActionsOnCreated();
	}
	
	private void doActionsOnCreated() {
		initUI();
	}
	private void initUI() {
		// The views are found through the activity, so the layout from onCreateView must already
		// be attached.
		previousButton = (ImageButton) getActivity().findViewById(R.id.previousButton);
		nextButton = (ImageButton) getActivity().findViewById(R.id.nextButton);
		accountName =  (RobotoMediumTextView) getActivity().findViewById(R.id.accountName);
		accountName.setText(selectedCloud.getCloudName());
		accountSize=  (RobotoMediumTextView) getActivity().findViewById(R.id.accountsize);
		// The total space is a byte count shown by FileUtil in readable units. The refresh time
		// below is in milliseconds and is formatted by DateUtil.
		accountSize.setText(FileUtil.byteCountToDisplaySize(selectedCloud.getTotalSpace()));
		accountRefreshtime = (RobotoMediumTextView) getActivity().findViewById(R.id.accountRefreshtime2);
		accountRefreshtime.setText(DateUtil.getDateFromMillis(selectedCloud.getLastRefreshTime()));
		driveName = (RobotoBoldTextView) getActivity().findViewById(R.id.driveNameTextView);
		driveName.setText(selectedCloud.getCloudName());
		previousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// false asks for the previous file; the next button passes true.
				fetchNextORPreviousFile(false);
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fetchNextORPreviousFile(true);
			}
		});
		
	}
	private void fetchNextORPreviousFile(boolean isNext){
		// The lookup is keyed by the cloud id and the direction. Only a non-null result starts the
		// background thread.
		String navFileId = CFUtil.getNextorPreviousFileId(getActivity(), selectedCloud.getCfCloudId(), isNext);
		if(navFileId !=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * onCreateActionMode adds nine items. The first six have icons and pass show-as-action 2,
	 * "Make Available Offline" passes 1, and the last two pass 0. Returning true lets the mode
	 * start.
	 */
	public final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuItem menuItem = menu .add("Delete");
			menuItem.setIcon(R.drawable.trash).setShowAsAction(2);
			menuItem = menu.add("Share");
			menuItem.setIcon(R.drawable.share).setShowAsAction(2);
			menuItem = menu.add("Move");
			menuItem.setIcon(R.drawable.folderforactionbar).setShowAsAction(2);
			menuItem = menu.add("Download");
			menuItem.setIcon(R.drawable.downloadforactionbar).setShowAsAction(2);
			menuItem = menu.add("Tag");
			menuItem.setIcon(R.drawable.tag).setShowAsAction(2);
			menuItem = menu.add("Copy");
			menuItem.setIcon(R.drawable.files1).setShowAsAction(2);
			menuItem = menu.add("Make Available Offline");
			menuItem.setShowAsAction(1);
			menuItem = menu.add("Find Duplicates");
			menuItem.setShowAsAction(0);
			menuItem = menu.add("Find Version");
			menuItem.setShowAsAction(0);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the action mode the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Returning false marks the clicked item as not handled.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Uses mActivity, which is assigned in onActivityCreated.
			Toast.makeText(mActivity, "onDestroyActionMode: ",	Toast.LENGTH_SHORT).show();
		}
	}
}
