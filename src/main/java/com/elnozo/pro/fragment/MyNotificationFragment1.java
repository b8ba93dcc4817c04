/*
 * Shows the user's file-share notifications in a paged list. Each page is loaded on a worker
 * thread and drawn on the UI thread. onActivityCreated runs initUI to wire the views, then
 * fetchData, which fetches a page and its event counts, keeps FILESHARE events and passes them to
 * displayNotifcations. Scrolling near the end advances the page number in the shared
 * FilePagination and fetches again; refreshPageData resets it to page 1. The static user, activity
 * and adapter let the static deleteNotification update the list, and tapping a row marks it read
 * and opens NewFilesActivity.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.CategoryGridViewAdapter;
import com.elnozo.pro.adapter.NotificationListViewAdapter;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.view.listener.EndlessScrollListener;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyNotificationFragment1 extends BaseFragment {
	/**
	 * These fields are static so the static methods getCFNotificationFromList and
	 * deleteNotification can reach the user, activity and adapter. Each onCreateView overwrites
	 * them with the newest instance's values.
	 */
	static CFUser cfUser;
	static FragmentActivity mActivity1 = null;
	static List<CFNotification> cfNotifications = new ArrayList<CFNotification>();
	/**
	 * Lets only the first tap start a mark-as-read request. It is set on that tap and reset only
	 * in onCreateView, since a tap ends by finishing the activity.
	 */
	private static Boolean isclicked = false;
	static NotificationListViewAdapter notificationListViewAdapter = null;
	String categoryId;
	private FragmentActivity mActivity = null;
	/**
	 * Rows the list is showing. The click listener looks up the tapped notification in this list
	 * by its position.
	 */
	List<CFNotification> fileshareevents = new ArrayList<CFNotification>();
	/**
	 * FILESHARE events from the most recent fetch only. fetchData replaces this list before each
	 * request.
	 */
	private List<CFNotification> cfNewshareEvents = null;
	/**
	 * Page cursor shared by every fetch. createFilePagination creates it at page 1, onLoadMore
	 * advances it and refreshPageData resets it; page 1 means the rows replace the list rather
	 * than being appended.
	 */
	public FilePagination filePagination = null;
	MyEndlessScrollListener myEndlessScrollListener = null;
	LinearLayout allFile_ll = null;
	GridView gv;
	ListView lv;
	ImageView listIconView, gridIconView;
	ListView list = null;
	AlertDialog.Builder alertDialog = null;
	CategoryGridViewAdapter categoryGridViewAdapter = null;
	private boolean isGridAdjustCalled = false;
	private boolean isListAdjustCalled = false;
	boolean isAddCategoryClicked = false;
	RobotoBoldTextView emptycloudsTextView;
	private ProgressDialog progressDialog = null;
	Button clearAllbutton;
	private TextView noticount;
	private RobotoRegularTextView listTitle;

	private LayoutInflater inflater;
	private CFEventCount cfeventCount;

	private String newNameForCategory;

	/**
	 * Resets the per-view flags so the height adjustment and the click guard work again for a new
	 * view. The progress dialog is created only once per fragment instance and stays up until the
	 * first fetch finishes.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = getActivity();
		mActivity1 = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;
		filePagination = null;
		isListAdjustCalled = false;
		isclicked = false;
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);
		}
		alertDialog = new AlertDialog.Builder(mActivity);
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		// Copies the user into the BaseFragment field of the same name, which this static field
		// hides.
		super.cfUser = cfUser;
		return inflater.inflate(R.layout.notification_layout, null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initUI must run first, because fetchData's UI callback uses lv and emptycloudsTextView,
		// which initUI looks up.
		initUI();
		fetchData();

	}

	/**
	 * Starts a new empty cfNewshareEvents on the calling thread. A worker thread then fetches the
	 * page named by filePagination, filters it, and posts displayNotifcations back to the UI
	 * thread.
	 */
	private void fetchData() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		cfNewshareEvents = new ArrayList<CFNotification>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Creates the cursor on the worker when it is missing, so the first request asks
				// for page 1 with 50 rows.
				createFilePagination();
				cfNotifications = CFProApiCall.getInstance().getAllEvents(mActivity, cfUser, filePagination);
				cfeventCount = CFProApiCall.getInstance().getAllEventsCounts(mActivity, cfUser);
				if (cfNotifications != null && cfNotifications.size() > 0) {
					for (int i = 0; i < cfNotifications.size(); i++) {
						CFNotification noti = cfNotifications.get(i);
						// Only FILESHARE events are kept and other types in the page are dropped.
						// Each event must carry a non-null type, since equalsIgnoreCase is called
						// on it.
						if (noti.getEventType().equalsIgnoreCase(
								"FILESHARE")) {
							cfNewshareEvents.add(noti);
						}
					}
				}
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						boolean isAddtoCollection = true;
						// A missing cursor or page 1 replaces the list, and any later page is
						// appended. For example, after onLoadMore sets pageBreak to 2, the new
						// rows are added to the existing adapter.
						if (filePagination == null
								|| filePagination.getPageBreak() == 1) {
							isAddtoCollection = false;
						}
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();

						}
						displayNotifcations(isAddtoCollection);
					}
				});
			}
		}).start();
	}

	public void refreshPageData() {
		// A new shared list is used, so lists held elsewhere keep their rows. Loading restarts at
		// the first page.
		cfNotifications = new ArrayList<CFNotification>();
		if (filePagination != null) {
			filePagination.setPageBreak(1);
		}
		// A fresh listener with threshold 15 and start page 0 replaces the old one, so its page
		// numbering restarts along with the cursor.
		myEndlessScrollListener = new MyEndlessScrollListener(15, 0);
		lv.setOnScrollListener(myEndlessScrollListener);
		fetchData();
	}

	/**
	 * Closes the action bar's search box if it is open and restores the folder, upload and refresh
	 * buttons. Then it looks up the notification views, hides the grid, and shows the list with
	 * its click and scroll listeners.
	 */
	private void initUI() {

		// mActivity1 must be a NewBaseActivity whose action bar has a custom view containing these
		// ids.
		View actionBarCustomView = ((NewBaseActivity) mActivity1).getSupportActionBar().getCustomView();
		final View searchItem = actionBarCustomView
				.findViewById(R.id.action_search);
		searchItem.setVisibility(View.VISIBLE);
		LinearLayout refresh_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.refresh_ll);
		LinearLayout createFolder_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.createFolder_ll);
		LinearLayout uploadFile_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.uploadFile_ll);
		LinearLayout search_input_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.search_input_ll);
		AutoCompleteTextView search_input = (AutoCompleteTextView) actionBarCustomView.findViewById(R.id.search_input);
		LinearLayout layout = (LinearLayout) actionBarCustomView.findViewById(R.id.sortimageView_ll);
		if (search_input.getVisibility() == View.VISIBLE) {

			search_input.setVisibility(View.GONE);
			search_input_ll.setVisibility(View.GONE);
			search_input.setText("");
			createFolder_ll.setVisibility(View.VISIBLE);
			uploadFile_ll.setVisibility(View.VISIBLE);
			refresh_ll.setVisibility(View.VISIBLE);
		}

		noticount = (TextView) actionBarCustomView.findViewById(R.id.noticount);
		emptycloudsTextView = (RobotoBoldTextView) mActivity.findViewById(R.id.emptyclouds);
		clearAllbutton = (Button) mActivity.findViewById(R.id.clearAllButton);

		gv = (GridView) mActivity.findViewById(R.id.content_gridView);
		gv.setLongClickable(true);
		gv.setOnItemClickListener(new NotificationClickListener());
		gv.setVisibility(View.GONE);
		lv = (ListView) mActivity.findViewById(R.id.content_listView);

		lv.setBackgroundResource(android.R.color.white);
		lv.setOnItemClickListener(new NotificationClickListener());
		myEndlessScrollListener = new MyEndlessScrollListener(15, 0);
		lv.setOnScrollListener(myEndlessScrollListener);
		lv.setVisibility(View.VISIBLE);
		// Clears all events on the server off the UI thread. Local rows are emptied only when the
		// server reports success and an adapter exists; the badge text is blanked and the empty
		// message shown.
		clearAllbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						final boolean clearNotifications = CFProApiCall
								.getInstance().clearAllEvents(mActivity,
										cfUser);
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (clearNotifications) {
									if (notificationListViewAdapter != null) {
										// Empties the adapter's list in place, then hands that
										// same list back to the adapter and redraws.
										List<CFNotification> data = notificationListViewAdapter
												.getData();
										data.clear();
										notificationListViewAdapter
												.refreshAdapter(data);
										notificationListViewAdapter
												.notifyDataSetChanged();
										emptycloudsTextView
												.setVisibility(View.VISIBLE);
										 Toast.makeText(mActivity,"Notifications cleared"
										 , Toast.LENGTH_SHORT).show();
										 if (noticount != null){
											 noticount.setText("");
										 }
										 
									}
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * Builds the cursor only when none exists, so pages advanced by onLoadMore survive later
	 * fetches. Each page asks for 50 rows with collaborator and full info.
	 */
	private void createFilePagination() {
		if (filePagination == null) {
			filePagination = new FilePagination();
			filePagination.setPageSize(50);
			filePagination.setPageBreak(1);
			filePagination.setFetchCollabInfo(true);
			filePagination.setAllInfo(true);
		}
	}

	/**
	 * Searches the adapter's rows in order, comparing ids without regard to case. It returns null
	 * when no row matches and needs a non-null adapter.
	 */
	static CFNotification getCFNotificationFromList(String givenNotificationId) {
		CFNotification cfNotification;
		for (Iterator iterator = notificationListViewAdapter.getData().iterator(); iterator
				.hasNext();) {
			cfNotification = (CFNotification) iterator.next();
			if (cfNotification.getId() != null
					&& cfNotification.getId().equalsIgnoreCase(givenNotificationId)) {
				return cfNotification;
			}
		}
		return null;
	}

	/**
	 * Checks connectivity first, then deletes on a worker thread. On success the UI thread removes
	 * the matching row from the adapter's list and points cfNotifications at that list; on failure
	 * it only shows a toast naming the id.
	 */
	public static void deleteNotification(final String notificationId) {
		if (CFUtil.isInternetAvailable(mActivity1)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					final boolean isDeleted = CFProApiCall.getInstance()
							.deleteUserNotification(mActivity1, notificationId, cfUser);
					mActivity1.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isDeleted) {
								List<CFNotification> data = notificationListViewAdapter
										.getData();
								CFNotification cfNotification = getCFNotificationFromList(notificationId);
								// When the lookup finds no row it returns null, and remove leaves
								// the list unchanged.
								data.remove(cfNotification);
								cfNotifications = data;
								notificationListViewAdapter.refreshAdapter(data);
							} else {
								Toast.makeText(mActivity1,
										"unable to delete " + notificationId,
										Toast.LENGTH_SHORT).show();
							}
						}
					});

				}
			}).start();
		} else {
			Toast.makeText(
					mActivity1,"Connection problem.Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Handles three cases. With no adapter yet, it builds one from this page's events, or shows
	 * the empty text and leaves the list without an adapter. With an existing adapter and an
	 * appended page, it adds rows not already present. On page 1 it rebuilds the adapter from this
	 * page.
	 */
	private void displayNotifcations(boolean isAddtoCollection) {
		listTitle = (RobotoRegularTextView) mActivity.findViewById(R.id.listTitle);
		listTitle.setText("My Notifications");
		if (fileshareevents == null) {
			fileshareevents = new ArrayList<CFNotification>();
			
		}
		if (notificationListViewAdapter == null) {
			fileshareevents = cfNewshareEvents;
			if (fileshareevents.size() > 0) {
				notificationListViewAdapter = new NotificationListViewAdapter(mActivity,
					R.layout.notificationlist_list_item, fileshareevents);
			} else {
				emptycloudsTextView.setVisibility(View.VISIBLE);
			}
			lv.setAdapter(notificationListViewAdapter);
		} else {
			if (isAddtoCollection) {
				for (CFNotification cfNotiifcation : cfNewshareEvents) {
					// These contains checks stop duplicates when a page overlaps rows already
					// shown. They rely on CFNotification equality.
					if (!fileshareevents.contains(cfNotiifcation)) {
						fileshareevents.add(cfNotiifcation);
					}
					if (!notificationListViewAdapter.getData().contains(
							cfNotiifcation)) {
						notificationListViewAdapter.add(cfNotiifcation);
					}
				}
			} else {
				if (cfNewshareEvents != null) {
					fileshareevents = cfNewshareEvents;
					notificationListViewAdapter = new NotificationListViewAdapter(
							mActivity,
							R.layout.notificationlist_list_item,
							fileshareevents);
					lv.setAdapter(notificationListViewAdapter);
				}
			}
		}
		// Nothing in this class hides the empty text again once it is shown for this view.
		if(fileshareevents.size() <=0){
			emptycloudsTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns at once; the folder is created on a worker thread and the result is reported only by
	 * a toast.
	 */
	public void createFolderInMoveDialog(final String folderName,
			final CFFile atCFFile, final String cloudId,
			boolean inMoveCopy) {
		createNewFolder(folderName, atCFFile, cloudId, inMoveCopy);
	}

	private void createNewFolder(final String folderName, final CFFile atCFFile,
			final String cloudId, final boolean isInMoveCopy) {
		new Thread(new Runnable() {
			CFFile cfCreatedFolder = null;

			public void run() {
				// With no parent file, an empty parent id and the given cloudId are sent;
				// otherwise the parent's own id and cloud are used.
				cfCreatedFolder = CFProApiCall.getInstance()
						.createFolder(mActivity,
								atCFFile != null ? atCFFile.getCfFileId() : "",
								folderName,
								atCFFile == null ? cloudId : atCFFile.getCloudId(),
								cfUser);
				System.out.println("cfCreatedFolder = " + cfCreatedFolder);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (cfCreatedFolder != null) {
							Toast.makeText(mActivity, R.string.folder_created, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mActivity,
									R.string.unable_folder_created, Toast.LENGTH_SHORT).show();
						}

					}
				});

			}

		}).start();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the one-shot layout listener only once per created view.
		if (!isListAdjustCalled) {
			isListAdjustCalled = true;
			adjustGridNListHeight();
		}
	}

	// once laid out, shrink the list by 32dp
	private void adjustGridNListHeight() {
		// Waits for the first layout so lv has a real height, then fixes its height 32dp shorter.
		// For example, at density 2.0 a 1000px list becomes 1000 - 64 = 936px.
		ViewTreeObserver observer = lv.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				System.out.println("lv view height = " + lv.getHeight());
				float px = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 32, getResources()
								.getDisplayMetrics());
				lv.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, lv.getHeight()
								- (int) (px)));

				// The listener removes itself after one run; otherwise the layout it triggers
				// would call it again and shrink the list each time. API 16 renamed the removal
				// method.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					lv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					lv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				isListAdjustCalled = true;
			}
		});
	}

	public CFUser getUser() {
		return cfUser;
	}

	@SuppressWarnings("unused")
	private class NotificationClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Marks the tapped notification read on a worker thread. It then opens NewFilesActivity
		 * with isSharedByOthers set and finishes the host activity, whichever result the
		 * mark-as-read call returns.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			if (!isclicked) {
				isclicked = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						final boolean markAsread = CFProApiCall.getInstance().marKAsRead(mActivity, cfUser, fileshareevents.get(position).getId());
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								notificationListViewAdapter.notifyDataSetChanged();
								if (markAsread) {
									Intent i;
									i = new Intent(mActivity,
											NewFilesActivity.class);

									i.putExtra("isSharedByOthers", true);
									startActivity(i);
									mActivity.finish();
								} else {
									Intent i;
									i = new Intent(mActivity,
											NewFilesActivity.class);
									i.putExtra("isSharedByOthers", true);
									startActivity(i);
									mActivity.finish();
								}
							}
						});
					}
				}).start();
			}
		}

	}

	private class MyEndlessScrollListener extends EndlessScrollListener {

		public MyEndlessScrollListener(int visibleThreshold, int startPage) {
			super(visibleThreshold, startPage);
		}

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// Triggered only when new data needs to be appended to the list
			if (filePagination != null) {
				// Only a page beyond the cursor starts a fetch, so repeated callbacks for the same
				// page are ignored. For example, with pageBreak 1, page 2 sets the cursor to 2 and
				// fetches, and a second call with 2 does nothing. Before the first fetch creates
				// the cursor, nothing happens.
				if (filePagination.getPageBreak() < page) {
					filePagination.setPageBreak(page);
					System.out.println("Page in EndlessScrollListener = "
							+ page);
					fetchData();
				}

			}
		}
	}

}
