/*
 * Lets the user add one or more email addresses, separated by commas, as "View" share entries for
 * a workspace, along with a note, and hands the result back through static lists. onCreateView
 * reads an optional CFWorkspace argument and the current user. onActivityCreated then looks up
 * views through the activity, builds the list adapter over the static shareEmailslist and attaches
 * the input validators. On Done, the typed addresses go into the adapter. backToShareMainPage then
 * copies the adapter's entries into the static lists, split by share type, and pops the back
 * stack. Because those lists are static, they outlive the fragment instance.
 */
package com.elnozo.pro.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.WorksapceListViewAdapter;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.FontUtil;
import com.elnozo.pro.validation.NotSameTextValidation;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollaboratorsWorksapceFragment extends BaseFragment {
	private static List<String> emailsIds = new ArrayList<String>();
	private FragmentActivity mActivity = null;
	/**
	 * Workspace passed in the arguments, if any. When it is non-null, Done also records new
	 * entries in newCollabs and turns the note into HTML line breaks. When it is null, the raw
	 * note is kept in firstTimeNotes.
	 */
	private CFWorkspace previousShareInfo = null;
	private List<ShareEmailBean> shareEmails = new ArrayList<ShareEmailBean>();
	private List<String> fileIds = new ArrayList<String>();
	private ImageView shareEmailAdd;
	private FormEditText shareEmailEnter;
	private EditText notesEditText;	
	private Button cancelButton, doneButton;
	private ListView shareEmailListView;
	/**
	 * Static bean list shared by every instance through getEmailIds and setEmailIds.
	 * backToShareMainPage replaces its contents with the adapter's entries.
	 */
	private static List<ShareEmailBean> shareEmailslist = new ArrayList<ShareEmailBean>();
	/**
	 * Email addresses grouped by share type. backToShareMainPage rebuilds them from the adapter,
	 * and breakupEmailShareBean appends to them from shareEmailslist.
	 */
	public static List<String> readEmails = new ArrayList<String>(),
			editEmails = new ArrayList<String>(),coOwnerEmails = new ArrayList<String>();
	/**
	 * Note text kept between visits. initUI does not show it when it is empty or equals
	 * "NOT_REQUIRED" (case ignored).
	 */
	public static String firstTimeNotes = null;
	MyShareFileClickListener myShareFileClickListener = new MyShareFileClickListener();
	private WorksapceListViewAdapter workspaceEmailListViewAdapter = null;
	private LayoutInflater inflater;
	public static CFFile selectedFile;
	private boolean isAddClicked = false;
	private SameValueInListValidator sameValueInListValidator = null;	
	/**
	 * Entries typed in while a workspace was passed in. Only addNewCollab adds to it, and Cancel
	 * empties it.
	 */
	public static List<ShareEmailBean> newCollabs = new ArrayList<ShareEmailBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a WorkspaceActivity, because the action bar calls below cast to it.
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;
		if (getArguments() != null) {
			previousShareInfo = getArguments().getParcelable(
					CFWorkspace.class.getName());
		}
		((WorkspaceActivity) mActivity).getSupportActionBar()
				.setDisplayOptions(22);
		((WorkspaceActivity) mActivity).getSupportActionBar().setIcon(
				android.R.color.transparent);
		((WorkspaceActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The user's primary email is used by the owner validator and by the comma branch of
		// addEmailToList to skip the user's own address.
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		cfUser = cfUser;
		return inflater.inflate(R.layout.cf_file_collaborator_add, null);
	}

	public CFUser getUser() {
		return cfUser;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI must run before the adapter is built, because it assigns shareEmailListView,
		// which the adapter is set on next.
		initUI();
		workspaceEmailListViewAdapter = new WorksapceListViewAdapter(mActivity,
				R.layout.list_share_email_item, shareEmailslist,fileIds,cfUser);

		shareEmailListView.setAdapter(workspaceEmailListViewAdapter);

		// The validator gets a snapshot of the addresses present now. After the list changes,
		// resetValidators rebuilds it so the check matches the current entries.
		sameValueInListValidator = new SameValueInListValidator(getEmailIds(shareEmailslist),getString(R.string.email_already_added));
		shareEmailEnter.addValidator(sameValueInListValidator);
		shareEmailEnter.addValidator(new NotSameTextValidation(getString(R.string.already_ur_owner),cfUser.getPrimaryEmail()));
	}
	
	/**
	 * Maps beans to their email strings in the same order, keeping duplicates. An empty input
	 * gives an empty list.
	 */
	private List<String> getEmailIds(List<ShareEmailBean> shareEmailBeans){
		List<String> emailIds = new ArrayList<String>();
		for(ShareEmailBean shareEmailBean : shareEmailBeans){
			emailIds.add(shareEmailBean.getEmailId());
		}
		return emailIds;
	}

	/**
	 * Resets the remembered note only when a workspace was passed in. Otherwise firstTimeNotes is
	 * left as it is.
	 */
	private void clearAllCollabs() {
		if (previousShareInfo != null) {
			firstTimeNotes = null;
		}
	}

	/**
	 * Empties all four static lists before refilling them from the adapter, so entries removed on
	 * this screen do not carry over. Only then does it pop the back stack.
	 */
	private void backToShareMainPage() {

		getEmailIds().clear();
		readEmails.clear();
		editEmails.clear();
		coOwnerEmails.clear();

		getEmailIds().addAll(workspaceEmailListViewAdapter.getShareEmailBeans());
		readEmails.addAll(workspaceEmailListViewAdapter.readEmails());
		editEmails.addAll(workspaceEmailListViewAdapter.editEmails());
		coOwnerEmails.addAll(workspaceEmailListViewAdapter.coOwnerEmails());
		mActivity.getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * Sorts shareEmailslist by share type, ignoring case, into the three static lists. Beans with
	 * any other type are skipped. It appends and does not clear the lists first.
	 */
	public static void breakupEmailShareBean(){
		for(ShareEmailBean bean : getEmailIds()){
			if(bean.getShareType().equalsIgnoreCase("View")){
				readEmails.add(bean.getEmailId());
			}else if (bean.getShareType().equalsIgnoreCase("Edit")){
				editEmails.add(bean.getEmailId());
			}else if (bean.getShareType().equalsIgnoreCase("Co-Owner")){
				coOwnerEmails.add(bean.getEmailId());
			}
		}
	}

	private void initUI() {
		shareEmailEnter = (FormEditText) mActivity.findViewById(R.id.shareEmailEnter);
		shareEmailEnter.setTypeface(FontUtil.getRobotoMedium(mActivity));
		shareEmailEnter.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
		shareEmailAdd = (ImageView) mActivity.findViewById(R.id.shareEmailAdd);
		shareEmailAdd.setOnClickListener(myShareFileClickListener);

		shareEmailListView = (ListView) mActivity.findViewById(R.id.shareEmailListView);
		notesEditText = (EditText) mActivity.findViewById(R.id.notesEditText);
		notesEditText.setTypeface(FontUtil.getRobotoMedium(mActivity));
		notesEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
		// TextUtils.isEmpty also covers null, so a note that was never set leaves the field blank.
		if (!TextUtils.isEmpty(firstTimeNotes) && !firstTimeNotes.equalsIgnoreCase("NOT_REQUIRED")) {
			notesEditText.setText(firstTimeNotes);
		}

		cancelButton = (Button) mActivity.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(myShareFileClickListener);
		doneButton = (Button) mActivity.findViewById(R.id.doneButton);
		doneButton.setOnClickListener(myShareFileClickListener);
	}

	public static List<String> getEmailId() {
		return emailsIds;
	}
	
	
	/**
	 * Returns the shared static list itself, not a copy.
	 */
	public static List<ShareEmailBean> getEmailIds() {
		return shareEmailslist;
	}
	
	/**
	 * Replaces the static reference. Later getEmailIds calls see the new list.
	 */
	public static void setEmailIds(List<ShareEmailBean> list) {
		shareEmailslist = list;
	}

	/**
	 * One instance serves the add icon, Cancel and Done, and picks the action from the clicked
	 * view's id.
	 */
	private class MyShareFileClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel clears the input, newCollabs and, when a workspace was passed in, the note.
			// It stays on this screen.
			case R.id.cancelButton:
				shareEmailEnter.setText("");
				newCollabs.clear();
				clearAllCollabs();
				break;

			case R.id.doneButton:
				
				// Stays on the screen when the input fails validation and either the list is empty
				// or the text is not empty. For example, typing an address already in the list
				// fails validation with text present, so Done does nothing. Failing validation
				// with blank text and a non-empty list still proceeds.
				if (!shareEmailEnter.testValidity()
						&& (workspaceEmailListViewAdapter.isEmpty()
						|| !TextUtils.isEmpty(shareEmailEnter.getText()))) {
                    break;
                }
				
				String msg = null;
				if (previousShareInfo == null) {
					firstTimeNotes = notesEditText.getText().toString();
					
					addEmailToList(firstTimeNotes);
					
				} else {
					// "Hi\nthere" becomes "Hi<br />there<br />".
					msg = notesEditText.getText().toString()
							.replaceAll("\\n", "<br />");
					msg = msg.concat("<br />");
					// Must run before addEmailToList. That method clears the input text and adds
					// the addresses to the adapter, and addNewCollab both reads that text and
					// skips addresses already in the adapter.
					addNewCollab(msg);
					addEmailToList(msg);
				}
				
				backToShareMainPage();
				break;
			default:
				break;
			}
		
		}

	}

	private void addEmailToList(String msg){
		if (!TextUtils.isEmpty(shareEmailEnter.getText().toString())&& shareEmailEnter.getText().toString().indexOf(',')==-1) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setCreationDate(System.currentTimeMillis());
			shareEmailBean.setEmailId(shareEmailEnter.getText().toString().toLowerCase());
			shareEmailBean.setShareType("View");
			shareEmailBean.setNotes(msg);
			workspaceEmailListViewAdapter.insertSharedBean(shareEmailBean);
			shareEmailEnter.setText("");
			resetValidators();
		}else if ((!TextUtils.isEmpty(shareEmailEnter.getText().toString()))){
			String[] shareEmailArray = shareEmailEnter.getText().toString().split(",");
			if((shareEmailArray != null) && (shareEmailArray.length > 0)){
				shareEmailEnter.setText("");
				for(String eachEmail : shareEmailArray){
					eachEmail = eachEmail.trim();
					if(!eachEmail.equalsIgnoreCase(cfUser.getPrimaryEmail())){
						// Compares lowercase forms, because the stored addresses are lowercased
						// when added.
						if(!getEmailIds(workspaceEmailListViewAdapter.getData()).contains(eachEmail.toLowerCase())){
							ShareEmailBean shareEmailBean = new ShareEmailBean();
							shareEmailBean.setCreationDate(System.currentTimeMillis());
							shareEmailBean.setEmailId(eachEmail.toLowerCase());
							shareEmailBean.setShareType("View");
							shareEmailBean.setNotes(msg);
							workspaceEmailListViewAdapter.insertSharedBean(shareEmailBean);
							resetValidators();
						}
					}
				}
			}
		}
	}
	/**
	 * Parses the input the same way as addEmailToList but puts the beans in newCollabs, without a
	 * creation date, and lowercases with Locale.US. It leaves the input text and the adapter
	 * unchanged.
	 */
	private void addNewCollab(String msg){
		if (!TextUtils.isEmpty(shareEmailEnter.getText().toString())&& shareEmailEnter.getText().toString().indexOf(',')==-1) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setEmailId(shareEmailEnter.getText().toString().toLowerCase(Locale.US));
			shareEmailBean.setShareType("View");
			shareEmailBean.setNotes(msg);

			newCollabs.add(shareEmailBean);
		}else if ((!TextUtils.isEmpty(shareEmailEnter.getText().toString()))){
			String[] shareEmailArray = shareEmailEnter.getText().toString().split(",");
			if((shareEmailArray != null) && (shareEmailArray.length > 0)){
				for(String eachEmail : shareEmailArray){
					eachEmail = eachEmail.trim();
					if(!getEmailIds(workspaceEmailListViewAdapter.getData()).contains(eachEmail.toLowerCase(Locale.US))){
						ShareEmailBean shareEmailBean = new ShareEmailBean();
						shareEmailBean.setEmailId(eachEmail.toLowerCase(Locale.US));
						shareEmailBean.setShareType("View");
						shareEmailBean.setNotes(msg);
						
						newCollabs.add(shareEmailBean);
					}
				}
			}
		}
	}
	//following code is added because once user removes a value, previous
    //if he tries to add that again he can't even if remove value is removed from list
	public void resetValidators(){
		// Removes all validators, then adds both again, with the duplicate check built from the
		// adapter's current addresses.
		shareEmailEnter.getEditTextValidator().resetValidators(mActivity);
		sameValueInListValidator = new SameValueInListValidator(getEmailIds(workspaceEmailListViewAdapter.getData()),getString(R.string.email_already_added));
		shareEmailEnter.addValidator(sameValueInListValidator);
		
		shareEmailEnter.addValidator(new NotSameTextValidation(getString(R.string.already_ur_owner),cfUser.getPrimaryEmail()));
		
	}
	
	/**
	 * Only shows a short confirmation toast.
	 */
	private void addCollabartorToFile(String shareUserEmail) {
		Toast.makeText(mActivity, R.string.collaborator_added, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Removes the entry from the adapter, then rebuilds the validators so the removed address can
	 * be typed in again.
	 */
	public void removeCollabaratorToFile(ShareEmailBean item){
		Toast.makeText(mActivity, R.string.collaborator_removed, Toast.LENGTH_SHORT).show();
		workspaceEmailListViewAdapter.remove(item);
		resetValidators();
	}

}
