/*
 * Base activity for the app's screens. It builds a sliding left and right side menu, a custom
 * action bar and fling detection, and sends menu taps on to other activities. onCreate must run
 * first: it creates the drawer, connects every view in navViewIds to one SideNavClickListener, and
 * checks the sort radio button that matches the sort choice stored on the application object. A
 * sort change flows from SortRadioClickListener into that application state and, when the host is
 * a NewFilesActivity, into its AllFilesFragment. Logout goes through a confirm dialog that clears
 * the stored registration data and the logged-in user on a worker thread, then opens
 * LoginActivity.
 */
package com.elnozo.pro;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.fragment.AccountsFragment;
import com.elnozo.pro.fragment.AddAccountsFragment;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.fragment.CollaboratorsWorksapceFragment;
import com.elnozo.pro.fragment.MyCategoriesFragment;
import com.elnozo.pro.fragment.MyNotificationFragment1;
import com.elnozo.pro.fragment.MyNotificationsFragment;
import com.elnozo.pro.fragment.MyTagsFragment;
import com.elnozo.pro.fragment.SingleWorkspaceFragment;
import com.elnozo.pro.fragment.UserDetailsFragment;
import com.elnozo.pro.fragment.WSCreateFragment;
import com.elnozo.pro.fragment.WorkspaceFragment;
import com.elnozo.pro.model.CFSettings;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.elnozo.pro.webservice.CFProApiCall;

/**
 * Views passed to addMenuSwipeGesture open the left menu when flung from left to right.
 * createFolder forwards a folder request to whichever known fragment currently fills
 * content_frame.
 */
public class NewBaseActivity extends SherlockFragmentActivity implements View.OnClickListener {

	/**
	 * Holds this activity. onOptionsItemSelected tests its runtime type to find out whether the
	 * subclass is a WorkspaceActivity.
	 */
	private Context _mContext;

	/**
	 * Fling thresholds, compared with MotionEvent coordinates and GestureDetector velocity.
	 * Example: a fling from x=100 to x=260 moves 160 (more than 120). With a vertical drift of 40
	 * (below 250) and a velocity of 500 (above 200), it opens the left drawer.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private RadioGroup mainRadioGroup;
	private GestureDetector gestureDetector;
	/**
	 * Passes every touch to gestureDetector. It stays null until onCreate has run, so
	 * addMenuSwipeGesture only takes effect after that.
	 */
	View.OnTouchListener gestureListener;

	private SimpleSideDrawer slideDrawer;

	/**
	 * Spun by the sync entry of SideNavClickListener while a sync runs on a background thread.
	 */
	ImageView syncimageView;

	/**
	 * Each id here gets the same SideNavClickListener in onCreate, which then branches on the id.
	 * Every id must resolve to a view at that point, because the result of findViewById is used
	 * without a null check. Adding a menu entry needs both an id here and a branch in the
	 * listener.
	 */
	int[] navViewIds = new int[] {

	R.id.leftHome_ll, R.id.leftFolders_ll,

	R.id.userName_ll, R.id.leftCategories_ll,

	R.id.leftWorkspace_ll,
			R.id.leftManageAccounts_ll,
			R.id.leftReports_ll,
			R.id.leftPaymantInfo,
			
			R.id.leftAddAccounts_ll,
			R.id.leftSettings_ll,
			R.id.leftLogout_ll,
			R.id.rightMyTags_ll, R.id.rightMyCategories_ll, R.id.rightSortFiles_ll, R.id.rightSyncFiles_ll };
	SideNavClickListener sideNavClickListener = null;;
	SortRadioClickListener sortRadioClickListener = null;;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_ONE_SHOT lets this PendingIntent for WelcomeActivity be sent only once. It is
		// handed to the exception handler below.
		PendingIntent pintent = PendingIntent.getActivity(	this,
															0,
															new Intent(	this,
																		WelcomeActivity.class),
															PendingIntent.FLAG_ONE_SHOT);
		// Replaces the process-wide default handler for all threads, and does so again each time
		// an activity of this type is created.
		Thread.setDefaultUncaughtExceptionHandler(new MyDefaultExceptionHandler(this,
																				pintent));
		_mContext = this;
		// The drawer has a left and a right panel, each sliding in 300 ms.
		slideDrawer = new SimpleSideDrawer(this);
		slideDrawer.setAnimationDurationLeft(300);
		slideDrawer.setAnimationDurationRight(300);
		// The menu layouts are set here, before the lookups below that read views from them.
		slideDrawer.setLeftBehindContentView(R.layout.left_menu);
		slideDrawer.setRightBehindContentView(R.layout.right_menu);
		syncimageView=(ImageView) findViewById(R.id.syncimageView);

