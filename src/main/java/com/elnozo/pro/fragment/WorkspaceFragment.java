/*
 * Shows the signed-in user's workspaces as a grid or a list, with a "Create Workspace" entry
 * always first, and lets the user sort, open, create, inspect and delete them. Lifecycle callbacks
 * build the views in initUI, set up the pagination, then fetchData loads workspaces on a
 * background thread and hands the result to displayWorkspaces on the UI thread. The grid and list
 * adapters are built from the same cfWorkspaces list, and the sort radio group, both views and the
 * application object's saved view and sort choices are shared by most methods. Deleting and
 * password entry use dialogs, while opening and editing go through fragment transactions or a new
 * activity.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.WorkspaceGridViewAdapter;
import com.elnozo.pro.adapter.WorkspaceListViewAdapter;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.view.listener.SortRadioClickListener;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.FilePagination;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace list screen
 */
public class WorkspaceFragment extends BaseFragment {

	private FragmentActivity mActivity = null;
	/**
	 * Backing list for both adapters; after displayWorkspaces runs, index 0 is the id-less "Create
	 * Workspace" placeholder and real workspaces follow it.
	 */
	private List<CFWorkspace> cfWorkspaces = new ArrayList<CFWorkspace>();
	LinearLayout allFile_ll = null;
	ListView list = null;
	ProgressDialog progressDialog = null;
	AlertDialog.Builder alertDialog = null;

	WorkspaceGridViewAdapter workspaceGridViewAdapter = null;
	WorkspaceListViewAdapter workspaceListViewAdapter = null;
	ImageView listIconView;

	/**
	 * Each flag turns true once that view's height has been trimmed, so adjustGridNListHeight
	 * registers its layout listener only once per view type.
	 */
	private boolean isGridAdjustCalled = false, isListAdjustCalled = false;
	/**
	 * Sort and paging settings sent with each workspace request; built lazily by
	 * createWorkspacePagination or replaced by modifySort.
	 */
	private FilePagination pagination = null;
	View sortimageView = null;
	/**
	 * Id of the workspace awaiting delete confirmation; set by deleteWorkspace and read by
	 * DeleteConfirm, including from its background thread.
	 */
	String workspaceId;
	GridView gv;
	ListView lv;
	private LinearLayout contenttop;
	private RobotoRegularTextView listTitle;
	private RadioGroup mainRadioGroup;

	private LayoutInflater inflater;
	private String sharePassword, newNameForCategory;

	private CFUser cfUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;

		// The progress dialog is created only once per fragment instance, so recreating the view
		// does not stack several dialogs.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);

