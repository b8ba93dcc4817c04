/*
 * Fragment holding a form that creates a new workspace or edits the one passed in its arguments:
 * name, password, notes and a list of collaborator emails, each with a share type. onCreateView
 * reads the workspace argument and the current user. onActivityCreated then binds the views
 * through the activity, fills the form and attaches the email adapter. The add button appends
 * validated emails through the adapter. OK copies the form and the adapter's email lists into the
 * workspace, sends it from a background thread, and shows the result on the UI thread, closing the
 * form on success.
 */
package com.elnozo.pro.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.ShareEmailListViewAdapter;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener instance serves all three buttons. Form state lives in the view fields and in
 * shareEmails.
 */
public class WorkspaceCreateFragment extends SherlockFragment {

	private FragmentActivity mActivity;
	private LayoutInflater inflater;
	private CFUser cfUser;
	/**
	 * When null, OK builds a new CFWorkspace; otherwise this same object is overwritten with the
	 * form values and sent.
	 */
	private CFWorkspace selectedWS;

	private TextView workspaceOwnerName;
	private FormEditText workspaceName;
	private EditText workspaceNotes,wsPassword;
	private FormEditText wscollabEmailEnter;
	private ImageView wscollabEmailAdd;

	private ListView wscollabEmailListView;
	private Button wsCreateOk,wsCreateCancel;

	private ShareEmailListViewAdapter shareEmailListViewAdapter;
	/**
	 * Backing list handed to the adapter, so rows added through the adapter and rows built from
	 * selectedWS share one list.
	 */
	private List<ShareEmailBean> shareEmails = new ArrayList<ShareEmailBean>();

