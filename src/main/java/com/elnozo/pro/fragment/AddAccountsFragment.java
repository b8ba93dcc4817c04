/*
 * Lists the cloud types a signed-in user can add and sends a tapped entry either to a credential
 * dialog or to a web sign-in page shown in a full-screen WebView dialog. After the activity is
 * created, a worker thread fetches event counts and then calls displayAccounts, which starts a
 * second thread to check paid status; back on the UI thread it fills cfClouds from a fixed ordered
 * map and binds a grid adapter and a list adapter to that same list. A tap goes through
 * onItemClicked, which matches the cloud key. Web sign-ins are built by initWebViewParams, which
 * swaps in a fresh dialog and resets twoFilePageCount. The attached WebViewClient then reads the
 * query or fragment of each finished redirect URL to decide whether sign-in was denied, completed
 * or still in progress.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.adapter.AddAccountGridViewAdapter;
import com.elnozo.pro.adapter.AddAccountListViewAdapter;
import com.elnozo.pro.bean.UbuntuOAuth;
import com.elnozo.pro.dialog.AddAmazonDialog;
import com.elnozo.pro.dialog.AddAxwayDialog;
import com.elnozo.pro.dialog.AddAzureDialog;
import com.elnozo.pro.dialog.AddCIFSDialog;
import com.elnozo.pro.dialog.AddCMISDialog;
import com.elnozo.pro.dialog.AddCloudianDialog;
import com.elnozo.pro.dialog.AddDocumentumDialog;
import com.elnozo.pro.dialog.AddEUCALYPTUSDialog;
import com.elnozo.pro.dialog.AddFTPDialog;
import com.elnozo.pro.dialog.AddNFSDialog;
import com.elnozo.pro.dialog.AddObjectStorageDialog;
import com.elnozo.pro.dialog.AddSUGARSYNCDialog;
import com.elnozo.pro.dialog.AddSharePoint2010Dialog;
import com.elnozo.pro.dialog.AddSharePoint2013Dialog;
import com.elnozo.pro.dialog.AddWebDavDialog;
import com.elnozo.pro.dialog.AddYandexDialog;
import com.elnozo.pro.dialog.CustomDialogForSingleTextViewECM;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

/**
 * Needed because initWebView turns on JavaScript for the sign-in WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AddAccountsFragment extends BaseFragment {
	/**
	 * Set in onCreateView and read by every helper; it is cast to AddAccountsActivity and
	 * ElnoZoProApp in several places, so the fragment must be hosted by that activity.
	 */
	private FragmentActivity mActivity = null;
	/**
	 * Shared by both adapters and indexed by click position in onItemClicked, so its order is the
	 * on-screen order for both the grid and the list.
	 */
	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
	/**
	 * Set only from inside the layout listener in adjustGridNListHeight, so each view's height is
	 * trimmed at most once per fragment instance.
	 */
	private boolean isGridAdjustCalled = false;
	private boolean isListAdjustCalled = false;
	AddAccountGridViewAdapter accountGridViewAdapter = null;
	AddAccountListViewAdapter accountListViewAdapter = null;
	private LayoutInflater inflater;
	private CFUser cfUser = null;
	private RelativeLayout accountLayout;
	/**
	 * Holds the result of verifyPaidUser, or "false" when offline, and is handed to
	 * loadAvailableClouds on the UI thread.
	 */
	private String uservalidate;
	ImageView gridIconView;

	ListView lv;
	ProgressDialog progressDialog = null;
	/**
	 * Replaced by a new Dialog on every initWebViewParams call; the web and chrome clients dismiss
	 * through this field, so they act on whichever dialog was built last.
	 */
	Dialog webViewDialog = null;
	private WebView webView;
	private ImageView closeImageView;
	private ProgressBar progressBar;
	/**
	 * Counts first-stage state pages for the two-page providers in checkIfStateExists; it goes
	 * from 0 to 1 and is reset to 0 whenever a sign-in dialog is built.
	 */
	private int twoFilePageCount = 0;
	
	ImageView listIconView;
	RobotoRegularTextView listTitle;
	/**
	 * Written on the worker thread in onActivityCreated and read on the UI thread in
	 * displayAccounts; while it is null the badge text is left as it was.
	 */
	public CFEventCount cfeventCount;
	/**
	 * Read from the launching intent; when the intent has no extras it stays false, and it decides
	 * which footer tab initUI highlights.
	 */
	private boolean isAddAccount;
	TextView noticount;
	

	/**
	 * Captures the activity and signed-in user, copies the user into BaseFragment's field,
	 * inflates the layout and shows a progress dialog that displayAccounts dismisses once the list
	 * is bound.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;
		((AddAccountsActivity) mActivity).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		super.cfUser = cfUser;
		View mainView = inflater.inflate(R.layout.add_account_fragment, null);
		accountLayout = (RelativeLayout) mainView
				.findViewById(R.id.accountLayout);
		
		if(mActivity.getIntent().getExtras() != null){
			isAddAccount = mActivity.getIntent().getExtras()
					.getBoolean("isAddAccount");
		}
		
		// The null guard keeps a second progress dialog from being created if one is already held.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);
		
		return mainView;
	}

	/**
	 * Adds no items of its own; menu building is left to the base class.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	/**
	 * Enables JavaScript, DOM storage and database support for the sign-in pages and disables
	 * caching so each attempt loads fresh pages. Zoom and wide viewport are enabled for the
	 * G_DRIVE and GDRIVE drive types; the generic path passes keys with underscores removed, so
	 * the G_DRIVE entry arrives here as "GDRIVE". It reads driveTypeForZoom, so it must run after
	 * initWebViewParams has set that field.
	 */
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		if (driveTypeForZoom != null
				&& driveTypeForZoom.equalsIgnoreCase("G_DRIVE")
				|| driveTypeForZoom.equalsIgnoreCase("GDRIVE")) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		
	}

	/**
	 * Prepares the dialog in Egnyte mode so the fragment-token client is attached, then loads the
	 * URL built from the domain, client id and user id, and only then shows the dialog.
	 */
	private void authenticateEgnyteCloud(final String egnyteDomain,
			final String clientId) {
		initWebViewParams("Egnyte", egnyteDomain);
		webView.loadUrl(CFProApiCall.getInstance().buildAddAccountUrlForEgnyte(
				egnyteDomain, clientId, cfUser.getCfUserId()));
		webViewDialog.show();
	}

	/**
	 * Written at the start of initWebViewParams and read by initWebView later in the same call.
	 */
	String driveTypeForZoom;

	/**
	 * Builds a new untitled dialog from webview_dialog and repoints the webView, closeImageView
	 * and progressBar fields at its views; the page-finished handlers use these fields to reveal
	 * the page. The drive type chooses the WebViewClient: "Egnyte" gets the client that reads an
	 * access token from the URL fragment, and every other type gets the state-parameter client.
	 */
	private void initWebViewParams(final String driveType,
			final String domainName) {
		this.driveTypeForZoom = driveType;
		webViewDialog = new Dialog(mActivity);
		webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webViewDialog.setContentView(R.layout.webview_dialog);

		webView = (WebView) webViewDialog.findViewById(R.id.webView);
		closeImageView = (ImageView) webViewDialog
				.findViewById(R.id.closeImageView);
		progressBar = (ProgressBar) webViewDialog
				.findViewById(R.id.progressBar1);
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webViewDialog.dismiss();
			}
		});

		// On API levels below 11 the WebView asks for focus on touch down and up so fields inside
		// the page can take text input; returning false lets the WebView still handle the touch
		// itself.
		if (Build.VERSION.SDK_INT < 11) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
		}

		// The WebView is sized in pixels to the full display, using the older Display size
		// getters.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		webView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		initWebView();
		// Passing true also clears the disk cache, so pages from an earlier sign-in are not
		// reused.
		webView.clearCache(true);
		twoFilePageCount = 0;
		// The comparison is case-insensitive, but authenticateEgnyteCloud is the only caller that
		// passes this type.
		if (driveType.equalsIgnoreCase("Egnyte")) {
			webView.setWebViewClient(new MyWebViewClientForEgnyte(driveType,
					domainName));
		} else {
			webView.setWebViewClient(new MyWebViewClient(driveType));
		}
		webView.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * Starts the generic web sign-in: the server URL is built from the user id and the drive type,
	 * and the same drive type picks the success rules in MyWebViewClient.
	 */
	private void authenticateCloud(final String driveType) {
		initWebViewParams(driveType, null);
		webView.loadUrl(CFProApiCall.getInstance().buildAddAccountUrl(
				cfUser.getCfUserId(), driveType));
		webViewDialog.show();
	}

	/**
	 * initUI runs here rather than in onCreateView because it looks up views in the activity
	 * layout, which exists only once the activity is created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		
        // Fetches event counts off the main thread, then posts displayAccounts to the UI thread;
        // displayAccounts starts its own worker, so the counts call always finishes before the
        // paid-user check starts.
        Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null)
					progressDialog = ProgressDialog.show(mActivity, "",
							"Loading...", true);
				else
					progressDialog.show();
				cfeventCount = CFProApiCall.getInstance().getAllEventsCounts(mActivity,cfUser);
				
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						displayAccounts();
					}
				});
			}
		});
		t.start();

	}

	/**
	 * Wires the header icon, notification badge, grid and list, all found in the activity layout
	 * rather than in this fragment's own view. The view shown first comes from the choice stored
	 * in the application object; the hidden one is set to GONE, and only the visible one has its
	 * height trimmed.
	 */
	private void initUI() {
		listIconView = (ImageView) mActivity.findViewById(R.id.listIconView);
		listTitle = (RobotoRegularTextView) mActivity
				.findViewById(R.id.listTitle);
		listTitle.setText("Select account to add");
		listIconView.setOnClickListener(new IconClickListener());
		
		View actionBarCustomView = ((AddAccountsActivity) mActivity)
				.getSupportActionBar().getCustomView();
		actionBarCustomView.findViewById(R.id.action_notification_ll)
				.setVisibility(View.VISIBLE);
		noticount = (TextView) actionBarCustomView
				.findViewById(R.id.noticount);
		
		// gv is a field declared further down, next to loadAvailableClouds.
		gv = (GridView) mActivity.findViewById(R.id.content_gridView);
		gv.setLongClickable(true);
		gv.setOnItemClickListener(new AccountClickListener());
		lv = (ListView) this.mActivity.findViewById(R.id.content_listView);
		lv.setBackgroundResource(android.R.color.white);
		lv.setOnItemClickListener(new AccountClickListener());

		if (((ElnoZoProApp) mActivity.getApplication())
				.isUserChoiceIsGrid()) {
			listIconView.setImageResource(R.drawable.list_icon);
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			listIconView.setImageResource(R.drawable.icon_grid);
			gv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		
		// Only one footer tab is changed: it gets a black background and the content description
		// "OpenStatus"; the other tab is left as it is.
		if(isAddAccount){
			TextView footer_add_account = (TextView) mActivity
					.findViewById(R.id.footer_add_account);
			footer_add_account.setBackgroundColor(Color.parseColor("#000000"));
			footer_add_account.setContentDescription("OpenStatus");
		}else{
			TextView footer_manage_account = (TextView) mActivity
					.findViewById(R.id.footer_manage_account);
			footer_manage_account.setBackgroundColor(Color.parseColor("#000000"));
			footer_manage_account.setContentDescription("OpenStatus");
		}
	}

	/**
	 * Looks up the entry at the tapped position and, if the device is online, matches its key
	 * case-insensitively. Each key leads to one of three outcomes: a native credential dialog, a
	 * web sign-in through authenticateCloud, or the ECM notice dialog when neither isDev nor
	 * isOnPrmise is set. For example, "DROP_BOX" matches no named branch and reaches the final
	 * else as "DROPBOX".
	 */
	private void onItemClicked(final int clickedPosition) {
		final CFCloud cfCloud = this.cfClouds.get(clickedPosition);
		if (CFUtil.isInternetAvailable(mActivity)) {
			if (cfCloud.getCloudName().equalsIgnoreCase("SUGAR_SYNC")) {
				AddSUGARSYNCDialog addsugardialog = new AddSUGARSYNCDialog(
						mActivity, cfUser);
				addsugardialog.show();
			} else if (cfCloud.getCloudName().equalsIgnoreCase("AMAZON")) {
				AddAmazonDialog amazonDialog = new AddAmazonDialog(mActivity,
						cfUser);
				amazonDialog.show();
			} else if (cfCloud.getCloudName()
					.equalsIgnoreCase("EGNYTE_STORAGE")) {
				// This entry uses the inner AddEgnyteDialog, which only asks for a domain and then
				// starts the web sign-in with it.
				AddEgnyteDialog addegnyteialog = new AddEgnyteDialog(mActivity);
				addegnyteialog.show();
			} else if (cfCloud.getCloudName().equalsIgnoreCase("FTP")) {
				AddFTPDialog ftpDialog = new AddFTPDialog(mActivity, cfUser);
				ftpDialog.show();
			} else if (cfCloud.getCloudName().equalsIgnoreCase("YANDEX_DISK")) {
				AddYandexDialog yandexDialog = new AddYandexDialog(mActivity,
						cfUser);
				yandexDialog.show();
			} else if (cfCloud.getCloudName().equalsIgnoreCase(
					"AZURE_OBJECT_STORAGE")) {
				// This gate repeats for every enterprise key below: the form opens only on dev or
				// on-premise builds, and everywhere else the shared ECM string is shown instead.
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddAzureDialog addeucalyptusdialog = new AddAzureDialog(
							mActivity, cfUser);
					addeucalyptusdialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}

			} else if (cfCloud.getCloudName().equalsIgnoreCase("ORANGE")) {
				// Passed unchanged, which matters because MyWebViewClient compares "Orange"
				// case-insensitively to keep the dialog open after a state match.
				authenticateCloud("ORANGE");
			} else if (cfCloud.getCloudName().equalsIgnoreCase("WALRUS")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddEUCALYPTUSDialog addeucalyptusdialog = new AddEUCALYPTUSDialog(
							mActivity, cfUser);
					addeucalyptusdialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}

			} else if (cfCloud.getCloudName().equalsIgnoreCase("CLOUDIAN")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddCloudianDialog addeucalyptusdialog = new AddCloudianDialog(
							mActivity, cfUser);
					addeucalyptusdialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase("AXWAY")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddAxwayDialog addsugardialog = new AddAxwayDialog(
							mActivity, cfUser);
					addsugardialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase("ALFRESCO")) {
				// Alfresco and CMIS share AddCMISDialog and differ only by the extra true argument
				// given here.
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddCMISDialog cmisDialog = new AddCMISDialog(
							mActivity, cfUser, true);
					cmisDialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase("DOCUMENTUM")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddDocumentumDialog addsugardialog = new AddDocumentumDialog(
							mActivity, cfUser);
					addsugardialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName()
					.equalsIgnoreCase("SHAREPOINT_2010")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddSharePoint2010Dialog addsugardialog = new AddSharePoint2010Dialog(
							mActivity, cfUser);
					addsugardialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName()
					.equalsIgnoreCase("SHAREPOINT_2013")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddSharePoint2013Dialog addsugardialog = new AddSharePoint2013Dialog(
							mActivity, cfUser);
					addsugardialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase("CMIS")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddCMISDialog cmisDialog = new AddCMISDialog(
							mActivity, cfUser);
					cmisDialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase("WEBDAV")) {
				AddWebDavDialog webDavDialog = new AddWebDavDialog(mActivity,
						cfUser);
				webDavDialog.show();

			} else if (cfCloud.getCloudName()
					.equalsIgnoreCase("OBJECT_STORAGE")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddObjectStorageDialog objectstorage = new AddObjectStorageDialog(
							mActivity, cfUser);
					objectstorage.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase("NTLM_STORAGE")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddNFSDialog addeucalyptusdialog = new AddNFSDialog(
							mActivity, cfUser);
					addeucalyptusdialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}

			} else if (cfCloud.getCloudName().equalsIgnoreCase("CIFSSTORAGE")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					AddCIFSDialog addcifsdialog = new AddCIFSDialog(mActivity,
							cfUser);
					addcifsdialog.show();
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase(
					"ONEDRIVE_BUSINESS")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					// Renamed to "OneDriveBusiness" so checkIfStateExists treats it as a two-page
					// provider.
					authenticateCloud("OneDriveBusiness");
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase(
					"SALES_FORCE")) {
				if (CFProApiCall.isDev || CFProApiCall.isOnPrmise) {
					// Unlike the default branch, this keeps its underscore in the drive type sent
					// to the server.
					authenticateCloud("SALES_FORCE");
				} else {
					CustomDialogForSingleTextViewECM dialog = new CustomDialogForSingleTextViewECM(mActivity, getString(R.string.ecmclouds), null);
					dialog.show();
				}
			} else if (cfCloud.getCloudName().equalsIgnoreCase(
					"AMAZON_STORAGE")) {
				// Also keeps its underscore, so the server receives "AMAZON_STORAGE" rather than
				// "AMAZONSTORAGE".
				authenticateCloud(cfCloud.getCloudName());
			} else {
				// All remaining keys lose their underscores: "G_DRIVE" becomes "GDRIVE", while
				// "BOX" and "SKYDRIVE" pass through unchanged.
				authenticateCloud(cfCloud.getCloudName().replaceAll("_", ""));
			}
		} else {
			// Offline taps show this toast and open nothing.
			Toast.makeText(
					mActivity,
					"Connection problem.Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * One listener class serves both the grid and the list; both adapters wrap the same cfClouds,
	 * so a position means the same entry in either view.
	 */
	private class AccountClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			onItemClicked(position);
		}
	}

	/**
	 * A worker thread checks connectivity and paid status, then the UI thread fills cfClouds,
	 * dismisses the progress dialog, updates the badge and binds new grid and list adapters. The
	 * work that touches views is done in runOnUiThread because the Android view system requires
	 * it.
	 */
	private void displayAccounts() {
		
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (progressDialog == null)
					progressDialog = ProgressDialog.show(mActivity, "",
							"Loading...", true);
				else
					progressDialog.show();
				
				// With no connection the paid check is skipped and the string "false" is used.
				if (CFUtil.isInternetAvailable(mActivity)) {
					uservalidate = CFProApiCall.getInstance().verifyPaidUser(
							mActivity, cfUser);
				} else {
					uservalidate = "false";
				}
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Runs before the adapters are created so they wrap an already-filled
						// list; each call appends the full fixed set to cfClouds without clearing
						// it first.
						loadAvailableClouds(uservalidate);

						// The field is cleared after dismissal so the next show creates a new
						// dialog instead of reusing this one.
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						
						// The badge shows the file-share count only when it is positive: a count
						// of 3 shows "3", and a count of 0 shows an empty string.
						if(cfeventCount!=null){
							noticount
									.setText(cfeventCount.getFileShare() > 0 ? String
											.valueOf(cfeventCount.getFileShare())
											: "");
						}
						
						// Both adapters are rebuilt on every call and both wrap cfClouds, so they
						// always show the same entries.
						accountGridViewAdapter = new AddAccountGridViewAdapter(
								mActivity, R.layout.add_account_grid_item,
								cfClouds);

						accountListViewAdapter = new AddAccountListViewAdapter(
								mActivity, R.layout.add_account_list_item,
								cfClouds);
						
						gv.setAdapter(accountGridViewAdapter);
						lv.setAdapter(accountListViewAdapter);

					}
				});
			}
		});
		t.start();

	}

	/**
	 * Linear search comparing each entry's cfCloudId to the argument case-insensitively; returns
	 * the first match, or null when the list is empty or nothing matches.
	 */
	private CFCloud getCFCloudFromList(String cloudName) {
		CFCloud cfCloud = null;
		for (Iterator<CFCloud> iterator = cfClouds.iterator(); iterator
				.hasNext();) {
			cfCloud = iterator.next();
			if (cfCloud.getCfCloudId().equalsIgnoreCase(cloudName))
				return cfCloud;
		}
		return null;
	}

	/**
	 * LinkedHashMap keeps insertion order, so the order of the put calls is the display order.
	 * Keys are the cloud names that onItemClicked matches, and values become the display names.
	 * Each entry becomes a new CFCloud with only those two fields set.
	 */
	private void loadAvailableClouds(final String paiduser) {
		LinkedHashMap<String, String> cloudNamesMap = new LinkedHashMap<String, String>();
		cloudNamesMap.put("G_DRIVE", "Google Drive");
		cloudNamesMap.put("BOX", "Box");
		cloudNamesMap.put("SKYDRIVE", "OneDrive");
		cloudNamesMap.put("DROP_BOX", "Dropbox");
		cloudNamesMap.put("SHAREFILE", "Citrix ShareFile");
		cloudNamesMap.put("SUGAR_SYNC", "SugarSync");
		cloudNamesMap.put("AMAZON", "Amazon S3");
		cloudNamesMap.put("EGNYTE_STORAGE", "Egnyte");
		cloudNamesMap.put("FTP", "FTP");
		cloudNamesMap.put("YANDEX_DISK", "Yandex");
		cloudNamesMap.put("ORANGE", "Orange");
		cloudNamesMap.put("WEBDAV", "WebDav");
		cloudNamesMap.put("AMAZON_STORAGE", "Amazon Storage");
		cloudNamesMap.put("AZURE_OBJECT_STORAGE", "Azure");
		cloudNamesMap.put("WALRUS", "Eucalyptus");
		cloudNamesMap.put("CLOUDIAN", "Cloudian");
		cloudNamesMap.put("ONEDRIVE_BUSINESS", "OneDrive Business");

		cloudNamesMap.put("AXWAY", "Axway");
		cloudNamesMap.put("ALFRESCO", "Alfresco");
		cloudNamesMap.put("DOCUMENTUM", "Documentum");
		cloudNamesMap.put("SHAREPOINT_2010", "SharePoint 2010");
		cloudNamesMap.put("SHAREPOINT_2013", "SharePoint 2013");
		cloudNamesMap.put("SALES_FORCE", "Salesforce");
		cloudNamesMap.put("CMIS", "CMIS");
		cloudNamesMap.put("NTLM_STORAGE", "NFS");
		cloudNamesMap.put("OBJECT_STORAGE", "Object Storage");
		cloudNamesMap.put("CIFSSTORAGE", "CIFS");

		Set<Entry<String, String>> set = cloudNamesMap.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> pair = iterator.next();
			CFCloud cfCloud = new CFCloud();
			cfCloud.setCloudName(pair.getKey());
			cfCloud.setUserDisplayName(pair.getValue());
			cfClouds.add(cfCloud);
		}
	}

	GridView gv;

	/**
	 * Collects a domain name and hands it to the web sign-in; only the domain field is validated,
	 * and the dialog closes after the sign-in is started.
	 */
	private class AddEgnyteDialog extends Dialog {
		public Button anotherButton;
		private ImageView closeImageView;
		private TextView textView;
		private FormEditText userName, password, api_key, domain_name;
		private EgnyteDialogClickListener egnyteDialogClickListener = new EgnyteDialogClickListener();
		public Button okButton;
		private Context mContext;

		public AddEgnyteDialog(Context mContext) {
			super(mContext);
			this.mContext = mContext;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_cloud_egnyte);
			domain_name = (FormEditText) findViewById(R.id.domain_name);
			api_key = (FormEditText) findViewById(R.id.api_key);
			closeImageView = (ImageView) findViewById(R.id.closeImageView);
			closeImageView.setOnClickListener(egnyteDialogClickListener);
			this.okButton = (Button) findViewById(R.id.okButton);
			this.okButton.setOnClickListener(this.egnyteDialogClickListener);
			this.anotherButton = (Button) findViewById(R.id.cancelbutton);
			this.anotherButton.setOnClickListener(this.egnyteDialogClickListener);
		}

		private class EgnyteDialogClickListener implements View.OnClickListener {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.closeImageView:
					AddEgnyteDialog.this.dismiss();
					break;
				case R.id.cancelbutton:
					AddEgnyteDialog.this.dismiss();
					break;
				case R.id.okButton:
					// If validation fails, nothing is started and the dialog stays open so the
					// field can be corrected.
					if (domain_name.testValidity()) {
						openEngyniteOAuth(domain_name.getText()
								.toString(), "YOUR_EGNYTE_CLIENT_ID");
						dismiss();
					}
					break;
				}
			}
		}
	}

	/**
	 * Thin wrapper that forwards the domain and client id to authenticateEgnyteCloud.
	 */
	private void openEngyniteOAuth(String mDomainName, String mClientId) {
		authenticateEgnyteCloud(mDomainName,mClientId);
	}

	/**
	 * Keeps the drive type for toast text and the domain for the addEgnyteCloud request made once
	 * a token arrives.
	 */
	private class MyWebViewClientForEgnyte extends WebViewClient {
		private String driveType, domainName;

		public MyWebViewClientForEgnyte(String type, String source) {
			driveType = type;
			domainName = source;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("Page started");
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			// Only redirects under ADD_ACCOUNT_HOSTNAME are checked; any other finished page just
			// hides the spinner and shows the WebView and close icon.
			if (url.startsWith(CFProApiCall.ADD_ACCOUNT_HOSTNAME)) {
				// The isShowing check means only the first finished redirect that matches
				// dismisses the dialog and shows a toast.
				if (checkIfAccessDenied(url)) {
					if (webViewDialog.isShowing()) {
						webViewDialog.dismiss();
						Toast.makeText(
								mActivity,
								CFUtil.getCloudDisplayName(driveType)
										+ " Access Denied ", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (!TextUtils.isEmpty(checkIfStateExistsForEgnyte(url))) {
					// The dialog is dismissed before the token is sent, so the user sees no
					// progress while the account is added. The add call runs on a new thread, and
					// its result is reported on the UI thread.
					if (webViewDialog.isShowing()) {
						webViewDialog.dismiss();
						final String accessToken = checkIfStateExistsForEgnyte(url);
						if (!TextUtils.isEmpty(accessToken)) {
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									final CFCloud egnyteCloud = CFProApiCall
											.getInstance().addEgnyteCloud(
													mActivity, cfUser,
													accessToken, domainName);

									mActivity.runOnUiThread(new Runnable() {
										public void run() {
											// Three outcomes: a cloud with no error message means
											// success, a cloud with an error message shows that
											// message, and a null result shows a generic "Not
											// added" toast.
											if (egnyteCloud != null
													&& TextUtils
															.isEmpty(egnyteCloud
																	.getErrorMessage())) {
												Toast.makeText(
														mActivity,
														CFUtil.getCloudDisplayName(driveType)
																+ " Added Successfully ",
														Toast.LENGTH_SHORT)
														.show();
											} else if (egnyteCloud != null
													&& !TextUtils
															.isEmpty(egnyteCloud
																	.getErrorMessage())) {
												Toast.makeText(
														mActivity,
														egnyteCloud
																.getErrorMessage(),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														mActivity,
														CFUtil.getCloudDisplayName(driveType)
																+ " Not added ",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
								}
							});
							thread.start();
						}
					}
				}
			} else {
				// Pages outside the callback host are part of the provider's own sign-in, so they
				// are simply revealed.
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(android.view.View.VISIBLE);
				closeImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Username and password sign-in: it authorizes on a worker thread, and on success adds the
	 * cloud with the returned UbuntuOAuth, then dismisses on every outcome.
	 */
	private class UbuntuDialog extends Dialog implements View.OnClickListener {
		public Button anotherButton;
		private ImageView closeImageView;
		private TextView textView;
		private FormEditText username_edit, password_edit;
		public Button okayButton;

		public UbuntuDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.http_authentication);
			username_edit = (FormEditText) findViewById(R.id.username_edit);
			password_edit = (FormEditText) findViewById(R.id.password_edit);
			closeImageView = (ImageView) findViewById(R.id.closeImageView);
			closeImageView.setOnClickListener(this);
			this.okayButton = (Button) findViewById(R.id.signinbutton);
			this.okayButton.setOnClickListener(this);
			this.anotherButton = (Button) findViewById(R.id.cancelbutton);
			this.anotherButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closeImageView:
				dismiss();
				break;
			case R.id.cancelbutton:
				dismiss();
				break;
			case R.id.signinbutton:
				if (username_edit.testValidity()
						&& password_edit.testValidity()) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							final UbuntuOAuth ubuntuOAuth = CFProApiCall
									.getInstance().authorizeUbuntuCloud(
											mActivity,
											username_edit.getText().toString(),
											password_edit.getText().toString());
							// A null authorization result is reported to the user as wrong
							// credentials, and the add call is skipped.
							if (ubuntuOAuth != null) {
								final CFCloud ubuntuCloud = CFProApiCall
										.getInstance().addUbuntuCloud(
												mActivity, cfUser, ubuntuOAuth);
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										if (ubuntuCloud != null
												&& TextUtils
														.isEmpty(ubuntuCloud
																.getErrorMessage())) {
											Toast.makeText(mActivity,
													"Ubuntu Successfully added", 0)
													.show();
											dismiss();
										} else if (ubuntuCloud != null
												&& !TextUtils
														.isEmpty(ubuntuCloud
																.getErrorMessage())) {
											Toast.makeText(
													mActivity,
													ubuntuCloud
															.getErrorMessage(),
													0).show();
											dismiss();
										} else {
											Toast.makeText(mActivity,
													"Ubuntu not added", 0)
													.show();
											dismiss();
										}
									}
								});
							} else {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismiss();
										Toast.makeText(mActivity,
												"Enter correct Username and Password ",
												0).show();
									}
								});
							}

						}
					});
					thread.start();
				}
				break;
			}
		}
	}

	/**
	 * Parses the URL query as ISO-8859-1 and returns true when a cloudSuccess parameter equals
	 * "true", ignoring case in both name and value; for example "?cloudSuccess=TRUE" gives true. A
	 * malformed URI is printed and gives false.
	 */
	private boolean checkIfCloudSuccess(final String url) {
		List<NameValuePair> pairs = null;
		try {
			pairs = URLEncodedUtils.parse(new URI(url), HTTP.ISO_8859_1);
		} catch (URISyntaxException exception) {
			exception.printStackTrace();
		}
		if (pairs != null) {
			for (Iterator<NameValuePair> iterator = pairs.iterator(); iterator
					.hasNext();) {
				NameValuePair pair = iterator.next();
				if (pair.getName().equalsIgnoreCase("cloudSuccess")
						&& pair.getValue().equalsIgnoreCase("true")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the marker driveType plus a backtick plus the user id, lowercases it with Locale.US,
	 * and checks only the first "state" parameter. For "DROPBOX" and user id "U1" the marker is
	 * "dropbox`u1", and the match is case-sensitive against the parameter value.
	 */
	private boolean checkIfStateExists(final String url, String driveType) {
		boolean isExists = false;

		// ShareFile and OneDrive Business pass the state through two pages;
		// only the second one counts as a completed login.
		boolean isTwoPageFileAccount = false;
		if (!TextUtils.isEmpty(driveType)
				&& driveType.equalsIgnoreCase("SHAREFILE")) {
			isTwoPageFileAccount = true;
		} else if (!TextUtils.isEmpty(driveType)
				&& driveType.equalsIgnoreCase("OneDriveBusiness")) {
			isTwoPageFileAccount = true;
		} else if (!TextUtils.isEmpty(driveType)
				&& driveType.equalsIgnoreCase("ORANGE")) {
			// Has the same effect as leaving the flag at its default of false.
			isTwoPageFileAccount = false;

		}

		String checkString = driveType + "`" + cfUser.getCfUserId();
		List<NameValuePair> pairs = null;
		try {
			pairs = URLEncodedUtils.parse(new URI(url), HTTP.ISO_8859_1);
		} catch (URISyntaxException exception) {
			exception.printStackTrace();
		}
		if (pairs != null) {
			for (Iterator<NameValuePair> iterator = pairs.iterator(); iterator
					.hasNext();) {
				NameValuePair pair = iterator.next();
				if (pair.getName().equalsIgnoreCase("state")) {
					// For a two-page provider: a matching state while the counter is 0 only raises
					// it to 1 and returns false; the next state page returns true without checking
					// its value. For example, a "SHAREFILE" marker match gives false and count 1,
					// then any later state gives true.
					if (isTwoPageFileAccount && twoFilePageCount == 1) {
						isExists = true;
					} else if (pair.getValue().contains(
							checkString.toLowerCase(Locale.US))
							&& isTwoPageFileAccount && twoFilePageCount < 1) {
						twoFilePageCount = twoFilePageCount + 1;
					} else if (!pair.getValue().contains(
							checkString.toLowerCase(Locale.US))) {
						isExists = false;
					} else {
						isExists = true;
					}
					// Only the first "state" parameter is considered, even if the URL has more.
					break;
				}
			}

		}

		return isExists;
	}

	// Returns the access token from the redirect fragment, or an empty string.
	private String checkIfStateExistsForEgnyte(final String url) {
		// Takes the text between "#access_token=" and the first '&'; for
		// "…/cb#access_token=abc&expires_in=60" the token is "abc".
		String checkString = "#access_token=", accessToken = null;

		if (url.contains(checkString) && url.contains("&")) {
			accessToken = url.substring(
					url.indexOf(checkString) + checkString.length(),
					url.indexOf('&'));
		} else if (url.contains("")) {
			accessToken = "";
		}
		return accessToken;
	}

	/**
	 * Returns true when an "error" parameter contains "access_denied", as in
	 * "?error=access_denied"; a malformed URI or a missing parameter gives false.
	 */
	private boolean checkIfAccessDenied(final String url) {
		List<NameValuePair> pairs = null;
		try {
			pairs = URLEncodedUtils.parse(new URI(url), HTTP.ISO_8859_1);
		} catch (URISyntaxException exception) {
			exception.printStackTrace();
		}
		if (pairs != null) {
			for (Iterator<NameValuePair> iterator = pairs.iterator(); iterator
					.hasNext();) {
				NameValuePair pair = iterator.next();
				if (pair.getName().equalsIgnoreCase("error")
						&& pair.getValue().contains("access_denied")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Handles every non-Egnyte web sign-in; initWebViewParams uses the one-argument constructor.
	 */
	private class MyWebViewClient extends WebViewClient {
		private String driveType;
		private Dialog wDiaolog;

		public MyWebViewClient(String type, Dialog dialog) {
			driveType = type;
			wDiaolog = dialog;
		}
		public MyWebViewClient(String type) {
			driveType = type;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("Page started");
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			// Checks in this order: denied, state match, cloudSuccess, otherwise reveal the page.
			// checkIfStateExists is called for every finished base-URL page that is not denied,
			// and it advances twoFilePageCount as it goes.
			if (url.startsWith(CFProApiCall.ADD_ACCOUNT_BASE_URL)) {
				if (checkIfAccessDenied(url)) {
					if (webViewDialog.isShowing()) {
						webViewDialog.dismiss();
						Toast.makeText(
								mActivity,
								CFUtil.getCloudDisplayName(driveType)
										+ " Access Denied ", Toast.LENGTH_SHORT)
								.show();
					}

				} else if (checkIfStateExists(url, driveType)) {
					// For "Orange" a state match neither closes the dialog nor shows a toast, so
					// the user keeps the page until it closes itself or the close icon is tapped.
					if (webViewDialog.isShowing()
							&& !driveType.equalsIgnoreCase("Orange")) {
						webViewDialog.dismiss();
						Toast.makeText(
								mActivity,
								CFUtil.getCloudDisplayName(driveType)
										+ " Added Successfully",
								Toast.LENGTH_SHORT).show();
					}
				} else if (webViewDialog.isShowing()
						&& checkIfCloudSuccess(url)) {
					webViewDialog.dismiss();
					Toast.makeText(
							mActivity,
							CFUtil.getCloudDisplayName(driveType)
									+ " Added Successfully",
							Toast.LENGTH_SHORT).show();

				} else {
					// Intermediate pages under the base URL are revealed so the user can finish
					// signing in.
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(android.view.View.VISIBLE);
					closeImageView.setVisibility(View.VISIBLE);
				}
			} else {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(android.view.View.VISIBLE);
				closeImageView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * A page that closes its own window through window.close also closes the sign-in dialog.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			if (webViewDialog.isShowing()) {
				webViewDialog.dismiss();
				
			}
			
		}
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Waits for the first layout pass so the view's height is known, then gives the visible view
	 * that height minus 50 pixels; a measured 800 becomes 750. The listener removes itself after
	 * running once and sets the matching flag, so later toggles skip the trim.
	 */
	private void adjustGridNListHeight(final boolean isGrid) {
		if (isGrid && !isGridAdjustCalled) {
			final ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					System.out
							.println("grid view height = " + gv.getHeight());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, gv.getHeight() - 50);
					gv.setLayoutParams(params);
					// API 16 renamed the removal method, so the version check picks the available
					// name.
					if (Build.VERSION.SDK_INT >= 16) {
						gv.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					} else {
						gv.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
					isGridAdjustCalled = true;
				}
			};
			gv.getViewTreeObserver().addOnGlobalLayoutListener(observer);
		} else if (!isGrid && !isListAdjustCalled) {
			final ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					System.out
							.println("lv view height = " + lv.getHeight());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, lv.getHeight() - 50);
					lv.setLayoutParams(params);

					if (Build.VERSION.SDK_INT >= 16) {
						lv.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					} else {
						lv.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
					isListAdjustCalled = true;
				}
			};
			lv.getViewTreeObserver().addOnGlobalLayoutListener(observer);
		}
	}
	
	/**
	 * Toggles between grid and list, saves the choice in the application object so initUI restores
	 * it, and hides the other view as INVISIBLE. It then trims the newly visible view if that view
	 * has not been trimmed yet.
	 */
	private class IconClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (gv.getVisibility() == View.VISIBLE) {
				((ElnoZoProApp) mActivity.getApplication())
						.setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
				gv.setVisibility(android.view.View.INVISIBLE);
				lv.setVisibility(android.view.View.VISIBLE);
			} else {
				((ElnoZoProApp) mActivity.getApplication())
						.setUserChoiceIsGrid(true);
				listIconView.setImageResource(R.drawable.list_icon);
				lv.setVisibility(android.view.View.INVISIBLE);
				gv.setVisibility(android.view.View.VISIBLE);
			}
			adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Exposes the user captured in onCreateView; it is null before that call.
	 */
	public CFUser getUser() {
		return cfUser;
	}

	/**
	 * Dismisses any progress dialog still on screen so it does not outlive the fragment, and
	 * leaves the notification area in the action bar visible.
	 */
	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		((AddAccountsActivity) mActivity)
				.getSupportActionBar().getCustomView()
				.findViewById(R.id.action_notification_ll)
				.setVisibility(View.VISIBLE);
		super.onDestroy();
	}

	/**
	 * Returns false, so the click is not consumed and normal menu handling continues.
	 */
	private class MenuItemClickListener implements
			MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			item.getTitle().toString().equalsIgnoreCase("Create");
			return false;
		}
	}

}
