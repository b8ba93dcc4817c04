package com.elnozo.pro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.adapter.SearchAutoCompleteAdapter;
import com.elnozo.pro.dialog.CustomDialog_Move;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {
	private FragmentActivity mActivity = null;
	private List<CFFile> cfFiles = new ArrayList<CFFile>();
	private CFFile parentFile = null;
	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	private CFUser cfUser = null;
	public CFCloud selectedCloud = null;
	public boolean isFromSearch = false;
	private CustomDialog_Move moveDialog = null;
	public FilePagination filePagination = null;
	private String listTitleString = "All files";
	private AutoCompleteTextView search_input;
	ProgressDialog progressDialog = null;

	private String searchText;

	// Polls the sync status of the selected cloud; after repeated pending
	// responses a dialog offers to continue syncing in the background.
	private void callStatus(final String cfCloudId) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Only the first two polls (myCounter 0 and 1) may show the progress dialog. A
				// null progressDialog is never shown.
				if (myCounter <= 1) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null
									&& !progressDialog.isShowing()) {
								progressDialog.setMessage("Syncing... ");
								progressDialog.show();
							}
						}
					});
				}
				final String loadFileStatus = CFProApiCall.getInstance()
						.loadStatus(mActivity, cfUser,
								selectedCloud.getCfCloudId());
				if (loadFileStatus != null
						&& loadFileStatus.equalsIgnoreCase("true")) {

					// Polls while myCounter is 0 or 1 repeat straight from the worker thread.
					// After that, every repeat is scheduled from the UI thread together with the
					// background-sync dialog.
					if (myCounter <= 1) {
						Log.d("syncdebug", "" + myCounter);
						myCounter++;
						callStatus(loadFileStatus);
					} else {
						Log.d("syncdebug else", "" + myCounter);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// dialog1 is built once. Building it resets "dialogclose" to 0, so
								// the first time it appears it is shown rather than dismissed.
								if (dialog1 == null) {
									SharedPreferences sp = mActivity
											.getSharedPreferences("DialogPref",
													mActivity.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp
											.edit();
									editor.putInt("dialogclose", 0);
									editor.commit();
									dialog1 = new Dialog(
											mActivity,
											android.R.style.Theme_Translucent);
									dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog1.setCancelable(true);
									dialog1.setContentView(R.layout.layout_dialog);
									View layoutview = dialog1
											.findViewById(R.id.dialog);
									final ImageView myImage = (ImageView) dialog1
											.findViewById(R.id.loader);
									Animation myFadeInAnimation = AnimationUtils
											.loadAnimation(mActivity,
													R.anim.rotate);
									myImage.startAnimation(myFadeInAnimation); // start
																				// animation
									myImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog1.cancel();
										}
									});
									dialog1.getWindow()
											.setBackgroundDrawable(
													new ColorDrawable(
															0x7F000000));
								}
								if (dialog1 != null && !dialog1.isShowing()) {
									TextView textview = (TextView) dialog1
											.findViewById(R.id.dialog_title);
									textview.setText(Html
											.fromHtml("  It takes time to sync..<br/>Tap to sync in background"));
									View layoutview = dialog1
											.findViewById(R.id.dialog);
									final ImageView myImage = (ImageView) dialog1
											.findViewById(R.id.loader);
									Animation myFadeInAnimation = AnimationUtils
											.loadAnimation(mActivity,
													R.anim.rotate);
									myImage.startAnimation(myFadeInAnimation); // start
																				// animation
									myImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											SharedPreferences sp = mActivity
													.getSharedPreferences(
															"DialogPref",
															mActivity.MODE_PRIVATE);
											SharedPreferences.Editor editor = sp
													.edit();
											// A value of 1 records that the user chose to sync in
											// the background. The image, the title and the layout
											// all write the same flag.
											editor.putInt("dialogclose", 1);
											editor.commit();
											dialog1.cancel();
										}
									});
									textview.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											SharedPreferences sp = mActivity
													.getSharedPreferences(
															"DialogPref",
															mActivity.MODE_PRIVATE);
											SharedPreferences.Editor editor = sp
													.edit();
											editor.putInt("dialogclose", 1);
											editor.commit();
											dialog1.cancel();
										}
									});

									layoutview
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {

													SharedPreferences sp = mActivity
															.getSharedPreferences(
																	"DialogPref",
																	mActivity.MODE_PRIVATE);
													SharedPreferences.Editor editor = sp
															.edit();
													editor.putInt(
															"dialogclose", 1);
													editor.commit();
													dialog1.cancel();
												}
											});

									SharedPreferences sp = mActivity
											.getSharedPreferences("DialogPref",
													mActivity.MODE_PRIVATE);
									// After the user has tapped once, each later poll dismisses
									// both dialogs instead of showing them again. Polling itself
									// keeps going.
									if (sp.getInt("dialogclose", 0) == 1) {
										dialog1.dismiss();
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									} else {
										dialog1.show();
									}
								}
								// Polling continues until loadStatus returns something other than
								// "true", including null.
								callStatus(loadFileStatus);
							}
						});
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, "Loading...",
									Toast.LENGTH_SHORT).show();
							// When the sync ends, both dialogs are closed. progressDialog is set
							// to null, so later polls skip showing it.
							if (dialog1 != null && dialog1.isShowing()) {
								dialog1.dismiss();
							}
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

						}
					});
				}
			}
		}).start();
	}

	public void checkDefaultRadioButton(RadioGroup mainRadioGroup) {
		// Clearing first means an unrecognised order field leaves no button checked.
		mainRadioGroup.clearCheck();

		String orderByField = ((ElnoZoProApp) mActivity.getApplication())
				.getUserChoiceOrderByField();
		boolean isOrderByAsc = ((ElnoZoProApp) mActivity.getApplication())
				.isUserChoiceOrderBy();

		// With no stored choice, the default is date descending.
		if (TextUtils.isEmpty(orderByField))
			mainRadioGroup.check(R.id.dateDesc);
		else if (orderByField.equalsIgnoreCase("objectName"))
			if (isOrderByAsc)
				mainRadioGroup.check(R.id.nameAsc);
			else
				mainRadioGroup.check(R.id.nameDesc);
		else if (orderByField.equalsIgnoreCase("modifiedTime"))
			if (isOrderByAsc)
				mainRadioGroup.check(R.id.dateAsc);
			else
				mainRadioGroup.check(R.id.dateDesc);
		else if (orderByField.equalsIgnoreCase("objectSize"))
			if (isOrderByAsc)
				mainRadioGroup.check(R.id.sizeAsc);
			else
				mainRadioGroup.check(R.id.sizeDesc);
		else if (orderByField.equalsIgnoreCase("objectExtn"))
			if (isOrderByAsc)
				mainRadioGroup.check(R.id.kindAsc);
			else
				mainRadioGroup.check(R.id.kindDesc);
	}

	public void refreshPageData() {
		// Clearing the list and the pagination together makes the next fetch start from the first
		// page.
		cfFiles.clear();
		filePagination = null;
		fetchFileData();
	}

	Dialog dialog1;
	public static int myCounter = 0;

	private void fetchSearchFileResults(String query) {
		// Only the search flag, the query and the pagination are reset here. cfFiles keeps its
		// current contents.
		this.isFromSearch = true;
		searchText = query;
		filePagination = null;
		fetchFileData();
	}

	private void fetchAutoCompleteSpotlightSearch(final String query) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CFUtil.isInternetAvailable(mActivity)) {
					final List<String> resultStrings = CFProApiCall
							.getInstance().getSpotSearch(mActivity, cfUser,
									query);
					// The adapter is replaced only when there are results. An empty or null answer
					// leaves the previous suggestions in place.
					if (resultStrings != null && resultStrings.size() > 0) {
						final SearchAutoCompleteAdapter search_ac_adapter = new SearchAutoCompleteAdapter(
								mActivity, R.layout.search_ac_item,
								resultStrings);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								search_input.setAdapter(search_ac_adapter);
							}
						});
					}
				}
			}
		}).start();

	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void createFolderInMoveDialog(String folderName, CFFile atCFFile,
			String cloudId) {
		// This two-argument form always targets the move dialog's adapter.
		createNewFolder(folderName, atCFFile, cloudId, true);
	}

	public void createFolderInMoveDialog(final String folderName,
			final CFFile atCFFile, final String cloudId,
			final boolean inMoveCopy) {
		createNewFolder(folderName, atCFFile, cloudId, inMoveCopy);
	}

	private void createNewFolder(final String folderName,
			final CFFile atCFFile, final String cloudId,
			final boolean isInMoveCopy) {
		new Thread(new Runnable() {
			CFFile cfCreatedFolder = null;

			@Override
			public void run() {
				// With no target folder, an empty parent id is sent and the cloud comes from the
				// cloudId argument. createFolder passes "" for that argument.
				final String des_parentId = atCFFile != null ? atCFFile
						.getCfFileId() : "";
				String s = atCFFile != null ? atCFFile.getCloudId() : cloudId;
				cfCreatedFolder = CFProApiCall.getInstance().createFolder(
						mActivity, des_parentId, folderName, s, cfUser);
				System.out.println("cfCreatedFolder = " + cfCreatedFolder);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (cfCreatedFolder != null) {
							// A folder that already exists is reported, not inserted. Any other
							// exception text is still treated as success.
							if (!TextUtils.isEmpty(cfCreatedFolder
									.getException())
									&& cfCreatedFolder.getException() != null
									&& cfCreatedFolder.getException()
											.equalsIgnoreCase("already exists")) {
								Toast.makeText(mActivity,
										"Folder Already Exists",
										Toast.LENGTH_SHORT).show();
							} else {
								// In move/copy mode the new folder goes to the top of the move
								// dialog's list, not the fragment's own lists.
								if (isInMoveCopy)
									moveDialog.getFileAdapter().insert(
											cfCreatedFolder, 0);
								else {
									// Both adapters must exist because addFileToList refreshes
									// both.
									if (fileGridViewAdapter != null
											&& fileListViewAdapter != null) {
										if (parentFile != null
												|| selectedCloud != null) {
											addFileToList(cfCreatedFolder);
										} else if (TextUtils
												.isEmpty(des_parentId)
												&& !listTitleString
														.contains("Search")
												&& !listTitleString
														.contains("Shared by me")
												&& !listTitleString
														.contains("Favorites")) {
											addFileToList(cfCreatedFolder);
										}
									}
								}
								Toast.makeText(mActivity,
										getString(R.string.folder_created),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mActivity,
									getString(R.string.unable_folder_created),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void addFileToList(CFFile cfFile) {
		// The grid adapter's data list is passed to both adapters, so the grid and the list always
		// show the same order. The new item goes first.
		List<CFFile> data = fileGridViewAdapter.getData();
		data.add(0, cfFile);
		fileGridViewAdapter.refreshAdapter(data);
		fileListViewAdapter.refreshAdapter(data);
	}

	public void createFolder(String folderName) {
		createNewFolder(folderName, null, "", false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The clouds are loaded before the first file fetch so that it runs with cfClouds
				// filled. When offline, only a toast is shown and no file fetch is started.
				if (CFUtil.isInternetAvailable(mActivity)) {
					cfClouds = CFProApiCall.getInstance().getAllClouds(
							mActivity, cfUser);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fetchFileData();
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

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the fragment goes away so that no window is left attached
		// to a finished activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

}
