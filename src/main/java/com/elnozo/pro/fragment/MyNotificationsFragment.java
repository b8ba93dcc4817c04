/*
 * Shows the signed-in user's notifications in a list, with a grid/list toggle icon and a drawer
 * toggle on the action bar. onCreateView caches the activity and user and shows a progress dialog.
 * onActivityCreated wires up the views, then fetchData loads the notifications on a background
 * thread and hands them to displayNotifications on the UI thread. Tapping any item opens
 * NewFilesActivity flagged for files shared by others and closes the current activity. The icon
 * toggle stores the user's grid/list choice in the application object, and the newly visible view
 * is shortened by 32dp once after layout.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.CategoryGridViewAdapter;
import com.elnozo.pro.adapter.NotificationListViewAdapter;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class MyNotificationsFragment extends BaseFragment {

	private FragmentActivity mActivity = null;

	private List<CFNotification> cfNotifications = new ArrayList<CFNotification>();

	LinearLayout allFile_ll = null;

	ListView list = null;

	AlertDialog.Builder alertDialog = null;

	private LayoutInflater inflater = null;

	CategoryGridViewAdapter categoryGridViewAdapter = null;

	NotificationListViewAdapter notificationListViewAdapter = null;

	ImageView listIconView;

	ImageView gridIconView;

	private CFUser cfUser = null;

	private String newNameForCategory = null;

	private View actionIconView;

	private boolean isGridAdjustCalled = false, isListAdjustCalled = false;

	private RobotoRegularTextView listTitle = null;

	GridView gv = null;

	ListView lv = null;

	private ProgressDialog progressDialog = null;

	boolean isAddCategoryClicked = false;

	String categoryId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The background thread and the listeners use mActivity, and the casts below mean the host
		// must be a NewFilesActivity or a ClassCastException follows.
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;
		// The dialog is created only once per fragment instance; fetchData shows it again when it
		// has been dismissed.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...", true);
		}

		((NewFilesActivity) mActivity).getSupportActionBar().setDisplayShowHomeEnabled(false);
		((NewFilesActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		alertDialog = new AlertDialog.Builder(mActivity);
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		// Gives BaseFragment the same user this fragment holds.
		super.cfUser = cfUser;
		return inflater.inflate(R.layout.notification_layout, null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI must run first because the fetch callback binds its adapter to lv, which initUI
		// looks up through the activity's view tree.
		initUI();
		fetchData();
		// This assumes the action bar has a custom view containing actionIcon; otherwise this line
		// throws a NullPointerException.
		actionIconView = ((NewFilesActivity) mActivity).getSupportActionBar().getCustomView().findViewById(R.id.actionIcon);
		actionIconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NewFilesActivity) mActivity).getSlideDrawer().toggleLeftDrawer();

			}
		});
	}

	private void fetchData() {

		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread; cfNotifications is replaced here, so it may be null, and
				// displayNotifications() turns that into an empty list before building the adapter.
				cfNotifications = CFProApiCall.getInstance().getAllEvents(mActivity, cfUser, null);
				// Views may only be touched on the UI thread, so dismissing the dialog and binding
				// the adapter are posted there.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						displayNotifications();

					}
				});

			}
		}).start();
	}

	public void refreshPageData() {
		// The current adapter is backed by this same list. The fetch then replaces the field, and
		// a new adapter is set.
		cfNotifications.clear();
		fetchData();
	}

	private void initUI() {

		listIconView = (ImageView) mActivity.findViewById(R.id.listIconView);
		listIconView.setOnClickListener(new IconClickListener());
		listIconView.setVisibility(View.GONE);

		gv = (GridView) mActivity.findViewById(R.id.content_gridView);
		gv.setLongClickable(true);
		gv.setOnItemClickListener(new NotificationClickListener());

		lv = (ListView) mActivity.findViewById(R.id.content_listView);
		lv.setBackgroundResource(android.R.color.white);
		lv.setOnItemClickListener(new NotificationClickListener());

		// The stored choice sets the toggle icon. The lines after it then hide the grid and show
		// the list, whichever choice was stored.
		if (((ElnoZoProApp) mActivity.getApplication()).isUserChoiceIsGrid()) {
			listIconView.setImageResource(R.drawable.list_icon);
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			listIconView.setImageResource(R.drawable.icon_grid);
			gv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		gv.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
	}

	private void displayNotifications() {
		// The fetch may return null. Swapping in an empty list lets the adapter show nothing
		// instead of failing.
		if (cfNotifications == null) {
			cfNotifications = new ArrayList<CFNotification>();
		}

		listTitle = (RobotoRegularTextView) mActivity.findViewById(R.id.listTitle);
		listTitle.setText("My Notifications");

		// The adapter holds a reference to cfNotifications itself, not a copy made here.
		notificationListViewAdapter = new NotificationListViewAdapter(mActivity, R.layout.notification_list_item, cfNotifications);
		lv.setAdapter(notificationListViewAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shortens whichever view is visible. After initUI that is the list.
		adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
	}

	/**
	 * Once the visible view has been laid out, shrinks its height by 32dp.
	 */
	private void adjustGridNListHeight(boolean isGrid) {
		// The flags limit the shrink to one pass per view for each fragment instance. For example,
		// at density 2.0, 32dp is 64px, so an 800px list becomes 736px.
		if (isGrid && !isGridAdjustCalled) {
			gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					System.out.println("grid view height = " + gv.getHeight());
					float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
					// This sets new RelativeLayout params, so the parent must be a RelativeLayout,
					// and any layout rules from XML are dropped from the view.
					gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, gv.getHeight() - (int) px));

					// removeOnGlobalLayoutListener exists only from API 16, so older devices use
					// the older method name. Removing the listener stops the view from shrinking
					// again on every later layout pass.
					if (Build.VERSION.SDK_INT >= 16) {
						gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					isGridAdjustCalled = true;
				}
			});
		} else if (!isGrid && !isListAdjustCalled) {
			lv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					System.out.println("lv view height = " + lv.getHeight());
					float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
					lv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, lv.getHeight() - (int) px));

					if (Build.VERSION.SDK_INT >= 16) {
						lv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						lv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					isListAdjustCalled = true;
				}
			});
		}
	}

	/**
	 * Item click listener that opens the files shared by others
	 * 
	 */
	private class NotificationClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Toast.makeText(mActivity, "clcikes", Toast.LENGTH_SHORT).show();

			// The tapped position is ignored, so every item opens the same screen. Finishing the
			// current activity removes it from the back stack.
			Intent i = new Intent(mActivity, NewFilesActivity.class);
			i.putExtra("isSharedByOthers", true);

			startActivity(i);
			mActivity.finish();
		}
	}

	/**
	 * Grid/list icon click listener
	 * 
	 */
	private class IconClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The hidden view becomes INVISIBLE, not GONE, so it keeps its place in the layout.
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
			// Only the first switch to each view triggers a shrink. Switching back and forth does
			// not shorten a view again.
			adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Returns the user cached in onCreateView, or null before that runs.
	 */
	public CFUser getUser() {
		return cfUser;
	}
}
