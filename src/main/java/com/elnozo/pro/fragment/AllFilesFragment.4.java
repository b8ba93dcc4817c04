package com.elnozo.pro.fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.MyTagsActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment  {

	private FragmentActivity mActivity = null;
	private List<CFFile> cfFiles = new ArrayList<CFFile>();
	private CFFile parentFile = null;
	private CFUser cfUser = null;
	public CFCategory selectedCategory = null;
	public CFCloud selectedCloud = null;
	public CFTag selectedTag = null;
	public CFWorkspace selectedWorkspace;
	public boolean isFavoriteOnly = false;
	public boolean isRecentOnly = false;
	public boolean isFooterAllFiles = false;
	public boolean isSharedByMe = false;
	public boolean isSharedByOthers = false;
	public boolean isFromSearch = false;
	private String searchText;
	public static String accestok;
	public static String sharedFolderId;
	public static boolean isInsideFolder = false;
	private static CFFile sharedFoldertop = null;
	private static boolean sharedbyotherfolder = false;
	private static boolean isInsideUpload = false;
	public CFEventCount cfeventCount;
	private View createFolderView;
	public boolean listFoldersOnly;
	private RobotoRegularTextView listTitle;
	ActionMode mMode;
	private RadioGroup mainRadioGroup;
	TextView noticount;
	private View sortimageView;
	private View uploadFile;
	public FilePagination filePagination = null;
	private String listTitleString = "All files";
	ProgressDialog progressDialog = null;
	private List<CFFile> cfFilesNew = null;
	List<CFFileShare> fileShares = null;
	boolean isLeftDrawableRequired = false;
	private SharedPreferences overlay_allfilesPreference;

	/**
	 * Loads the file data for the current view in the background, then updates
	 * the title, counters, overlay help and file list on the UI thread.
	 */
	private void fetchFileData() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// Reset before the background load; only the branches that show a back arrow on the title
		// set it again.
		isLeftDrawableRequired = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				cfUser = ((NewFilesActivity) mActivity).getCFUser();
				cfFilesNew = new ArrayList<CFFile>();
				cfeventCount = CFProApiCall.getInstance()
						.getAllEventsCounts(mActivity, cfUser);
				// The branches are checked in order, so search takes priority over every other
				// mode, and the favorite, recent and shared modes apply only at the root
				// (parentFile == null).
				if (isFromSearch) {
					createFilePagination(false, "modifiedTime");
					listTitleString = "Search > " + searchText;
					cfFilesNew = CFProApiCall.getInstance()
							.getSearchedFilesWithPagination(mActivity, cfUser,
									searchText, filePagination);
				} else if (isFavoriteOnly && parentFile == null) {
					filePagination = null;
					listTitleString = "Favorites";
					cfFilesNew = CFProApiCall.getInstance().getFavoriteFiles(
							mActivity, cfUser);
				} else if (isRecentOnly && parentFile == null) {
					createFilePagination(false, "modifiedTime");
					listTitleString = "Recent files";
					cfFilesNew = CFProApiCall.getInstance().getRecentFiles(
							mActivity, cfUser, filePagination);
				} else if (isSharedByMe && parentFile == null) {
					createFilePagination(false, "modifiedTime");
					listTitleString = "Shared by me";
					cfFilesNew = CFProApiCall.getInstance().getSharedFiles(
							mActivity, cfUser, "me", filePagination);
				}
				

				
				else if (isSharedByOthers && parentFile == null) {
					// Entering the shared-with-me root resets the static shared-folder state, so
					// the guard below always passes here; this clears the token, folder id and
					// upload flags left over from a previous shared folder.
					isInsideFolder = false;
					if (!isInsideFolder) {
						accestok = "";
						sharedFolderId = "";
						sharedbyotherfolder = false;
						isInsideUpload = false;
						sharedFoldertop = null;

						// View lookups and visibility changes run on the UI thread because this
						// code runs on a background thread; the views are looked up lazily and
						// cached in fields.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (createFolderView == null) {
									createFolderView = mActivity
											.findViewById(R.id.createFolder_ll);
								}
								if (sortimageView == null) {
									sortimageView = mActivity
											.findViewById(R.id.sortimageView_ll);
								}
								if (uploadFile == null) {
									uploadFile = mActivity
											.findViewById(R.id.uploadFile);
								}
								createFolderView.setVisibility(View.GONE);
								uploadFile.setVisibility(View.GONE);
								sortimageView.setVisibility(View.GONE);
							}
						});

					}
					createFilePagination(false, "modifiedTime");
					listTitleString = "Shared with me";
					cfFilesNew = CFProApiCall.getInstance()
							.getSharedFiles(mActivity, cfUser, "others",
									filePagination);

				} 
				
				
				
				else if (isFooterAllFiles && parentFile == null) {
					createFilePagination(false, "modifiedTime");
					listTitleString = "All Items";
					cfFilesNew = CFProApiCall.getInstance().getCloudFiles(
							mActivity, cfUser, null, filePagination);
				} else if (parentFile == null) {
					// At the root, the workspace selection wins over category, then cloud, then
					// tag; with none selected, the all-clouds listing is used.
					if (selectedWorkspace != null) {
						filePagination = null;
						isLeftDrawableRequired = true;
						listTitleString = selectedWorkspace.getWorkspaceName();
						CFWorkspace selWS = CFProApiCall.getInstance()
								.getWorkspaceById(mActivity, cfUser,
										selectedWorkspace.getId());
						// The workspace is fetched again by id so the local selection gets its
						// current user, and its shares supply the files. Each share's file carries
						// the access token parsed from the share URL and the share password, so it
						// can be opened through the share.
						selectedWorkspace.setUser(selWS.getUser());
						cfFilesNew = new ArrayList<CFFile>();
						 fileShares = selWS.getShares();
						if (fileShares != null) {
							for (CFFileShare cfFileShare : fileShares) {
								// Shares without a file are skipped, so the list may be shorter
								// than the share count.
								if (cfFileShare.getFile() != null) {
									CFFile wsCFFile = cfFileShare.getFile();
									wsCFFile.setAccessToken(CFUtil.getAccessTokenFromShareUrl(cfFileShare
											.getShareUrl()));
									wsCFFile.setSharePassword(cfFileShare
											.getSharePassword());
									cfFilesNew.add(wsCFFile);
								}
							}
						}
					} else if (selectedCategory != null) {
						filePagination = null;
						isLeftDrawableRequired = true;
						listTitleString = selectedCategory.getCategoryName();
						cfFilesNew = CFProApiCall.getInstance()
								.getAllFilesforCategory(mActivity, cfUser,
										selectedCategory.getId());
					}

					else if (selectedCloud != null) {
						isLeftDrawableRequired = true;
						createFilePagination(false, "modifiedTime");
						listTitleString = selectedCloud.getUserDisplayName();
						cfFilesNew = CFProApiCall.getInstance().getFilesInFolder(
								mActivity, cfUser, null,
								selectedCloud.getCfCloudId(),
								!listFoldersOnly, filePagination);
					}

					else if (selectedTag != null) {
						filePagination = null;
						isLeftDrawableRequired = true;
						listTitleString = selectedTag.getTag();
						cfFilesNew = CFProApiCall.getInstance().getFilesForTag(
								mActivity, cfUser, selectedTag.getCfTagId());
					}

					else {
						createFilePagination(false, "modifiedTime");
						cfFilesNew = CFProApiCall.getInstance()
								.getFilesInFolder(mActivity, cfUser, null,
										"all", !listFoldersOnly, filePagination);
						// Retry once after a short pause when the first page comes back empty
						if (filePagination.getPageBreak() == 1
								&& (cfFilesNew == null || cfFilesNew.size() == 0)) {
							// An interrupt during the pause skips the retry, leaving the empty
							// first result in place.
							try {
								Thread.sleep(1000);
								cfFilesNew = CFProApiCall
										.getInstance()
										.getFilesInFolder(mActivity, cfUser,
												null, "all", !listFoldersOnly,
												filePagination);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (cfFiles != null && cfFiles.size() != 0) {
					isLeftDrawableRequired = true;
					createFilePagination(false, "modifiedTime");

					if (isSharedByOthers) {

						cfFilesNew = CFProApiCall
								.getInstance()
								.getFilesInFolderSharedOther(mActivity, cfUser,
										parentFile, null, !listFoldersOnly,
										filePagination,parentFile.getParent());

					}

					else {

						cfFilesNew = CFProApiCall.getInstance()
								.getFilesInFolder(mActivity, cfUser,
										parentFile, null, !listFoldersOnly,
										filePagination);
					}

				} else {
					isLeftDrawableRequired = true;
					listTitleString = parentFile.getObjectName();
					createFilePagination(false, "modifiedTime");

					if (isSharedByOthers) {
						// The static isInsideFolder flag limits the co-owner and editor checks to
						// the first level into a shared folder; deeper levels keep the visibility
						// set on entry.
						if (!isInsideFolder) {
							isInsideFolder = true;

							// Co-owners of the shared folder get the create-folder and upload
							// controls shown.
							if (parentFile.getCoOwnerEmails() != null && parentFile.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())
									) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (createFolderView == null) {
											createFolderView = mActivity
													.findViewById(R.id.createFolder_ll);
										}
										if (uploadFile == null) {
											uploadFile = mActivity
													.findViewById(R.id.uploadFile);
										}
										createFolderView
												.setVisibility(View.VISIBLE);
										uploadFile
												.setVisibility(View.VISIBLE);
									}
								});

							} 

						
							// An editor match hides the controls again. It is posted after the
							// co-owner runnable, so a user listed both as co-owner and as editor
							// ends with them hidden.
							if (parentFile.getEditEmails() != null && parentFile.getEditEmails().contains(cfUser.getPrimaryEmail())	){
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (createFolderView == null) {
											createFolderView = mActivity
													.findViewById(R.id.createFolder_ll);
										}
										uploadFile = mActivity
												.findViewById(R.id.uploadFile);
										createFolderView.setVisibility(View.GONE);
										uploadFile
												.setVisibility(View.GONE);
									}
								});

							} 

						}

						cfFilesNew = CFProApiCall
								.getInstance()
								.getFilesInFolderSharedOther(mActivity, cfUser,
										parentFile, null, !listFoldersOnly,
										filePagination,parentFile.getParent());
						// Marks that the current listing is inside a folder shared by others; this
						// flag is static and is cleared again only at the shared-with-me root.
						sharedbyotherfolder = true;
					}

					else {
						if (!isInsideFolder) {
							isInsideFolder = true;
						}
						cfFilesNew = CFProApiCall.getInstance()
								.getFilesInFolder(mActivity, cfUser,
										parentFile, null, !listFoldersOnly,
										filePagination);
					}
				}
				// A later page (page break other than 1) is appended to the current list; the
				// first page or an unpaged view replaces it. Views that set filePagination to
				// null, such as favorites, workspace, category and tag, always replace.
				final boolean isAddtoCollection = filePagination != null
						&& filePagination.getPageBreak() != 1;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						listTitle = (RobotoRegularTextView) mActivity
								.findViewById(R.id.listTitle);
						
						// The notification badge shows the file-share event count, or stays empty
						// when the count is zero or less.
						if (cfeventCount != null) {
							noticount
									.setText(cfeventCount.getFileShare() > 0 ? String
											.valueOf(cfeventCount.getFileShare()) : "");
									
						}
						if (listTitle != null) {
							// The back arrow is only ever added here, never removed; titleClick
							// below adds a click handler only while the title has compound
							// drawables.
							if (isLeftDrawableRequired)
								listTitle
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.icon_popup_back, 0,
												0, 0);
							listTitle.setText(listTitleString);
						}
						titleClick();

						// A null result skips both the overlays and the list refresh, leaving the
						// previous list on screen; an empty list still refreshes.
						if (cfFilesNew != null) {
							if (cfFilesNew.size() > 0) {
								// The help overlays are shown one per load, in a fixed order:
								// long-click help first, then metadata help, then the top action
								// bar help. Each is shown only while its preference flag is false.
								boolean first_boolean = overlay_allfilesPreference.getBoolean("help_FileLongClick", false);
								if (!first_boolean) {
									showOverLay();
								}
								else{
									boolean sec_boolean = overlay_allfilesPreference.getBoolean("help_fileMetaData", false);
									if (!sec_boolean) {
										showOverLay1();
									}
									else{
										boolean third_boolean = overlay_allfilesPreference.getBoolean("help_topActionBar", false);
										if (!third_boolean) {
											showOverLayBottom();
										}
										
									}
								}
								
								
								
								}
							
							displayFiles(isAddtoCollection);
						}
					}

					private void titleClick() {
						int drawableCount = listTitle != null
								&& listTitle.getCompoundDrawables() != null ? listTitle
								.getCompoundDrawables().length
								: 0;
						if (drawableCount > 0) {
							listTitle
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mainRadioGroup != null && mainRadioGroup.getVisibility()	== View.VISIBLE)
												{
												mainRadioGroup.setVisibility(View.GONE);}
											// Clicking the title at a selection's root returns to
											// the screen that made that selection and finishes
											// this activity.
											if (selectedCategory != null	&& parentFile == null) {
												Intent i = new Intent(
														mActivity,
														MyCategoryActivity.class);
												startActivity(i);
												mActivity.finish();
											} else if (selectedWorkspace != null	&& parentFile == null) {
												Intent i = new Intent(
														mActivity,
														WorkspaceActivity.class);
												startActivity(i);
												mActivity.finish();
											} else if (selectedCloud != null
													&& parentFile == null) {
												Intent i = new Intent(
														mActivity,
														AccountsActivity.class);
												startActivity(i);
												mActivity.finish();
											} else if (selectedTag != null	&& parentFile == null) {
												Intent i = new Intent(
														mActivity,
														MyTagsActivity.class);
												startActivity(i);
												mActivity.finish();
											} else if (!isFavoriteOnly
													&& !isRecentOnly
													&& !isFooterAllFiles
													&& !isSharedByMe
													&& !isSharedByOthers
													&& !isFromSearch
													|| parentFile != null) {
												mActivity.getSupportFragmentManager()
														.popBackStack();

												if (mMode != null) {
													mMode.finish();
												}

											}
										}
									});
						}
					}
				});
			}

		}).start();
	}

}
