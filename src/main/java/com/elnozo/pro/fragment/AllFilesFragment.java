package com.elnozo.pro.fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.dialog.CustomDialog_Move;
import com.elnozo.pro.dialog.FilePreviewDialog;
import com.elnozo.pro.dialog.TagFileDialog;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.notification.DownloadFileNotifierTask;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.view.listener.EndlessScrollListener;
import com.elnozo.pro.view.listener.FooterItemClickListener;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {

	/**
	 * Requests a further page of files whenever the list scrolls close to its end; the threshold
	 * and start page go straight to the base listener.
	 */
	private class MyEndlessScrollListener extends EndlessScrollListener {
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// The page break remembers the highest page already requested, so repeated callbacks
			// for the same or an earlier page trigger no second fetch. Nothing loads while
			// filePagination is null, and onCreateView resets it to null.
			if (filePagination != null
					&& filePagination.getPageBreak() < page) {
				// The page break is raised before fetchFileData runs, so a callback arriving while
				// that fetch is in progress finds the page already claimed.
				filePagination.setPageBreak(page);
				System.out.println("Page in EndlessScrollListener = " + page);
				fetchFileData();
			}
		}

		public MyEndlessScrollListener(int visibleThreshold, int startPage) {
			super(visibleThreshold, startPage);
		}

	}

	public static final String MY_PREFS_NAME = "MyPrefsFile";
	public static String accestok;
	public static String presentView;
	public static String sharedFolderId;
	/**
	 * Static fields are shared by every instance of this fragment and keep their values after the
	 * view is recreated.
	 */
	public static int myCounter = 0;
	public static String containsDirectory = null;
	public static boolean isInsideFolder = false;
	private static CFFile sharedFoldertop = null;
	private static boolean sharedbyotherfolder = false;
	private static boolean isInsideUpload = false;

	Bundle bundle;
	String encodedstring;
	String encodedstring1;
	private LinearLayout footerlayout;
	ActionMode mMode;
	private NotificationManager myNotificationManager;
	private String newNameForFile;
	TextView noticount;
	private int previewFilePosition;
	PreviewFileBean selPreviewFileBean;
	private CFFile selectedFile;

	private int numMessagesOne = 0;
	private FragmentActivity mActivity = null;
	private List<CFFile> cfFiles = new ArrayList<CFFile>();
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
	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	private CFUser cfUser = null;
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
	public FilePagination filePagination = null;
	private String listTitleString = "All files";
	MyEndlessScrollListener myEndlessScrollListener = null;

	ProgressDialog progressDialog = null;
	private List<CFFile> cfFilesNew = null;
	List<CFFileShare> fileShares = null;
	String shareAccessToken = "";
	String sharePassword = "";
	private boolean isGridAdjustCalled = false;
	private boolean isListAdjustCalled = false;
	public TagFileDialog tagFileDialog = null;
	public FilePreviewDialog filePreviewDialog = null;
	boolean isLeftDrawableRequired = false;
	private DownloadFileNotifierTask downloadTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is kept so the background threads and dialogs below can reach it; the casts
		// further down require it to be a NewFilesActivity.
		mActivity = getActivity();

		footerItemClickListener = new FooterItemClickListener(mActivity);

		setHasOptionsMenu(true);
		this.inflater = inflater;

		((NewFilesActivity) mActivity).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(false);
		// A null bundle here means the fragment is being created fresh, not restored.
		bundle = savedInstanceState;
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();

		alertDialog = new AlertDialog.Builder(mActivity);

		// Pagination starts over on each new view, so the scroll listener fetches nothing until
		// filePagination is set again.
		filePagination = null;

		overlay_allfilesPreference = this.getActivity().getSharedPreferences("allfilesPreference",
				Context.MODE_PRIVATE);

		soverlayallfilesPrefsEditor = overlay_allfilesPreference.edit();

		// The progress dialog is only created when none exists yet, which avoids a second one if
		// the view is built again on the same instance.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);
		}

		// Intent extras pick what is listed: a workspace, category, cloud or tag, plus flags for
		// favourites, recent, shared or search. A missing boolean extra reads as false. Without
		// extras, the field values set before this point stay in place.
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

		// listFoldersOnly must be set before onCreateView runs for the folder title to take
		// effect.
		if (listFoldersOnly) {
			listTitleString = "All Folders";
		}

		((NewFilesActivity) mActivity).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);

		// The layout is inflated with a null parent, so it takes no layout params from the
		// container.
		return inflater.inflate(R.layout.all_files_fragment, null);

	}

	/**
	 * Adds or removes a favourite on a background thread and then updates the shown lists on the
	 * UI thread. isAdd selects which API call is made.
	 */
	public void addORRemoveFileToMyFavourites(String fileId, boolean isAdd) {
		// The radio group is hidden before the request starts.
		if (mainRadioGroup != null
				&& mainRadioGroup.getVisibility() == View.VISIBLE) {
			mainRadioGroup.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The connectivity check runs before any network call; when offline, only a toast
				// is shown and no list changes.
				if (CFUtil.isInternetAvailable(mActivity)) {
					final boolean favDeleteAddResult = isAdd ? CFProApiCall
							.getInstance().addFileToMyFavourites(mActivity,
									cfUser, fileId) : CFProApiCall
							.getInstance().removeFileToMyFavourites(mActivity,
									cfUser, fileId);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (favDeleteAddResult) {
								// The file is looked up in the grid data first and then in the
								// list data. If neither has it, only the request result is acted
								// on and no row changes.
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
										// In favourites-only mode an unfavourited file no longer
										// belongs on screen, so it is taken out of both adapters
										// and not just re-flagged.
										if (isFavoriteOnly) {
											fileGridViewAdapter
													.remove(favAddedORRemovedFile);
											fileListViewAdapter
													.remove(favAddedORRemovedFile);
										}
									}
									// Both adapters are refreshed so grid and list stay in step,
									// whichever view is showing.
									fileGridViewAdapter.notifyDataSetChanged();
									fileListViewAdapter.notifyDataSetChanged();
								}

							} else {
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
	 * First help overlay, filled with the first loaded file, or a placeholder icon and name when
	 * no files are loaded.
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
			// The file name is shortened to 13 characters so it fits in the grid cell.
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

		// Restarting the animation when it starts and when it ends keeps the hint icon pulsing.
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

		MyOverlayClickListener myOverlayClickListener = new MyOverlayClickListener(
				dialog);
		skipTourButton.setOnClickListener(myOverlayClickListener);
		layout.setOnClickListener(myOverlayClickListener);

		dialog.show();
	}

	/**
	 * Second help overlay. Tapping it records "help_fileMetaData" and chains to the bottom overlay
	 * unless "help_topActionBar" is already set.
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
		// INFINITE repeat keeps the scale animation running without relying on the end callback.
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
				// commit writes synchronously, so the flag is stored before the next overlay reads
				// preferences.
				soverlayallfilesPrefsEditor.commit();
				
				// continue with the action bar help unless it was already seen
				boolean third_boolean = overlay_allfilesPreference.getBoolean(
						"help_topActionBar", false);
				if (!third_boolean) {
					showOverLayBottom();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Last help overlay, which pulses every footer and action bar icon. Dismissing it sets
	 * "help_topActionBar", so the chain in showOverLay1 stops there from then on.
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

		// With INFINITE repeat, onAnimationEnd is not normally reached, so the other icons start
		// animating only if the animation is ended some other way.
		anim.setRepeatCount(Animation.INFINITE);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Only the first icon is started when the animation starts.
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

}