		// The user name label sits inside the left menu layout, so it is looked up through the
		// drawer's left view. It is set to the last name only when a user is logged in; otherwise
		// the text from the layout stays.
		TextView tv = (TextView) slideDrawer.getLeftBehindView().findViewById(R.id.userName);

		if (((ElnoZoProApp) getApplication()).getCfUser() != null) {
			CFUser cfUser = ((ElnoZoProApp) getApplication()).getCfUser();
			tv.setText(cfUser.getLastName());
		}

		LinearLayout leftWorkspace_ll = (LinearLayout) findViewById(R.id.leftWorkspace_ll);
		// The workspace entry depends on a static flag of CFProApiCall. GONE also removes it from
		// the menu's layout, so no empty gap is left behind.
		if (CFProApiCall.enableWorkspace) {
			leftWorkspace_ll.setVisibility(View.VISIBLE);
		} else {
			leftWorkspace_ll.setVisibility(View.GONE);
		}

		sideNavClickListener = new SideNavClickListener(this);

		for (int leftViewId : navViewIds) {
			(findViewById(leftViewId)).setOnClickListener(sideNavClickListener);
		}
		mainRadioGroup = (RadioGroup) findViewById(R.id.rightSortRadioGroup);
		// The saved choice is restored before the listener is attached. Otherwise checking the
		// button would fire SortRadioClickListener, which would write the same values back,
		// re-sort and toggle the right drawer.
		checkDefaultRadioButton();
		sortRadioClickListener = new SortRadioClickListener(this);
		mainRadioGroup.setOnCheckedChangeListener(sortRadioClickListener);

