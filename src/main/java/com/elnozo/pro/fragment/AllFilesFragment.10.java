package com.elnozo.pro.fragment;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.dialog.FilePreviewDialog;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.validation.SameTextValidation;
import com.elnozo.pro.view.listener.EndlessScrollListener;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;
import com.elnozo.pro.widget.FormEditText;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {

	private FragmentActivity mActivity = null;

	private List<CFFile> cfFiles = new ArrayList<CFFile>();
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	GridView gv;
	ListView lv;
	ImageView listIconView;
	ActionMode mMode;
	private static CFFile sharedFoldertop = null;
	public static String accestok;

	public static String sharedFolderId;

	private CFUser cfUser = null;
	public boolean isSharedByMe = false;
	public boolean isSharedByOthers = false;
	private static boolean sharedbyotherfolder = false;
	public FilePagination filePagination = null;
	List<CFFileShare> fileShares = null;
	String shareAccessToken = "";
	String sharePassword = "";
	
	public FilePreviewDialog filePreviewDialog = null;
	private RadioGroup mainRadioGroup;
	private int previewFilePosition;
	private SharedPreferences overlay_allfilesPreference;
	private SharedPreferences.Editor soverlayallfilesPrefsEditor;

	private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			
			onListItemCheck(position);
			return true;
		}
	}


	private class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			if (item.getTitle().toString().equalsIgnoreCase("UPLOAD")) {

				Toast.makeText(	mActivity, "cliked = " + item.getTitle().toString(),
								Toast.LENGTH_SHORT).show();

				new Thread(new Runnable() {
					CFFile cfUploadedFile = null;

					@Override
					public void run() {

						cfUploadedFile = null;
						System.out.println("CFFile = " +cfUploadedFile);

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<CFFile> data = fileGridViewAdapter.getData();
								data.add(0, cfUploadedFile);
								fileGridViewAdapter.refreshAdapter(data);
								fileListViewAdapter.refreshAdapter(data);
							}
						});

					}
				}).start();
			}

			else if (item.getTitle().toString().equalsIgnoreCase("CreateFolder")) {
				
				
				Toast.makeText(	mActivity, "cliked = " + item.getTitle().toString(),
								Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {
					CFFile cfCreatedFolder = null;

					@Override
					public void run() {
						String nfName = ((NewFilesActivity) mActivity).getNewFolderName();
						cfCreatedFolder = CFProApiCall.getInstance().createFolder(	mActivity,
																									"", nfName,
																									"",	cfUser);
						System.out.println("cfCreatedFolder = " + cfCreatedFolder);

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<CFFile> data = fileGridViewAdapter.getData();
								data.add(0, cfCreatedFolder);
								cfFiles = data;
								fileGridViewAdapter.refreshAdapter(data);
								fileListViewAdapter.refreshAdapter(data);
							}
						});

					}
				}).start();
			}

			else if (item.getTitle().toString().equalsIgnoreCase("refresh")) {
				Toast.makeText(	mActivity, "cliked = " + item.getTitle().toString(),
								Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {
					@Override
					public void run() {

						cfFiles = CFProApiCall.getInstance().getCloudFiles(mActivity,	cfUser, null,filePagination);
						System.out.println("cfFiles = " + cfFiles);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								fileGridViewAdapter.refreshAdapter(cfFiles);
								fileListViewAdapter.refreshAdapter(cfFiles);
							}
						});

					}
				}).start();
			}

			else {
				Toast.makeText(	mActivity, "cliked = " + item.getTitle().toString(),
								Toast.LENGTH_SHORT).show();
			}
			return false;
		}

	}

	private class IconClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (gv.getVisibility() == View.VISIBLE) {
				((ElnoZoProApp) mActivity.getApplication()).setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
				gv.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.VISIBLE);
			} else {
				((ElnoZoProApp) mActivity.getApplication()).setUserChoiceIsGrid(true);
				listIconView.setImageResource(R.drawable.list_icon);
				lv.setVisibility(View.INVISIBLE);
				gv.setVisibility(View.VISIBLE);
			}
			adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Handle onScroll event for pagination.
	 * 
	 */
	@SuppressWarnings("unused")
	private class MyEndlessScrollListener extends EndlessScrollListener {

		public MyEndlessScrollListener(int visibleThreshold, int startPage) {
			super(visibleThreshold, startPage);
		}

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// Loads the next page only once per page break
			if ((filePagination != null) && (filePagination.getPageBreak() < page)) {
				filePagination.setPageBreak(page);
				System.out.println("Page in EndlessScrollListener = " + page);
				fetchFileData();
			}
		}
	}

	private class MyOverlayClickListener implements View.OnClickListener {

		Dialog dialog = null;

		public MyOverlayClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.skipTourTextView:
				dialog.dismiss();
				soverlayallfilesPrefsEditor.putBoolean("help_FileLongClick", true);
				soverlayallfilesPrefsEditor.commit();
				

				soverlayallfilesPrefsEditor.putBoolean("help_fileMetaData", true);
				soverlayallfilesPrefsEditor.commit();
				

				soverlayallfilesPrefsEditor.putBoolean("help_topActionBar", true);
				soverlayallfilesPrefsEditor.commit();
				
				SharedPreferences singlefooterPreference = getActivity().getSharedPreferences("singlefooterPreference", 
				          Context.MODE_PRIVATE);
				SharedPreferences.Editor singlefooterPrefsEditor = singlefooterPreference.edit();
				singlefooterPrefsEditor.putBoolean("single_preference", true);
				singlefooterPrefsEditor.commit();
				
				break;

			default:
				dialog.dismiss();
				soverlayallfilesPrefsEditor.putBoolean("help_FileLongClick", true);
				soverlayallfilesPrefsEditor.commit();
				
				boolean sec_boolean = overlay_allfilesPreference.getBoolean("help_fileMetaData",
						false);
				if (sec_boolean == false) {
					showOverLay1();
				}


			}

		}

	}

	
	private class FileItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (mainRadioGroup != null
					&& mainRadioGroup.getVisibility() == View.VISIBLE) {
				mainRadioGroup.setVisibility(View.GONE);
			}
			if (mMode == null) {
				
				if (cfFiles.get(position).isDirectory()||cfFiles.get(position).getType().equalsIgnoreCase("SITE")) {
					if (!isSharedByMe  && cfFiles.get(position).getSharePassword() != null && !cfFiles.get(position).getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) 
					{
						 // custom dialog
						final Dialog dialog = new Dialog(mActivity);
						dialog.setContentView(R.layout.dialog_newfolder_enter);
						dialog.setTitle("Enter Password");
						View image = dialog.findViewById(R.id.dialog_icon);
						image.setVisibility(View.GONE);
						final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
						passWordEditText.setHint("Enter Password");
						passWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passWordEditText.addValidator(new SameTextValidation("Please enter correct password",cfFiles.get(position).getSharePassword()));
				
						Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_2button_cancel);
						Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);
				
						
						dialogCancel.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View view) {
								dialog.dismiss();										
							}
						});
						dialogOk.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View view) {
								
								passWordEditText.getText().toString();
								
								if(passWordEditText.testValidity())
								{
									dialog.dismiss();
									if (isSharedByOthers && !sharedbyotherfolder) 
									{
										sharedbyotherfolder = true;
										sharedFoldertop = cfFiles.get(position);
								
										// Loads the share info of the top shared folder in the background
										new Thread(new Runnable() {
											CFFileShare cfFileShare;

											@Override
											public void run() {
												cfFileShare = CFProApiCall.getInstance().getShareInfo(mActivity, cfUser, sharedFoldertop.getCfFileId());
												accestok = CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
												sharedFolderId = sharedFoldertop.getCfFileId();
												sharedFoldertop.setReadEmails(cfFileShare.getReadEmails());
												sharedFoldertop.setEditEmails(cfFileShare.getEditEmails());
												sharedFoldertop.setCoOwnerEmails(cfFileShare.getCoOwnerEmails());
											}
										}).start();
									}
									AllFilesFragment allFilesFragment = new AllFilesFragment();
									allFilesFragment.filePagination = null;
									allFilesFragment.setParentFile(cfFiles.get(position));
									((NewFilesActivity) mActivity).setFragment(allFilesFragment);
									FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
									transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
									transaction.replace(R.id.content_frame, allFilesFragment);
									transaction.addToBackStack(String.valueOf(System.currentTimeMillis()));
									transaction.commit();
								}						
							}
						});
						dialog.show();
						return;
					}
					if (isSharedByOthers && !sharedbyotherfolder) 
					{
						sharedbyotherfolder = true;
						sharedFoldertop = cfFiles.get(position);
				
						new Thread(new Runnable() {
							CFFileShare cfFileShare;

							@Override
							public void run() {
								cfFileShare = CFProApiCall.getInstance().getShareInfo(mActivity, cfUser, sharedFoldertop.getCfFileId());
								accestok = CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
								sharedFoldertop.setReadEmails(cfFileShare.getReadEmails());
								sharedFoldertop.setEditEmails(cfFileShare.getEditEmails());
								sharedFoldertop.setCoOwnerEmails(cfFileShare.getCoOwnerEmails());
								sharedFolderId = sharedFoldertop.getCfFileId();
							}
						}).start();
					}
				AllFilesFragment allFilesFragment = new AllFilesFragment();
				allFilesFragment.filePagination = null;
				allFilesFragment.setParentFile(cfFiles.get(position));
				((NewFilesActivity) mActivity).setFragment(allFilesFragment);
				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				transaction.replace(R.id.content_frame, allFilesFragment);
				transaction.addToBackStack(String.valueOf(System.currentTimeMillis()));
				transaction.commit();
			
		}
				else
				{
					CFFile cffile2 = cfFiles.get(position);
					previewFilePosition = position;
						shareAccessToken = "";
						sharePassword = "";
						if (fileShares != null) {
							cFile: for (CFFileShare cfFileShare :fileShares){
								if (cfFileShare.getFile() != null) {
									if (cfFileShare.getFile().getCfFileId().equals(cffile2.getCfFileId())) {
										shareAccessToken = CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
										sharePassword = cfFileShare.getSharePassword();
										break cFile;
									}
								}
							}
						}

					if (!isSharedByMe && !isSharedByOthers) {
						if (FileUtil.isImageFile(cffile2.getObjectName())) {
							prepareImageFilePreview(cffile2, "IMAGE_FILE");
						} else if (FileUtil.isTextFile(cffile2.getObjectName())) {
							prepareImageFilePreview(cffile2, "TEXT_FILE");
						} else if (FileUtil.isPDFFile(cffile2.getObjectName())) {
							prepareImageFilePreview(cffile2, "PDF_FILE");
						} else if (FileUtil.isMusicFile(cffile2.getObjectName())) {
							prepareImageFilePreview(cffile2, "AUDIO_FILE");
						} else if (FileUtil.isVideoFile(cffile2.getObjectName())) {
							prepareImageFilePreview(cffile2, "VIDEO_FILE");
						} else if (FileUtil.isMSOfficeFile(cffile2.getObjectName())
								|| FileUtil.isMSOfficeFileExtn(cffile2.getObjectExtn())) {
							if (FileUtil.isExeedsTenMB(cffile2.getObjectSize())) {
								Toast.makeText(mActivity, getString(R.string.preview_file_exceed), Toast.LENGTH_SHORT).show();
							} else {
								prepareImageFilePreview(cffile2, "MSOFFICE_FILE");
							}
						} else {
							filePreviewDialog = new FilePreviewDialog(mActivity, cffile2, cfUser, mActivity);
							filePreviewDialog.show();
						}
					} else {
						shareAccessToken = cffile2.getAccessToken();
						sharePassword = cffile2.getSharePassword();

						boolean isSharedFile = true;

						if (shareAccessToken == null
								&& TextUtils.isEmpty(shareAccessToken)) {
							callPreview(cffile2);
						} else if (isSharedFile) {
							callPreview(cffile2);
						}
					}

			}
			} else {
				onListItemCheck(position);
			}
		}

	}
	
}
