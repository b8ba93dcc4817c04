/*
 * Shows the signed-in user's categories in a grid or a list and lets the user open, add, rename or
 * delete them. When the activity is created, the views are bound and a worker thread fetches the
 * event counts and the categories; the results are posted back to the UI thread. There, a
 * placeholder "Add Category" entry is put at position 0 and both adapters are built. Add, rename
 * and delete each call the web service off the UI thread, then update the adapters' data on the UI
 * thread. The shared fields cfCategories, categoryId and newNameForCategory carry state between
 * the click handlers, the dialogs and those callbacks.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.adapter.CategoryGridViewAdapter;
import com.elnozo.pro.adapter.CategoryListViewAdapter;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCategoriesFragment extends BaseFragment {
	private FragmentActivity mActivity = null;
	/**
	 * Backs the item click positions; after displayCategories runs, index 0 is the placeholder
	 * entry with a null id, and every real category follows it.
	 */
	private List<CFCategory> cfCategories = new ArrayList<CFCategory>();
	TextView noticount;
	LinearLayout allFile_ll = null;
	ListView list = null;
	AlertDialog.Builder alertDialog = null;
	GridView gv;
	ListView lv;
	ImageView gridIconView;
	ImageView listIconView;
	CategoryGridViewAdapter categoryGridViewAdapter = null;
	CategoryListViewAdapter categoryListViewAdapter = null;
	private RobotoRegularTextView listTitle;
	/**
	 * Filled by the worker thread in fetchData; only its file-share count is read, for the action
	 * bar badge.
	 */
	public CFEventCount cfeventCount;
	/**
	 * Set by deleteCategory before DeleteConfirm is shown; the dialog and its delete callback both
	 * read it to find the category.
	 */
	String categoryId;
	/**
	 * Set by RenameDialog only when its input passes validation; the dismiss listener in
	 * renameCategory consumes it and resets it to null.
	 */
	private String newNameForCategory;
	/**
	 * Each flag is set once the matching view's height has been trimmed, so later resumes or view
	 * toggles do not register another layout listener for it.
	 */
	private boolean isGridAdjustCalled = false;
	private boolean isListAdjustCalled = false ;
	/**
	 * Stays true while a create request is in flight, so repeated taps on OK do not start a second
	 * request.
	 */
	boolean isAddCategoryClicked = false ;
	private ProgressDialog progressDialog = null;
	private CFUser cfUser = null;
	private LayoutInflater inflater = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;
		// The dialog is created and shown only once per fragment instance; fetchData shows it
		// again on later refreshes.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);
		}
		((MyCategoryActivity) mActivity).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);
		((MyCategoryActivity) mActivity).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(false);
		alertDialog = new AlertDialog.Builder(mActivity);
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		// Copies the app-level user into the base class field as well, so BaseFragment code sees
		// the same user.
		super.cfUser = cfUser;
		// Inflated with no parent; initUI finds the views through the activity, which works only
		// once this view is attached.
		return inflater.inflate(R.layout.all_files_fragment, null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI must run before fetchData, because displayCategories, which the fetch ends in,
		// sets adapters on gv and lv.
		initUI();
		fetchData();
	
	}

	/**
	 * Both service calls run one after the other on a new thread. The UI thread then dismisses the
	 * progress dialog and rebuilds the adapters from the newly assigned fields.
	 */
	private void fetchData() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();

		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				cfeventCount = CFProApiCall.getInstance().getAllEventsCounts(
						mActivity, cfUser);
				cfCategories = CFProApiCall.getInstance()
						.getAllUserCategories(mActivity, cfUser);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						displayCategories();
					}
				});
			}

		}).start();
	}

	/**
	 * A fresh list replaces the current one before fetching because displayCategories inserts the
	 * "Add Category" entry again each time it runs. The adapters keep their own list until then.
	 */
	public void refreshPageData() {
		cfCategories = new ArrayList<CFCategory>();
		fetchData();
	}

	// initialize the components
	private void initUI() {
		// The badge counter sits in the action bar's custom view, not in this fragment's layout.
		noticount = (TextView) ((MyCategoryActivity) mActivity)
				.getSupportActionBar().getCustomView()
				.findViewById(R.id.noticount);
		listIconView = (ImageView) mActivity.findViewById(R.id.listIconView);
		listIconView.setOnClickListener(new IconClickListener());
		gv = (GridView) mActivity.findViewById(R.id.content_gridView);
		gv.setLongClickable(true);
		gv.setOnItemClickListener(new CategoryClickListener());

		lv = (ListView) mActivity.findViewById(R.id.content_listView);
		lv.setBackgroundResource(android.R.color.white);
		lv.setOnItemClickListener(new CategoryClickListener());
		// The saved choice decides which view starts visible; the toggle icon always shows the
		// mode the user would switch to.
		if (((ElnoZoProApp) mActivity.getApplication()).isUserChoiceIsGrid()) {
			listIconView.setImageResource(R.drawable.list_icon);
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			listIconView.setImageResource(R.drawable.icon_grid);
			gv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the UI thread after each fetch. A null result from the service becomes an empty
	 * list, so only the "Add Category" entry is shown.
	 */
	private void displayCategories() {
		if (cfCategories == null) {
			cfCategories = new ArrayList<CFCategory>();
		}

		if (cfeventCount != null) {
			// Shows the count only when it is positive; for example, 5 gives "5" and 0 gives an
			// empty badge.
			noticount
					.setText(cfeventCount.getFileShare() > 0 ? String
							.valueOf(cfeventCount.getFileShare()) : "");
		}

		// The null id marks this entry as the add action; onItemClicked and getCFCategoryFromList
		// both rely on that.
		CFCategory newCategory = new CFCategory();
		newCategory.setId(null);
		newCategory.setCategoryName("Add Category");
		newCategory.setSystem(true);
		listTitle = (RobotoRegularTextView) mActivity
				.findViewById(R.id.listTitle);
		listTitle.setText("My Categories");
		cfCategories.add(0, newCategory);
		// Both adapters get the same list, so the grid and the list show the same entries at the
		// same positions.
		categoryGridViewAdapter = new CategoryGridViewAdapter(
				mActivity,
				R.layout.category_grid_item,
				cfCategories
				);
		categoryListViewAdapter = new CategoryListViewAdapter(
				mActivity,
				R.layout.category_list_item,
				cfCategories
				);
		gv.setAdapter(categoryGridViewAdapter);
		lv.setAdapter(categoryListViewAdapter);
	}

	/**
	 * Only records the id and opens the confirmation; the service call happens when the dialog's
	 * delete button is pressed.
	 */
	public void deleteCategory(String categoryId) {
		if (CFUtil.isInternetAvailable(mActivity)) {
			this.categoryId = categoryId;
			DeleteConfirm deleteConfirm = new DeleteConfirm(mActivity);
			deleteConfirm.show();
		} else {
			Toast.makeText(mActivity,
					"Connection problem.Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void renameCategory(final CFCategory cfCategory) {
		// The rename request is started from the dismiss listener, not from the dialog itself.
		// Cancel leaves newNameForCategory null, so dismissing the dialog that way does nothing.
		RenameDialog renameDialog = new RenameDialog(mActivity, cfCategory);
		renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!TextUtils.isEmpty(newNameForCategory)) {
					doRenameFile(cfCategory.getId(), newNameForCategory);
					// Cleared so that a later dismiss of another dialog cannot resend this name.
					newNameForCategory = null;
				}
			}});
		if (CFUtil.isInternetAvailable(mActivity)) {
			renameDialog.show();
		}else{
			Toast.makeText(mActivity,
					"Connection problem.Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the rename on a worker thread. On success it renames the matching entry that the
	 * adapters already hold and notifies both adapters, without refetching.
	 */
	private void doRenameFile(final String categoryId, final String newName) {
		if (CFUtil.isInternetAvailable(mActivity)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					final CFCategory renameCategory = CFProApiCall
							.getInstance().updateCategory(mActivity, cfUser,
									categoryId, newName);
					((MyCategoryActivity) mActivity)
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (renameCategory != null) {
										Toast.makeText(mActivity,
												"Category renamed successfully",
												Toast.LENGTH_SHORT).show();
										// The lookup uses the id returned by the service, compared
										// case-insensitively against the grid adapter's data.
										CFCategory catInGrid = getCFCategoryFromList(renameCategory
												.getId());
										catInGrid.setCategoryName(newName);
										categoryGridViewAdapter
												.notifyDataSetChanged();
										categoryListViewAdapter
												.notifyDataSetChanged();
									} else {
										Toast.makeText(
												mActivity,
												"Error occured at renaming category",
												Toast.LENGTH_SHORT).show();
									}
								}
							});

				}
			}).start();
		} else {
			Toast.makeText(mActivity,
					"Connection problem.Please check your internet connection and try again.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does a linear search of the grid adapter's data and skips the placeholder, whose id is null;
	 * it returns null when no id matches.
	 */
	private CFCategory getCFCategoryFromList(String givenCatId) {
		List<CFCategory> allcategories = categoryGridViewAdapter.getData();
		Iterator<CFCategory> iterator = allcategories.iterator();
		CFCategory cfCategory = null ;
		while (iterator.hasNext()) {
			cfCategory = iterator.next();
			if (cfCategory.getId() != null
					&& cfCategory.getId().equalsIgnoreCase(givenCatId)) {
				return cfCategory;
			}
		}
		return null;
	}

	private class CategoryClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onItemClicked(position);

		}

	}

	/**
	 * Position 0 holds the placeholder, so tapping it opens the add dialog; any entry with an id
	 * opens that category's files instead.
	 */
	private void onItemClicked(int position) {
		CFCategory cfCategory = cfCategories.get(position);
		if (cfCategory.getId() != null) {
			((MyCategoryActivity) mActivity).gotoCategoryFiles(cfCategory);
		} else {
			final Dialog dialog = new Dialog(mActivity);
			dialog.setContentView(R.layout.dialog_newfolder_enter);
			dialog.setTitle("Add Category");

			final FormEditText text = (FormEditText) dialog
					.findViewById(R.id.dialog_newFolderEditText);
			text.setHint("Enter Category Name");
			// A valid name has 1 to 256 characters, uses only letters, digits, spaces,
			// underscores, dots and hyphens, and is not already in the lowercased list of existing
			// names.
			text.addValidator(new FieldLengthValidator("Category name", 1, 256));
			text.addValidator(new RegexpValidator(getString(R.string.valid_category_name),
					"^[A-Za-z0-9 _.-]+$"));
			text.addValidator(new SameValueInListValidator(getExistingCategoryNames(),getString(R.string.category_already_exist)));
			ImageView image = (ImageView) dialog.findViewById(R.id.dialog_icon);
			image.setImageResource(R.drawable.icon_folder);
			final Button dialogOk = (Button) dialog
					.findViewById(R.id.dialog_2button_ok);
			Button dialogCancel = (Button) dialog
					.findViewById(R.id.dialog_2button_cancel);
			dialogCancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}});
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Validation runs first; the flag then blocks a second request until the UI
					// callback resets it.
					if (text.testValidity() && !isAddCategoryClicked) {
						isAddCategoryClicked = true ;
						new Thread(new Runnable() {

							@Override
							public void run() {
									final CFCategory addedCategory = CFProApiCall
											.getInstance().createCategory(mActivity, text.getText().toString(), null, cfUser);
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dialog.dismiss();
											isAddCategoryClicked = false ;
												if (addedCategory != null) {
													List<CFCategory> data = categoryGridViewAdapter
															.getData();
													// Appends the new category to the adapter's own
													// list, after the placeholder and the existing
													// entries.
													data.add(data.size(),
															addedCategory);
													// Points cfCategories at the adapter's list, so
													// later click positions index the same data the
													// adapters show.
													cfCategories = data;
													categoryGridViewAdapter
															.refreshAdapter(data);
													categoryListViewAdapter
															.refreshAdapter(data);
													Toast.makeText(
															mActivity,
															getString(R.string.category_added_sucessfull),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															mActivity,
															getString(R.string.unable_toadd_category),
															Toast.LENGTH_SHORT)
															.show();
												}
										}
									});
							}
						}).start();

					}

				}

			});

			// The dialog is fully set up before this point, but it is shown only when a connection
			// is available.
			if (CFUtil.isInternetAvailable(mActivity)) {
				dialog.show();
			}else{
				Toast.makeText(mActivity,
						"Connection problem.Please check your internet connection and try again.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Lowercases each name so that SameValueInListValidator can compare them; the list also
	 * contains the placeholder's "add category".
	 */
	public List<String> getExistingCategoryNames() {
		if (cfCategories == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					cfCategories = CFProApiCall.getInstance()
							.getAllUserCategories(mActivity, cfUser);

				}
			}).start();
		}
		List<String> categoriesNames = new ArrayList<String>();
		for (int i = 0; i < cfCategories.size(); i++) {
			categoriesNames.add(cfCategories.get(i).getCategoryName()
					.toLowerCase());
		}
		return categoriesNames;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Trims the height of whichever view is visible on return to the fragment.
		adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Waits for the first global layout, then cuts the view's measured height by 32dp converted to
	 * pixels. For example, at density 2.0, 32dp is 64px, so a height of 1000 becomes 936.
	 */
	private void adjustGridNListHeight(boolean isGrid) {
		if (isGrid ) {
			if(!isGridAdjustCalled){
				gv.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								System.out.println("grid view height = "
										+ gv.getHeight());
								float px = TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												32,
												getResources()
														.getDisplayMetrics());
								gv.setLayoutParams(new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										(gv.getHeight() - (int) px)));
								// Jelly Bean is API 16. The older removal method name is used
								// below that level, and the listener is removed so the height is
								// cut only once.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									gv.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									gv.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
								isGridAdjustCalled = true ;
							}
		
						});
			}
		} else {
			if (!isListAdjustCalled) {
				lv.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								System.out.println("lv view height = "
										+ lv.getHeight());
								float px = TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												32,
												getResources()
														.getDisplayMetrics());
								lv.setLayoutParams(new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										(lv.getHeight() - (int) px)));
								// Same API 16 check as for the grid, written as a literal.
								if (Build.VERSION.SDK_INT >= 16) {
									lv.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									lv.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
								isListAdjustCalled = true ;
							}
		
						});

			}
		}

	}

	/**
	 * Exposes the user copied from the application in onCreateView.
	 */
	public CFUser getUser() {
		return cfUser;
	}

	/**
	 * Switches between grid and list, stores the choice in the application for the next initUI,
	 * and then trims the height of the view now shown.
	 */
	private class IconClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (gv.getVisibility() == View.VISIBLE) {
				((ElnoZoProApp) mActivity.getApplication())
						.setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
				// The hidden view is made INVISIBLE here, while initUI uses GONE for the hidden
				// view.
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
	 * Reuses the new-folder layout with the title shown and a rename icon. It only validates the
	 * name and hands it to the fragment through newNameForCategory.
	 */
	private class RenameDialog extends Dialog {
		Button dialog_2button_cancel;
		Button dialog_2button_ok;
		private ImageView dialog_icon;
		private FormEditText editText;
		private String newName;
		RenameDialogButtonClickListener buttonClickListener = new RenameDialogButtonClickListener();
		private CFCategory cfCategory ;
		public RenameDialog(Context context) {
			super(context);

		}
		public RenameDialog(Context context,CFCategory cfCategory) {
			super(context);
			this.cfCategory = cfCategory ;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_newfolder_enter);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog_icon = (ImageView) findViewById(R.id.dialog_icon);
			dialog_icon.setImageResource(R.drawable.icon_rename_blue);
			editText = (FormEditText) findViewById(R.id.dialog_newFolderEditText);
			editText.addValidator(new FieldLengthValidator("Category name", 1, 256));
			editText.addValidator(new RegexpValidator(getString(R.string.valid_category_name), 
					"^[A-Za-z0-9 _.-]+$"));
			editText.setHint(getString(R.string.enter_new_categoryname));
			// Fills in the current name and selects all of it, so typing replaces the whole name.
			editText.setText(cfCategory.getCategoryName());
			editText.requestFocus();
			editText.selectAll();
			RobotoRegularTextView title = (RobotoRegularTextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("Rename Category");
			View titleLine = findViewById(R.id.titleLine);
			titleLine.setVisibility(View.VISIBLE);
			dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
			dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);
			dialog_2button_cancel.setOnClickListener(buttonClickListener);
			dialog_2button_ok.setOnClickListener(buttonClickListener);

		}

		private class RenameDialogButtonClickListener implements
				View.OnClickListener {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_2button_cancel:
					dismiss();
					break;
				case R.id.dialog_2button_ok:
					// The duplicate-name validator is added on each OK press, using the category
					// names as they are at that moment.
					editText.addValidator(new SameValueInListValidator(getExistingCategoryNames(),getString(R.string.category_already_exist)));
					if (editText.testValidity()) {
						newNameForCategory = editText.getText().toString();
						dismiss();
					}
					break;
				}
			}

		}
	}

	/**
	 * Builds its message from the category whose id is in the fragment's categoryId field, so
	 * deleteCategory must set that field before show().
	 */
	private class DeleteConfirm extends Dialog implements
			android.view.View.OnClickListener {
		private String message;
		private TextView textView;
		public Button okayButton;
		public Button anotherButton;
		public DeleteConfirm(Context mContext) {
			super(mContext);

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);
			textView = (TextView) findViewById(R.id.fortwobuttontextview);
			CFCategory cfCategory = getCFCategoryFromList(categoryId);
			// The category name is passed through StringUtil.stringReducor with a limit of 13
			// before it goes into the confirmation text.
			textView.setText(CFUtil.buildDeleteConfirmMsg("category", false, StringUtil.stringReducor(
					cfCategory.getCategoryName(), 13)));
			okayButton = (Button) findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton = (Button) findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelbutton:
				this.dismiss();
				break;
			case R.id.deletebutton:
				// The request runs on a worker thread, and the dialog is dismissed right away; the
				// result comes back later through runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
							final boolean isDeleted = CFProApiCall
									.getInstance().deleteUserCategory(
											mActivity, categoryId, cfUser);

							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (isDeleted) {
										// Removes the entry by object from the grid adapter's
										// list, then points cfCategories at that list and
										// refreshes both adapters, as the add path does.
										List<CFCategory> data = categoryGridViewAdapter
												.getData();
										CFCategory deletedCategory = getCFCategoryFromList(categoryId);
										data.remove(deletedCategory);
										cfCategories = data;
										categoryGridViewAdapter
												.refreshAdapter(data);
										categoryListViewAdapter
												.refreshAdapter(data);
									} else {
										// The failure message shows the raw category id, not its
										// name.
										Toast.makeText(mActivity,
												"unable to delete "
														+ categoryId,
												Toast.LENGTH_SHORT).show();
									}
									
								}

							});
					}

				}).start();
				this.dismiss();
				break;

			}

		}

	}

}