	MyButtonClickLister myButtonClickLister = new MyButtonClickLister();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		this.inflater = inflater;
		// The argument key is the CFWorkspace class name.
		selectedWS = getArguments().getParcelable(CFWorkspace.class.getName());
		cfUser = ((ElnoZoProApp) getActivity().getApplication()).getCfUser();
		((WorkspaceActivity) getActivity()).getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
						| ActionBar.DISPLAY_SHOW_CUSTOM);
		((WorkspaceActivity) getActivity()).getSupportActionBar()
				.setIcon(android.R.color.transparent);
		((WorkspaceActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The layout is inflated without a parent, and initUI finds its views through the
		// activity, so binding must wait for onActivityCreated, after this view is attached.
		return inflater.inflate(R.layout.workspace_create, null);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item, including home-as-up, to other handlers.
        return false;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		doActionsOnCreated();
	}

	
	private void doActionsOnCreated() {
		// initUI adds selectedWS's emails again, so clearing first keeps a repeated call from
		// listing them twice.
		shareEmails.clear();
		initUI();
		shareEmailListViewAdapter = new ShareEmailListViewAdapter(mActivity,
				R.layout.list_share_email_item, shareEmails);
		wscollabEmailListView.setAdapter(shareEmailListViewAdapter);

	}

	
	private void initUI()
	{
		workspaceName=(FormEditText) mActivity.findViewById(R.id.workspaceName);
		workspaceName.requestFocus();
		workspaceOwnerName=(TextView) mActivity.findViewById(R.id.workspaceOwnerName);
		// The owner field shows only the user's last name, and stays unset when the app has no
		// user.
		if (((ElnoZoProApp) mActivity.getApplication()).getCfUser() != null) {
			CFUser cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
			workspaceOwnerName.setText(cfUser.getLastName());
		}
		wsPassword=(EditText) mActivity.findViewById(R.id.wsPassword);
		
		wscollabEmailEnter=(FormEditText) mActivity.findViewById(R.id.wscollabEmailEnter);
		wscollabEmailAdd=(ImageView) mActivity.findViewById(R.id.wscollabEmailAdd);
		wscollabEmailListView=(ListView) mActivity.findViewById(R.id.wscollabEmailListView);
		
		workspaceNotes=(EditText) mActivity.findViewById(R.id.workspaceNotes);
		
		wsCreateCancel=(Button) mActivity.findViewById(R.id.wsCreateCancel);
		wsCreateOk=(Button) mActivity.findViewById(R.id.wsCreateOk);
		
		wscollabEmailAdd.setOnClickListener(myButtonClickLister);
		wsCreateCancel.setOnClickListener(myButtonClickLister);
		wsCreateOk.setOnClickListener(myButtonClickLister);
		
		// The name is filled only when the workspace has a non-empty id, while password, notes and
		// the button label "Create" are set for any passed workspace.
		if(selectedWS!=null){
			if(!TextUtils.isEmpty(selectedWS.getId()))
				workspaceName.setText(selectedWS.getWorkspaceName());
			wsPassword.setText(selectedWS.getPassword());
			workspaceNotes.setText(selectedWS.getNotes());
			wsCreateOk.setText("Create");
			buildCollabEmailInfo();
			// The list stays hidden until it has rows; the add button also reveals it.
			if(shareEmails.size()>0 && wscollabEmailListView.getVisibility()!=View.VISIBLE)
				wscollabEmailListView.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/**
	 * Turns the workspace's three email lists into rows in a fixed order: read as "View", edit as
	 * "Edit", co-owner as "Co-Owner"; null or empty lists are skipped. For example, two read
	 * emails and one co-owner email give three rows, the last typed "Co-Owner".
	 */
	private void buildCollabEmailInfo()
	{
		if(selectedWS.getReadEmails()!=null && selectedWS.getReadEmails().size()>0)
		{
			for(String eachEmail : selectedWS.getReadEmails()){
				ShareEmailBean shareEmailBean = new ShareEmailBean();
				shareEmailBean.setCreationDate(shareEmailBean.getCreationDate());
				shareEmailBean.setModifiedDate(shareEmailBean.getModifiedDate());
				shareEmailBean.setEmailId(eachEmail);
				shareEmailBean.setShareType("View");
				shareEmails.add(shareEmailBean);				
			}
		}
		if(selectedWS.getEditEmails()!=null && selectedWS.getEditEmails().size()>0)
		{
			for(String eachEmail : selectedWS.getEditEmails()){
				ShareEmailBean shareEmailBean = new ShareEmailBean();
				shareEmailBean.setCreationDate(shareEmailBean.getCreationDate());
				shareEmailBean.setModifiedDate(shareEmailBean.getModifiedDate());
				shareEmailBean.setEmailId(eachEmail);
				shareEmailBean.setShareType("Edit");
				shareEmails.add(shareEmailBean);				
			}
		}
		if(selectedWS.getCoOwnerEmails()!=null && selectedWS.getCoOwnerEmails().size()>0)
		{
			for(String eachEmail : selectedWS.getCoOwnerEmails()){
				ShareEmailBean shareEmailBean = new ShareEmailBean();
				shareEmailBean.setCreationDate(shareEmailBean.getCreationDate());
				shareEmailBean.setModifiedDate(shareEmailBean.getModifiedDate());
				shareEmailBean.setEmailId(eachEmail);
				shareEmailBean.setShareType("Co-Owner");
				shareEmails.add(shareEmailBean);				
			}
		}
		
	}
	
	
	private void doCreateWorkspace()
	{	
		CFWorkspace workspace=null;	
		if(selectedWS==null){
			workspace=new CFWorkspace();
		}else{
			workspace=selectedWS;
		}
		workspace.setWorkspaceName(workspaceName.getText().toString());
		workspace.setPassword(wsPassword.getText().toString());
		workspace.setNotes(workspaceNotes.getText().toString());
		
		// Each list is made non-null and emptied, so after the loops the workspace holds exactly
		// what the adapter reports. Rows removed in the adapter therefore drop out, and
		// selectedWS's own lists are changed in place.
		if(workspace.getReadEmails()==null)
			workspace.setReadEmails(new ArrayList<String>());
		else
			workspace.getReadEmails().clear();
		
		if(workspace.getEditEmails()==null)
			workspace.setEditEmails(new ArrayList<String>());
		else
			workspace.getEditEmails().clear();
		
		if(workspace.getCoOwnerEmails()==null)
			workspace.setCoOwnerEmails(new ArrayList<String>());
		else
			workspace.getCoOwnerEmails().clear();
		
		// The adapter splits its rows into read, edit and co-owner emails; each result is appended
		// in the order returned.
		for(String eachEmail : shareEmailListViewAdapter.readEmails())
			workspace.getReadEmails().add(eachEmail);
		
		for(String eachEmail : shareEmailListViewAdapter.editEmails())
			workspace.getEditEmails().add(eachEmail);
		
		for(String eachEmail : shareEmailListViewAdapter.coOwnerEmails())
			workspace.getCoOwnerEmails().add(eachEmail);		
		// A final reference is needed so the anonymous Runnable can capture the workspace.
		final CFWorkspace tempWorkspace=workspace;
		// The API call runs off the main thread, and its result is handed back through
		// runOnUiThread because Toast and the fragment manager are used there.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final CFWorkspace createdWS=CFProApiCall.getInstance().createORModifyWorkspace(mActivity, cfUser, tempWorkspace);
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null result counts as failure. The form stays open with its values so
						// the user can press OK again; on success the back stack is popped to
						// close it.
						if(createdWS!=null){
							Toast.makeText(mActivity, createdWS.getWorkspaceName() + " Workspace Created Successfully", Toast.LENGTH_SHORT).show();
							mActivity.getSupportFragmentManager().popBackStack();
						}else{
							Toast.makeText(mActivity, " Error in Creating Workspace ", Toast.LENGTH_SHORT).show();
						}
							
					}
				});
				
			}
		}).start();
		
		
	}
	
	private class MyButtonClickLister implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Dispatch is by view id; any other id is ignored.
			switch (v.getId()) {
			case R.id.wscollabEmailAdd:
				// An email is added only when the FormEditText passes its own validity check; the
				// list is made visible before the row is added.
				if(wscollabEmailEnter.testValidity()){
					if(wscollabEmailListView.getVisibility()!=View.VISIBLE)
						wscollabEmailListView.setVisibility(View.VISIBLE);
					addEmailToList();
				}
				
				break;
				
			case R.id.wsCreateCancel:
				mActivity.getSupportFragmentManager().popBackStack();
				break;
				
			case R.id.wsCreateOk:
				// Only the workspace name is validated before submitting; password, notes and
				// emails are sent as entered.
				if(workspaceName.testValidity())
					doCreateWorkspace();
				break;
			default:
				break;
			}
		}
	}
	
	private void addEmailToList() {
		// Empty input is ignored. A new entry is always typed "View" and stamped with the current
		// time. Adding through the adapter lets the list refresh, and the field is cleared for the
		// next email.
		if (!TextUtils.isEmpty(wscollabEmailEnter.getText().toString())) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setCreationDate(System.currentTimeMillis());
			shareEmailBean.setEmailId(wscollabEmailEnter.getText().toString());
			shareEmailBean.setShareType("View");
			shareEmailListViewAdapter.add(shareEmailBean);
			wscollabEmailEnter.setText("");
		}
	}
	
	private void loadDummyData() {
		for (int i = 0; i < 10; i++) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setEmailId("user" + String.valueOf(i) + "@mail.example");
			shareEmailBean.setShareType((i % 2 == 0) ? "editEmails"
					: "readEmails");
			shareEmails.add(shareEmailBean);
		}
	}

}
