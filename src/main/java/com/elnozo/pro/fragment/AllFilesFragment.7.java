package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {

	GridView gv;
	ListView lv;
	ActionMode mMode;
	private String newNameForFile;
	private CFFile selectedFile;
	public CFWorkspace selectedWorkspace;
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	private boolean isGridAdjustCalled = false;
	private boolean isListAdjustCalled = false;
	private FragmentActivity mActivity = null;
	private List<CFFile> cfFiles = new ArrayList<CFFile>();
	public static String accestok;
	public static String sharedFolderId;
	public static boolean isInsideFolder = false;
	private static CFFile sharedFoldertop = null;
	private RadioGroup mainRadioGroup;
	private CFUser cfUser = null;
	public CFCategory selectedCategory = null;
	public boolean isSharedByMe = false;
	public boolean isSharedByOthers = false;
	public FilePagination filePagination = null;

	// Fills the file list with placeholder entries, every other one a folder.
	private List<CFFile> loadDummyFiles() {
		// The loop runs for i = 0 through 10, giving 11 entries. The even indices make 6 folders.
		// Entries are appended to cfFiles, not written to a new list.
		for (int i = 0; i <= 10; i++) {
			CFFile cfFile = new CFFile();
			cfFile.setObjectName("FileName " + String.valueOf(i));
			cfFile.setDirectory(i % 2 == 0);
			cfFiles.add(cfFile);
		}
		return cfFiles;
	}

	public void metaData(final CFFile cfFile) {

		if (mainRadioGroup != null) {
			if (mainRadioGroup.getVisibility() == View.VISIBLE) {
				mainRadioGroup.setVisibility(View.GONE);
			}

		}

		// Network calls run off the UI thread; every fragment change below is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final CFFile cfsharewithmefile;
				// In the shared views the tapped entry is replaced by the file returned from the
				// share lookup. Other views use the entry as is.
				if (isSharedByOthers || isSharedByMe) {
					cfsharewithmefile = CFProApiCall.getInstance()
							.getFileFromShareInfo(mActivity, cfUser,
									cfFile.getCfFileId());
				} else {
					cfsharewithmefile = cfFile;
				}

				// Inside a folder shared by others, the file is looked up against the top shared
				// folder's cloud id. If sharedFoldertop is null, this branch does nothing and no
				// screen opens.
				if (isSharedByOthers && isInsideFolder) {

					if (sharedFoldertop != null) {
						final CFFile cfFilefromFolder = CFProApiCall
								.getInstance().getFileInfoSharedWithMeFile(
										mActivity, cfUser,
										cfFile.getCfFileId(),
										sharedFoldertop.getCloudId());
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The detail screen opens only when no action mode is active. A
								// tap during multi-select does not navigate away from the
								// selection.
								if (mMode == null) {
									FragmentManager fragmentManager = mActivity
											.getSupportFragmentManager();
									FragmentTransaction fragmentTransaction = fragmentManager
											.beginTransaction();
									fragmentTransaction.setCustomAnimations(
											R.anim.slide_in_right,
											R.anim.slide_out_left,
											R.anim.slide_in_left,
											R.anim.slide_out_right);

									SingleFileFragment singlefileFragment = new SingleFileFragment();

									Bundle args = new Bundle();
									args.putParcelable(CFFile.class.getName(),
											cfFilefromFolder);
									// Only this branch passes the parent folder, token and folder
									// id. The detail screen needs them to act on a file inside a
									// folder shared by others.
									args.putParcelable("shareFileParentFolder",
											sharedFoldertop);
									args.putString("accessToken", accestok);
									args.putString("shareFolderId",
											sharedFolderId);
									args.putParcelable(CFWorkspace.class
											.getName(),
											(selectedWorkspace != null) ? selectedWorkspace
													: null);

									args.putBoolean("isSharedByOthers",
											isSharedByOthers);
									args.putBoolean("isSharedByMe", isSharedByMe ? true
											: false);
									args.putParcelable(CFCategory.class
											.getName(),
											(selectedCategory != null) ? selectedCategory
													: null);
									singlefileFragment.setArguments(args);
									fragmentTransaction.replace(
											R.id.content_frame,
											singlefileFragment);
									// Adding to the back stack makes Back return to this list,
									// using the reverse slide animations.
									fragmentTransaction
											.addToBackStack("singlefilefragment");
									fragmentTransaction.commit();
								}

							}
						});
					}

				} else {
					final CFFile file = cfsharewithmefile;
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mMode == null) {
								FragmentManager fragmentManager = mActivity
										.getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager
										.beginTransaction();
								fragmentTransaction.setCustomAnimations(
										R.anim.slide_in_right,
										R.anim.slide_out_left,
										R.anim.slide_in_left,
										R.anim.slide_out_right);

								SingleFileFragment singlefileFragment = new SingleFileFragment();

								Bundle args = new Bundle();
								// If the share lookup returned null, the original entry is shown
								// instead.
								args.putParcelable(
										CFFile.class.getName(),
										(file != null) ? file
												: cfFile);
								args.putParcelable(CFWorkspace.class.getName(),
										(selectedWorkspace != null) ? selectedWorkspace
												: null);
								args.putBoolean("isSharedByOthers",
										isSharedByOthers);
								args.putBoolean("isSharedByMe", isSharedByMe ? true
										: false);
								args.putParcelable(
										CFCategory.class.getName(),
										(selectedCategory != null) ? selectedCategory
												: null);

								singlefileFragment.setArguments(args);
								fragmentTransaction.replace(R.id.content_frame,
										singlefileFragment);
								fragmentTransaction
										.addToBackStack("singlefilefragment");
								fragmentTransaction.commit();
							}

						}
					});
				}

			}
		}).start();

	}
	
	private void createFilePagination(boolean isOrderByAsc, String orderByField){
		// The parameters are ignored here. The initial sort comes from the choice stored on the
		// application object.
		String userOrderByField = ((ElnoZoProApp) mActivity.getApplication()).getUserChoiceOrderByField();
		boolean userOrderByAsc = ((ElnoZoProApp) mActivity.getApplication() )
				.isUserChoiceOrderBy();
		
		// The pagination is built only once. Later changes go through modifySort, which replaces
		// it.
		if(filePagination == null){
			filePagination = new FilePagination();
			// Pages hold 50 entries, and paging starts at page break 1.
			filePagination.setPageSize(50);
			filePagination.setAscending(userOrderByAsc);
			filePagination.setPageBreak(1);
			if(isSharedByMe || isSharedByOthers){
			    // Shared views sort on a field of the nested file, so the field name gets the
			    // "file." prefix. For example, "objectName" becomes "file.objectName".
			    filePagination.setOrderByField("file."+userOrderByField);
			}else{
			    filePagination.setOrderByField(userOrderByField);
			}
			filePagination.setFetchCollabInfo(true);
			filePagination.setAllInfo(true);
		}
		
	}
	
	public void modifySort(boolean isOrderByAsc, String orderByField){
		// A new pagination resets paging to the first page under the new order.
		filePagination = new FilePagination();
		filePagination.setPageSize(50);
		filePagination.setAscending(isOrderByAsc);
		filePagination.setPageBreak(1);
		if(isSharedByMe || isSharedByOthers){
		    filePagination.setOrderByField("file."+orderByField);
		}else{
		    filePagination.setOrderByField(orderByField);
		}
		filePagination.setFetchCollabInfo(true);
		filePagination.setAllInfo(true);
		// The old entries are cleared first, so results in the new order are not appended after
		// the old ones.
		cfFiles.clear();
		fetchFileData();
		
	}

	private void doRenameFile(final CFFile selectedFile, final String newName,
			final int position, final String sharedFolderId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (CFUtil.isInternetAvailable(mActivity)) {
					final CFFile cfFile = CFProApiCall.getInstance()
							.renameFileFolder(mActivity, cfUser, selectedFile,
									newName, sharedFolderId);
					// Share emails are fetched again only for top-level items shared by others,
					// meaning no shared folder id. Items inside a shared folder keep what the
					// rename returned.
					if (cfFile != null && isSharedByOthers
							&& TextUtils.isEmpty(sharedFolderId)) {
						CFFileShare cfFileShare = CFProApiCall.getInstance()
								.getShareInfo(mActivity, cfUser,
										cfFile.getCfFileId());
						if (cfFileShare != null) {
							cfFile.setReadEmails(cfFileShare.getReadEmails());
							cfFile.setEditEmails(cfFileShare.getEditEmails());
							cfFile.setCoOwnerEmails(cfFileShare
									.getCoOwnerEmails());
						}
					}

					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (cfFile != null) {
								if (cfFile.isDirectory()) {
									Toast.makeText(
											mActivity,
											getString(R.string.folder_rename_sucess),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											mActivity,
											getString(R.string.file_rename_sucess),
											Toast.LENGTH_SHORT).show();
								}
								// The favourite flag and share password are copied from the old
								// entry onto the renamed one. The password is skipped when it is
								// empty or "NOT_REQUIRED".
								if (selectedFile.isFavourite()) {
									cfFile.setFavourite(true);
								}
								if (!TextUtils.isEmpty(selectedFile
										.getSharePassword())
										&& !selectedFile.getSharePassword()
												.equalsIgnoreCase(
														"NOT_REQUIRED")) {
									cfFile.setSharePassword(selectedFile
											.getSharePassword());
								}
								// Both adapters are updated at the same position so the grid and
								// list stay in step whichever one is showing.
								fileGridViewAdapter.updateRenameFile(position,
										cfFile);
								fileListViewAdapter.updateRenameFile(position,
										cfFile);
							} else {
								// Files and folders get the same failure message.
								if (selectedFile.isDirectory()) {
									Toast.makeText(
											mActivity,
											getString(R.string.unable_rename_file),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											mActivity,
											getString(R.string.unable_rename_file),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	
	private void addToWorkspace(List<String> selectedFileIds) {
		AddToWorkspace addToWorkspace = new AddToWorkspace(mActivity,
				selectedFileIds);
		addToWorkspace.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		addToWorkspace.show();
	}

	private class AddToWorkspace extends Dialog {
		private Spinner spinner;
		Button dialog_2button_ok;
		Button dialog_2button_cancel;
		private String oldName;
		private String newName;
		private List<CFWorkspace> cfWorkspaces = new ArrayList<CFWorkspace>();
		private List<String> selectedFileIds = null;
		AddWorkspaceButtonClickListener buttonClickListener = new AddWorkspaceButtonClickListener();

		public AddToWorkspace(Context context) {
			super(context);
		}

		public AddToWorkspace(Context context, List<String> selectedFileIds) {
			super(context);
			this.selectedFileIds = selectedFileIds;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_to_workspace);
			dialog_2button_cancel = (Button) findViewById(R.id.cancelButton);
			dialog_2button_ok = (Button) findViewById(R.id.OkButton);
			spinner = (Spinner) findViewById(R.id.testSpinner);

			new Thread(new Runnable() {

				@Override
				public void run() {

					// The workspace list is replaced in the background. The spinner stays empty
					// until the UI update below sets its adapter.
					cfWorkspaces = CFProApiCall.getInstance()
							.getWorkspacesForUser(mActivity, cfUser, null);

					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							List<String> wsNames = new ArrayList<String>();
							// The names are added in the same order as cfWorkspaces, so a spinner
							// position is also an index into that list.
							for (CFWorkspace ws : cfWorkspaces) {
								wsNames.add(ws.getWorkspaceName());
							}

							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									mActivity,
									android.R.layout.simple_spinner_item,
									wsNames);
							dataAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

							spinner.setAdapter(dataAdapter);
						}
					});

				}
			}).start();

			dialog_2button_cancel.setOnClickListener(buttonClickListener);
			dialog_2button_ok.setOnClickListener(buttonClickListener);
		}

		private void addFile2Workspace() {
			final CFWorkspace selWS;
			// Nothing is selected while the spinner is still empty
			if (cfWorkspaces != null && spinner.getSelectedItemPosition() >= 0) {
				// The selected index is used directly on cfWorkspaces. This relies on the spinner
				// adapter being built from that same list.
				selWS = cfWorkspaces.get(spinner.getSelectedItemPosition());
			} else {
				selWS = null;
			}
			if (selWS != null) {
				// A user listed among the workspace's read-only emails cannot add files. The
				// request is refused locally without a network call.
				if (selWS.getReadEmails() != null
						&& selWS.getReadEmails().contains(
								cfUser.getPrimaryEmail())) {

					Toast.makeText(mActivity,
							getString(R.string.insuffient_add_toworkspace),
							Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (CFUtil.isInternetAvailable(mActivity)) {
								final CFWorkspace workspace = CFProApiCall.getInstance()
										.manageFilestoWorkspace(
												mActivity,
												cfUser,
												selWS.getId(),
												selectedFileIds, true);

								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (workspace != null) {
											Toast.makeText(
													mActivity,
													getString(R.string.files_add_toworkspace),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													mActivity,
													getString(R.string.error_files_add_toworkspace),
													Toast.LENGTH_SHORT).show();
										}
										// The dialog is closed only after the server answers. When
										// there is no connection it stays open so the user can
										// retry.
										dismiss();

									}
								});
							} else {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												mActivity,
												"Connection problem.Please check your internet connection and try again.",
												Toast.LENGTH_SHORT).show();
									}
								});
							}

						}
					}).start();
				}

			}
		}

		private class AddWorkspaceButtonClickListener implements View.OnClickListener {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancelButton:
					dismiss();
					break;
				case R.id.OkButton:
					addFile2Workspace();
					break;
				default:
					break;
				}

			}
		}
	}

	private void openRenameDialog(final CFFile selectedFile, final int position,
			final String sharedFolderId) {
		// The file is kept on the fragment as well as passed to the dismiss listener.
		this.selectedFile = selectedFile;
		
		RenameDialog renameDialog = new RenameDialog(mActivity, selectedFile.getObjectName(), sharedFolderId);
		renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// The dialog sets newNameForFile before closing. A dismiss without a name, such as
				// a cancel, renames nothing.
				if (!TextUtils.isEmpty(newNameForFile)) {
					doRenameFile(selectedFile, newNameForFile, position,
							sharedFolderId);
					// The name is cleared so a later dismiss does not repeat this rename.
					newNameForFile = null;
				}
				// Any dismiss ends the action mode, whether or not a rename started.
				if (mMode != null) {
					mMode.finish();
				}
			}
		});
		renameDialog.show();
	}

	private String encodeBase64String(String name) {
		// The bytes use the platform default charset. Base64.DEFAULT wraps long output and ends
		// with a newline, so "ab" encodes to "YWI=\n".
		byte[] bb = name.getBytes();
		return Base64.encodeToString(bb, Base64.DEFAULT);
	}

	 private void adjustGridNListHeight(boolean isgrid) {
	 
		 // The flags make sure each view registers its layout listener at most once.
		 if(isgrid && !isGridAdjustCalled ){
			 ViewTreeObserver vto = gv.getViewTreeObserver();
			 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				  
					 @SuppressLint("NewApi")
	                public void onGlobalLayout() {
		                 System.out.println("grid view height = " + gv.getHeight());
		                 getResources();
		                 // The listener removes itself after the first layout pass. API 16 renamed
		                 // the removal method, so older versions use the old name.
		                 if(Build.VERSION.SDK_INT >= 16)
		                  gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		                 else
		                  gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		                 
		              // The flag is set only when layout has actually happened, not when the
		              // listener is registered.
		              isGridAdjustCalled = true;	   
	                }
	           });
		 }else if(!isgrid && !isListAdjustCalled){
			 ViewTreeObserver vto1 = lv.getViewTreeObserver();
			 vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	                @SuppressLint("NewApi")
	            public void onGlobalLayout() {
	                 System.out.println("lv view height = " + lv.getHeight());
	                 getResources();
	                 if(Build.VERSION.SDK_INT >= 16)
	                  lv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                 else
	                  lv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                 
	              isListAdjustCalled = true;	   
	                }
	           });
		 }
	    
	    
	}
	
	public final class AnActionModeOfEpicProportions implements
	ActionMode.Callback {

public boolean onCreateActionMode(ActionMode mode, Menu menu) {

    // Items are created by title only, with no ids. Any handling of these items has to match on
    // the title text.
    menu.add("Share").setIcon(R.drawable.icon_share)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add("Download").setIcon(R.drawable.icon_download)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    // Move and Add to Workspace appear only when the matching flags on CFProApiCall are set.
    if(CFProApiCall.enableMove){
    menu.add("Move").setIcon(R.drawable.icon_move)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }
    menu.add("Delete").setIcon(R.drawable.icon_trash)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add("Category").setIcon(R.drawable.icon_categoies)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    if(CFProApiCall.enableWorkspace){
    // The leading space is part of this title, so any match on the title text must include it.
    menu.add(" Add to Workspace")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }
    menu.add("Rename").setIcon(R.drawable.icon_rename)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add("Select All").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    menu.add("Make Available Offline").setShowAsAction(
            MenuItem.SHOW_AS_ACTION_NEVER);
    return true;
}

public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returning false means the menu is left as built in onCreateActionMode.
    return false;
}

}
}
