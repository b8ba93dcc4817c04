package com.elnozo.pro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllFilesFragment extends SherlockFragment {

	private FragmentActivity mActivity = null;
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	private CFUser cfUser = null;
	public CFCategory selectedCategory = null;
	public CFWorkspace selectedWorkspace ;
	public boolean isSharedByMe = false;
	public boolean isSharedByOthers = false;
	ProgressDialog progressDialog = null;
	private LinearLayout footerlayout;
	String encodedstring;
	ActionMode mMode;



	public final class AnActionModeOfEpicProportions implements
			ActionMode.Callback {
		/**
		 * Returns false only when every selected id resolves to a file co-owned by the current
		 * user's primary email; an empty selection therefore returns false. Ids that resolve to
		 * null count against the total, so they make the result true.
		 */
		private boolean verifySharedPermissions(List<String> selectedFileIds) {
			int counter = 0;
			for (int i = 0; i < selectedFileIds.size(); i++) {
				CFFile file = getCFFileFromListFromGrid(selectedFileIds.get(i));
				if(file != null)
				{
				if (file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())) {
					counter++;
				}}
			}
			if (counter == selectedFileIds.size()) {
				return false;
			} else
				return true;
		}

		// Orange file ids carry a Base64-encoded path in their third segment;
		// only files under the partner folder of the matching account may be shared.
		private boolean checkForOrangeFilesPermission(List<String>selectedFileIds){
			boolean hasorangefileswithoutpermisson=false;
			for (int i = 0; i < selectedFileIds.size(); i++) {
				CFFile tobeshareFile = getCFFileFromListFromGrid(selectedFileIds.get(i));
				// Only the Orange cloud is checked; files of any other cloud leave the result
				// unchanged and the loop moves on.
				if(tobeshareFile.getCloudName().equalsIgnoreCase("Orange"))
				{
					encodedstring=tobeshareFile.getCfFileId();
					// The third segment is read unconditionally, so an Orange id with fewer than
					// three slash-separated parts throws ArrayIndexOutOfBoundsException.
					String[] filesagainstQuestionMark=encodedstring.split("[//]");
					String cfid=filesagainstQuestionMark[0];
					String rootFolderName=filesagainstQuestionMark[1];
					byte[] data1=Base64.decode(filesagainstQuestionMark[2], Base64.DEFAULT);

					String text1 = null;
					try {
						text1 = new String(data1, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Splitting on "[//]" is a character class holding only '/', so every slash
					// separates a segment; empty segments between adjacent slashes are kept, only
					// trailing ones are dropped.
					String[] fileDetils=text1.split("[//]");
					// A decoded path whose first segment is not the partner folder
					// (case-insensitive) makes the whole selection fail at once.
					if(fileDetils[0].equalsIgnoreCase("mes dossiers partenaires"))
					{
						if(CFProApiCall.isDev)
						{
							// In dev, the second segment must be the dev account name
							// (case-insensitive) and a third segment must exist, so a path ending
							// at the account folder itself cannot be shared.
							if (fileDetils.length <= 1
									||!fileDetils[1].equalsIgnoreCase("Elnozo Dev")||fileDetils.length <= 2 ) {
								return true;
							}
							hasorangefileswithoutpermisson=false;
						}
						else if(!CFProApiCall.isDev)
						{
							// Outside dev the account name is matched case-sensitively; a second
							// segment that differs does not return true, so the file is allowed.
							if(fileDetils.length > 1&&fileDetils[1].equals("ElnoZo"))
							{
								if (fileDetils.length <= 2) {
									return true;
								}
								hasorangefileswithoutpermisson=false;
							}
						}

					}else {
						return true;
					}
				} else {
					hasorangefileswithoutpermisson=false;
				}
			}
			// True means at least one file blocked sharing and returns early; reaching here always
			// yields false.
			return hasorangefileswithoutpermisson;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Both adapters are cleared because the same selection is shown in grid and list
			// views; mMode is nulled so later code can tell no action mode is active.
			fileGridViewAdapter.removeSelection();
			fileListViewAdapter.removeSelection();
			footerlayout.setVisibility(View.VISIBLE);
			mMode = null;
		}
	}

	private class BackButtonClickViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ImageButton back = (ImageButton) v;
			// The button's content description doubles as its open/closed state; either branch
			// toggles the drawer, so the text only records which way it went.
			if (back.getContentDescription().toString()
					.equalsIgnoreCase("closed")) {
				back.setContentDescription("opened");
				((NewFilesActivity) mActivity).getSlideDrawer()
						.toggleRightDrawer();
			} else {
				back.setContentDescription("closed");
				((NewFilesActivity) mActivity).getSlideDrawer()
						.toggleRightDrawer();
			}
		}
	}

	private class DeleteConfirm extends Dialog implements View.OnClickListener {
		public Button okayButton;
		public Button anotherButton;
		private TextView textView;
		private String message;
		final CFFile deleteFile;
		/**
		 * This initializer runs when the dialog is constructed and uses the grid adapter's
		 * selection, so the constructor's get(0) throws if nothing is selected.
		 */
		final List<String> tobeDeletedFileIds = AdapterUtil
				.getSelectedFileIds(fileGridViewAdapter.getSelectedIds(),
						fileGridViewAdapter.getData());

		public DeleteConfirm(Context context) {
			super(context);
			deleteFile = getCFFileFromListFromGrid(tobeDeletedFileIds.get(0));
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);

			textView = (TextView) findViewById(R.id.fortwobuttontextview);

			okayButton = (Button) findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton = (Button) findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);
			if (tobeDeletedFileIds.size() == 1) {
				textView.setText(deleteFile.isDirectory() ? CFUtil
						.buildDeleteConfirmMsg(
								"folder",
								false,
								StringUtil.stringReducor(
										deleteFile.getObjectName(), 13)) : CFUtil
						.buildDeleteConfirmMsg(
								"file",
								false,
								StringUtil.stringReducor(
										deleteFile.getObjectName(), 13)));
			} else {
				// With several files the message depends only on whether the first selected item
				// is a directory.
				textView.setText(deleteFile.isDirectory() ? CFUtil
						.buildDeleteConfirmMsg("folder", true, null)
						: CFUtil.buildDeleteConfirmMsg("file", true, ""));
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.deletebutton:
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setMessage("Deleting... ");
					progressDialog.show();
				}
				// The delete path is picked by context: a workspace first, then a category, then
				// the shared-by-others, shared-by-me or plain file delete.
				if (selectedWorkspace != null) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							final CFWorkspace deletedWS = CFProApiCall
									.getInstance().manageFilestoWorkspace(
											mActivity, cfUser,
											selectedWorkspace.getId(),
											tobeDeletedFileIds, false);
							// Adapters and dialogs may only be touched on the UI thread, so
							// network results are posted back through runOnUiThread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (deletedWS != null) {

										for (String fileId : tobeDeletedFileIds) {
											CFFile deletedFile = getCFFileFromList(fileId);
											fileGridViewAdapter
													.remove(deletedFile);
											fileListViewAdapter
													.remove(deletedFile);
										}
									} else {
										Toast.makeText(
												mActivity,
												getString(R.string.cannot_delete_workspace_files),
												Toast.LENGTH_SHORT).show();
									}

									// The message is reset to "Loading..." so the shared progress
									// dialog does not keep showing "Deleting..." the next time it
									// is used.
									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog.dismiss();
										progressDialog
												.setMessage("Loading...");
									}
								}
							});
						}
					}).start();

				} else if (selectedCategory != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean isRemoved = CFProApiCall
									.getInstance().removeFilesFromCategory(
											mActivity, cfUser,
											selectedCategory.getId(),
											tobeDeletedFileIds);
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isRemoved) {

										for (String fileId : tobeDeletedFileIds) {
											CFFile deletedFile = getCFFileFromList(fileId);
											fileGridViewAdapter
													.remove(deletedFile);
											fileListViewAdapter
													.remove(deletedFile);
										}
									} else {
										Toast.makeText(
												mActivity,
												"Unable to delete files from Category",
												Toast.LENGTH_SHORT).show();
									}

									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog.dismiss();
										progressDialog
												.setMessage("Loading...");
									}
								}
							});
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Map<String, Boolean> deleteResultMap = isSharedByOthers ? CFProApiCall
									.getInstance()
									.deleteMultipleFileFoldersInShare(
											mActivity, tobeDeletedFileIds,
											cfUser)
									: isSharedByMe ? CFProApiCall
											.getInstance()
											.deleteMultipleFileFoldersSharedByMe(
													mActivity,
													tobeDeletedFileIds, cfUser)
											: CFProApiCall
													.getInstance()
													.deleteMultipleFileFolders(
															mActivity,
															tobeDeletedFileIds,
															cfUser);

							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each file's result is handled separately: successes are
									// removed from both views and each failure gets its own toast
									// with the file name.
									Iterator<Map.Entry<String, Boolean>> it = deleteResultMap
											.entrySet().iterator();
									while (it.hasNext()) {
										Map.Entry<String, Boolean> pair = it
												.next();
										if (pair.getValue()) {
											CFFile deletedFile = getCFFileFromList(pair
													.getKey());
											fileGridViewAdapter
													.remove(deletedFile);
											fileListViewAdapter
													.remove(deletedFile);
										} else {
											CFFile deleteFile = getCFFileFromList(pair
													.getKey());
											Toast.makeText(
													mActivity,
													getString(R.string.cannot_delete_file)
															+ deleteFile
																	.getObjectName(),
													Toast.LENGTH_SHORT).show();
										}
									}

									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog.dismiss();
										progressDialog
												.setMessage("Loading...");
									}
								}
							});
						}
					}).start();
				}
				// The dialog and action mode close right away while the deletion thread keeps
				// running; its results reach the adapters later through the UI-thread callback.
				dismiss();
				mMode.finish();
				break;
			case R.id.cancelbutton:
				dismiss();
				mMode.finish();
				break;
			}
		}
	}
}
