/*
 * Lists cloud files for one view at a time, such as a folder, a cloud, a category, a tag, a
 * workspace, favorites, shared items or search results, in a grid and a list driven by two
 * adapters. onActivityCreated wires the views in initUI and loads the user's clouds, then
 * fetchFileData calls the matching web service on a worker thread and passes the rows to
 * displayFiles on the UI thread. Scrolling raises the page break of the shared FilePagination so
 * rows are appended, while refresh, sort and search restart at page 1. Opening a folder pushes a
 * new instance with parentFile set, and static fields carry shared-with-me folder state between
 * instances. Long presses start an action mode whose menu runs the file actions.
 */
package com.elnozo.pro.fragment;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.AudioPreviewActivity;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.ImagePreviewActivity;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.MyTagsActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.PDFPreviewActivity;
import com.elnozo.pro.TextPreviewActivity;
import com.elnozo.pro.VideoPreviewActivity;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.adapter.SearchAutoCompleteAdapter;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.dialog.CustomDialogForNoClouds;
import com.elnozo.pro.dialog.CustomDialog_Move;
import com.elnozo.pro.dialog.FileCategoryDialog;
import com.elnozo.pro.dialog.FileMoveDialog;
import com.elnozo.pro.dialog.FilePreviewDialog;
import com.elnozo.pro.dialog.NewFolderDialog;
import com.elnozo.pro.dialog.TagFileDialog;
import com.elnozo.pro.dialog.UploadFilePickerDialog;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.notification.DownloadFileNotifierTask;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.FontUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.validation.NotSameTextValidation;
import com.elnozo.pro.validation.SameTextValidation;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.view.listener.EndlessScrollListener;
import com.elnozo.pro.view.listener.FooterItemClickListener;
import com.elnozo.pro.view.listener.SortRadioClickListener;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;
import com.elnozo.pro.widget.FormEditText;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllFilesFragment extends SherlockFragment {

	/**
	 * Loads the next page when the grid or list nears its end; initUI sets the same instance on
	 * both views. The base class supplies a page number, and only a page above the current page
	 * break triggers a fetch, so a repeated callback for the same page is ignored. Example: with
	 * pageBreak 2, a call for page 2 does nothing and a call for page 3 stores 3 and fetches.
	 * Views that leave filePagination null, such as favorites, workspace, category and tag, load
	 * no further pages.
	 */
	private class MyEndlessScrollListener extends EndlessScrollListener {
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			if (filePagination != null
					&& filePagination.getPageBreak() < page) {
				filePagination.setPageBreak(page);
				System.out.println("Page in EndlessScrollListener = " + page);
				// Because the page break is now above 1, fetchFileData computes isAddtoCollection
				// as true and displayFiles appends the new rows instead of replacing the adapters.
				fetchFileData();
			}
		}

		/**
		 * visibleThreshold and startPage go straight to EndlessScrollListener; initUI builds this
		 * with 15 and 0.
		 */
		public MyEndlessScrollListener(int visibleThreshold, int startPage) {
			super(visibleThreshold, startPage);
		}

	}

	public static final String MY_PREFS_NAME = "MyPrefsFile";
	/**
	 * Access token of the top shared-with-me folder, parsed from its share URL by the worker
	 * thread started when that folder is opened from the shared-with-me root. It is static so the
	 * new fragment instances pushed for subfolders read the same value, and it is reset to an
	 * empty string whenever the shared-with-me root is fetched. Previews and downloads inside the
	 * folder send it in place of a per-file token.
	 */
	public static String accestok;
	public static String presentView;
	/**
	 * Id of that top shared folder, set together with accestok and cleared at the same point;
	 * downloads and previews inside the folder pass it along with the token.
	 */
	public static String sharedFolderId;
	/**
	 * Number of pending sync-status replies seen in the current refresh. The refresh button sets
	 * it to 0 and callStatus increments it, showing the progress dialog while it is at most 1 and
	 * the background-sync dialog after that.
	 */
	public static int myCounter = 0;
	/**
	 * Set to a marker string by onListItemCheck whenever a folder row is toggled.
	 */
	public static String containsDirectory = null;
	/**
	 * Set to true once a folder (parentFile non-null) has been fetched for the first time, and
	 * reset to false when the shared-with-me root is fetched; being static, it carries over to
	 * later instances. Previews, downloads, share, delete and metaData use it to choose between
	 * the folder token and each file's own token, and delete and share use it to refuse actions on
	 * items inside a shared folder.
	 */
	public static boolean isInsideFolder = false;
	/**
	 * The shared-with-me folder first opened from the root; its read, edit and co-owner lists are
	 * filled from its share info on a worker thread. In shared-with-me views a non-null value
	 * makes rename refuse, makes share refuse inside a folder, and makes metaData load file info
	 * through this folder's cloud id.
	 */
	private static CFFile sharedFoldertop = null;
	/**
	 * True after a shared-with-me folder has been entered, so opening deeper folders keeps the
	 * first one in sharedFoldertop. initUI also reads it to decide whether create and upload may
	 * be shown.
	 */
	private static boolean sharedbyotherfolder = false;
	/**
	 * Remembers that initUI found the user listed as co-owner of the current shared folder, so
	 * instances for deeper folders show create and upload without checking again. It is cleared
	 * when the shared-with-me root is fetched and when a non-co-owner folder is shown.
	 */
	private static boolean isInsideUpload = false;

	Bundle bundle;
	String encodedstring;
	String encodedstring1;
	/**
	 * Hidden when updateOnListItemCheck starts the action mode and shown again in
	 * onDestroyActionMode.
	 */
	private LinearLayout footerlayout;
	/**
	 * Non-null only while the contextual action mode runs; item taps then toggle selection instead
	 * of opening, and metaData does not navigate.
	 */
	ActionMode mMode;
	private NotificationManager myNotificationManager;
	/**
	 * Filled by RenameDialog when OK passes validation and read by the dismiss listener set in
	 * openRenameDialog, which clears it after starting the rename.
	 */
	private String newNameForFile;
	TextView noticount;
	/**
	 * Index in cfFiles of the last tapped file; showFilePreview moves from here to the next or
	 * previous file.
	 */
	private int previewFilePosition;
	/**
	 * Bean of the tapped file inside the list built by prepareImageFilePreview;
	 * callPreviewActivity passes it as the item to open first.
	 */
	PreviewFileBean selPreviewFileBean;
	/**
	 * File being renamed. RenameDialog.onCreate reads it for folder or file wording and
	 * validators, so openRenameDialog must set it before showing the dialog.
	 */
	private CFFile selectedFile;

	private int numMessagesOne = 0;
	private FragmentActivity mActivity = null;
	/**
	 * Rows currently shown and the list both adapters are built on. Positions from item clicks
	 * index into it, and it is cleared before a reload that must start from page 1.
	 */
	private List<CFFile> cfFiles = new ArrayList<CFFile>();
	/**
	 * Folder whose contents this instance lists; null means a root view chosen by the flags below.
	 * The item click listener sets it on a new instance before adding that instance.
	 */
	private CFFile parentFile = null;

	ImageView gridIconView, listIconView;

	public void setParentFile(CFFile parentFile) {
		this.parentFile = parentFile;
	}

	public CFFile getParentFile() {
		return parentFile;
	}

	ListView lv;
	GridView gv;
	private LayoutInflater inflater;

	public CFEventCount cfeventCount;

	private View refresh, sortimageView;
	private int lengthtofocus;
	private RobotoRegularTextView actionTextView, listTitle;
	public CFWorkspace selectedWorkspace;

	/**
	 * When true the title reads "All Folders", and every getFilesInFolder and shared-folder
	 * listing call passes the negation of this flag. It must be set before onCreateView for the
	 * title to change.
	 */
	public boolean listFoldersOnly;

	public boolean isListFoldersOnly() {
		return listFoldersOnly;
	}

	public void setListFoldersOnly(boolean listFoldersOnly) {
		this.listFoldersOnly = listFoldersOnly;
	}

	private View actionIconView;
	private View notificationView;
	private ImageButton actionRightView;
	private RadioGroup mainRadioGroup;

	LinearLayout allFile_ll = null;
	ListView list = null;
	/**
	 * Clouds of the user, loaded in onActivityCreated before the first fetch. While it is empty,
	 * create-folder and upload show the no-clouds dialog, and the empty label offers to add an
	 * account.
	 */
	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	private CFUser cfUser = null;
	/**
	 * These selections and the flags below decide which view is shown. onCreateView fills them
	 * from the intent extras, and fetchFileData tests them in a fixed order: search, favorites,
	 * recent, shared by me, shared with me, all items, then workspace, category, cloud and tag at
	 * the root. Each shortcut view other than search applies only while parentFile is null.
	 */
	public CFCategory selectedCategory = null;
	public CFCloud selectedCloud = null;
	public CFTag selectedTag = null;
	public boolean isNoClouds = true;
	public boolean isFavoriteOnly = false;
	public boolean isFiles = false;
	public boolean isRecentOnly = false;
	public boolean isFooterAllFiles = false;
	public boolean isSharedByMe = false;
	public boolean isSharedByOthers = false;
	public boolean isFromSearch = false;

	ImageView backIconView;
	int innerfoldervlaue = 0;
	AlertDialog.Builder alertDialog = null;
	private CustomDialog_Move moveDialog = null;

	FooterItemClickListener footerItemClickListener = null;
	private AutoCompleteTextView search_input;

	private String searchText;
	/**
	 * Paging and sort state sent with the listing calls. A null value means the next fetch starts
	 * at page 1, because createFilePagination builds a new one only when this is null; favorites,
	 * workspace, category and tag views set it to null and are not paged.
	 */
	public FilePagination filePagination = null;
	/**
	 * Text put into the list title after each fetch; createNewFolder also reads it to tell search,
	 * shared-by-me and favorites views apart.
	 */
	private String listTitleString = "All files";
	MyEndlessScrollListener myEndlessScrollListener = null;

	ProgressDialog progressDialog = null;
	/**
	 * Rows returned by the latest fetch. displayFiles merges or adopts them, and the help overlays
	 * show the first one as their sample item.
	 */
	private List<CFFile> cfFilesNew = null;
	/**
	 * Shares of the selected workspace, set while a workspace view is fetched. Item clicks and
	 * showFilePreview look up a file's share here to get its access token and password.
	 */
	List<CFFileShare> fileShares = null;
	/**
	 * Token and password of the tapped file, filled by the item click listener and passed to
	 * FilePreviewDialog from callPreview.
	 */
	String shareAccessToken = "";
	String sharePassword = "";
	/**
	 * One-shot guards for adjustGridNListHeight, so each view gets a single layout listener;
	 * onResume clears both.
	 */
	private boolean isGridAdjustCalled = false;
	private boolean isListAdjustCalled = false;
	public TagFileDialog tagFileDialog = null;
	public FilePreviewDialog filePreviewDialog = null;
	/**
	 * Set in fetchFileData for views that have somewhere to go back to; it makes the title show a
	 * back icon on its left.
	 */
	boolean isLeftDrawableRequired = false;
	/**
	 * Task of the most recent download started from the action mode; each new download replaces
	 * it.
	 */
	private DownloadFileNotifierTask downloadTask = null;

	/**
	 * Reads the view selection from the launching intent and builds the root view; the first data
	 * load waits for onActivityCreated, when the activity's views exist. The host must be a
	 * NewFilesActivity, since the action bar calls cast to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached because worker threads and inner listeners use the activity after this method
		// returns.
		mActivity = getActivity();

		footerItemClickListener = new FooterItemClickListener(mActivity);

		// Needed so that onCreateOptionsMenu is called, which is where the custom action bar
		// buttons get their listeners.
		setHasOptionsMenu(true);
		this.inflater = inflater;

		((NewFilesActivity) mActivity).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(false);
		bundle = savedInstanceState;
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();

		alertDialog = new AlertDialog.Builder(mActivity);

		// A view recreated when this instance comes back from the back stack starts again at page
		// 1 instead of resuming the old page break.
		filePagination = null;

		// Holds the "seen" flags of the three help overlays (help_FileLongClick,
		// help_fileMetaData, help_topActionBar); the editor below is shared by every overlay
		// listener.
		overlay_allfilesPreference = this.getActivity().getSharedPreferences("allfilesPreference",
				Context.MODE_PRIVATE);

		soverlayallfilesPrefsEditor = overlay_allfilesPreference.edit();

		// Shown for the first load. fetchFileData dismisses it on the UI thread, and onDestroy
		// dismisses it if it is still showing.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);
		}

		// Each model object is stored under its class name. A missing boolean extra reads as
		// false, so only the flags the caller set become true; without extras every field keeps
		// its default.
		if (mActivity.getIntent().getExtras() != null) {
			selectedWorkspace = mActivity.getIntent()
					.getExtras()
					.getParcelable(
							com.elnozo.pro.model.CFWorkspace.class.getName());
			selectedCategory = mActivity
					.getIntent().getExtras()
					.getParcelable(CFCategory.class.getName());
			selectedCloud = mActivity.getIntent().getExtras()
					.getParcelable(CFCloud.class.getName());
			selectedTag = mActivity.getIntent().getExtras()
					.getParcelable(CFTag.class.getName());

			isFiles = mActivity.getIntent().getExtras().getBoolean("isFiles");
			isFavoriteOnly = mActivity.getIntent().getExtras()
					.getBoolean("isFavoriteOnly");
			isRecentOnly = mActivity.getIntent().getExtras()
					.getBoolean("isRecentOnly");
			isFooterAllFiles = mActivity.getIntent().getExtras()
					.getBoolean("isFooterAllFiles");
			isSharedByMe = mActivity.getIntent().getExtras()
					.getBoolean("isSharedByMe");
			isSharedByOthers = mActivity.getIntent().getExtras()
					.getBoolean("isSharedByOthers");
			isFromSearch = mActivity.getIntent().getExtras()
					.getBoolean("isFromSearch");
			searchText = mActivity.getIntent().getExtras()
					.getString("searchText");

		}

		// listFoldersOnly has to be set on the instance before it is added for the title to change
		// here.
		if (listFoldersOnly) {
			listTitleString = "All Folders";
		}

		((NewFilesActivity) mActivity).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);

		// Inflated with no parent, so the root element's layout parameters are not applied against
		// the container.
		return inflater.inflate(R.layout.all_files_fragment, null);

	}

	/**
	 * Adds or removes a favourite on a worker thread, then updates the row on the UI thread. The
	 * row is looked up first in the grid adapter's data, which matches either id, then in cfFiles
	 * by its own id. In the favorites view a removed file also leaves both adapters, so the list
	 * shrinks at once; otherwise only the flag changes and both adapters are notified.
	 */
	public void addORRemoveFileToMyFavourites(String fileId, boolean isAdd) {
		// The sort panel is closed first so it does not stay open over the list while the call
		// runs.
		if (mainRadioGroup != null
				&& mainRadioGroup.getVisibility() == View.VISIBLE) {
			mainRadioGroup.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Offline, no call is made and only a connection toast is shown.
				if (CFUtil.isInternetAvailable(mActivity)) {
					final boolean favDeleteAddResult = isAdd ? CFProApiCall
							.getInstance().addFileToMyFavourites(mActivity,
									cfUser, fileId) : CFProApiCall
							.getInstance().removeFileToMyFavourites(mActivity,
									cfUser, fileId);
					// Adapters and toasts must be touched on the UI thread, so the result is
					// posted there.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (favDeleteAddResult) {
								CFFile favAddedORRemovedFile = getCFFileFromListFromGrid(fileId);

								if (favAddedORRemovedFile == null) {
									favAddedORRemovedFile = getCFFileFromList(fileId);
								}

								if (favAddedORRemovedFile != null) {
									if (isAdd) {
										favAddedORRemovedFile
												.setFavourite(true);
									} else {
										favAddedORRemovedFile
												.setFavourite(false);
										if (isFavoriteOnly) {
											fileGridViewAdapter
													.remove(favAddedORRemovedFile);
											fileListViewAdapter
													.remove(favAddedORRemovedFile);
										}
									}
									fileGridViewAdapter.notifyDataSetChanged();
									fileListViewAdapter.notifyDataSetChanged();
								}

							} else {
								// On failure the toast appends the file id to the message.
								Toast.makeText(
										mActivity,
										getString(R.string.not_favourite)
												+ fileId, Toast.LENGTH_SHORT)
										.show();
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

	private SharedPreferences overlay_allfilesPreference;
	private SharedPreferences.Editor soverlayallfilesPrefsEditor;
	private View createFolderView, uploadFile;
	Dialog dialog1;

	/**
	 * First step of the help tour. It shows the first fetched item, with the folder icon or the
	 * icon for its type and its name shortened to 13 characters, or a fixed sample when nothing
	 * was fetched, next to a pulsing icon. The skip label ends the whole tour, and a tap elsewhere
	 * marks this step seen and opens the second step, both through MyOverlayClickListener.
	 */
	private void showOverLay() {
		final Dialog dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.overlay_view);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.overlayLayout);
		final ImageView imageItem = (ImageView) dialog
				.findViewById(R.id.grid_item_imageView);
		TextView tv = (TextView) dialog.findViewById(R.id.grid_item_textview);
		final TextView skipTourButton = (TextView) dialog
				.findViewById(R.id.skipTourTextView);

		if (cfFilesNew != null && cfFilesNew.size() > 0) {
			imageItem
					.setImageResource(cfFilesNew.get(0).isDirectory() ? R.drawable.icon_folder
							: FileUtil.getItemIconResourceId(cfFilesNew.get(0)
									.getObjectName()));
			tv.setText(StringUtil.stringReducor(
					cfFilesNew.get(0).getObjectName(), 13));
		} else {
			imageItem.setImageResource(R.drawable.cloud);
			tv.setText("elnozo.jpg");
		}

		final ImageView imageItem1 = (ImageView) dialog
				.findViewById(R.id.grid_icon);

		final Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.scale);
		imageItem1.startAnimation(anim);

		// The listener restarts the same animation when it starts and when it ends, which keeps
		// the icon pulsing.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				imageItem1.startAnimation(anim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageItem1.startAnimation(anim);
			}
		});

		// One listener serves both views and tells them apart by view id.
		MyOverlayClickListener myOverlayClickListener = new MyOverlayClickListener(
				dialog);
		skipTourButton.setOnClickListener(myOverlayClickListener);
		layout.setOnClickListener(myOverlayClickListener);

		dialog.show();
	}

	/**
	 * Second step of the help tour, built like the first but with its own layout and an animation
	 * set to repeat indefinitely. A tap anywhere records help_fileMetaData as seen before moving
	 * on, so a later fetch skips to the next unseen step.
	 */
	private void showOverLay1() {
		final Dialog dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.overlay_view1);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.overlayLayout);
		final ImageView imageItem = (ImageView) dialog
				.findViewById(R.id.grid_item_imageView);
		TextView tv = (TextView) dialog.findViewById(R.id.grid_item_textview);

		if (cfFilesNew != null && cfFilesNew.size() > 0) {
			imageItem
					.setImageResource(cfFilesNew.get(0).isDirectory() ? R.drawable.icon_folder
							: FileUtil.getItemIconResourceId(cfFilesNew.get(0)
									.getObjectName()));
			tv.setText(StringUtil.stringReducor(
					cfFilesNew.get(0).getObjectName(), 13));
		} else {
			imageItem.setImageResource(R.drawable.cloud);
			tv.setText("elnozo.jpg");
		}

		final ImageView imageItem1 = (ImageView) dialog
				.findViewById(R.id.grid_icon);

		final Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.scale);
		anim.setRepeatCount(Animation.INFINITE);
		imageItem1.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				imageItem1.startAnimation(anim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageItem1.startAnimation(anim);
			}
		});

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				soverlayallfilesPrefsEditor
				.putBoolean("help_fileMetaData", true);
				// commit writes synchronously, so the flag is stored before the next step reads
				// the same preferences.
				soverlayallfilesPrefsEditor.commit();
				
				// continue with the action bar help unless it was already seen
				boolean actionBarHelpSeen = overlay_allfilesPreference.getBoolean(
						"help_topActionBar", false);
				if (!actionBarHelpSeen) {
					showOverLayBottom();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Last step of the help tour, highlighting the footer and action bar icons. Tapping records
	 * help_topActionBar as seen, which ends the chain that fetchFileData starts after each
	 * non-empty load.
	 */
	private void showOverLayBottom() {
		final Dialog dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.overlay_footerfav);
		RelativeLayout layout = (RelativeLayout) dialog
				.findViewById(R.id.overlayLayout);
		final ImageView imageItem1 = (ImageView) dialog.findViewById(R.id.download_file);
		final ImageView imageItem2 =  (ImageView) dialog.findViewById(R.id.delete);
		final ImageView imageItem3 =  (ImageView) dialog.findViewById(R.id.category);
		final ImageView imageItem4 =  (ImageView) dialog.findViewById(R.id.share_with);
		final ImageView imageItem5 =  (ImageView) dialog.findViewById(R.id.share_me);
		final ImageView imageItem6 = (ImageView) dialog.findViewById(R.id.leftpanel);
		final ImageView imageItem7 =  (ImageView) dialog.findViewById(R.id.upload);
		final ImageView imageItem8 =  (ImageView) dialog.findViewById(R.id.create_folder);
		final ImageView imageItem9 =  (ImageView) dialog.findViewById(R.id.sync);
		final ImageView imageItem10 =  (ImageView) dialog.findViewById(R.id.search);
		final ImageView imageItem0 = (ImageView) dialog.findViewById(R.id.sort);
		final Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.scale);

		anim.setRepeatCount(Animation.INFINITE);

		// On start only the first icon restarts the animation; when it ends, all eleven
		// highlighted icons restart it together.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				imageItem1.startAnimation(anim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageItem1.startAnimation(anim);
				imageItem2.startAnimation(anim);
				imageItem3.startAnimation(anim);
				imageItem4.startAnimation(anim);
				imageItem5.startAnimation(anim);
				imageItem0.startAnimation(anim);
				imageItem6.startAnimation(anim);
				imageItem7.startAnimation(anim);
				imageItem8.startAnimation(anim);
				imageItem9.startAnimation(anim);
				imageItem10.startAnimation(anim);
			}
		});

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				soverlayallfilesPrefsEditor
				.putBoolean("help_topActionBar", true);
				soverlayallfilesPrefsEditor.commit();
			}
		});

		dialog.show();
	}
	

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

    /**
     * Wires the custom action bar view rather than inflating menu items: drawer toggle, create
     * folder, notifications, upload, sort, refresh and search. The custom view belongs to the
     * activity's action bar, so each time the menu is created these listeners replace whatever an
     * earlier fragment instance set on the same views.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        View actionBarCustomView = ((NewFilesActivity) mActivity).getSupportActionBar().getCustomView();

        // Closes the sort panel, then opens or closes the left drawer.
        actionIconView = actionBarCustomView.findViewById(R.id.actionIcon);
        actionIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 if (mainRadioGroup != null
                        && mainRadioGroup.getVisibility() == View.VISIBLE) {
                    mainRadioGroup.setVisibility(View.GONE);
                }
                ((NewFilesActivity) mActivity).getSlideDrawer().toggleLeftDrawer();
            }
        });
        createFolderView = actionBarCustomView.findViewById(R.id.createFolder);
        createFolderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without any cloud account there is nowhere to create a folder, so the no-clouds
                // dialog is shown instead.
                if (cfClouds != null && cfClouds.size() > 0) {
                    // The parent is read when the button is clicked, so this follows the folder
                    // this instance currently lists.
                    CFFile selectedfile = ((AllFilesFragment)AllFilesFragment.this).getParentFile();
                    if (mainRadioGroup != null
                            && mainRadioGroup.getVisibility() == View.VISIBLE) {
                        mainRadioGroup.setVisibility(View.GONE);
                    }
                    if (CFUtil.isInternetAvailable(mActivity)) {
                        // For a cloud whose name contains the special-cased provider name, a
                        // folder may only be created inside one fixed partner subtree. The parent
                        // id is "/"-separated; with limit 3 the third part keeps any later slashes
                        // and holds a Base64 path. Example: an id "c1/root/X" gives
                        // ["c1","root","X"], and only X is decoded. With no parent, or an id of
                        // only two parts, creation is refused as being at the root.
                        if ((selectedCloud != null) && (selectedCloud.getCloudName().contains("Orange"))) {
                            if (selectedfile != null) {
                                encodedstring = selectedfile.getCfFileId();
                                // "[//]" is a character class matching a single "/", so "a//b"
                                // splits into "a", "" and "b".
                                String[] details = encodedstring.split("[//]", 3);
                                String scloudId = details[0];
                                String sfilepath = details[1];
                                if (details.length > 2) {
                                    byte[] data = Base64.decode(details[2], Base64.DEFAULT);
                                    String decodedtext = null;
                                    try {
                                        decodedtext = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The decoded path is split on "/" again. Its first segment
                                    // must equal the fixed top-level folder name ignoring case,
                                    // and its second segment must match the expected folder name,
                                    // compared ignoring case in dev builds and exactly in other
                                    // builds.
                                    String[] array = decodedtext.split("[//]");
                                    if (array[0].equalsIgnoreCase("mes dossiers partenaires")) {
                                        if (CFProApiCall.isDev) {
                                            if ((array.length > 1)
                                                    && (array[1].equalsIgnoreCase("Elnozo Dev"))) {
                                                NewFolderDialog newFolderDialog = new NewFolderDialog(
                                                        mActivity, parentFile, cfUser, selectedCloud);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (!CFProApiCall.isDev) {
                                            if ((array.length > 1)
                                                    && (array[1].equals("ElnoZo"))) {
                                                NewFolderDialog newFolderDialog = new NewFolderDialog(
                                                        mActivity, parentFile, cfUser, selectedCloud);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity,"Folder Creation is allowed only on ElnoZo location",Toast.LENGTH_SHORT).show();}
                                        } else {
                                            Toast.makeText(mActivity, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
                                        } else if (!CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, "Folder Creation is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mActivity, R.string.cannot_foldercreate_Orange, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity, R.string.cannot_foldercreate_Orange, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Other clouds: a parent of type "SITE" refuses creation; any other
                            // parent, or the cloud root when parentFile is null, opens the
                            // new-folder dialog.
                            if (selectedfile != null) {
                                if (selectedfile.getType().equalsIgnoreCase("SITE")) {
                                    Toast.makeText(mActivity, "You cannot upload to sites", Toast.LENGTH_SHORT).show();
                                } else {
                                    NewFolderDialog newFolderDialog = new NewFolderDialog(mActivity, parentFile, cfUser, selectedCloud);
                                    newFolderDialog.show();
                                }
                            } else {
                                NewFolderDialog newFolderDialog = new NewFolderDialog(
                                        mActivity, parentFile, cfUser, selectedCloud);
                                newFolderDialog.show();
                            }

                        }
                    }
                    else {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    CustomDialogForNoClouds dialog = new CustomDialogForNoClouds(
                            mActivity, getString(R.string.alertaddaccounts), null, "allfilesfragment");
                    dialog.show();
                }
            }
        });
        // Badge for pending share events; fetchFileData sets its text after each load.
        noticount = (TextView) actionBarCustomView.findViewById(R.id.noticount);
        notificationView = actionBarCustomView.findViewById(R.id.action_notificatio);
        // Replaces the content frame with the notifications screen and adds it to the back stack,
        // so back returns to this list. The four animations are enter, exit, pop-enter and
        // pop-exit, in that order.
        notificationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CFUtil.isInternetAvailable(mActivity)) {
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                MyNotificationFragment1 myNotificationsFragment = new MyNotificationFragment1();

                transaction.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left, R.anim.slide_in_left,
                        R.anim.slide_out_right);
                transaction.replace(R.id.content_frame,
                        myNotificationsFragment);
                transaction.addToBackStack("notificationfragment");
                transaction.commit();
                }
                else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
        });
        // Upload follows the same location rules as create folder, but its parent is the one
        // captured when this listener was built.
        uploadFile = actionBarCustomView.findViewById(R.id.uploadFile);
        uploadFile.setOnClickListener(new View.OnClickListener() {

            private NotificationManager mNotificationManager;
            // Parent folder as it was when the listener was created
            CFFile selectedfile = AllFilesFragment.this.getParentFile();

            @Override
            public void onClick(View v) {
                if (cfClouds != null && cfClouds.size() > 0) {
                    if(CFUtil.isInternetAvailable(mActivity)) {
                        if (mainRadioGroup != null
                                && mainRadioGroup.getVisibility() == View.VISIBLE) {
                            mainRadioGroup.setVisibility(View.GONE);
                        }
                        // Sites are checked before the cloud type, so a "SITE" parent is refused
                        // for any cloud.
                        if (selectedfile != null && selectedfile.getType().equalsIgnoreCase("SITE")) {
                            Toast.makeText(mActivity,"You cannot upload to sites",Toast.LENGTH_SHORT).show();
                        } else if ((selectedCloud != null) && (selectedCloud.getCloudName().contains("Orange"))) {
                            if (selectedfile != null) {
                                encodedstring = selectedfile.getCfFileId();
                                String[] details = encodedstring.split("[//]", 3);
                                String scloudId = details[0];
                                String sfilepath = details[1];
                                if (details.length > 2) {
                                    byte[] data = Base64.decode(details[2], Base64.DEFAULT);
                                    String decodedtext = null;
                                    try {
                                        decodedtext = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    String[] array = decodedtext.split("[//]");
                                    if (array[0].equalsIgnoreCase("mes dossiers partenaires")) {
                                        if (CFProApiCall.isDev) {
                                            if ((array.length > 1) && (array[1].equalsIgnoreCase("Elnozo Dev"))) {
                                                UploadFilePickerDialog newFolderDialog = new UploadFilePickerDialog(mActivity, selectedCloud, parentFile, cfUser);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (!CFProApiCall.isDev) {
                                            if ((array.length > 1) && (array[1].equals("ElnoZo"))) {
                                                UploadFilePickerDialog newFolderDialog = new UploadFilePickerDialog(mActivity, selectedCloud, parentFile, cfUser);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity,"File/Folder Upload  allowed only on ElnoZo location",Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(mActivity, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
                                        } else if (!CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, "File/Folder Upload  allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mActivity,R.string.cannot_uploadfile_Orange,Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity,R.string.cannot_uploadfile_Orange,Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Regular clouds open the file picker for the current parent; in a
                            // workspace view the workspace id is passed so that the upload targets
                            // it.
                            UploadFilePickerDialog newFolderDialog = new UploadFilePickerDialog(
                                    mActivity, selectedCloud, parentFile, cfUser);
                            if (selectedWorkspace != null) {
                                newFolderDialog.setWorkspaceId(selectedWorkspace.getId());
                            }
                            newFolderDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    });
                            newFolderDialog.show();
                        }
                    }
                    else {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    CustomDialogForNoClouds dialog = new CustomDialogForNoClouds(
                            mActivity, getString(R.string.alertaddaccountsforupload), null, "allfilesfragment");
                    dialog.show();
                }
            }
        });
        // The right-hand button opens or closes the right drawer, and its content description
        // records the state.
        actionRightView = (ImageButton) actionBarCustomView.findViewById(R.id.actionRightView);
        actionRightView.setOnClickListener(new BackButtonClickViewListener());
        View sortimageView = actionBarCustomView.findViewById(R.id.sortimageView_ll);
        // Toggles the sort panel. mainRadioGroup is dereferenced without a null check here, so
        // initUI must already have run.
        sortimageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CFUtil.isInternetAvailable(mActivity)) {
                    if (mainRadioGroup.getVisibility() == View.GONE)
                        mainRadioGroup.setVisibility(View.VISIBLE);
                    else
                        mainRadioGroup.setVisibility(View.GONE);
                }
                else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // Refresh asks the server to sync and then reloads the list from page 1.
        refresh = actionBarCustomView.findViewById(R.id.refresh);

        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new refresh starts the sync-status polling afresh, so the first two polls show
                // the progress dialog again.
                myCounter = 0;
                if (CFUtil.isInternetAvailable(mActivity)) {
                    if (mainRadioGroup != null
                            && mainRadioGroup.getVisibility() == View.VISIBLE) {
                        mainRadioGroup.setVisibility(View.GONE);
                    }
                    // Spins the icon from 360 to 0 degrees around its centre, one turn every 1.5
                    // seconds, until the UI runnable below clears it.
                    RotateAnimation anim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setDuration(1500);
                    refresh.startAnimation(anim);
                    Thread thread = new Thread(new Runnable() {


                        @Override
                        public void run() {
                            // With a cloud selected, only that cloud is synced and its status
                            // polled through callStatus, which starts its own thread; otherwise
                            // syncFiles runs for the user and no status is polled.
                            if (selectedCloud != null) {
                                CFProApiCall.getInstance().syncCloudFiles(mActivity, cfUser, selectedCloud.getCfCloudId());
                                callStatus(selectedCloud.getCfCloudId());
                            } else {
                                CFProApiCall.getInstance().syncFiles(mActivity, cfUser);
                            }
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The list is reloaded as soon as the sync request returns,
                                    // whether or not a started status poll has finished.
                                    refresh.setAnimation(null);
                                    refreshPageData();
                                }
                            });
                        }
                    });
                    thread.start();
                }
                else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
        final ImageButton searchView = (ImageButton) actionBarCustomView.findViewById(R.id.action_search);
        search_input = (AutoCompleteTextView) actionBarCustomView.findViewById(R.id.search_input);
        final LinearLayout search_input_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.search_input_ll);
        search_input.setTypeface(FontUtil.getRobotoRegular(mActivity));
        final LinearLayout refresh_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.refresh_ll);
        final LinearLayout createFolder_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.createFolder_ll);
        final LinearLayout uploadFile_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.uploadFile_ll);
        // The search button has two states. While the input is hidden it shows it and hides
        // create, upload and refresh; while it is visible, a non-empty query runs the search, and
        // in both cases the input is cleared and the other buttons return.
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CFUtil.isInternetAvailable(mActivity)) {
                    if (mainRadioGroup != null
                            && mainRadioGroup.getVisibility() == View.VISIBLE) {
                        mainRadioGroup.setVisibility(View.GONE);
                    }

                    if (search_input.getVisibility() == View.GONE) {
                        createFolder_ll.setVisibility(View.GONE);
                        uploadFile_ll.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        search_input.setVisibility(View.VISIBLE);
                        search_input_ll.setVisibility(View.VISIBLE);
                        search_input.requestFocus();
                    } else {
                        if (!TextUtils.isEmpty(search_input.getText().toString())) {
                            // fetchSearchFileResults sets isFromSearch, so later fetches of this
                            // instance, including scrolling and refresh, stay in search mode.
                            fetchSearchFileResults(search_input.getText().toString());
                            search_input_ll.setVisibility(View.GONE);
                            search_input.setVisibility(View.GONE);
                            search_input.setText("");
                            createFolder_ll.setVisibility(View.VISIBLE);
                            uploadFile_ll.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.VISIBLE);
                        } else {
                            search_input_ll.setVisibility(View.GONE);
                            search_input.setVisibility(View.GONE);
                            search_input.setText("");
                            createFolder_ll.setVisibility(View.VISIBLE);
                            uploadFile_ll.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Every text change starts a suggestion request on a new thread. The replies are not
        // ordered, so the adapter shown comes from whichever reply with results arrives last.
        search_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("text changed = " + s.toString());
                fetchAutoCompleteSpotlightSearch(s.toString());
            }
        });
    }

	// Polls the sync status of the selected cloud; after repeated pending
	// responses a dialog offers to continue syncing in the background.
	private void callStatus(final String cfCloudId) {
		// loadStatus returns "true" while the sync is still pending. The first two pending replies
		// (myCounter 0 and 1) keep the "Syncing..." progress dialog up and poll again at once;
		// from the third on, the UI thread shows the background-sync dialog and polls again. The
		// status request always uses selectedCloud's id; the cfCloudId argument does not feed it.
		// Any other reply, including null, shows a toast and closes both dialogs.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Trace: after a refresh myCounter is 0. A pending reply raises it to 1 and polls,
				// the next raises it to 2, and from then on the else branch runs.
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

					if (myCounter <= 1) {
						Log.d("syncdebug", "" + myCounter);
						myCounter++;
						callStatus(loadFileStatus);
					} else {
						Log.d("syncdebug else", "" + myCounter);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The dialog is built once per fragment instance and reused on
								// later polls. Building it resets dialogclose to 0, so the first
								// time it is needed it is shown even if an earlier sync was sent
								// to the background.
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
									// 0x7F000000 is black at about half opacity behind the dialog.
									dialog1.getWindow()
											.setBackgroundDrawable(
													new ColorDrawable(
															0x7F000000));
								}
								// The title, spinner and layout listeners are set again on each
								// poll; any of those taps stores dialogclose 1 and cancels the
								// dialog.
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
									// Once the user has sent the sync to the background, later
									// polls keep the dialog and the progress dialog closed while
									// polling continues.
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
								// The next poll starts right away from the UI thread's callback,
								// with no delay between requests.
								callStatus(loadFileStatus);
							}
						});
					}
				} else {
					// The sync finished or the reply was not "true". progressDialog is also set to
					// null, so later fetchFileData calls no longer show a progress dialog.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, "Loading...",
									Toast.LENGTH_SHORT).show();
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

	/**
	 * Checks the radio button for the sort saved in the application. An empty field gives date
	 * descending; a known field picks name, date, size or kind with the saved direction; any other
	 * field leaves nothing checked after clearCheck. Example: "objectSize" with ascending false
	 * checks sizeDesc.
	 */
	public void checkDefaultRadioButton(RadioGroup mainRadioGroup) {
		mainRadioGroup.clearCheck();

		String orderByField = ((ElnoZoProApp) mActivity.getApplication())
				.getUserChoiceOrderByField();
		boolean isOrderByAsc = ((ElnoZoProApp) mActivity.getApplication())
				.isUserChoiceOrderBy();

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

	/**
	 * Clearing cfFiles and the pagination makes the next fetch build page 1, so displayFiles
	 * replaces the adapters instead of appending.
	 */
	public void refreshPageData() {
		cfFiles.clear();
		filePagination = null;
		fetchFileData();
	}

	/**
	 * Switches this instance to search mode. With the pagination reset, the results replace the
	 * current rows.
	 */
	private void fetchSearchFileResults(String query) {
		this.isFromSearch = true;
		searchText = query;
		filePagination = null;
		fetchFileData();
	}

	/**
	 * Suggestions come from a separate spot-search call; an empty or null reply keeps the previous
	 * suggestion adapter.
	 */
	private void fetchAutoCompleteSpotlightSearch(final String query) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CFUtil.isInternetAvailable(mActivity)) {
					final List<String> resultStrings = CFProApiCall
							.getInstance().getSpotSearch(mActivity, cfUser,
									query);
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

	/**
	 * This overload is for the move/copy dialog, so the new folder is inserted into that dialog's
	 * list rather than the main one.
	 */
	public void createFolderInMoveDialog(String folderName, CFFile atCFFile,
			String cloudId) {
		createNewFolder(folderName, atCFFile, cloudId, true);
	}

	public void createFolderInMoveDialog(final String folderName,
			final CFFile atCFFile, final String cloudId,
			final boolean inMoveCopy) {
		createNewFolder(folderName, atCFFile, cloudId, inMoveCopy);
	}

	/**
	 * Creates a folder on a worker thread. The parent id is empty when no parent is given, and the
	 * cloud id then comes from the argument instead of from the parent. On the UI thread an
	 * "already exists" exception, matched ignoring case, only shows a toast; otherwise the folder
	 * goes to the top of the move/copy list, or of the main list when this view shows that
	 * location.
	 */
	private void createNewFolder(final String folderName,
			final CFFile atCFFile, final String cloudId,
			final boolean isInMoveCopy) {
		new Thread(new Runnable() {
			// Held in a field of the runnable so the nested UI runnable can read it.
			CFFile cfCreatedFolder = null;

			@Override
			public void run() {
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
							if (!TextUtils.isEmpty(cfCreatedFolder
									.getException())
									&& cfCreatedFolder.getException() != null
									&& cfCreatedFolder.getException()
											.equalsIgnoreCase("already exists")) {
								Toast.makeText(mActivity,
										"Folder Already Exists",
										Toast.LENGTH_SHORT).show();
							} else {
								if (isInMoveCopy)
									moveDialog.getFileAdapter().insert(
											cfCreatedFolder, 0);
								else {
									if (fileGridViewAdapter != null
											&& fileListViewAdapter != null) {
										// Inside a folder or a cloud the new folder is shown at
										// once; at the top level it is shown only in views whose
										// title is not search, shared by me or favorites.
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

	/**
	 * Puts the file at index 0 of the grid adapter's data and refreshes both adapters with that
	 * same list, so grid and list show it first.
	 */
	private void addFileToList(CFFile cfFile) {
		List<CFFile> data = fileGridViewAdapter.getData();
		data.add(0, cfFile);
		fileGridViewAdapter.refreshAdapter(data);
		fileListViewAdapter.refreshAdapter(data);
	}

	/**
	 * Creates a folder with no parent and an empty cloud id, and adds it to the main list under
	 * the rules in createNewFolder.
	 */
	public void createFolder(String folderName) {
		createNewFolder(folderName, null, "", false);
	}

	/**
	 * initUI needs the activity's views, so it runs here rather than in onCreateView. Clouds are
	 * loaded before the first fetch so that the create and upload checks and the empty label see
	 * them; offline, no fetch is made and the progress dialog is closed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		new Thread(new Runnable() {
			@Override
			public void run() {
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
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Closes the progress dialog so it is not left attached to the activity after the fragment
	 * goes away.
	 */
	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Loads the file data for the current view in the background, then updates
	 * the title, counters, overlay help and file list on the UI thread.
	 */
	private void fetchFileData() {
		// The dialog is null after a finished sync (see callStatus) and is then not shown.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// Reset on each fetch; the branches below set it again for views with a back target.
		isLeftDrawableRequired = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Read from the activity each time, so a user updated there is used by this fetch.
				cfUser = ((NewFilesActivity) mActivity).getCFUser();
				cfFilesNew = new ArrayList<CFFile>();
				// Event counts are fetched on every load, later pages included, to refresh the
				// notification badge.
				cfeventCount = CFProApiCall.getInstance()
						.getAllEventsCounts(mActivity, cfUser);
				// Search is tested first, so it wins even inside a folder; the shortcut views
				// after it apply only at the root, where parentFile is null.
				if (isFromSearch) {
					// createFilePagination ignores both arguments and takes the sort from the
					// user's saved choice. It also keeps an existing pagination, so scrolling
					// keeps its page break.
					createFilePagination(false, "modifiedTime");
					listTitleString = "Search > " + searchText;
					cfFilesNew = CFProApiCall.getInstance()
							.getSearchedFilesWithPagination(mActivity, cfUser,
									searchText, filePagination);
				} else if (isFavoriteOnly && parentFile == null) {
					// Favorites come in one unpaged call. With the pagination null, scrolling
					// loads nothing more and the rows replace the current ones.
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
					// The shared-with-me root resets every static that describes an opened shared
					// folder, so a later folder open records a new top folder and token.
					isInsideFolder = false;
					if (!isInsideFolder) {
						accestok = "";
						sharedFolderId = "";
						sharedbyotherfolder = false;
						isInsideUpload = false;
						sharedFoldertop = null;

						// Create, upload and sort are hidden for the shared-with-me root; a field
						// still unassigned is looked up from the activity first.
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
					// A workspace is listed from its shares rather than from a file call. The
					// workspace is fetched again, its owner copied onto selectedWorkspace for the
					// permission checks, and each share that has a file contributes that file with
					// the token parsed from the share URL and the share password. If the fetch
					// fails the list stays empty.
					if (selectedWorkspace != null) {
						filePagination = null;
						isLeftDrawableRequired = true;
						listTitleString = selectedWorkspace.getWorkspaceName();
						CFWorkspace selWS = CFProApiCall.getInstance()
								.getWorkspaceById(mActivity, cfUser,
										selectedWorkspace.getId());
						if (selWS != null) {
							selectedWorkspace.setUser(selWS.getUser());
						}
						cfFilesNew = new ArrayList<CFFile>();
						 fileShares = selWS != null ? selWS.getShares() : null;
						if (fileShares != null) {
							for (CFFileShare cfFileShare : fileShares) {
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
						// A cloud root is paged, and its title is the cloud's display name.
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
						// With nothing selected, the top level of all clouds is listed, paged.
						createFilePagination(false, "modifiedTime");
						cfFilesNew = CFProApiCall.getInstance()
								.getFilesInFolder(mActivity, cfUser, null,
										"all", !listFoldersOnly, filePagination);
						// Retry once after a short pause when the first page comes back empty
						if (filePagination.getPageBreak() == 1
								&& (cfFilesNew == null || cfFilesNew.size() == 0)) {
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
					// cfFiles already holds rows here, as when scrolling loads another page of a
					// folder, so the title set by the first page stays.
					isLeftDrawableRequired = true;
					createFilePagination(false, "modifiedTime");

					// Shared-with-me folders use their own call, which also receives the parent of
					// the folder.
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
					// First page of a folder: the title becomes the folder's name and the back
					// icon is shown.
					isLeftDrawableRequired = true;
					listTitleString = parentFile.getObjectName();
					createFilePagination(false, "modifiedTime");

					if (isSharedByOthers) {
						// Button visibility is set once per shared-folder visit, when
						// isInsideFolder goes from false to true. A co-owner gets create and
						// upload shown, an editor gets them hidden. The two posts run in order, so
						// a user listed in both lists ends with the buttons hidden.
						if (!isInsideFolder) {
							isInsideFolder = true;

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
						// Marks that a shared folder has been entered, so initUI for deeper
						// folders applies the co-owner rules.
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
				// Rows are appended only for a paged view past its first page. Example: after
				// scrolling sets pageBreak 3 this is true; after a refresh the new pagination has
				// pageBreak 1, and favorites have none, so both give false.
				final boolean isAddtoCollection = filePagination != null
						&& filePagination.getPageBreak() != 1;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Looked up on each load because the title view belongs to the activity,
						// not to this fragment.
						listTitle = (RobotoRegularTextView) mActivity
								.findViewById(R.id.listTitle);
						
						// The badge shows the share event count only when it is above zero and is
						// blank otherwise.
						if (cfeventCount != null) {
							noticount
									.setText(cfeventCount.getFileShare() > 0 ? String
											.valueOf(cfeventCount.getFileShare()) : "");
									
						}
						if (listTitle != null) {
							if (isLeftDrawableRequired)
								listTitle
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.icon_popup_back, 0,
												0, 0);
							listTitle.setText(listTitleString);
						}
						titleClick();

						// The help tour starts only when the load returned rows, at the first step
						// not yet seen; a null result also skips displayFiles.
						if (cfFilesNew != null) {
							if (cfFilesNew.size() > 0) {
								boolean longClickHelpSeen = overlay_allfilesPreference.getBoolean("help_FileLongClick", false);
								if (!longClickHelpSeen) {
									showOverLay();
								}
								else{
									boolean metaDataHelpSeen = overlay_allfilesPreference.getBoolean("help_fileMetaData", false);
									if (!metaDataHelpSeen) {
										showOverLay1();
									}
									else{
										boolean actionBarHelpSeen = overlay_allfilesPreference.getBoolean("help_topActionBar", false);
										if (!actionBarHelpSeen) {
											showOverLayBottom();
										}
										
									}
								}
								
								
								
								}
							
							displayFiles(isAddtoCollection);
						}
					}

					// Makes the title a back control. At the root of a category, workspace, cloud
					// or tag view it opens the matching list screen and finishes this activity.
					// When no other view flag is set, or whenever a folder is open (&& binds
					// tighter than ||), it pops the back stack and ends the action mode.
					private void titleClick() {
						// getCompoundDrawables returns an array with one slot per side, empty
						// slots being null, so the count is positive whenever listTitle exists.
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

		
		/**
		 * Keeps the action mode in step with the selection of whichever view is visible: the first
		 * selected row hides the footer and starts the mode, an empty selection ends it, and the
		 * mode title shows the adapter's selected-count text.
		 */
		private void updateOnListItemCheck() {
			if (gv.getVisibility() == View.VISIBLE) {
				if (fileGridViewAdapter.getSelectedCount() > 0) {
					if (mMode == null) {
						footerlayout.setVisibility(View.GONE);
						mMode = getSherlockActivity().startActionMode(new AnActionModeOfEpicProportions());
					}
				} else if (mMode != null) {
					mMode.finish();
				}
				if (mMode != null) {
					mMode.setTitle(String.valueOf(fileGridViewAdapter.getSelectedCountText()));
				}
			} else {
				if (fileListViewAdapter.getSelectedCount() > 0) {
					if (mMode == null) {
						footerlayout.setVisibility(View.GONE);
						mMode = getSherlockActivity().startActionMode(new AnActionModeOfEpicProportions());
					}
				} else if (mMode != null) {
					mMode.finish();
				}
				if (mMode != null) {
					mMode.setTitle(String.valueOf(fileListViewAdapter.getSelectedCountText()));
				}
			}
			
		}

	   /**
	    * Toggles the row in both adapters so grid and list keep the same selection. The position
	    * indexes the grid adapter's data, which must hold the same rows in the same order as the
	    * list adapter's.
	    */
	   private void onListItemCheck(int position) {
		   
		   CFFile cf = fileGridViewAdapter.getData().get(position);
		   
    	   if(cf.isDirectory()){
    	   containsDirectory = "containsDirectory";
    	   }
    	   
    	fileGridViewAdapter.toggleSelection(position);
    	fileListViewAdapter.toggleSelection(position);
    	updateOnListItemCheck();
    }
	
	   /**
	    * Asks for the share password when the file has one other than the marker "NOT_REQUIRED",
	    * validating the entry with SameTextValidation against the stored password, then opens the
	    * preview. Images, text, PDFs, audio and video go to prepareImageFilePreview; office files
	    * over 10 MB are refused; anything else opens FilePreviewDialog with the token and password
	    * set by the item click.
	    */
	   public void callPreview(final CFFile cffile2) {
       	if(cffile2.getSharePassword() != null && !cffile2.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) {
       		final Dialog dialog = new Dialog(mActivity);

                dialog.setContentView(R.layout.dialog_newfolder_enter);
                dialog.setTitle("Enter Password");
                dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
                final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
                passWordEditText.setHint("Enter Password");
                passWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                

               
                passWordEditText
						.addValidator(new SameTextValidation(
								"Please enter correct password",cffile2.getSharePassword()));
                  Button dialogCancel = (Button) dialog
                           .findViewById(R.id.dialog_2button_cancel);
                   Button dialogOk = (Button) dialog
                           .findViewById(R.id.dialog_2button_ok);
                           

                   dialogCancel.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });
                   
                   dialogOk.setOnClickListener(new View.OnClickListener() {                 
                       @Override
                       public void onClick(View v) {
                    	   passWordEditText.getText().toString();
                    		   
                           // The dialog stays open while testValidity fails, so the preview starts
                           // only after a matching entry.
                           if (passWordEditText.testValidity()) {
                               dialog.dismiss();
                               
                              
                       	if(FileUtil.isImageFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "IMAGE_FILE");
                       	} else if(FileUtil.isTextFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "TEXT_FILE");
                       	} else if(FileUtil.isPDFFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "PDF_FILE");
                       	} else if(FileUtil.isMusicFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "AUDIO_FILE");
                       	} else if(FileUtil.isVideoFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "VIDEO_FILE");
                       	} else if(FileUtil.isMSOfficeFile(cffile2.getObjectName()) || FileUtil.isMSOfficeFileExtn(cffile2.getObjectExtn())) {
                       		if (FileUtil.isExeedsTenMB(cffile2.getObjectSize())) {
                       			Toast.makeText(mActivity, getString(R.string.preview_file_exceed), Toast.LENGTH_SHORT).show();
                       		} else {
                       			prepareImageFilePreview(cffile2, "MSOFFICE_FILE");
                       		}
                       	} else {
                       		filePreviewDialog = new FilePreviewDialog(mActivity, cffile2, cfUser, shareAccessToken, sharePassword, mActivity);
                       		filePreviewDialog.show();
                       	}
                    	   
                           }                                             
                       }
   
                   });
                dialog.show();
       	}  else {
  		if(FileUtil.isImageFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "IMAGE_FILE");
       	} else if(FileUtil.isTextFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "TEXT_FILE");
       	} else if(FileUtil.isPDFFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "PDF_FILE");
       	} else if(FileUtil.isMusicFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "AUDIO_FILE");
       	} else if(FileUtil.isVideoFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "VIDEO_FILE");
       	} else if(FileUtil.isMSOfficeFile(cffile2.getObjectName()) || FileUtil.isMSOfficeFileExtn(cffile2.getObjectExtn())) {
       		if (FileUtil.isExeedsTenMB(cffile2.getObjectSize())) {
       			Toast.makeText(mActivity, getString(R.string.preview_file_exceed), Toast.LENGTH_SHORT).show();
       		} else {
       			prepareImageFilePreview(cffile2, "MSOFFICE_FILE");
       		}
       	} else {
       		filePreviewDialog = new FilePreviewDialog(mActivity, cffile2, cfUser, shareAccessToken, sharePassword, mActivity);
       		filePreviewDialog.show();
       	}
   }
      }

	private void generateFilesListForPreview() {
		
		
	}
	
	/**
	 * Builds the swipe list for the preview screen: every non-folder row in cfFiles of the same
	 * kind as fileType, in list order, with the tapped file remembered by id. Example: tapping
	 * b.jpg in [a.jpg, folder, c.txt, b.jpg] gives beans for a.jpg and b.jpg, with b.jpg selected.
	 * Nothing opens when the list ends up empty.
	 */
	private void prepareImageFilePreview(CFFile pFile, String fileType) {
    	ArrayList<PreviewFileBean> previewFileBeans = new ArrayList<PreviewFileBean>();
    	selPreviewFileBean = null;
    	if(cfFiles != null && cfFiles.size() > 0) {
    		 Iterator<CFFile> iterator = cfFiles.iterator();
              while (iterator.hasNext()) {
            	  CFFile cfFile = iterator.next();
              	// A row is skipped when it is a folder or when its kind does not match fileType;
              	// office files match by name or by extension.
              	if(cfFile.isDirectory() || !((FileUtil.isImageFile(cfFile.getObjectName()) && fileType.equals("IMAGE_FILE")) || 
									 		(FileUtil.isTextFile(cfFile.getObjectName()) && fileType.equals("TEXT_FILE")) || 
									 		(FileUtil.isPDFFile(cfFile.getObjectName()) && fileType.equals("PDF_FILE")) || 
									 		(FileUtil.isMusicFile(cfFile.getObjectName()) && fileType.equals("AUDIO_FILE")) || 
									 		(FileUtil.isVideoFile(cfFile.getObjectName()) && fileType.equals("VIDEO_FILE")) || 
									 		((FileUtil.isMSOfficeFile(cfFile.getObjectName()) || FileUtil.isMSOfficeFileExtn(cfFile.getObjectExtn())) && fileType.equals("MSOFFICE_FILE")))) {
              		 continue;
              	} else {
              		// The share lookup result is not used; each preview bean takes its token from the file itself.
              		if (fileShares != null) {
              			for (CFFileShare cfFileShare : fileShares) {
              				if (cfFileShare.getFile() != null && cfFileShare.getFile().getCfFileId().equals(cfFile.getCfFileId())) {
              					CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
              					cfFileShare.getSharePassword();
              					break;
              				}
              			}
              		}
              		
					// In shared views a file with an empty or null token of its own gets the top
					// folder's token and id, which is how files inside a shared folder are
					// reached; otherwise the file's own token and password go into the bean.
					if (isSharedByMe || isSharedByOthers) {
						String token = cfFile.getAccessToken();
						String pswd = cfFile.getSharePassword();
						if ((isInsideFolder && token == null) || TextUtils.isEmpty(token)) {

							PreviewFileBean pfb = new PreviewFileBean();
							pfb.setShareAccessToken(accestok);
							pfb.setSharePassword(cfFile.getSharePassword());

							pfb.setShareFolderID(sharedFolderId);
							pfb.setId(cfFile.getCfFileId());
							pfb.setName(cfFile.getObjectName());
							previewFileBeans.add(pfb);
							if (cfFile.getCfFileId().equalsIgnoreCase(pFile.getCfFileId())) {
								selPreviewFileBean = pfb;
							}
						} else {

							PreviewFileBean pfb = new PreviewFileBean();
							pfb.setId(cfFile.getCfFileId());
							pfb.setName(cfFile.getObjectName());
							pfb.setShareAccessToken(token);
							pfb.setSharePassword(pswd);
							previewFileBeans.add(pfb);
							if (cfFile.getCfFileId().equalsIgnoreCase(pFile.getCfFileId())) {
								selPreviewFileBean = pfb;
							}
						}
					} else {

						// Other views take whatever token and password the file object carries;
						// fetchFileData sets them for workspace files.
						PreviewFileBean pfb = new PreviewFileBean();
						pfb.setShareAccessToken(cfFile.getAccessToken());
						pfb.setSharePassword(cfFile.getSharePassword());
						pfb.setId(cfFile.getCfFileId());
						pfb.setName(cfFile.getObjectName());
						previewFileBeans.add(pfb);
						if (cfFile.getCfFileId().equalsIgnoreCase(pFile.getCfFileId())) {
							selPreviewFileBean = pfb;
						}
					}

              	}
              }
    	}
    	
    	if (previewFileBeans != null && previewFileBeans.size() > 0) {
    		callPreviewActivity(fileType, previewFileBeans);	
    	}
    	
    }
	

	/**
	 * Maps the kind to its preview screen; office files use the PDF screen with an
	 * "isMSOfficeFile" flag. Callers pass one of the six kinds handled here, since any other value
	 * leaves i null. The selected bean, the user and the whole list travel as extras.
	 */
	public void callPreviewActivity(String fileType, ArrayList<? extends Parcelable> previewFileBeans) {
		Intent i = null;
    	if (fileType.equals("TEXT_FILE")) {
    		i = new Intent(mActivity, TextPreviewActivity.class);
    	} else if (fileType.equals("PDF_FILE")) {
    		i = new Intent(mActivity, PDFPreviewActivity.class);
    	} else if (fileType.equals("MSOFFICE_FILE")) {
    		i = new Intent(mActivity, PDFPreviewActivity.class);
    		i.putExtra("isMSOfficeFile", true);
    	}else if (fileType.equals("AUDIO_FILE")) {
    		i = new Intent(mActivity, AudioPreviewActivity.class);
    	} else if (fileType.equals("VIDEO_FILE")) {
    		i = new Intent(mActivity, VideoPreviewActivity.class);
    	} else if (fileType.equals("IMAGE_FILE")) {
    		i = new Intent(mActivity, ImagePreviewActivity.class);
    	}
    	i.putExtra(PreviewFileBean.class.getName(), selPreviewFileBean);
    	i.putExtra(CFUser.class.getName(), cfUser);
    	i.putParcelableArrayListExtra("previewFileBeans", previewFileBeans);
    	mActivity.startActivity(i);
    	mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Builds a bean from the file's id and name and the given token and password; pFile is not
	 * read.
	 */
	public PreviewFileBean createpfb(CFFile cfFile , CFFile pFile, String shareAccessToken , String sharePassword) {
		PreviewFileBean pfb = new PreviewFileBean();
		pfb.setId(cfFile.getCfFileId());
		pfb.setName(cfFile.getObjectName());
		pfb.setShareAccessToken(shareAccessToken);
		pfb.setSharePassword(sharePassword);
		return pfb;
	}
   
/**
 * Moves the open FilePreviewDialog to the next or previous row of cfFiles, wrapping at both ends
 * and skipping folders by calling itself again. Example: with 5 rows at position 4, next gives 0;
 * at 0, previous gives 4. A workspace share supplies the token and password, and in shared views
 * the file's own values replace them. With one row the position does not change and nothing
 * happens.
 */
public void showFilePreview(boolean isNext) {
		
   		int position = previewFilePosition;
   		if (isNext) {
   			position = position + 1;
   			if (position == cfFiles.size()) {
   				position = 0;
   			}
   		} else {
   			position = position - 1;
   			if (position < 0) {
   				position = cfFiles.size()-1;
   			}
   		}
   		
   		if (position != previewFilePosition) {
   			CFFile cffile2 =  cfFiles.get(position);
   			previewFilePosition = position;
   			// previewFilePosition is already advanced, so the recursive call continues past the
   			// folder in the same direction.
   			if (cffile2.isDirectory()) {
   				showFilePreview(isNext);
   			} else {
   				boolean isSharedFile = false;
   				String shareAccessToken = "";
   				String sharePassword = "";
   				if (fileShares != null) {
         			for (CFFileShare cfFileShare : fileShares) {
         				if (cfFileShare.getFile() != null && cfFileShare.getFile().getCfFileId().equals(cffile2.getCfFileId())) {
         					isSharedFile = true;
         					shareAccessToken = CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
         					sharePassword = cfFileShare.getSharePassword();
         					break;
         				}
         			}
         		}
   				
   				
				if(isSharedByMe || isSharedByOthers){
					isSharedFile = true;
					 shareAccessToken = cffile2.getAccessToken();
					 sharePassword = cffile2.getSharePassword();
						
					}
   				
   				
   				if (filePreviewDialog != null) {
   					filePreviewDialog.setSelectedFile(cffile2);
   					if (isSharedFile) {
   						filePreviewDialog.setShareAccessToken(shareAccessToken);
   						filePreviewDialog.setSharePassword(sharePassword);
   					}
           			filePreviewDialog.executePreview();
           		}
   				
   			}
   			
   		}
	}
	
	
    /**
     * A long press toggles the row's selection; returning true consumes the event so no click
     * follows.
     */
    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			onListItemCheck(position);
            return true;
		}
    	
    }
    
    /**
     * Switches between grid and list, saves the choice in the application so initUI restores it,
     * and shows the icon of the mode that a further tap switches to.
     */
    private class IconClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(gv.getVisibility()==View.VISIBLE)
			{
				((ElnoZoProApp)mActivity.getApplication()).setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
                gv.setVisibility(View.INVISIBLE);
                lv.setVisibility(View.VISIBLE);
			}
            else
            {
                ((ElnoZoProApp)mActivity.getApplication()).setUserChoiceIsGrid(true);
                listIconView.setImageResource(R.drawable.list_icon);
                lv.setVisibility(View.INVISIBLE);
                gv.setVisibility(View.VISIBLE);
                
            }

            // Registers the one-shot layout listener for the view now visible.
            adjustGridNListHeight(gv.getVisibility()==View.VISIBLE?true:false);
            
		}
    	
    }
    
	/**
	 * Looks up the activity's views and attaches listeners, then sets the footer highlight and the
	 * visibility of create, upload and the other action bar buttons for the current view. It runs
	 * from onActivityCreated, before the first fetch.
	 */
	private void initUI() {
		// Inside a folder the action bar shows the up affordance with a transparent icon, and the
		// drawer area's click handler is replaced with one that does nothing.
		if(parentFile!=null)
		{
		listTitle = (RobotoRegularTextView)mActivity.findViewById(R.id.listTitle);
		
     	((NewFilesActivity)mActivity).getSupportActionBar().setDisplayOptions(
     			ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM );
           
     	((NewFilesActivity)mActivity).getSupportActionBar().setIcon(android.R.color.transparent);
           
          actionIconView = mActivity.findViewById(R.id.actionIcon_ll);
          actionIconView.setOnClickListener( new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               }
          });
         

        
        
		}
		
		listTitle = (RobotoRegularTextView)mActivity.findViewById(R.id.listTitle);
		
        listIconView = (ImageView)mActivity.findViewById(R.id.listIconView);
        listIconView.setOnClickListener(new IconClickListener());
		
		View actionBarCustomView = ((NewFilesActivity)(mActivity)).getSupportActionBar().getCustomView();
		
		noticount = (TextView) actionBarCustomView.findViewById(R.id.noticount);

         gv = (GridView)mActivity.findViewById(R.id.content_gridView);

         lv = (ListView)mActivity.findViewById(R.id.content_listView);

        // Threshold 15 and start page 0; grid and list share this instance, so both report to the
        // same page counter.
        myEndlessScrollListener = new MyEndlessScrollListener(15, 0);
         gv.setOnScrollListener(myEndlessScrollListener);
         lv.setOnScrollListener(myEndlessScrollListener);

		gv.setLongClickable(true);
		gv.setOnItemLongClickListener(new FileItemLongClickListener());

        lv.setOnItemLongClickListener(new FileItemLongClickListener());

		gv.setOnItemClickListener(new FileItemClickListener());

        lv.setOnItemClickListener(new FileItemClickListener());

        lv = (ListView)mActivity.findViewById(R.id.content_listView);
        lv.setBackgroundResource(android.R.color.white);

		// Restores the grid or list mode last chosen through IconClickListener.
		if(((ElnoZoProApp)mActivity.getApplication()).isUserChoiceIsGrid())
		{
            listIconView.setImageResource(R.drawable.list_icon);
            gv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
		}
        else
        {
            listIconView.setImageResource(R.drawable.icon_grid);
            gv.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

        }

		footerlayout = (LinearLayout)mActivity.findViewById(R.id.footerlayout);
		
		ImageButton footer_favorite = (ImageButton) mActivity.findViewById(R.id.footer_favorite);
		footer_favorite.setOnClickListener(footerItemClickListener);
		
		ImageButton footer_files = (ImageButton) mActivity.findViewById(R.id.footer_files);
		footer_files.setOnClickListener(footerItemClickListener);

		
		ImageButton footer_recent = (ImageButton) mActivity.findViewById(R.id.footer_recent);
		footer_recent.setOnClickListener(footerItemClickListener);
		

		ImageButton footer_sharewithme = (ImageButton) mActivity.findViewById(R.id.footer_sharewithme);
		footer_sharewithme.setOnClickListener(footerItemClickListener);	
		
		
		ImageButton footer_sharebyme = (ImageButton) mActivity.findViewById(R.id.footer_sharebyme);
		footer_sharebyme.setOnClickListener(footerItemClickListener);		
		

		ImageButton footer_allfiles = (ImageButton) mActivity.findViewById(R.id.footer_categories);
		
		footer_allfiles.setOnClickListener(footerItemClickListener);	
		




		// The footer button of the active view gets a black background and the content description
		// "OpenStatus"; the others are transparent with "CloseStatus". The files and categories
		// buttons both follow isFiles.
		if(isFavoriteOnly)
		{
			
			footer_favorite.setBackgroundColor(Color.parseColor("#000000"));
			footer_favorite.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_favorite.setBackgroundColor(Color.TRANSPARENT);
			footer_favorite.setContentDescription("CloseStatus");
		}

		if(isFiles)
		{
			footer_files.setBackgroundColor(Color.parseColor("#000000"));
			footer_files.setContentDescription("OpenStatus");
		}
		else
		{
			footer_files.setBackgroundColor(Color.TRANSPARENT);
			footer_files.setContentDescription("CloseStatus");
			
		}
		
		if(isRecentOnly)
		{
			
			footer_recent.setBackgroundColor(Color.parseColor("#000000"));
			footer_recent.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_recent.setBackgroundColor(Color.TRANSPARENT);
			footer_recent.setContentDescription("CloseStatus");
		}
		if(isSharedByOthers)
		{
			
			footer_sharewithme.setBackgroundColor(Color.parseColor("#000000"));
			footer_sharewithme.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_sharewithme.setBackgroundColor(Color.TRANSPARENT);
			footer_sharewithme.setContentDescription("CloseStatus");
		}
		if(isSharedByMe)
		{
			
			footer_sharebyme.setBackgroundColor(Color.parseColor("#000000"));
			footer_sharebyme.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_sharebyme.setBackgroundColor(Color.TRANSPARENT);
			footer_sharebyme.setContentDescription("CloseStatus");
		}
		
		if(isFiles)
		{
			footer_allfiles.setBackgroundColor(Color.parseColor("#000000"));
			footer_allfiles.setContentDescription("OpenStatus");
		}
		else
		{
			footer_allfiles.setBackgroundColor(Color.TRANSPARENT);
			footer_allfiles.setContentDescription("CloseStatus");
		}
			
		// The action bar fields can still be null if onCreateOptionsMenu has not assigned them, so
		// they are looked up from the activity.
		if(createFolderView==null)
		createFolderView = mActivity.findViewById(R.id.createFolder_ll);
		
		if(sortimageView==null)
		sortimageView = mActivity.findViewById(R.id.sortimageView_ll);
		
		// A workspace hides create folder and shows upload only to its owner, co-owners and
		// editors; the shared-with-me block below then sets both buttons again.
		if(selectedWorkspace!=null)
			createFolderView.setVisibility(View.GONE);
		
		if(uploadFile==null)
			uploadFile = mActivity.findViewById(R.id.uploadFile_ll);
		
		if(selectedWorkspace==null)
		{
			uploadFile.setVisibility(View.VISIBLE);
		}
		else
		{
			if(isAbletoUploadtoWorkspace())
				uploadFile.setVisibility(View.VISIBLE);
			else
				uploadFile.setVisibility(View.GONE);
				
		}
		
		
		

		
          View refreshv=mActivity.findViewById(R.id.refresh_ll);
          
          View searchv=mActivity.findViewById(R.id.action_search_ll);
          
          View notifiv=mActivity.findViewById(R.id.action_notification_ll);
          
          View sortv=mActivity.findViewById(R.id.sortimageView_ll);
		
		// The sort radio group sits in the left panel, and SortRadioClickListener applies the
		// chosen order.
		mainRadioGroup = (RadioGroup) mActivity.findViewById(R.id.leftSortRadioGroup);
        checkDefaultRadioButton(mainRadioGroup);


        SortRadioClickListener sortRadioClickListener = new SortRadioClickListener(mActivity,
                mainRadioGroup);
        mainRadioGroup.setOnCheckedChangeListener(sortRadioClickListener);
        LinearLayout contenttop = (LinearLayout)mActivity.findViewById(R.id.contenttop);
        // Tapping the top of the content closes the sort panel.
        contenttop.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainRadioGroup != null && mainRadioGroup.getVisibility() == View.VISIBLE){
                	mainRadioGroup.setVisibility(View.GONE);
                	
                }
            }
       });
		
		
		
		// The shared-with-me root hides create, upload, refresh, search, notifications and sort.
		// Inside a shared folder, isInsideUpload set by a parent instance shows create and upload;
		// otherwise a user listed as co-owner of the parent folder gets them and isInsideUpload is
		// set, while anyone else has them and sort hidden.
		if(isSharedByOthers|| sharedbyotherfolder)
		{
			
			if(isSharedByOthers)
			{
				createFolderView.setVisibility(View.GONE);
				uploadFile.setVisibility(View.GONE);
				refreshv.setVisibility(View.GONE);
				searchv.setVisibility(View.GONE);
				notifiv.setVisibility(View.GONE);
				sortv.setVisibility(View.GONE);
			}
			if(sharedbyotherfolder || isInsideUpload)
			{
				if(isInsideUpload)
					{
						createFolderView.setVisibility(View.VISIBLE);
						uploadFile.setVisibility(View.VISIBLE);
					}
				else
				{
					CFFile selefolder = getParentFile();
					
					if(selefolder!=null)
					{
						
						if(selefolder.getCoOwnerEmails()!= null && selefolder.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
						{
							isInsideUpload = true;
							createFolderView.setVisibility(View.VISIBLE);
							uploadFile.setVisibility(View.VISIBLE);
						}
						else
						{
							createFolderView.setVisibility(View.GONE);
							uploadFile.setVisibility(View.GONE);
							sortimageView.setVisibility(View.GONE);
							isInsideUpload = false;
						}
						
					}
				}
				
			}
		}
		else
		{
			// Outside shared-with-me both buttons are made visible.
			createFolderView.setVisibility(View.VISIBLE);
			uploadFile.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Puts fetched rows on screen. The first time (no adapter yet) cfFiles becomes cfFilesNew and
	 * both adapters are built on it. A later page appends each new row not already present,
	 * compared with CFFile.equals, to cfFiles and to both adapters. Any other load with a non-null
	 * result replaces cfFiles and sets new adapters. The application's list of shown file ids is
	 * then rebuilt, and an empty result shows the no-files label.
	 */
	private void displayFiles(boolean isAddToCollection) 
	{
        if (cfFiles == null)
            cfFiles = new ArrayList<CFFile>();
        if(fileGridViewAdapter == null)
        {
            // cfFilesNew can be null, which leaves cfFiles null; the final check below handles
            // that case.
            cfFiles = cfFilesNew;
        	
        	fileGridViewAdapter = new FileGridViewAdapter(mActivity,R.layout.grid_item, cfFiles);
            fileListViewAdapter =new FileListViewAdapter(mActivity,R.layout.list_item, cfFiles);

            // Both adapters get the same shared-with-me and workspace flags each time they are
            // built.
            if(isSharedByOthers)
            {
            	fileGridViewAdapter.setInSharedothers(true);
            	fileListViewAdapter.setInSharedothers(true);
            }
            
            if(selectedWorkspace!=null)
            {
            	fileGridViewAdapter.setWorkspace(true);
            	fileListViewAdapter.setWorkspace(true);
            }
        	
            gv.setAdapter(fileGridViewAdapter);
            lv.setAdapter(fileListViewAdapter);
        }
        else
        {
        	if(isAddToCollection)
        	{
	        	for (CFFile cfFileNew : cfFilesNew)
	        	{
	        		// cfFiles and the grid adapter's data are checked separately, so a row goes
	        		// into each list only if that list lacks it.
	        		if(!cfFiles.contains(cfFileNew))
	        			cfFiles.add(cfFileNew);
		            
		            if(!fileGridViewAdapter.getData().contains(cfFileNew))
		            {
		            	fileGridViewAdapter.add(cfFileNew);
		            	fileListViewAdapter.add(cfFileNew);
		            }
	        	}
	        	// The adapters hold cfFiles itself, so the rows added to it above need a notify.
	        	fileGridViewAdapter.notifyDataSetChanged();
	        	fileListViewAdapter.notifyDataSetChanged();
        	
        	}
        	else {
        		
        		// A null result leaves the current rows and adapters unchanged.
        		if(cfFilesNew!=null)
					{
						cfFiles = cfFilesNew;
						fileGridViewAdapter = new FileGridViewAdapter(mActivity, R.layout.grid_item, cfFiles);
						fileListViewAdapter = new FileListViewAdapter(mActivity, R.layout.list_item, cfFiles);
						
						if(isSharedByOthers)
				            {
				            	fileGridViewAdapter.setInSharedothers(true);
				            	fileListViewAdapter.setInSharedothers(true);
				            }
				            
				            if(selectedWorkspace!=null)
				            {
				            	fileGridViewAdapter.setWorkspace(true);
				            	fileListViewAdapter.setWorkspace(true);
				            }
						
						gv.setAdapter(fileGridViewAdapter);
            			lv.setAdapter(fileListViewAdapter);
					}
			}
        }


        //Store onlyFileIds in ElnoZoProApp
        ((ElnoZoProApp)mActivity.getApplication()).getOnlyFileIds().clear();
        if(cfFiles!=null && cfFiles.size() > 0)
        {
            for (CFFile cffFile : cfFiles)
                ((ElnoZoProApp)mActivity.getApplication()).getOnlyFileIds().add(cffFile.getCfFileId());
        }
        else if((cfFiles==null || cfFiles.size() == 0))
        {
        	displayLabelForNoFiles();
            return;
        }
	}
	
	/**
	 * With at least one cloud the label stays hidden. Otherwise it shows the shared text in shared
	 * views or the generic empty text, and tapping it opens the add-account screen and finishes
	 * this activity.
	 */
	private void displayLabelForNoFiles() 
	{
		TextView emptyclouds = (TextView)mActivity.findViewById(R.id.emptyclouds);
        if(cfClouds != null && cfClouds.size() > 0)
        {
			emptyclouds.setVisibility(View.GONE);
        }
        else if(isSharedByOthers || isSharedByMe)
        {
			emptyclouds.setText(getString(R.string.cloud_empty_shared));
			emptyclouds.setVisibility(View.VISIBLE);
        }
        else
        {
			emptyclouds.setText(getString(R.string.cloud_empty));
        	emptyclouds.setVisibility(View.VISIBLE);
        }
        if(emptyclouds !=null && emptyclouds.getVisibility() == View.VISIBLE)
        {
	        emptyclouds.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mActivity, AddAccountsActivity.class);
					i.putExtra("isAddAccount", true);
					mActivity.startActivity(i);
					mActivity.finish();
				}
	        });
        }

	}
	 
	
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	/**
	 * Clears the one-shot guards so a layout listener is registered again for the visible view. gv
	 * is set by initUI, which runs before the first onResume.
	 */
	@Override
	public void onResume() {
		isGridAdjustCalled = false;
		isListAdjustCalled = false;
        adjustGridNListHeight(gv.getVisibility()==View.VISIBLE);
		super.onResume();
	}
	
	/**
	 * True for the workspace owner, matched by user id ignoring case, or for a user whose primary
	 * email is in the co-owner list; false with no workspace.
	 */
	private boolean isWorkspaceCoowner()
	{
		if(selectedWorkspace!=null)
        {
			if( (selectedWorkspace.getUser()!=null && selectedWorkspace.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId()))
					|| ( selectedWorkspace.getCoOwnerEmails()!=null && selectedWorkspace.getCoOwnerEmails().size()>0 && selectedWorkspace.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())))
				return true;
			else
				return false;
        }
		else
			return false;
	}
	
	/**
	 * Same test as isWorkspaceCoowner, with editors also allowed.
	 */
	private boolean isAbletoUploadtoWorkspace()
	{
		if(selectedWorkspace!=null)
        {
			if( (selectedWorkspace.getUser()!=null && selectedWorkspace.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId()))
					|| ( selectedWorkspace.getCoOwnerEmails()!=null && selectedWorkspace.getCoOwnerEmails().size()>0 && selectedWorkspace.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
					|| ( selectedWorkspace.getEditEmails()!=null && selectedWorkspace.getEditEmails().size()>0 && selectedWorkspace.getEditEmails().contains(cfUser.getPrimaryEmail())))
				return true;
			else
				return false;
        }
		else
			return false;
	}
	
	/**
	 * True if any selected id belongs to a folder. Each id must be in the grid adapter's data,
	 * since the lookup returns null for an unknown id.
	 */
	private boolean isDirectorySelected(List<String> selectedFileIds)
	{
		for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
        	if(file.isDirectory())
        		return true;
        }
        return false;
	}

    /**
     * Co-owners and editors are not view-only, and a reader is; a file listing the user nowhere,
     * or no file at all, also counts as view-only. The three email lists must be non-null.
     */
    private boolean hasOnlyViewPermission(CFFile file)
    {
        if(file != null)
        {
            if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()) || file.getEditEmails().contains(cfUser.getPrimaryEmail()))
                return false;
            else if(file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                return true;
        }
        return true;
    }
	
	
	/**
	 * The first selected file that lists the user in any of its three lists decides; files not
	 * found or not listing the user are passed over, and the default is true. Example: [A with the
	 * user as editor, B as reader] gives false from A.
	 */
	private boolean hasOnlyViewPermission(List<String> selectedFileIds)
	{
        boolean hasOnlyViewPermission = true;
        for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
            if(file != null)
            {
                if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()) || file.getEditEmails().contains(cfUser.getPrimaryEmail()))
                    return false;
                else if(file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                    return true;
            }
        }
        return hasOnlyViewPermission;
	}

	/**
	 * The first file listing the user decides: co-owner gives false, editor or reader gives true;
	 * when no file decides, the result is true.
	 */
	private boolean hasEditPermission(List<String> selectedFileIds)
	{
        boolean hasViewPermission = true;
        for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
            if(file != null)
            {
                if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
                    return false;
                else if(file.getEditEmails().contains(cfUser.getPrimaryEmail()) || file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                    return true;
            }
        }
        return hasViewPermission;
	}

	/**
	 * The first file listing the user decides: co-owner gives true, editor or reader gives false;
	 * when no file decides, the result is false.
	 */
	private boolean hasCoOwnerPermission(List<String> selectedFileIds)
	{
        boolean hasViewPermission = false;
        for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
            if(file != null)
            {
                if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
                    return true;
                else if(file.getEditEmails().contains(cfUser.getPrimaryEmail()) || file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                    return false;
            }
        }
        return hasViewPermission;
	}
	
	/**
	 * This matches either the ElnoZo id or the provider id, ignoring case. Null ids are
	 * skipped, and it returns null when nothing matches.
	 */
	private CFFile getCFFileFromListFromGrid(String givenFileId)
    {
        for (CFFile cfFile : fileGridViewAdapter.getData())
        {
            if((cfFile.getCfFileId() != null && cfFile.getCfFileId().equalsIgnoreCase(givenFileId)) || (cfFile.getId() != null && cfFile.getId().equalsIgnoreCase(givenFileId)))
                return cfFile;
        }
        return null;
    }
    
	/**
	 * This matches only on the ElnoZo id.
	 */
	private CFFile getCFFileFromList(String givenFileId)
	{
		// Every row's own id must be non-null, since it is compared without a check.
		for (CFFile cfFile : cfFiles) 
		{
			if(cfFile.getCfFileId().equalsIgnoreCase(givenFileId))
				return cfFile;
		}
		return null;
	}

	// Fills the file list with placeholder entries, every other one a folder.
	private List<CFFile> loadDummyFiles() {
		// Adds 11 entries, for i from 0 to 10, to cfFiles itself and returns that list; the six
		// even-numbered entries are folders.
		for (int i = 0; i <= 10; i++) {
			CFFile cfFile = new CFFile();
			cfFile.setObjectName("FileName " + String.valueOf(i));
			cfFile.setDirectory(i % 2 == 0);
			cfFiles.add(cfFile);
		}
		return cfFiles;
	}

	/**
	 * Opens the detail screen of a file, doing nothing while the action mode is active. In shared
	 * views the file is first reloaded from its share info. Inside a shared-with-me folder with a
	 * known top folder, the file info is loaded through the top folder's cloud id, and the top
	 * folder, token and folder id go along; if the top folder is unknown there, nothing opens.
	 */
	public void metaData(final CFFile cfFile) {

		if (mainRadioGroup != null) {
			if (mainRadioGroup.getVisibility() == View.VISIBLE) {
				mainRadioGroup.setVisibility(View.GONE);
			}

		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				final CFFile cfsharewithmefile;
				if (isSharedByOthers || isSharedByMe) {
					cfsharewithmefile = CFProApiCall.getInstance()
							.getFileFromShareInfo(mActivity, cfUser,
									cfFile.getCfFileId());
				} else {
					cfsharewithmefile = cfFile;
				}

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
									fragmentTransaction
											.addToBackStack("singlefilefragment");
									fragmentTransaction.commit();
								}

							}
						});
					}

				} else {
					// When the share lookup returns null, the file passed in is shown instead.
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
	
	/**
	 * Builds the pagination only when none exists: 50 rows per page, page 1, and the field and
	 * direction saved in the application; both arguments are ignored. Shared views prefix the
	 * field for the server, so "modifiedTime" becomes "file.modifiedTime". An existing pagination
	 * is kept, so later pages keep their page break.
	 */
	private void createFilePagination(boolean isOrderByAsc, String orderByField){
		String userOrderByField = ((ElnoZoProApp) mActivity.getApplication()).getUserChoiceOrderByField();
		boolean userOrderByAsc = ((ElnoZoProApp) mActivity.getApplication() )
				.isUserChoiceOrderBy();
		
		if(filePagination == null){
			filePagination = new FilePagination();
			filePagination.setPageSize(50);
			filePagination.setAscending(userOrderByAsc);
			filePagination.setPageBreak(1);
			if(isSharedByMe || isSharedByOthers){
			    filePagination.setOrderByField("file."+userOrderByField);
			}else{
			    filePagination.setOrderByField(userOrderByField);
			}
			filePagination.setFetchCollabInfo(true);
			filePagination.setAllInfo(true);
		}
		
	}
	
	/**
	 * Applies a chosen sort: it builds a fresh page-1 pagination with the given field and
	 * direction, using the same "file." prefix rule, clears the rows and fetches, so the result
	 * replaces the list.
	 */
	public void modifySort(boolean isOrderByAsc, String orderByField){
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
		cfFiles.clear();
		fetchFileData();
		
	}

	/**
	 * Renames on a worker thread. For a top-level shared-with-me item (no folder id) the returned
	 * object gets its permission lists from the share info. On success the row at the given
	 * position is replaced in both adapters.
	 */
	private void doRenameFile(final CFFile selectedFile, final String newName,
			final int position, final String sharedFolderId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (CFUtil.isInternetAvailable(mActivity)) {
					final CFFile cfFile = CFProApiCall.getInstance()
							.renameFileFolder(mActivity, cfUser, selectedFile,
									newName, sharedFolderId);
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
								// Flags the list showed for the old object are copied onto the
								// returned one: the favourite mark, and a share password other
								// than empty or "NOT_REQUIRED".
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
								fileGridViewAdapter.updateRenameFile(position,
										cfFile);
								fileListViewAdapter.updateRenameFile(position,
										cfFile);
							} else {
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
	
	/**
	 * Shows the dialog that adds the selected files to one of the user's workspaces.
	 */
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

	/**
	 * Dialog with a spinner of the user's workspaces, loaded on a worker thread when the dialog is
	 * created. Spinner positions map to cfWorkspaces indexes because the names are added in list
	 * order.
	 */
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

					cfWorkspaces = CFProApiCall.getInstance()
							.getWorkspacesForUser(mActivity, cfUser, null);

					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							List<String> wsNames = new ArrayList<String>();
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

		/**
		 * Adds the selected files to the chosen workspace unless the user is only a reader there.
		 * The dialog is dismissed after the call returns, whether it succeeded or not; offline it
		 * stays open.
		 */
		private void addFile2Workspace() {
			final CFWorkspace selWS;
			// Nothing is selected while the spinner is still empty
			if (cfWorkspaces != null && spinner.getSelectedItemPosition() >= 0) {
				selWS = cfWorkspaces.get(spinner.getSelectedItemPosition());
			} else {
				selWS = null;
			}
			if (selWS != null) {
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
								// true adds the files; DeleteConfirm passes false to the same call
								// to remove them.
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

		/**
		 * Routes the two buttons by view id; other ids are ignored.
		 */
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

	/**
	 * selectedFile is stored first because RenameDialog reads it while building its view. On
	 * dismiss, a valid new name starts the rename and is then cleared so a later cancel does not
	 * reuse it; the action mode ends either way.
	 */
	private void openRenameDialog(final CFFile selectedFile, final int position,
			final String sharedFolderId) {
		this.selectedFile = selectedFile;
		
		RenameDialog renameDialog = new RenameDialog(mActivity, selectedFile.getObjectName(), sharedFolderId);
		renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!TextUtils.isEmpty(newNameForFile)) {
					doRenameFile(selectedFile, newNameForFile, position,
							sharedFolderId);
					newNameForFile = null;
				}
				if (mMode != null) {
					mMode.finish();
				}
			}
		});
		renameDialog.show();
	}

	/**
	 * Uses the platform default charset; Base64.DEFAULT wraps long output and ends it with a
	 * newline.
	 */
	private String encodeBase64String(String name) {
		byte[] bb = name.getBytes();
		return Base64.encodeToString(bb, Base64.DEFAULT);
	}

	 /**
	  * Registers a one-shot global layout listener on the visible view that logs its height,
	  * removes itself and sets the matching guard, so repeated calls add nothing until onResume
	  * clears the guards.
	  */
	 private void adjustGridNListHeight(boolean isgrid) {
	 
		 if(isgrid && !isGridAdjustCalled ){
			 ViewTreeObserver vto = gv.getViewTreeObserver();
			 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				  
					 @SuppressLint("NewApi")
	                public void onGlobalLayout() {
		                 System.out.println("grid view height = " + gv.getHeight());
		                 getResources();
		                 // removeOnGlobalLayoutListener exists from API 16; older versions use the
		                 // earlier method name.
		                 if(Build.VERSION.SDK_INT >= 16)
		                  gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		                 else
		                  gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		                 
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
	
	/**
	 * Action mode callback for multi-selection. onActionItemClicked dispatches on each item's
	 * title text, so the titles are the keys, including the leading space in " Add to Workspace".
	 * Move and Add to Workspace appear only when their static switches in CFProApiCall are on.
	 */
	public final class AnActionModeOfEpicProportions implements
	ActionMode.Callback {

/**
 * Items marked ALWAYS sit in the bar, IF_ROOM ones when space allows, and NEVER ones in the
 * overflow menu.
 */
public boolean onCreateActionMode(ActionMode mode, Menu menu) {

    menu.add("Share").setIcon(R.drawable.icon_share)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add("Download").setIcon(R.drawable.icon_download)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    if(CFProApiCall.enableMove){
    menu.add("Move").setIcon(R.drawable.icon_move)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }
    menu.add("Delete").setIcon(R.drawable.icon_trash)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add("Category").setIcon(R.drawable.icon_categoies)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add("Tag").setIcon(R.drawable.icon_tag)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    if(CFProApiCall.enableWorkspace){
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

/**
 * Returning false tells the framework the menu was not changed.
 */
public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return false;
}

		@Override
		public boolean onActionItemClicked(ActionMode mode,
				MenuItem item) {
			// Delete: workspace views need owner or co-owner rights; the special-cased cloud
			// allows deletion only deep inside its partner subtree; shared-with-me allows it only
			// at the root; other clouds refuse when checkForOrangeFilesPermission reports a
			// restricted file.
			if (item.getTitle().toString().equalsIgnoreCase("Delete")) {

				if (CFUtil.isInternetAvailable(mActivity)) {

					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());

					if (selectedWorkspace != null
							&& !isWorkspaceCoowner()) {
						Toast.makeText(mActivity,
								"You are not authorized to delete",
								Toast.LENGTH_SHORT).show();
					} else if (selectedCloud != null
							&& selectedCloud.getCloudName().contains("Orange")) {
						if (selectedFileIds != null) {
							// the third "/"-separated segment holds a Base64-encoded folder path
							encodedstring = selectedFileIds.toString();
							// The check runs on the string form of the whole selection, which the
							// list renders with brackets and ", " separators. Example: ["c1/p/X"]
							// becomes "[c1/p/X]", split into "[c1", "p" and "X]".
							String array[] = encodedstring.split("[//]", 3);
							String firstPart = array[0];
							String secondPart = array[1];

							if (array.length > 2) {
								byte[] data1 = Base64.decode(array[2],
										Base64.DEFAULT);
								String text1 = null;
								try {
									text1 = new String(data1, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								array = text1.split("[//]");
								String string = array[0];

								if (string
										.equalsIgnoreCase("mes dossiers partenaires")) {
									if (CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1]
													.equalsIgnoreCase("ElnoZo Dev")) {
												// Deletion needs at least three decoded segments,
												// that is, an item below the fixed subfolder rather
												// than the subfolder itself.
												if (array.length > 2) {
													new DeleteConfirm(mActivity)
															.show();
												} else {
													Toast.makeText(
															mActivity,
															R.string.cannot_delete_Orange,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_delete_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(mActivity,
													R.string.cannot_delete_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									} else if (!CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1].equals("ElnoZo")) {
												if (array.length > 2) {
													new DeleteConfirm(mActivity)
															.show();
												} else {
													Toast.makeText(
															mActivity,
															"File/Folder Delete is allowed only on ElnoZo location",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														"File/Folder Delete is allowed only on ElnoZo location",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(mActivity,
													R.string.cannot_delete_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									if (array.length > 1) {
										Toast.makeText(mActivity,
												R.string.cannot_delete_Orange,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mActivity,
												R.string.cannot_delete_root_Orange,
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mActivity,
										R.string.cannot_delete_root_Orange,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(mActivity,
									R.string.cannot_delete_root_Orange,
									Toast.LENGTH_SHORT).show();
						}

					} else if (isSharedByOthers) {

						// Items inside a shared folder cannot be deleted; top-level shared items
						// can, through the share-specific delete call.
						if (isInsideFolder) {

							Toast.makeText(mActivity,
									"You are not authorized to delete",
									Toast.LENGTH_SHORT).show();
						} else {

							new DeleteConfirm(mActivity).show();

						}
					} else {
						if (selectedFileIds != null
								&& checkForOrangeFilesPermission(selectedFileIds)) {
							Toast.makeText(
									mActivity,
									"Selected file 's/folder's  Contain Access Restricted Permission",
									Toast.LENGTH_SHORT).show();
						} else {
							new DeleteConfirm(mActivity).show();
						}
					}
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

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Download")) {
				// Download: a shared-with-me selection containing password-protected files is
				// limited to one file, which needs its password; folders are refused; any other
				// selection starts one DownloadFileNotifierTask per file.
				if (CFUtil.isInternetAvailable(mActivity)) {
					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());
					List<Integer> tobeDownloadedIndexes = AdapterUtil
							.getSelectedFileIndexes(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData(), true);

					// Counted only for shared-with-me: files whose share password is set and is
					// not "NOT_REQUIRED".
					int protectedFileCount = 0;
					if (isSharedByOthers) {
						for (Integer index : tobeDownloadedIndexes) {
							CFFile dFile = fileGridViewAdapter.getData().get(
									index);
							if (dFile != null && !dFile.isDirectory()
									&& !TextUtils.isEmpty(dFile.getSharePassword())
									&& !"NOT_REQUIRED".equalsIgnoreCase(dFile.getSharePassword())) {
								protectedFileCount++;
							}
						}
					}
					// Example: three selected with one protected shows the one-file toast; a
					// single protected file opens the password dialog; a selection without
					// protected files falls through.
					if (protectedFileCount > 0 && tobeDownloadedIndexes.size() > 1) {
						Toast.makeText(mActivity,
							    	getString(R.string.single_protected_files), Toast.LENGTH_SHORT).show();
						
					} else if (protectedFileCount == 1 && tobeDownloadedIndexes.size() == 1) {
						final CFFile dFile = fileGridViewAdapter.getData().get(tobeDownloadedIndexes.get(0));
						final Dialog dialog = new Dialog(mActivity);
						dialog.setContentView(R.layout.dialog_newfolder_enter);

						// set the custom dialog components - text, image
						// and button
						dialog.setTitle("Enter Password");
						dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
						
						final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
						passWordEditText.setHint("Password");
						passWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passWordEditText.addValidator(new SameTextValidation(getString(R.string.incorect_password), dFile.getSharePassword()));
						
						Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_2button_cancel);
						Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);
						// if button is clicked, close the custom
						// dialog
						dialogCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialogOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(passWordEditText.testValidity()){
									dialog.dismiss();
									
									// After the entry matched, the file's own token and password
									// go with the request.
									downloadTask = new DownloadFileNotifierTask(mActivity, dFile.getObjectName(), cfUser, dFile.getAccessToken(), dFile.getSharePassword());

									downloadTask.execute(new String[] {
							    				dFile.getCfFileId(), dFile.getObjectName(),
							    				dFile.getObjectExtn(),
						    				String.valueOf(dFile.getObjectSize()) });
								
									mode.finish();
								}
							}
						});
						dialog.show();
						
						
					} else {
						if (isDirectorySelected(selectedFileIds)) {
							alertDialog
									.setMessage("Cannot download folders, please deselect folders");
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();
						} else {
							if (selectedFileIds != null
									&& selectedFileIds.size() == 0) {
								alertDialog
										.setMessage(getString(R.string.select_files));
								alertDialog
										.setPositiveButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertDialog.show();
							} else {
								// In shared-with-me, each file's share info is checked first on
								// its own worker thread; when its view count equals the maximum, a
								// toast replaces the download.
								for (Integer index : tobeDownloadedIndexes) {
									final CFFile dFile = fileGridViewAdapter
											.getData().get(index);
									if (isSharedByOthers) {

										new Thread(new Runnable() {
											CFFileShare cfFileShare;
											@Override
											public void run() {
												cfFileShare = com.elnozo.pro.webservice.CFProApiCall.getInstance().getShareInfo(
																mActivity,
																cfUser,
																dFile.getCfFileId());
												Log.d("dasfasd", ""+cfFileShare);
												if(cfFileShare != null && (cfFileShare.getMaxViewCount().longValue() == cfFileShare.getViewCount())) {
													((NewFilesActivity)mActivity).runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															Toast.makeText(mActivity, "your download count may have been exceeded for this shared file", Toast.LENGTH_SHORT).show();
															
														}
													});
														
														
												} else {
													if (dFile != null
															&& !dFile
																	.isDirectory()) {
														// Own files outside workspaces are sent with only
														// the user; inside a shared folder the folder token
														// and id are used; otherwise the file's own token
														// and password.
														if (!isSharedByOthers
																&& selectedWorkspace == null) {
															downloadTask = new DownloadFileNotifierTask(
																	mActivity,
																	dFile.getObjectName(),
																	cfUser);
														} else {
															if (isInsideFolder) {
																downloadTask = new DownloadFileNotifierTask(
																		mActivity,
																		dFile.getObjectName(),
																		cfUser,
																		accestok,
																		dFile.getSharePassword(),
																		sharedFolderId);
															} else {
																downloadTask = new DownloadFileNotifierTask(
																		mActivity,
																		dFile.getObjectName(),
																		cfUser,
																		dFile.getAccessToken(), dFile.getSharePassword());
															}
														}

														downloadTask
																.execute(new String[] {
																		dFile.getCfFileId(),
																		dFile.getObjectName(),
																		dFile.getObjectExtn(),
																		String.valueOf(dFile
																				.getObjectSize()) });
													}
												}
											}
										}).start();
										
										
									} else {
										if (dFile != null
												&& !dFile.isDirectory()) {
											if (!isSharedByOthers
													&& selectedWorkspace == null) {
												downloadTask = new DownloadFileNotifierTask(
														mActivity, dFile.getObjectName(),
														cfUser);
											} else {
												if (isInsideFolder) {
													downloadTask = new DownloadFileNotifierTask(
															mActivity,
															dFile.getObjectName(),
															cfUser,
															accestok,
															dFile.getSharePassword(),
															sharedFolderId);
												} else {
													downloadTask = new DownloadFileNotifierTask(
															mActivity,
															dFile.getObjectName(),
															cfUser,
															dFile.getAccessToken(), dFile.getSharePassword());
												}
											}

											downloadTask
													.execute(new String[] {
															dFile.getCfFileId(),
															dFile.getObjectName(),
															dFile.getObjectExtn(),
															String.valueOf(dFile
																	.getObjectSize()) });
										}
									}
								}
								// The action mode ends right after the tasks or threads are
								// started; they keep running.
								mode.finish();
							}

						}

					}

					return true;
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

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Make Available Offline")) {

				// Make Available Offline runs the same checks as Download and marks each task
				// offline; in shared or workspace views the loop always uses the file's own token
				// and password.
				if (CFUtil.isInternetAvailable(mActivity)) {
					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());
					List<Integer> tobeDownloadedIndexes = AdapterUtil
							.getSelectedFileIndexes(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData(), true);
					

					int protectedFileCount = 0;
					if (isSharedByOthers) {
						for (Integer index : tobeDownloadedIndexes) {
							CFFile dFile = fileGridViewAdapter.getData().get(
									index);
							if (dFile != null && !dFile.isDirectory()
									&& !TextUtils.isEmpty(dFile.getSharePassword())
									&& !"NOT_REQUIRED".equalsIgnoreCase(dFile.getSharePassword())) {
								protectedFileCount++;
							}
						}
					}
					if (protectedFileCount > 0 && tobeDownloadedIndexes.size() > 1) {
						Toast.makeText(mActivity,
							    	getString(R.string.single_protected_files), Toast.LENGTH_SHORT).show();
						
					} else if (protectedFileCount == 1 && tobeDownloadedIndexes.size() == 1) {
						final CFFile dFile = fileGridViewAdapter.getData().get(tobeDownloadedIndexes.get(0));
						final Dialog dialog1 = new Dialog(mActivity);
						dialog1.setContentView(R.layout.dialog_newfolder_enter);

						// set the custom dialog components - text, image
						// and button
						dialog1.setTitle("Enter Password");
						dialog1.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
						
						final FormEditText passWordEditText = (FormEditText) dialog1.findViewById(R.id.dialog_newFolderEditText);
						passWordEditText.setHint("Password");
						passWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passWordEditText.addValidator(new SameTextValidation(getString(R.string.incorect_password), dFile.getSharePassword()));
						
						Button dialogCancel = (Button) dialog1.findViewById(R.id.dialog_2button_cancel);
						Button dialogOk = (Button) dialog1.findViewById(R.id.dialog_2button_ok);
						// if button is clicked, close the custom
						// dialog
						dialogCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});

						dialogOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(passWordEditText.testValidity()){
									dialog1.dismiss();
									
									downloadTask = new DownloadFileNotifierTask(mActivity, dFile.getObjectName(), cfUser, dFile.getAccessToken(), dFile.getSharePassword());

									downloadTask.execute(new String[] {
					        				dFile.getCfFileId(), dFile.getObjectName(),
					        				dFile.getObjectExtn(),
            				String.valueOf(dFile.getObjectSize()) });
									downloadTask.setOffline(true);
									mode.finish();
								}
							}
						});
						dialog1.show();
						
						
					} else{
						if (isDirectorySelected(selectedFileIds)) {
							alertDialog
									.setMessage("Cannot download folders, please deselect folders");
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();
						} else {
							if (selectedFileIds != null
									&& selectedFileIds.size() == 0) {
								alertDialog
										.setMessage(getString(R.string.select_files));
								alertDialog
										.setPositiveButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertDialog.show();
							} else {
								for (Integer index : tobeDownloadedIndexes) {
									CFFile dFile = fileGridViewAdapter.getData()
											.get(index);
									if (dFile != null && !dFile.isDirectory()) {
										if (!isSharedByOthers
												&& selectedWorkspace == null) {
											downloadTask = new DownloadFileNotifierTask(
													mActivity, dFile.getObjectName(),
													cfUser);
											downloadTask.setOffline(true);
										} else {
											downloadTask = new DownloadFileNotifierTask(
													mActivity, dFile.getObjectName(),
													cfUser,
													dFile.getAccessToken(), dFile.getSharePassword());
											downloadTask.setOffline(true);

										}
										downloadTask.execute(new String[] {
														dFile.getCfFileId(),
														dFile.getObjectName(),
														dFile.getObjectExtn(),
														String.valueOf(dFile
																.getObjectSize()) });
									}
								}
								mode.finish();
							}
						}

					}

					return true;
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

			} else if (item.getTitle().toString().equalsIgnoreCase("Move")) {
				// Move: the clouds are reloaded on a worker thread, then the UI thread collects
				// the selected rows, folders included, ends the action mode and opens the move
				// dialog. If the connection is gone by then, nothing happens.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final List<CFCloud> cfClouds = CFProApiCall.getInstance()
								.getAllClouds(mActivity, cfUser);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
					if (CFUtil.isInternetAvailable(mActivity)) {
					
						List<Integer> tobeDownloadedIndexes = AdapterUtil
								.getSelectedFileIndexes(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData(), false);

						List<CFFile> movableFiles = new ArrayList<CFFile>();
						for (Integer index : tobeDownloadedIndexes) {
							movableFiles.add(fileGridViewAdapter.getData().get(
									index));
						}
						mode.finish();
						new FileMoveDialog(mActivity, cfClouds, cfUser,
								movableFiles).show();

					}
				}
						});
				}
                    }).start();

			} else if (item.getTitle().toString().equalsIgnoreCase("Share")) {
				// Share: refuses inside a shared-with-me folder and for view-only or non-co-owner
				// selections, applies the partner-subtree rule of the special-cased cloud, and
				// otherwise opens ShareFragment with the selected ids.
				if (CFUtil.isInternetAvailable(mActivity)) {
					final List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());

					if (selectedFileIds != null && !selectedFileIds.isEmpty()) {
						getCFFileFromListFromGrid(selectedFileIds
								.get(0));
					}
					// Passed to ShareFragment as "showDownload"; it is computed from the selection
					// before any branch runs.
					boolean showDownload = AdapterUtil.showDownloadCount(fileGridViewAdapter.getSelectedIds(), fileGridViewAdapter.getData());
					// Inside a shared-with-me folder sharing is refused outright; with no top
					// folder recorded nothing is shown.
					if (isSharedByOthers == true && isInsideFolder == true) {

						if (sharedFoldertop != null) {
							StringBuilder messageBuilder = new StringBuilder("You have only view permission for");
							if (selectedFileIds.size() > 1) {
								messageBuilder.append(" these shared files");
							} else {
								messageBuilder.append(" this shared file");
							}
							alertDialog.setMessage(messageBuilder.toString());
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													mode.finish();
												}
											});
							alertDialog.show();
						}
					} else if ((isSharedByOthers && hasOnlyViewPermission(selectedFileIds))
							|| (selectedWorkspace != null && !isWorkspaceCoowner())
							|| (isSharedByOthers && hasEditPermission(selectedFileIds))) {
						// In shared-with-me the share goes ahead only when the first file listing
						// the user names them co-owner, since both permission checks settle on
						// that file; in a workspace only owners and co-owners pass.
						StringBuilder messageBuilder = new StringBuilder("You have only view permission for ");
						if (selectedFileIds.size() > 1) {
							messageBuilder.append(" these shared files");
						} else {
							messageBuilder.append(" this shared file");
						}
						alertDialog.setMessage(messageBuilder.toString());
						alertDialog.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										mode.finish();
									}
								});
						alertDialog.show();
					} else if (selectedFileIds != null
							&& selectedFileIds.size() == 0) {
						alertDialog
								.setMessage(getString(R.string.select_files));
						alertDialog
								.setPositiveButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						alertDialog.show();
					} else {
						// Shared-with-me selections are shared only when the user is co-owner of
						// every selected file.
						if (isSharedByOthers && verifySharedPermissions(selectedFileIds)) {
							mode.finish();
							StringBuilder messageBuilder = new StringBuilder("You have only view permission for");
							messageBuilder.append(" these shared files");
							alertDialog.setMessage(messageBuilder.toString());
							alertDialog.setPositiveButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											mode.finish();
										}
									});
							alertDialog.show();
						} else if (selectedCloud != null
								&& selectedCloud.getCloudName().contains(
										"Orange")) {
							if (selectedFileIds != null) {
								encodedstring = selectedFileIds.toString();
								String array[] = encodedstring.split("[//]", 3);
								String firstPart = array[0];
								String secondPart = array[1];

								if (array.length > 2) {
									byte[] data1 = Base64.decode(array[2],
											Base64.DEFAULT);
									String text1 = null;
									try {
										text1 = new String(data1, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									array = text1.split("[//]");
									String string = array[0];

									if (string
											.equalsIgnoreCase("mes dossiers partenaires")) {
										if (CFProApiCall.isDev) {
											if (array.length > 1) {
												if (array[1]
														.equalsIgnoreCase("ElnoZo Dev")) {
													if (array.length > 2) {

														mode.finish();

														// CollaboratorsShareFragment keeps its email lists
														// in static fields, so they are emptied before a new
														// share screen to drop entries from an earlier one.
														CollaboratorsShareFragment.getEmailIds().clear();
														CollaboratorsShareFragment.readEmails.clear();
														CollaboratorsShareFragment.editEmails.clear();
														CollaboratorsShareFragment.coOwnerEmails.clear();
														CollaboratorsShareFragment.newCollabs.clear();
														FragmentTransaction localFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
														final ShareFragment localSingleFileFragment = new ShareFragment();
														Bundle localBundle = new Bundle();
														// The cast needs AdapterUtil to return an ArrayList.
														localBundle.putStringArrayList("fileIds", (ArrayList<String>) selectedFileIds);
														localBundle.putBoolean("showDownload", showDownload);
														if (selectedWorkspace != null) {
								    						localBundle.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
								    					}
														localSingleFileFragment.setArguments(localBundle);
														localFragmentTransaction.replace(R.id.content_frame, localSingleFileFragment);
														localFragmentTransaction.addToBackStack("singlefilefragment");
														localFragmentTransaction.commit();

													} else {
														Toast.makeText(mActivity,
																R.string.cannot_share_Orange,
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													Toast.makeText(mActivity,
															R.string.cannot_share_Orange,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_share_root_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else if (!CFProApiCall.isDev) {
											if (array.length > 1) {
												if (array[1]
														.equals("ElnoZo")) {
													if (array.length > 2) {
														mode.finish();

														CollaboratorsShareFragment.getEmailIds().clear();
														CollaboratorsShareFragment.readEmails.clear();
														CollaboratorsShareFragment.editEmails.clear();
														CollaboratorsShareFragment.coOwnerEmails.clear();
														CollaboratorsShareFragment.newCollabs.clear();
														FragmentTransaction localFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
														final ShareFragment localSingleFileFragment = new ShareFragment();
														Bundle localBundle = new Bundle();
														localBundle.putStringArrayList("fileIds", (ArrayList<String>) selectedFileIds);
														localBundle.putBoolean("showDownload", showDownload);
														if (selectedWorkspace != null) {
								    						localBundle.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
								    					}
														localSingleFileFragment.setArguments(localBundle);
														localFragmentTransaction.replace(R.id.content_frame, localSingleFileFragment);
														localFragmentTransaction.addToBackStack("singlefilefragment");
														localFragmentTransaction.commit();
													} else {
														Toast.makeText(
																mActivity,
																"File/Folder Share is allowed only on ElnoZo location",
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													Toast.makeText(
															mActivity,
															"File/Folder Share is allowed only on ElnoZo location",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_share_root_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(mActivity,
													R.string.cannot_share_Orange,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										if (array.length > 1) {
											Toast.makeText(mActivity,
													R.string.cannot_share_Orange,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													mActivity,
													R.string.cannot_share_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									Toast.makeText(mActivity,
											R.string.cannot_share_root_Orange,
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(mActivity,
										R.string.cannot_share_root_Orange,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							if (selectedFileIds != null
									&& checkForOrangeFilesPermission(selectedFileIds)) {
								Toast.makeText(
										mActivity,
										"Selected file 's/folder's  Contain Access Restricted Permission",
										Toast.LENGTH_SHORT).show();
							} else{
								
								mode.finish();
								
								CollaboratorsShareFragment.getEmailIds().clear();
								CollaboratorsShareFragment.readEmails.clear();
								CollaboratorsShareFragment.editEmails.clear();
								CollaboratorsShareFragment.coOwnerEmails.clear();
								CollaboratorsShareFragment.newCollabs.clear();
							FragmentTransaction localFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
							final ShareFragment localSingleFileFragment = new ShareFragment();
							Bundle localBundle = new Bundle();
							localBundle.putStringArrayList("fileIds", (ArrayList<String>) selectedFileIds);
							localBundle.putBoolean("showDownload", showDownload);
							if (selectedWorkspace != null) {
								localBundle.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
							}
							localSingleFileFragment.setArguments(localBundle);
							localFragmentTransaction.replace(R.id.content_frame, localSingleFileFragment);
							localFragmentTransaction.addToBackStack("singlefilefragment");
							localFragmentTransaction.commit();
							}
						}
					}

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

			} else if (item.getTitle().toString().equalsIgnoreCase("Tag")) {
				// Tag: workspace owners and co-owners may tag; other workspace users are refused,
				// as are shared-with-me files whose first deciding file lacks co-owner rights;
				// everyone else gets the tag dialog.
				if (CFUtil.isInternetAvailable(mActivity)) {

					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());
					if (selectedWorkspace != null && isWorkspaceCoowner()) {
						(tagFileDialog = new TagFileDialog(mActivity, selectedFileIds, cfUser,
								true)).show();
						mode.finish();
					} else if ((isSharedByOthers && !hasCoOwnerPermission(selectedFileIds))
							|| (selectedWorkspace != null)) {
						StringBuilder messageBuilder = new StringBuilder("You don't have Coowner permission for ");
						if (selectedFileIds.size() > 1) {
							messageBuilder.append("these shared files");
						} else {
							messageBuilder.append("this shared file");
						}
						alertDialog.setMessage(messageBuilder.toString());
						alertDialog.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else {
						(tagFileDialog = new TagFileDialog(mActivity, selectedFileIds, cfUser,
								true)).show();
						mode.finish();
					}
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

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Category")) {
				// Category: refused in workspaces and for shared-with-me; the special-cased cloud
				// applies the partner-subtree rule; elsewhere folders and restricted files are
				// refused before the category dialog opens.
				if (CFUtil.isInternetAvailable(mActivity)) {
					if (selectedWorkspace != null) {
						Toast.makeText(mActivity,
								"We cannot assign category to workspace files ",
								Toast.LENGTH_SHORT).show();
					} else if (selectedCloud != null
							&& selectedCloud.getCloudName().contains("Orange")) {
						List<String> selectedFileIds = AdapterUtil
								.getSelectedFileIds(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData());
						if (selectedFileIds != null) {
							encodedstring = selectedFileIds.toString();
							String array[] = encodedstring.split("[//]", 3);
							String firstPart = array[0];
							String secondPart = array[1];

							if (array.length > 2) {
								byte[] data1 = Base64.decode(array[2],
										Base64.DEFAULT);
								String text1 = null;
								try {
									text1 = new String(data1, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								array = text1.split("[//]");
								String string = array[0];

								if (string
										.equalsIgnoreCase("mes dossiers partenaires")) {
									if (CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1]
													.equalsIgnoreCase("Elnozo Dev")) {
												if (array.length > 2) {
													if (isDirectorySelected(selectedFileIds)) {
														alertDialog
																.setMessage(getString(R.string.category_not_folder));
														alertDialog
																.setPositiveButton(
																		"Cancel",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
														alertDialog.show();
													} else {
														new FileCategoryDialog(
																mActivity,
																selectedFileIds,
																cfUser, true)
																.show();
														mode.finish();
													}
												} else {
													Toast.makeText(
															mActivity,
															R.string.cannot_category_Orange,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_category_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													mActivity,
													R.string.cannot_category_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									} else if (!CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1].equals("ElnoZo")) {
												if (array.length > 2) {
													if (isDirectorySelected(selectedFileIds)) {
														alertDialog
																.setMessage(getString(R.string.category_not_folder));
														alertDialog
																.setPositiveButton(
																		"Cancel",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
														alertDialog.show();
													} else {
														new FileCategoryDialog(
																mActivity,
																selectedFileIds,
																cfUser, true)
																.show();
														mode.finish();
														
													}
												}

												else {
													Toast.makeText(
															mActivity,
															"Assigning File/Folder to Category allowed only on ElnoZo location",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														"Assigning File/Folder to Category allowed only on ElnoZo location",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													mActivity,
													R.string.cannot_category_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									if (array.length > 1) {
										Toast.makeText(
												mActivity,
												R.string.cannot_category_Orange,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												mActivity,
												R.string.cannot_category_root_Orange,
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mActivity,
										R.string.cannot_category_root_Orange,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mActivity,
									R.string.cannot_category_root_Orange,
									Toast.LENGTH_SHORT).show();
						}

					} else if (!isSharedByOthers) {

						List<String> selectedFileIds = AdapterUtil
								.getSelectedFileIds(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData());

						if (isDirectorySelected(selectedFileIds)) {

							alertDialog
									.setMessage(getString(R.string.category_not_folder));
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();

						} else {
							if (selectedFileIds != null
									&& checkForOrangeFilesPermission(selectedFileIds)) {
								Toast.makeText(
										mActivity,
										"Selected file's/folder's  Contain Access Restricted Permission",
										Toast.LENGTH_SHORT).show();
							} else {
								new FileCategoryDialog(mActivity,
										selectedFileIds, cfUser, true).show();
								mode.finish();
							}
						}
					} else {
						Toast.makeText(
								mActivity,
								getString(R.string.category_not_shared_files),
								Toast.LENGTH_SHORT).show();
					}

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

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Rename")) {
				// Rename: refused in workspaces and on the special-cased cloud, and exactly one
				// item may be selected; object-storage clouds refuse it. In shared-with-me, items
				// under a recorded top folder and view-only items are refused. The dialog gets the
				// item's position in the grid adapter so the result can replace that row.
				if (CFUtil.isInternetAvailable(mActivity)) {
					if (selectedWorkspace != null) {
						Toast.makeText(mActivity,
								getString(R.string.cannot_rename_workspace_files),
								Toast.LENGTH_SHORT).show();
					} else if (selectedCloud != null
							&& selectedCloud.getCloudName().contains("Orange")) {
						Toast.makeText(mActivity,
								R.string.cannot_folder_rename_Orange,
								Toast.LENGTH_SHORT).show();
					} else {
						List<String> selectedFileIds = AdapterUtil
								.getSelectedFileIds(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData());
						if (selectedFileIds != null
								&& selectedFileIds.size() > 0
								&& selectedFileIds.size() == 1) {
							CFFile tobeRenamedFile = getCFFileFromListFromGrid(selectedFileIds
									.get(0));
							if (CFUtil.isObjectStorage(tobeRenamedFile.getCloudName())) {
								Toast.makeText(
										mActivity,
										getString(R.string.file_rename_objectstorage),
										Toast.LENGTH_SHORT).show();
							} else if (isSharedByOthers) {
								if (sharedFoldertop != null) {
									Toast.makeText(
											mActivity,
											"You have only view permission for this shared file",
											Toast.LENGTH_SHORT).show();
								} else {
									if (hasOnlyViewPermission(selectedFileIds)) {
										Toast.makeText(
												mActivity,
												getString(R.string.cannot_rename_with_view_permission),
												Toast.LENGTH_SHORT).show();
									} else {
										openRenameDialog(tobeRenamedFile,
												fileGridViewAdapter
														.getPosition(tobeRenamedFile),
												null);
									}
								}
							} else {
								if (selectedFileIds != null
										&& checkForOrangeFilesPermission(selectedFileIds)) {
									Toast.makeText(
											mActivity,
											"Selected file's/folder's  Contain Access Restricted Permission",
											Toast.LENGTH_SHORT).show();
								} else {
									openRenameDialog(tobeRenamedFile,
											fileGridViewAdapter
													.getPosition(tobeRenamedFile),
											null);
								}
							}
						} else if (selectedFileIds.size() > 1) {
							// More than one selection shows this toast; an empty selection does
							// nothing.
							Toast.makeText(mActivity,
									getString(R.string.file_rename_one),
									Toast.LENGTH_SHORT).show();
						}
					}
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

			} else if (item.getTitle().toString()
					.equalsIgnoreCase(" Add to Workspace")) {
				// Add to Workspace: folders are refused first and leave the action mode open;
				// workspace and shared-with-me views refuse; otherwise only file ids are collected
				// and the workspace dialog opens. The mode ends in every case past the folder
				// check.
				if (CFUtil.isInternetAvailable(mActivity)) {
					List<String> selectedFileIds1 = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());

					if (isDirectorySelected(selectedFileIds1)) {
						alertDialog
								.setMessage(getString(R.string.cannot_folder_workspace));
						alertDialog.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else {
						if (selectedWorkspace != null || isSharedByOthers) {
							if (selectedWorkspace != null) {
								Toast.makeText(mActivity,
										"Cannot perform action in a workspace",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity,
										"Cannot perform action with shared files",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							List<String> selectedFileIds = AdapterUtil
									.getSelectedFileIdsFilesOnly(fileGridViewAdapter
											.getSelectedIds(), fileGridViewAdapter
											.getData());
							if (selectedFileIds != null
									&& selectedFileIds.size() > 0) {
								addToWorkspace(selectedFileIds);

							} else {
								Toast.makeText(mActivity,
										"Please select files only",
										Toast.LENGTH_SHORT).show();
							}
						}
						mode.finish();
					}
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
			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Select All")) {
				// Both adapters select every row and the title switches to "DeSelect All", so the
				// next tap on the same item clears the selection.
				fileGridViewAdapter.selectAll();
				fileListViewAdapter.selectAll();
				item.setTitle("DeSelect All");
				updateOnListItemCheck();
			} else if (item.getTitle().toString()
					.equalsIgnoreCase("DeSelect All")) {
				fileGridViewAdapter.deselectAll();
				fileListViewAdapter.deselectAll();
				item.setTitle("Select All");
				updateOnListItemCheck();
				mode.finish();
			} else {
				Toast.makeText(mActivity, "Got click: " + item,
						Toast.LENGTH_SHORT).show();
				mode.finish();
			}
			return true;
		}
		/**
		 * True unless the user is co-owner of every selected file. Files not found in the grid
		 * data do not count, so a missing file also gives true. Example: three ids with two
		 * co-owned give counter 2 and true.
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
			// Returns true at the first file that fails; files of other clouds pass.
			boolean hasorangefileswithoutpermisson=false;
			for (int i = 0; i < selectedFileIds.size(); i++) {
				CFFile tobeshareFile = getCFFileFromListFromGrid(selectedFileIds.get(i));
				if(tobeshareFile.getCloudName().equalsIgnoreCase("Orange"))
				{
					encodedstring=tobeshareFile.getCfFileId();
					// An Orange id with fewer than three slash-separated parts lies in the root
					// location, where sharing is not allowed.
					String[] idParts=encodedstring.split("[//]", 3);
					if (idParts.length < 3) {
						return true;
					}
					String cfid=idParts[0];
					String rootFolderName=idParts[1];
					byte[] data1=Base64.decode(idParts[2], Base64.DEFAULT);

					String text1 = null;
					try {
						text1 = new String(data1, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The decoded path's first segment must be the fixed top-level folder. Dev
					// builds also need the fixed subfolder as second segment and at least three
					// segments. Other builds need at least three segments when the second segment
					// matches, and do not reject here when it differs.
					String[] fileDetils=text1.split("[//]");
					if(fileDetils[0].equalsIgnoreCase("mes dossiers partenaires"))
					{
						if(CFProApiCall.isDev)
						{
							if (fileDetils.length <= 1
									||!fileDetils[1].equalsIgnoreCase("Elnozo Dev")||fileDetils.length <= 2 ) {
								return true;
							}
							hasorangefileswithoutpermisson=false;
						}
						else if(!CFProApiCall.isDev)
						{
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
			return hasorangefileswithoutpermisson;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the selection in both adapters, brings the footer back and sets mMode to null
			// so row taps open files again.
			fileGridViewAdapter.removeSelection();
			fileListViewAdapter.removeSelection();
			footerlayout.setVisibility(View.VISIBLE);
			mMode = null;
		}

}

	/**
	 * The content description holds the drawer state, "closed" or "opened"; it is flipped and the
	 * right drawer toggled in both cases.
	 */
	private class BackButtonClickViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ImageButton back = (ImageButton) v;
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

	/**
	 * Delete confirmation for the current selection. The ids are captured when the dialog is
	 * constructed, so ending the action mode afterwards does not change what is deleted.
	 */
	private class DeleteConfirm extends Dialog implements View.OnClickListener {
		public Button okayButton;
		public Button anotherButton;
		private TextView textView;
		private String message;
		final CFFile deleteFile;
		final List<String> tobeDeletedFileIds = AdapterUtil
				.getSelectedFileIds(fileGridViewAdapter.getSelectedIds(),
						fileGridViewAdapter.getData());

		/**
		 * The selection must be non-empty, because the first id is looked up here to word the
		 * message.
		 */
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
			// A single item is named, shortened to 13 characters; several items get the plural
			// message, worded by the type of the first one.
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
				textView.setText(deleteFile.isDirectory() ? CFUtil
						.buildDeleteConfirmMsg("folder", true, null)
						: CFUtil.buildDeleteConfirmMsg("file", true, ""));
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Workspace views remove the files from the workspace and category views from the
			// category; other views delete them, with separate calls for shared-with-me and
			// shared-by-me. Rows leave both adapters only for ids reported as done.
			case R.id.deletebutton:
				// Skipped when progressDialog is null, as after a finished sync.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setMessage("Deleting... ");
					progressDialog.show();
				}
				if (selectedWorkspace != null) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							final CFWorkspace deletedWS = CFProApiCall
									.getInstance().manageFilestoWorkspace(
											mActivity, cfUser,
											selectedWorkspace.getId(),
											tobeDeletedFileIds, false);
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

									if (progressDialog != null
											&& progressDialog.isShowing()) {
										// Restores the default message so later loads do not show
										// "Deleting...".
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
							// The reply maps each file id to whether it was deleted; a failed id
							// shows the file's name in a toast.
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
				// The dialog closes and the action mode ends at once; the list updates when the
				// worker thread posts its result.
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


	/**
	 * Handles menu items titled UPLOAD, CreateFolder and refresh by text, ignoring case; each
	 * shows a toast with the title and does its work on a worker thread. It returns false, so the
	 * click is not reported as consumed.
	 */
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
						// The folder name comes from the activity. The folder is created with no
						// parent and no cloud id and put first, and cfFiles then refers to the
						// grid adapter's data list.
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

						// Reloads all cloud files with the current pagination and gives the same
						// list to both adapters.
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

	/**
	 * Click handler of the first help step. The skip label marks all three steps and the
	 * single-file footer help as seen, ending the tour; any other click marks this step seen and
	 * opens the second step unless it has already been seen.
	 */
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
				
				boolean metaDataHelpSeen = overlay_allfilesPreference.getBoolean("help_fileMetaData",
						false);
				if (metaDataHelpSeen == false) {
					showOverLay1();
				}


			}

		}

	}

	
	/**
	 * A tap while the action mode runs toggles selection. Otherwise a folder or site opens as a
	 * new instance of this fragment, after a password prompt when it has a share password and the
	 * view is not shared by me, and a file opens its preview.
	 */
	private class FileItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (mainRadioGroup != null
					&& mainRadioGroup.getVisibility() == View.VISIBLE) {
				mainRadioGroup.setVisibility(View.GONE);
			}
			if (mMode == null) {
				
				// A row of type "SITE" is opened like a folder.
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
									// Entering a shared-with-me folder from its root records it as
									// the top folder and loads its share info on a worker thread,
									// filling the token, folder id and permission lists. The child
									// fragment is pushed right away, without waiting for that
									// thread.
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
												if (cfFileShare == null) {
													return;
												}
												accestok = CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
												sharedFolderId = sharedFoldertop.getCfFileId();
												sharedFoldertop.setReadEmails(cfFileShare.getReadEmails());
												sharedFoldertop.setEditEmails(cfFileShare.getEditEmails());
												sharedFoldertop.setCoOwnerEmails(cfFileShare.getCoOwnerEmails());
											}
										}).start();
									}
									// The new instance lists this folder; a back stack entry named
									// by the current time keeps each open distinct.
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
								if (cfFileShare == null) {
									return;
								}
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
						// A workspace share of the file supplies the token and password used by
						// the preview.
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

					// Outside shared views the preview follows the file's kind; office files over
					// 10 MB are refused, and anything else opens FilePreviewDialog.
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
						// Shared views replace them with the file's own token and password. Either
						// branch ends in callPreview, which asks for the share password when one
						// is set.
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

	
	/**
	 * Rename dialog. The name goes through a length validator with bounds 1 and 256, a check
	 * against the old name, and the pattern ^[A-Za-z0-9 _.-]+$, which admits only letters, digits,
	 * spaces, underscores, dots and hyphens. Example: "report v2.pdf" passes the pattern and
	 * "a/b.pdf" fails it. The wording follows selectedFile, which must be set before the dialog is
	 * shown.
	 */
	private class RenameDialog extends Dialog{
		private ImageView dialog_icon;
		private FormEditText editText;
		Button dialog_2button_cancel,dialog_2button_ok;
		private String newName,oldName,sharedFolderId;
		RenameDialogButtonClickListener buttonClickListener = new RenameDialogButtonClickListener();				
		public RenameDialog(Context context) {
			super(context);
		}
		/**
		 * oldName feeds the not-same check, the initial text and the focus selection.
		 */
		public RenameDialog(Context context,String oldName,String sharedFolderId){
			super(context);
			this.oldName = oldName;
			this.sharedFolderId = sharedFolderId;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_newfolder_enter);
			// Opens the soft keyboard together with the dialog.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog_icon = (ImageView)findViewById(R.id.dialog_icon);
			dialog_icon.setImageResource(R.drawable.icon_rename_blue);
			editText = (FormEditText)findViewById(R.id.dialog_newFolderEditText);							
			editText.addValidator(selectedFile.isDirectory() ? new FieldLengthValidator("Folder name",1,256) : new FieldLengthValidator("File name",1,256));
			editText.addValidator(new NotSameTextValidation("Please enter different name", oldName));
			editText.addValidator(selectedFile.isDirectory() ? new RegexpValidator("Please enter a valid folder name","^[A-Za-z0-9 _.-]+$") : new RegexpValidator("Please enter a valid file name","^[A-Za-z0-9 _.-]+$"));
			editText.setHint(selectedFile.isDirectory() ? getString(R.string.enter_folder_name) : "Enter New File Name");
			editText.setText(oldName);
			RobotoRegularTextView title = (RobotoRegularTextView)findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText(selectedFile.isDirectory() ? "Rename Folder" : "Rename File");
			View titleLine = findViewById(R.id.titleLine);
			titleLine.setVisibility(View.VISIBLE);			
			// select the name without its extension when the field gets focus
			 lengthtofocus = oldName.lastIndexOf('.');
			// Example: "report.pdf" gives 6 and selects "report"; ".profile" gives 0, and a name
			// without a dot gives -1, both of which select the whole text.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						if(lengthtofocus > 0)
						((EditText)(v)).setSelection(0, lengthtofocus);
						else
							((EditText)(v)).selectAll();
					}
				}
			});
			editText.requestFocus();
			dialog_2button_cancel = (Button)findViewById(R.id.dialog_2button_cancel);
			dialog_2button_ok = (Button)findViewById(R.id.dialog_2button_ok);
			dialog_2button_cancel.setOnClickListener(buttonClickListener);
			dialog_2button_ok.setOnClickListener(buttonClickListener);
		}
		/**
		 * OK stores the name only after validation passes, and dismissing then starts the rename
		 * in openRenameDialog's listener; cancel dismisses with the name left unset.
		 */
		private class RenameDialogButtonClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				
				switch(v.getId()){
				case R.id.dialog_2button_ok:
					if(editText.testValidity()){
						newNameForFile = editText.getText().toString();
						dismiss();
					}
					break;
				case R.id.dialog_2button_cancel:
					dismiss();
					break;
				}
			}
		}
	
	}

}