		ActionBar actionBar = getSupportActionBar();
		// Home icon and title are hidden. The bar shows only the topactionbaricons view, stretched
		// to full width and height, on a fixed dark background.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View customView = getLayoutInflater().inflate(R.layout.topactionbaricons, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		customView.setLayoutParams(lp);
		actionBar.setCustomView(customView);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2B363A")));

		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

	}

	/**
	 * Flips between VISIBLE and GONE. A group that is INVISIBLE counts as not visible and becomes
	 * VISIBLE.
	 */
	public void toggleSortRadioGroup() {
		if (mainRadioGroup.getVisibility() == View.VISIBLE) {
			mainRadioGroup.setVisibility(View.GONE);
		} else {
			mainRadioGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens or closes the left drawer. The cast requires the clicked view to be a TextView, or a
	 * ClassCastException is thrown.
	 */
	public void leftMenuItemClicked(View clickedView) {
		TextView view = (TextView) clickedView;
		slideDrawer.toggleLeftDrawer();
	}



	/**
	 * Maps the stored field name (case ignored) and direction onto one of eight buttons. Example:
	 * "ObjectSize" with ascending false checks sizeDesc. A null or empty field falls back to date
	 * descending. An unknown field leaves nothing checked, because clearCheck ran first.
	 */
	public void checkDefaultRadioButton() {
		mainRadioGroup.clearCheck();
		String orderByField = ((ElnoZoProApp) getApplication()).getUserChoiceOrderByField();
		boolean isOrderByAsc = ((ElnoZoProApp) getApplication()).isUserChoiceOrderBy();

		if (TextUtils.isEmpty(orderByField)) {
			mainRadioGroup.check(R.id.dateDesc);
		} else {
			if (orderByField.equalsIgnoreCase("objectName")) {
				if (isOrderByAsc) {
					mainRadioGroup.check(R.id.nameAsc);
				} else {
					mainRadioGroup.check(R.id.nameDesc);
				}
			} else if (orderByField.equalsIgnoreCase("modifiedTime")) {
				if (isOrderByAsc) {
					mainRadioGroup.check(R.id.dateAsc);
				} else {
					mainRadioGroup.check(R.id.dateDesc);
				}
			} else if (orderByField.equalsIgnoreCase("objectSize")) {
				if (isOrderByAsc) {
					mainRadioGroup.check(R.id.sizeAsc);
				} else {
					mainRadioGroup.check(R.id.sizeDesc);
				}
			} else if (orderByField.equalsIgnoreCase("objectExtn")) {
				if (isOrderByAsc) {
					mainRadioGroup.check(R.id.kindAsc);
				} else {
					mainRadioGroup.check(R.id.kindDesc);
				}
			}
		}

	}

	/**
	 * Accessors that let subclasses reach the detector and the drawer built in onCreate.
	 */
	protected GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	protected SimpleSideDrawer getSideDrawer() {
		return slideDrawer;
	}


	/**
	 * Setting a click listener makes the view clickable, so its own onTouchEvent accepts
	 * ACTION_DOWN. The gesture listener returns false for the down event, so later move and up
	 * events still reach the view and the fling can be seen. The click handler itself is the empty
	 * onClick below.
	 */
	protected void addMenuSwipeGesture(View view) {
		view.setOnClickListener(this);
		view.setOnTouchListener(gestureListener);
	}

	/**
	 * Only a left-to-right fling acts, and only to open a closed left drawer. Every path returns
	 * false, so the touch is never marked as consumed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A drift of more than 250 on the vertical axis counts as a scroll, not a
				// horizontal swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (slideDrawer.isClosed()) {
						slideDrawer.toggleLeftDrawer();

					}
				}

			} catch (Exception e) {

			}
			return false;
		}

	}


	/**
	 * For a WorkspaceActivity host, the upload and create-folder views are shown again. For any
	 * item, the top fragment back-stack entry is then popped before the superclass handles the
	 * item. Popping an empty back stack does nothing.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (_mContext instanceof WorkspaceActivity) {
			View uploadFile = ((SherlockFragmentActivity) _mContext).findViewById(R.id.uploadFile);
			View createFolderView = ((SherlockFragmentActivity) _mContext).findViewById(R.id.createFolder);
			uploadFile.setVisibility(View.VISIBLE);
			createFolderView.setVisibility(View.VISIBLE);
		}
		getSupportFragmentManager().popBackStack();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the choice on the application object, where checkDefaultRadioButton reads it back on
	 * the next onCreate.
	 */
	private void updateSortSelection(boolean isOrderByAsc, String orderByField) {

		((ElnoZoProApp) getApplication()).setUserChoiceOrderByField(orderByField);
		((ElnoZoProApp) getApplication()).setUserChoiceOrderBy(isOrderByAsc);
	}

	/**
	 * One handler for every navigation view. Most branches check connectivity, then start the
	 * target activity and finish this one, so screens replace each other rather than stack up.
	 * Offline, they show a toast and stay put.
	 */
	private class SideNavClickListener implements View.OnClickListener {

		private Context mContext;

		public SideNavClickListener(Context ctx) {
			mContext = ctx;
		}

		public void onClick(View v) {
			// Decides whether the left drawer is toggled at the end. Right-menu entries and logout
			// clear it.
			boolean isLeftItem = true;
			if (v.getId() == R.id.leftSettings_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					Intent i = new Intent(NewBaseActivity.this, UserDetailsActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.leftHome_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					Intent i = new Intent(NewBaseActivity.this, NewFilesActivity.class);
					// Home and Folders open the same activity and differ only by this boolean
					// extra (listFoldersOnly below).
					i.putExtra("isRecentOnly", true);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.leftFolders_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					Intent i = new Intent(NewBaseActivity.this, NewFilesActivity.class);
					i.putExtra("listFoldersOnly", true);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.leftWorkspace_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					Intent i = new Intent(NewBaseActivity.this, WorkspaceActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.leftCategories_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					Intent i = new Intent(NewBaseActivity.this, MyCategoryActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.leftManageAccounts_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					Intent i = new Intent(NewBaseActivity.this, AccountsActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}

			} else if (v.getId() == R.id.leftReports_ll) {

				if (CFUtil.isInternetAvailable(mContext)) {
					// A static flag on the application class is set before ReportsActivity starts.
					ElnoZoProApp.isAvailableReport=true;
					Intent i = new Intent(NewBaseActivity.this, ReportsActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}

			} else if (v.getId() == R.id.leftPaymantInfo_ll) {

			} else if (v.getId() == R.id.leftAddAccounts_ll) {
				// Unlike most entries, adding an account and opening tags skip the connectivity
				// check.
				Intent i = new Intent(NewBaseActivity.this, AddAccountsActivity.class);
				i.putExtra("isAddAccount", true);
				startActivity(i);
				finish();
			} else if (v.getId() == R.id.rightMyCategories_ll) {
				if (CFUtil.isInternetAvailable(mContext)) {
					isLeftItem = false;
					Intent i = new Intent(NewBaseActivity.this, MyCategoryActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.rightMyTags_ll) {
				isLeftItem = false;
				Intent i = new Intent(NewBaseActivity.this, MyTagsActivity.class);
				startActivity(i);
				finish();
			} else if (v.getId() == R.id.leftLogout_ll) {
				if (CFUtil.isInternetAvailable(mContext)) {
					isLeftItem = false;
					// The dialog does the logout itself, and is only offered when online.
					LogOutConfirm logOutConfirm = new LogOutConfirm(mContext);
					logOutConfirm.show();

				} else {
					Toast.makeText(	mContext,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.rightSortFiles_ll) {
				isLeftItem = false;
				// Only shows or hides the sort options. The right drawer stays as it is until a
				// choice is made.
				toggleSortRadioGroup();
			} else if(v.getId()==R.id.rightSyncFiles_ll){
				isLeftItem = false;
				// The user is read on the UI thread and captured as final for the worker thread.
				final CFUser cfUser = ((ElnoZoProApp) getApplicationContext()).getCfUser();
				// Rotating from 360 to 0 degrees around the view's centre turns it
				// counterclockwise, once per 1500 ms, repeating until the animation is removed.
				RotateAnimation anim = new RotateAnimation(	360f,
															0f,
															Animation.RELATIVE_TO_SELF,
															0.5f,
															Animation.RELATIVE_TO_SELF,
															0.5f);
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatCount(Animation.INFINITE);
				anim.setDuration(1500);
				syncimageView.startAnimation(anim);
				
				// The sync call runs on a plain new thread. When it returns, the animation is
				// taken off the icon on the UI thread, since views may only be touched there.
				new Thread(new Runnable() {
					
					public void run() {

						CFProApiCall.getInstance().syncFiles(getApplicationContext(), cfUser);
						runOnUiThread(new Runnable() {
							
							public void run() {
								syncimageView.setAnimation(null);
								
							}
						});
						
					}
				}).start();
				
			}
			// Left entries close the menu they were tapped in. Entries that open a new activity
			// have already called finish by this point.
			if (isLeftItem) {
				slideDrawer.toggleLeftDrawer();
			}
		}
	}

	/**
	 * Saves the new sort choice and, if the host is a NewFilesActivity, re-sorts its file list.
	 * Then it hides the options and toggles the right drawer.
	 */
	private class SortRadioClickListener implements RadioGroup.OnCheckedChangeListener {

		private Context _context = null;

		public SortRadioClickListener(Context mContext) {
			_context = mContext;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked id is read from the group rather than taken from the callback. When
			// nothing is checked (id -1), the default branch changes no preference, but the group
			// and drawer are still toggled.
			int selectedId = mainRadioGroup.getCheckedRadioButtonId();
			switch (selectedId) {
			case R.id.nameAsc:
				updateSortSelection(true, "objectName");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "objectName");
				}
				break;
			case R.id.nameDesc:
				updateSortSelection(false, "objectName");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "objectName");
				}
				break;
			case R.id.dateDesc:
				updateSortSelection(false, "modifiedTime");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "modifiedTime");
				}
				break;
			// Each case pairs a field name with a direction. Example: dateAsc stores
			// ("modifiedTime", true) and passes the same pair to modifySort.
			case R.id.dateAsc:
				updateSortSelection(true, "modifiedTime");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "modifiedTime");
				}
				break;
			case R.id.sizeAsc:
				updateSortSelection(true, "objectSize");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "objectSize");
				}
				break;
			case R.id.sizeDesc:
				updateSortSelection(false, "objectSize");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "objectSize");
				}
				break;
			case R.id.kindAsc:
				updateSortSelection(true, "objectExtn");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(true, "objectExtn");
				}
				break;
			case R.id.kindDesc:
				updateSortSelection(false, "objectExtn");
				if (_context instanceof NewFilesActivity) {
					getAllFileFragment(_context).modifySort(false, "objectExtn");
				}
				break;
			default:
				break;
			}
			toggleSortRadioGroup();
			slideDrawer.toggleRightDrawer();
		}

	}

	/**
	 * Confirm dialog built on the deleteconfirm layout with relabelled text. The delete button
	 * means Yes and logs out; the cancel button means No and just dismisses.
	 */
	private class LogOutConfirm extends Dialog implements android.view.View.OnClickListener {



		private TextView textView;
		private TextView titleTextView;
		public Button okayButton;
		public Button anotherButton;
		private String message;

		public LogOutConfirm(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The window feature must be requested before setContentView, or the platform rejects
			// it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);
			textView = (TextView) findViewById(R.id.fortwobuttontextview);
			textView.setText("Are you sure you want to logout?");
			titleTextView = (TextView) findViewById(R.id.titleTextView);
			titleTextView.setText("Confirm Logout");
			okayButton = (Button) findViewById(R.id.deletebutton);
			okayButton.setText("Yes");
			okayButton.setOnClickListener(this);
			anotherButton = (Button) findViewById(R.id.cancelbutton);
			anotherButton.setText("No");
			anotherButton.setOnClickListener(this);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.deletebutton:
				// The savingRegid preferences are marked with regidsend true and committed
				// synchronously before the server call starts.
				final SharedPreferences firsttimesaving = getSharedPreferences("savingRegid", Context.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = firsttimesaving.edit();
				prefsEditor.putBoolean("regidsend", true);
				prefsEditor.commit();

				new Thread(new Runnable() {

					public void run() {
						// The stored uid and regid default to empty strings when absent.
						String uid = firsttimesaving.getString("uid", "");
						String regId = firsttimesaving.getString("regid", "");
						CFUser cfUser = ((ElnoZoProApp) getApplication()).getCfUser();

						CFSettings cfsettings = CFProApiCall.getInstance().removeuserSettings(	NewBaseActivity.this,
																								cfUser,
																								uid,
																								regId);
						// Stored ids are cleared and regidsend is reset only when the server
						// returns settings. Local logout below goes ahead either way.
						if (cfsettings != null) {
							prefsEditor.putBoolean("regidsend", false);
							prefsEditor.putString("uid", "");
							prefsEditor.putString("regid", "");
							prefsEditor.commit();

						}

						((ElnoZoProApp) getApplication()).getDBHelper().deleteLoggedUser();
						((ElnoZoProApp) getApplication()).getDBHelper().deleteResponseData();
						((ElnoZoProApp) getApplication()).setUserChoiceIsGrid(false);
						((ElnoZoProApp) getApplication()).setCfUser(null);
						// Goes to LoginActivity, finishes this activity and closes the dialog.
						Intent i = new Intent(NewBaseActivity.this, LoginActivity.class);
						startActivity(i);
						finish();
						dismiss();
					}
				}).start();

				break;

			case R.id.cancelbutton:
				dismiss();
				break;
			}

		}
	}

	/**
	 * Empty on purpose. It exists so addMenuSwipeGesture can pass this activity as a click
	 * listener.
	 */
	public void onClick(View v) {

	}

	/**
	 * The ctx argument must be a NewFilesActivity, or the cast fails. Returns the fragment in
	 * content_frame only when it is an AllFilesFragment, and null otherwise.
	 */
	public AllFilesFragment getAllFileFragment(Context ctx) {
		Fragment fragment = ((NewFilesActivity) ctx).getSupportFragmentManager().findFragmentById(	R.id.content_frame);
		if (fragment instanceof AllFilesFragment) {
			fragment = (AllFilesFragment) fragment;
		} else {
			fragment = null;
		}
		return (AllFilesFragment) fragment;
	}
	
	/**
	 * Forwards the folder request to the fragment in content_frame, adding that fragment's own
	 * user. Each known type gets the same three arguments. An empty frame or any other fragment
	 * type leaves the call with no effect.
	 */
	public void createFolder(String folderName, String parentId, String cloudId){
		Fragment fragment = getSupportFragmentManager().findFragmentById(	R.id.content_frame);
		
		if(fragment instanceof AccountsFragment){
			AccountsFragment _fragment = (AccountsFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		}else if (fragment instanceof WorkspaceFragment) {
			WorkspaceFragment _fragment = (WorkspaceFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof MyTagsFragment) {
			MyTagsFragment _fragment = (MyTagsFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof MyCategoriesFragment) {
			MyCategoriesFragment _fragment = (MyCategoriesFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof AddAccountsFragment) {
			AddAccountsFragment _fragment = (AddAccountsFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof SingleWorkspaceFragment) {
			SingleWorkspaceFragment _fragment = (SingleWorkspaceFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof UserDetailsFragment) {
			UserDetailsFragment _fragment = (UserDetailsFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof MyNotificationFragment1) {
			MyNotificationFragment1 _fragment = (MyNotificationFragment1) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof MyNotificationsFragment) {
			MyNotificationsFragment _fragment = (MyNotificationsFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof WSCreateFragment) {
			WSCreateFragment _fragment = (WSCreateFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		} else if (fragment instanceof CollaboratorsWorksapceFragment) {
			CollaboratorsWorksapceFragment _fragment = (CollaboratorsWorksapceFragment) fragment;
			_fragment.createNewFolder(folderName, parentId, cloudId, _fragment.getUser());
		}
	}

}
