/*
 * Lets the user type a validated category name, with autocomplete from their own categories, and
 * assign one or more files to that category through CFProApiCall. onCreate builds the views and
 * binds the adapter to the shared categoryList. It then starts a background fetch of category
 * names and, in single-file mode, loads the file's existing categories. Each worker thread calls
 * the API and posts its result back by casting mContext to NewFilesActivity, so the dialog must be
 * created with that activity. Pressing Add refetches the names, then validates and submits; a
 * successful create updates the list, shows a toast and closes the dialog.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.CategoryDialogListViewAdapter;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.AutoCompleteFormEditText;

import java.util.ArrayList;
import java.util.List;

public class FileCategoryDialog extends Dialog {

	public Context mContext;
	private Button categoryAdd, categoryOk;
	private ListView categoryListView;
	private AutoCompleteFormEditText categoryEnter;
	private LayoutInflater inflater = null;

	/**
	 * Files the chosen category is applied to; the single-id constructor wraps its id in a list so
	 * every API call receives a list.
	 */
	private List<String> fileIds = null;
	private CFUser cfUser = null;
	private CFFileShare previousShareInfo = null;
	private List<CFCategory> categoryList = new ArrayList<CFCategory>();
	MyTagClickListener myTagClickListener = this.new MyTagClickListener();
	CategoryDialogListViewAdapter categoryDialogListViewAdapter = null;
	private boolean isMultiFile = false;
	/**
	 * Blocks a second submit while a create call is still running; it is cleared only in the
	 * UI-thread callback inside addCategoryToFile.
	 */
	private boolean isAddClicked = false;
	private List<String> userCatNameList = null;
	private List<String> defaultCatNameList = null;

	/**
	 * Leaves fileIds and cfUser null and isMultiFile false, so onCreate still calls
	 * getPreviousCatInfo, which starts no thread because fileIds is null.
	 */
	public FileCategoryDialog(Context context, LayoutInflater inflater) {
		super(context);
		this.mContext = context;
		this.inflater = inflater;
	}

	public FileCategoryDialog(Context context, String fileId, CFUser user, boolean isMultiTag) {
		super(context);
		this.mContext = context;
		List<String> fileIds = new ArrayList<String>();
		fileIds.add(fileId);
		this.fileIds = fileIds;
		this.cfUser = user;
		this.isMultiFile = isMultiTag;
	}

	public FileCategoryDialog(Context context, List<String> fileIds, CFUser user, boolean isMultiTag) {
		super(context);
		this.mContext = context;
		this.fileIds = fileIds;
		this.cfUser = user;
		this.isMultiFile = isMultiTag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// view
		setContentView(R.layout.cf_file_category_dialog);
		// init the UI
		initUI();
		// show the keyboard
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Created after initUI because it needs categoryListView, and before the fetches because
		// their UI callbacks call refreshAdapter on it.
		categoryDialogListViewAdapter = new CategoryDialogListViewAdapter(mContext,R.layout.list_category_item, categoryList);
		categoryListView.setAdapter(categoryDialogListViewAdapter);
		fetchAutoCompleteCategories();
		// Existing categories are loaded only in single mode; getPreviousCatInfo also requires
		// exactly one file id.
		if(!isMultiFile)
			getPreviousCatInfo();
	}

	private class MyTagClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.categoryAdd:
				// The fetch is asynchronous, so addCategoryToList below still matches against the
				// names from an earlier fetch, or against none if no fetch has finished yet.
				fetchAutoCompleteCategories();
				addCategoryToList();
				break;

			case R.id.categoryOk:
				dismiss();
				break;

			default:
				break;
			}
		}
	}

	private void addCategoryToFile(final String category) {
		if (category != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread; the UI steps below must wait for runOnUiThread
					// because views may only be touched on the main thread.
					final CFCategory createdCategory = CFProApiCall.getInstance().createCategory(mContext, category, fileIds, cfUser); 
					System.out.println("createdCategory = " + createdCategory);
					// updating to the list
					((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Inserted at index 0 so the newest category appears at the top of the
							// list.
							categoryList.add(0, createdCategory);
							categoryDialogListViewAdapter.setFileIds(fileIds);
							categoryDialogListViewAdapter.setCfUser(cfUser);
							categoryDialogListViewAdapter.refreshAdapter(categoryList);
							categoryEnter.setText("");
							isAddClicked = false;
							Toast.makeText(mContext," files added to category successfully  ",Toast.LENGTH_SHORT).show();
							dismiss();
						}
					});
				}
			}).start();
		}
	}

	private void addCategoryToList(){
		if(categoryEnter.testValidity() && !isAddClicked){
			isAddClicked = true;
			// Reuses the user's stored spelling when it exists; for example, "work" becomes "Work"
			// if the user already has a category named "Work".
			String enteredName = getExistedCategoryByName(categoryEnter.getText().toString());
			addCategoryToFile(enteredName);
		}
	}
	
	private void getPreviousCatInfo() {
		// The first two checks are subsumed by the size check, so this starts a thread only for a
		// non-null list holding exactly one id.
		if(fileIds != null && fileIds.size() > 0 && fileIds.size() == 1)
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CFCategory> addedCatList = CFProApiCall.getInstance().getAllFileCategories(mContext, cfUser, fileIds.get(0));
				if(addedCatList != null){
					for(CFCategory cfcategory : addedCatList){
					   // System categories are left out, so the list shows only user categories.
					   if(!cfcategory.isSystem()){
						   categoryList.add(cfcategory);
					   }
					}
					((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							categoryDialogListViewAdapter.setFileIds(fileIds);
							categoryDialogListViewAdapter.setCfUser(cfUser);
							categoryDialogListViewAdapter.refreshAdapter(categoryList);
						}
					});
				}
			}
		}).start();

		
	}

	private void initUI() {
		categoryEnter = (AutoCompleteFormEditText) findViewById(R.id.categoryEnter);
		categoryEnter.addValidator(new FieldLengthValidator("Category name",1, 256));
		// Allows letters, digits, spaces, underscores, dots and hyphens; together with the length
		// rule above, a name must have 1 to 256 of these characters.
		categoryEnter.addValidator(new RegexpValidator("Please enter a valid category name", "^[A-Za-z0-9 _.-]+$"));
		categoryAdd = (Button) findViewById(R.id.categoryAdd);
		categoryAdd.setOnClickListener(myTagClickListener);
		categoryListView = (ListView) findViewById(R.id.categoryListView);
		categoryOk = (Button) findViewById(R.id.categoryOk);
		categoryOk.setOnClickListener(myTagClickListener);
	}

	private void fetchAutoCompleteCategories(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CFCategory> userCategories = CFProApiCall.getInstance().getAllUserCategories(mContext, cfUser);
				 final List<String> userNames = new ArrayList<String>();
				 final List<String> defaultNames = new ArrayList<String>();
				for(CFCategory cfCategory : userCategories){
					if(!cfCategory.isSystem())
					  userNames.add(cfCategory.getCategoryName());
					else
						defaultNames.add(cfCategory.getCategoryName().toLowerCase());

				}
				final ArrayAdapter<String> search_ac_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, userNames);
				//runOnUiThread used to change any view from non UI thread
				((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userCatNameList = userNames;
						defaultCatNameList = defaultNames;
						SameValueInListValidator sameValueInListValidator = new SameValueInListValidator(defaultCatNameList,"Cannot assign to System Catgories ");
						categoryEnter.addValidator(sameValueInListValidator);
						categoryEnter.setAdapter(search_ac_adapter);
					}
				});
			}
		}).start();
	}

	/**
	 * Reads userCatNameList, which fetchAutoCompleteCategories sets on the UI thread once filled;
	 * it is null until the first fetch has completed.
	 */
	private String getExistedCategoryByName(String enteredName){
		if(userCatNameList == null)
			return enteredName;
		// Case-insensitive match; the first hit is returned in its stored form, and with no match
		// the input is returned unchanged.
		for(String catName : userCatNameList){
			if(enteredName.equalsIgnoreCase(catName)){
				return catName;
			}
		}
		return enteredName;
	}
}