		((WorkspaceActivity) mActivity).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);

		((WorkspaceActivity) mActivity).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(false);

		alertDialog = new AlertDialog.Builder(mActivity);

		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();

		// Shares the user with BaseFragment so the base class works on the same account.
		super.cfUser = cfUser;

		return inflater.inflate(R.layout.all_files_fragment, null);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The sort icon lives in the activity's custom action bar view, not in the menu, so it is
		// looked up there and shown when this screen's menu is built.
		sortimageView = ((WorkspaceActivity) mActivity).getSupportActionBar()
				.getCustomView().findViewById(R.id.sortimageView_ll);

		sortimageView.setVisibility(View.VISIBLE);

		sortimageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// mainRadioGroup is assigned in initUI from onActivityCreated, so this toggle
				// relies on that having run before the icon is tapped.
				if (mainRadioGroup.getVisibility() == View.GONE) {
					mainRadioGroup.setVisibility(View.VISIBLE);
				} else {
					mainRadioGroup.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must exist and pagination must be set before fetchData, because the result is
		// bound to gv and lv and the request carries the pagination.
		initUI();
		createWorkspacePagination();
		fetchData();
		// Shows the dialog again when it already exists but was dismissed by an earlier load, for
		// example when this fragment is shown again from the back stack.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("Loading... ");
			progressDialog.show();
		}
	}

	private void fetchData() {
		// The API call runs off the UI thread; only the assignment and adapter binding are posted
		// back with runOnUiThread, since views may only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {

				final List<CFWorkspace> result = CFProApiCall.getInstance()
						.getWorkspacesForUser(mActivity, cfUser, pagination);

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						cfWorkspaces = result;
						displayWorkspaces();
					}
				});
			}
		}).start();
	}

	/**
	 * Clears the shown data, then reloads; createWorkspacePagination keeps an existing pagination,
	 * so the current sort order is reused.
	 */
	public void refreshPageData() {
		cfWorkspaces.clear();
		notifyWorkspaceAdapters();
		createWorkspacePagination();
		fetchData();
	}

	private void initUI() {
		listIconView = (ImageView) mActivity.findViewById(R.id.listIconView);
		listIconView.setOnClickListener(new IconClickListener());
		gv = (GridView) mActivity.findViewById(R.id.content_gridView);
		gv.setLongClickable(true);
		gv.setOnItemClickListener(new WorkspaceClickListener());

		lv = (ListView) mActivity.findViewById(R.id.content_listView);
		lv.setBackgroundResource(android.R.color.white);
		lv.setOnItemClickListener(new WorkspaceClickListener());

		// The saved grid or list choice decides which view starts visible and which icon is shown;
		// the icon always shows the mode the user can switch to.
		if (((ElnoZoProApp) mActivity.getApplication()).isUserChoiceIsGrid()) {
			listIconView.setImageResource(R.drawable.list_icon);
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			listIconView.setImageResource(R.drawable.icon_grid);
			gv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}

		// Trims the height of whichever view is visible now; the other view is trimmed when first
		// shown by IconClickListener.
		adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);

		listTitle = (RobotoRegularTextView) mActivity
				.findViewById(R.id.listTitle);
		listTitle.setText("Workspace");

		contenttop = (LinearLayout) mActivity.findViewById(R.id.contenttop);
		// Tapping the header area closes an open sort menu; it never opens it.
		contenttop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mainRadioGroup.getVisibility() == View.VISIBLE) {
					mainRadioGroup.setVisibility(View.GONE);
				}
			}
		});

		mainRadioGroup = (RadioGroup) mActivity
				.findViewById(R.id.leftSortRadioGroup);

		// Must run after mainRadioGroup is assigned, since it looks up children of that group.
		hideUnnessessarySortRadios();

		// check the default radio button
		checkDefaultRadioButton(mainRadioGroup);
		SortRadioClickListener sortRadioClickListener = new SortRadioClickListener(
				mActivity, mainRadioGroup);
		// Marks the listener as coming from the workspace screen, so sort changes are handled for
		// workspaces.
		sortRadioClickListener.setFromWorkspace(true);
		mainRadioGroup.setOnCheckedChangeListener(sortRadioClickListener);

		listTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mainRadioGroup.getVisibility() == View.VISIBLE) {
					mainRadioGroup.setVisibility(View.GONE);
				}
			}
		});
	}

	private void hideUnnessessarySortRadios() {
		// hide the size & kind options, they are not in use for workspaces
		mainRadioGroup.findViewById(R.id.bySizeDivider).setVisibility(
				View.GONE);
		mainRadioGroup.findViewById(R.id.bySizeText).setVisibility(View.GONE);
		mainRadioGroup.findViewById(R.id.sizeAsc).setVisibility(View.GONE);
		mainRadioGroup.findViewById(R.id.sizeDesc).setVisibility(View.GONE);
		mainRadioGroup.findViewById(R.id.byKindDivider).setVisibility(
				View.GONE);
		mainRadioGroup.findViewById(R.id.byKindText).setVisibility(View.GONE);
		mainRadioGroup.findViewById(R.id.kindAsc).setVisibility(View.GONE);
		mainRadioGroup.findViewById(R.id.kindDesc).setVisibility(View.GONE);
	}

	/**
	 * Opens WSCreateFragment for the given workspace, which is the placeholder when creating a new
	 * one, after clearing the collaborator email lists held statically by
	 * CollaboratorsWorksapceFragment so no earlier workspace's entries carry over.
	 */
	public void showWorkspace(CFWorkspace cfWorkspace) {

		CollaboratorsWorksapceFragment.getEmailIds().clear();
		CollaboratorsWorksapceFragment.readEmails.clear();
		CollaboratorsWorksapceFragment.editEmails.clear();
		CollaboratorsWorksapceFragment.coOwnerEmails.clear();

		FragmentTransaction transaction = mActivity.getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);
		WSCreateFragment workspaceFragment = new WSCreateFragment();
		Bundle fileBundle = new Bundle();

		fileBundle.putParcelable(CFWorkspace.class.getName(), cfWorkspace);
		// Passes the lower-cased names of all real workspaces, without the placeholder.
		fileBundle.putStringArrayList("existingNames", getExistingWSNames());

		workspaceFragment.setArguments(fileBundle);

		transaction.replace(R.id.content_frame, workspaceFragment);
		// Added to the back stack so Back returns to this list.
		transaction.addToBackStack("workspacecreatefragment");
		transaction.commit();
	}

	/**
	 * Runs on the UI thread with the fetched list: it prepends the placeholder, builds new
	 * adapters over that list and rebuilds the application's set of workspace ids.
	 */
	private void displayWorkspaces() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		CFWorkspace newCategory = new CFWorkspace();
		newCategory.setId(null);
		newCategory.setWorkspaceName("Create Workspace");

		// A null result from the API becomes an empty list, so the placeholder is still shown
		// alone.
		if (cfWorkspaces == null) {
			cfWorkspaces = new ArrayList<CFWorkspace>();
		}
		// Example: three workspaces returned give four entries, placeholder at index 0, and the
		// loop below records three ids.
		cfWorkspaces.add(0, newCategory);

		workspaceGridViewAdapter = new WorkspaceGridViewAdapter(mActivity,
				R.layout.workspace_grid_item, cfWorkspaces);
		workspaceGridViewAdapter.setCfUser(cfUser);
		workspaceListViewAdapter = new WorkspaceListViewAdapter(mActivity,
				R.layout.workspace_list_item, cfWorkspaces);
		workspaceListViewAdapter.setCfUser(cfUser);

		gv.setAdapter(workspaceGridViewAdapter);
		lv.setAdapter(workspaceListViewAdapter);

		((ElnoZoProApp) mActivity.getApplication()).getWorkspaceIds()
				.clear();

		for (CFWorkspace cfWorkspace : cfWorkspaces) {
			// skip the "Create Workspace" entry, which has no id
			if (!TextUtils.isEmpty(cfWorkspace.getId())) {
				((ElnoZoProApp) mActivity.getApplication()).getWorkspaceIds()
						.add(cfWorkspace.getId());
			}
		}
	}

	/**
	 * Closes the sort menu, remembers the id in workspaceId and opens the confirmation dialog,
	 * which reads that field.
	 */
	public void deleteWorkspace(String id) {

		if (mainRadioGroup.getVisibility() == View.VISIBLE) {
			mainRadioGroup.setVisibility(View.GONE);
		}
		this.workspaceId = id;
		DeleteConfirm deleteConfirm = new DeleteConfirm(mActivity);
		deleteConfirm.show();
	}

	/**
	 * Confirmation dialog for deleting the workspace named by workspaceId; on confirm it deletes
	 * on the server, then removes the item from both adapters.
	 */
	private class DeleteConfirm extends Dialog implements
			android.view.View.OnClickListener {
		public Button okayButton;
		public Button anotherButton;
		private String message;
		private TextView textView;
		CFWorkspace cfWorkspace;

		public DeleteConfirm(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);
			textView = (TextView) findViewById(R.id.fortwobuttontextview);
			// Looks up the workspace while the dialog is built, so the entry removed later is the
			// same object shown in the adapters.
			cfWorkspace = getCFWorkspaceFromList(workspaceId);
			textView.setText(CFUtil.buildDeleteConfirmMsg("Workspace", false,
					StringUtil.stringReducor(cfWorkspace.getWorkspaceName(), 13)));

			okayButton = (Button) findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton = (Button) findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.deletebutton:

				// The server delete runs on a background thread; removal from the adapters or the
				// error toast is posted back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {

						final boolean isDeleted = CFProApiCall.getInstance()
								.deleteWorkspace(mActivity, cfUser, workspaceId);

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isDeleted) {
									workspaceGridViewAdapter.remove(cfWorkspace);
									workspaceListViewAdapter.remove(cfWorkspace);
								} else {
									Toast.makeText(mActivity,
											"unable to delete " + workspaceId,
											Toast.LENGTH_SHORT).show();
								}
							}
						});

					}
				}).start();

				// The dialog closes at once, without waiting for the server result.
				dismiss();
				break;
			case R.id.cancelbutton:
				dismiss();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Scans the grid adapter's data for an id matching case-insensitively and returns the first
	 * match or null; the placeholder is skipped because its id is null.
	 */
	private CFWorkspace getCFWorkspaceFromList(String givenCatId) {
		CFWorkspace tempCFWorkspace = null;
		for (CFWorkspace cfWorkspace : workspaceGridViewAdapter.getData()) {
			if (cfWorkspace.getId() != null
					&& cfWorkspace.getId().equalsIgnoreCase(givenCatId)) {
				tempCFWorkspace = cfWorkspace;
				break;
			}
		}

		return tempCFWorkspace;
	}

	private class WorkspaceClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid and list both forward here with the row position, which is resolved against
			// the grid adapter because both adapters were built from the same list.
			onItemClicked(position);
		}
	}

	/**
	 * Chooses one of three paths: the id-less placeholder opens the create screen; a workspace
	 * whose password is set and not "NOT_REQUIRED" (any case) asks for the password first; any
	 * other workspace opens directly.
	 */
	private void onItemClicked(int position) {
		final CFWorkspace cfWorkspace = workspaceGridViewAdapter
				.getItem(position);
		if (TextUtils.isEmpty(cfWorkspace.getId())) {
			showWorkspace(cfWorkspace);
		} else if (!TextUtils.isEmpty(cfWorkspace.getPassword())
				&& !cfWorkspace.getPassword().equalsIgnoreCase("NOT_REQUIRED")) {
			final Dialog dialog = new Dialog(mActivity);
			dialog.setContentView(R.layout.dialog_newfolder_enter);
			dialog.setTitle("Enter Password");
			dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);

			final EditText passWordEditText = (EditText) dialog
					.findViewById(R.id.dialog_newFolderEditText);
			passWordEditText.setHint("Enter Password");
			passWordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);

			Button dialogCancel = (Button) dialog
					.findViewById(R.id.dialog_2button_cancel);
			Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);

			dialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					sharePassword = passWordEditText.getText().toString();

					// The typed text must match the stored password exactly, case included; on a
					// match NewFilesActivity opens with the workspace and this activity finishes,
					// otherwise a toast is shown.
					if (cfWorkspace.getPassword().equals(sharePassword)) {
						Intent i = new Intent(
								mActivity,
								NewFilesActivity.class);
						i.putExtra(CFWorkspace.class.getName(), cfWorkspace);
						startActivity(i);
						mActivity.finish();
					} else {
						Toast.makeText(mActivity, "Enter Correct Password",
								Toast.LENGTH_SHORT).show();
					}
					// The dialog closes after every OK press, right or wrong, so a retry means
					// tapping the workspace again.
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			// Workspace click redirects to the NewFilesActivity
			Intent i = new Intent(mActivity,
					NewFilesActivity.class);
			i.putExtra(CFWorkspace.class.getName(), cfWorkspace);
			startActivity(i);
			mActivity.finish();
		}
	}


	private class MenuItemClickListener implements
			MenuItem.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sort icon reference is kept from onCreateOptionsMenu; if the menu has not been built
		// yet, it is looked up in the action bar's custom view here.
		if (sortimageView != null)
			sortimageView.setVisibility(View.VISIBLE);
		else {
			sortimageView = ((WorkspaceActivity) mActivity).getSupportActionBar()
					.getCustomView().findViewById(R.id.sortimageView_ll);
			sortimageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles between grid and list, saves the choice in the application so initUI restores it,
	 * swaps the icon and trims the newly shown view's height if not done yet.
	 */
	private class IconClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (gv.getVisibility() == View.VISIBLE) {
				((ElnoZoProApp) mActivity.getApplication())
						.setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
				// The hidden view becomes INVISIBLE here, while initUI hides the unused view with
				// GONE.
				gv.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.VISIBLE);
			} else {
				((ElnoZoProApp) mActivity.getApplication())
						.setUserChoiceIsGrid(true);
				listIconView.setImageResource(R.drawable.list_icon);
				lv.setVisibility(View.INVISIBLE);
				gv.setVisibility(View.VISIBLE);
			}
			adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * On the view's first global layout, sets its height to the measured height minus 50 pixels,
	 * then unregisters the listener so it happens once; for example, a grid measured at 800
	 * becomes 750.
	 */
	private void adjustGridNListHeight(boolean isGrid) {
		if (isGrid && !isGridAdjustCalled) {
			ViewTreeObserver observer = gv.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					System.out.println("grid view height = " + gv.getHeight());
					gv.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							gv.getHeight() - 50));
					// removeOnGlobalLayoutListener exists from API level 16; older versions only
					// have removeGlobalOnLayoutListener, which is why the call is chosen by SDK
					// version.
					if (Build.VERSION.SDK_INT >= 16) {

						gv.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					} else {
						gv.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
					isGridAdjustCalled = true;
				}
			});
		} else if (!isGrid && !isListAdjustCalled) {
			ViewTreeObserver observer = lv.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					System.out.println("lv view height = " + lv.getHeight());
					lv.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							lv.getHeight() - 50));

					if (Build.VERSION.SDK_INT >= 16) {
						lv.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					} else {
						lv.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}

					isListAdjustCalled = true;
				}
			});
		}
	}

	/**
	 * Closes the sort menu and opens SingleWorkspaceFragment for the item, passing it and the
	 * existing lower-cased names; Back returns to this list.
	 */
	public void metaData(CFWorkspace item) {

		if (mainRadioGroup.getVisibility() == View.VISIBLE) {
			mainRadioGroup.setVisibility(View.GONE);
		}

		FragmentTransaction transaction = mActivity.getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);
		SingleWorkspaceFragment singleWorkspaceFragment = new SingleWorkspaceFragment();
		Bundle workspaceBundle = new Bundle();

		workspaceBundle.putParcelable(CFWorkspace.class.getName(), item);
		workspaceBundle.putStringArrayList("existingNames", getExistingWSNames());

		singleWorkspaceFragment.setArguments(workspaceBundle);

		transaction.replace(R.id.content_frame, singleWorkspaceFragment);
		transaction.addToBackStack("singlefilefragment");
		transaction.commit();
	}

	/**
	 * Replaces the pagination with one for the chosen field and direction, page break 1 and page
	 * size 100, then empties the views and reloads; refreshPageData afterwards keeps this order
	 * because the pagination is no longer null.
	 */
	public void modifySort(boolean isOrderByAsc, String orderByField) {
		pagination = new FilePagination();
		pagination.setPageSize(100);
		pagination.setAscending(isOrderByAsc);
		pagination.setPageBreak(1);
		pagination.setOrderByField(orderByField);

		cfWorkspaces.clear();
		notifyWorkspaceAdapters();
		fetchData();
	}

	private void notifyWorkspaceAdapters() {
		if (workspaceGridViewAdapter != null)
			workspaceGridViewAdapter.notifyDataSetChanged();
		if (workspaceListViewAdapter != null)
			workspaceListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the pagination only when none exists, from the sort field and direction saved in the
	 * application, with page break 1 and page size 100.
	 */
	private void createWorkspacePagination() {
		// fill the pagination
		String orderByField = ((ElnoZoProApp) mActivity.getApplication())
				.getUserChoiceOrderByFieldWorkspace();
		boolean isOrderByAsc = ((ElnoZoProApp) mActivity.getApplication())
				.isUserChoiceOrderByWorkspace();

		if (pagination == null) {
			pagination = new FilePagination();
			pagination.setAscending(isOrderByAsc);
			pagination.setOrderByField(orderByField);
			pagination.setPageBreak(1);
			pagination.setPageSize(100);
		}
	}

	/**
	 * Starts at index 1 to skip the placeholder, so with four entries three names are returned; an
	 * empty or null list gives an empty result.
	 */
	public ArrayList<String> getExistingWSNames() {

		ArrayList<String> existingWSNames = new ArrayList<String>();

		if (cfWorkspaces != null && cfWorkspaces.size() > 0) {

			for (int i = 1; i < cfWorkspaces.size(); i++) {
				existingWSNames.add(cfWorkspaces.get(i).getWorkspaceName()
						.toLowerCase());
			}

			return existingWSNames;
		}

		return existingWSNames;
	}

	public CFUser getUser() {
		return cfUser;
	}

	/**
	 * Clears the group, then checks the radio matching the saved sort; an empty field falls back
	 * to date descending, and an unknown field leaves nothing checked.
	 */
	public void checkDefaultRadioButton(RadioGroup mainRadioGroup) {
		mainRadioGroup.clearCheck();
		String orderByField = ((ElnoZoProApp) mActivity.getApplication())
				.getUserChoiceOrderByFieldWorkspace();
		boolean isOrderByAsc = ((ElnoZoProApp) mActivity.getApplication())
				.isUserChoiceOrderByWorkspace();
		if (TextUtils.isEmpty(orderByField)) {
			mainRadioGroup.check(R.id.dateDesc);
		} else if (orderByField.equalsIgnoreCase("workspaceName")) {
			if (isOrderByAsc) {
				mainRadioGroup.check(R.id.nameAsc);
			} else {
				mainRadioGroup.check(R.id.nameDesc);
			}
		} else if (orderByField.equalsIgnoreCase("modifiedDate")) {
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
