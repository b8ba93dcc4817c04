/*
 * A screen for creating a new workspace or updating an existing one. onCreateView reads the
 * workspace and the list of taken names from the arguments and inflates the form.
 * onActivityCreated wires the views and starts a background fetch of the server's copy of the
 * workspace; when that copy arrives, the form switches to update mode and seeds the collaborator
 * list. Collaborators live in static lists on CollaboratorsWorksapceFragment, which this screen
 * opens, reads when it resumes and edits when a chip is removed. The OK button validates the name,
 * then either creates the workspace or updates it and adds each new collaborator on a worker
 * thread.
 */
package com.elnozo.pro.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.ShareEmailListViewAdapter;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

public class WSCreateFragment extends BaseFragment implements OnClickListener {
	private EditText wsPassword;
	private FormEditText wscollabEmailEnter;
	private FormEditText workspaceName;
	private Button wsCreateCancel;
	private Button wsCreateOk;
	private LinearLayout collab_ll, pass_ll, advance_ll, advtextView_ll,
			passwordedit_ll;
	private ImageView wscollabEmailAdd, advImage;
	private FragmentActivity mActivity;
	private ListView wscollabEmailListView;
	/**
	 * Beans built from the argument workspace's read, edit and co-owner lists by
	 * buildCollabEmailInfo; the list adapter is built over this same list.
	 */
	private List<ShareEmailBean> shareEmails = new ArrayList<ShareEmailBean>();
	private ShareEmailListViewAdapter shareEmailListViewAdapter;
	private MyButtonClickLister myButtonClickLister = new MyButtonClickLister();
	private Switch passtoggleSwitch;
	private View dummyView;
	/**
	 * Workspace taken from the arguments; getPreviousShareInfo reads its id and email lists
	 * without a null check, so the arguments must carry one.
	 */
	private CFWorkspace selectedWS;
	/**
	 * Server copy fetched by getPreviousShareInfo; while it stays null, doCreateWorkspace takes
	 * the create path rather than the update path.
	 */
	private CFWorkspace previousShareInfo;
	private CFUser cfUser;
	/**
	 * Names already in use; when null, no duplicate-name validator is attached on OK.
	 */
	private ArrayList<String> existingNames = null;
	private TextView workspaceOwnerName;
	private TextView advancedtextView;
	ScrollView scrollview;
	private SwitchStateChangeListener switchStateChangeListener = new SwitchStateChangeListener();
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mActivity = getActivity();
		this.inflater = inflater;
		// getArguments() must be non-null here, and the parcelable is stored under the CFWorkspace
		// class name, the same key navigateToCollabPage uses.
		selectedWS = getArguments().getParcelable(
				CFWorkspace.class.getName());
		existingNames = getArguments().getStringArrayList("existingNames");
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard up so the name field can be typed into at once; onDestroyView hides
		// it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		cfUser = ((ElnoZoProApp) getActivity().getApplication()).getCfUser();
		((WorkspaceActivity) mActivity).getSupportActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
						| ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_HOME_AS_UP);
		((WorkspaceActivity) mActivity).getSupportActionBar().setIcon(
				android.R.color.transparent);
		((WorkspaceActivity) mActivity).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);

		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		// Also stores the user in BaseFragment's cfUser field for code in the base class.
		super.cfUser = cfUser;
		return inflater.inflate(R.layout.ws_create, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves every menu item, including home-as-up, to other handlers.
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doActionsOnCreated();
	}

	private void doActionsOnCreated() {
		// onActivityCreated runs again each time this fragment comes back from the back stack, so
		// the list is emptied first, or buildCollabEmailInfo would append the same emails a second
		// time.
		shareEmails.clear();
		initUI();
		getPreviousShareInfo();
		shareEmailListViewAdapter = new ShareEmailListViewAdapter(mActivity,
				R.layout.list_share_email_item, shareEmails);
	}

	/**
	 * Looks up every view through the activity rather than the fragment's own root, so it depends
	 * on the inflated layout already being attached to the activity.
	 */
	private void initUI() {
		scrollview = (ScrollView) mActivity.findViewById(R.id.scrollview);
		workspaceName = (FormEditText) mActivity.findViewById(R.id.workspaceName);
		workspaceName.requestFocus();
		
		workspaceOwnerName = (TextView) mActivity
				.findViewById(R.id.workspaceOwnerName);
		// The owner label shows only the user's last name, and stays unchanged when the
		// application has no user.
		if (((ElnoZoProApp) mActivity.getApplication()).getCfUser() != null) {
			CFUser cfUser = ((ElnoZoProApp) mActivity.getApplication())
					.getCfUser();
			workspaceOwnerName.setText(cfUser.getLastName());
		}
		collab_ll = (LinearLayout) getActivity().findViewById(R.id.collab_ll);
		wsPassword = (EditText) mActivity.findViewById(R.id.wsPassword);
		advance_ll = (LinearLayout) getActivity().findViewById(R.id.advance_ll);
		advtextView_ll = (LinearLayout) mActivity
				.findViewById(R.id.advtextView_ll);
		advtextView_ll.setOnClickListener(this);
		pass_ll = (LinearLayout) getActivity().findViewById(R.id.pass_ll);
		passwordedit_ll = (LinearLayout) getActivity().findViewById(
				R.id.passwordedit_ll);
		dummyView = mActivity.findViewById(R.id.dummyView);
		passtoggleSwitch = (Switch) getActivity().findViewById(
				R.id.passtoggleSwitch);
		passtoggleSwitch.setOnCheckedChangeListener(switchStateChangeListener);
		wscollabEmailAdd = (ImageView) mActivity
				.findViewById(R.id.wscollabEmailAdd);
		advImage = (ImageView) mActivity.findViewById(R.id.plusImage);
		advImage.setImageResource(R.drawable.icon_plus1);
		wsCreateCancel = (Button) mActivity.findViewById(R.id.wsCreateCancel);
		wsCreateOk = (Button) mActivity.findViewById(R.id.wsCreateOk);
		// Starts as a create form; getPreviousShareInfo relabels the button to Update once the
		// server returns the workspace.
		wsCreateOk.setText("Create");
		wscollabEmailAdd.setOnClickListener(myButtonClickLister);
		wsCreateCancel.setOnClickListener(myButtonClickLister);
		wsCreateOk.setOnClickListener(myButtonClickLister);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advtextView_ll:

			// Toggles the advanced section and swaps its plus/minus icon; dummyView is only made
			// visible here, never hidden.
			if (advance_ll.getVisibility() == View.GONE) {

				advance_ll.setVisibility(View.VISIBLE);

				advImage.setImageResource(R.drawable.icon_minus);
			} else {
				advImage.setImageResource(R.drawable.icon_plus1);
				advance_ll.setVisibility(View.GONE);
				dummyView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		// Rebuilds the collaborator chips from the static lists each time the screen returns, for
		// example after the collaborator page is popped.
		updateCollabData();
		scrollview = (ScrollView) mActivity.findViewById(R.id.scrollview);
		super.onResume();
	}

	@Override
	public void onStop() {
		// Clearing here matters because updateCollabData only clears collab_ll when the static
		// list is non-empty; without this, stale chips would stay after every collaborator was
		// removed elsewhere.
		collab_ll.removeAllViewsInLayout();
		collab_ll.removeAllViews();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		collab_ll.removeAllViews();
		InputMethodManager im = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Undoes the forced keyboard shown in onCreateView, using the name field's window token.
		im.hideSoftInputFromWindow(workspaceName.getWindowToken(), 0);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the add-collaborator icon, Cancel and OK; Cancel pops the back stack without saving
	 * anything.
	 */
	private class MyButtonClickLister implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.wscollabEmailAdd:
				navigateToCollabPage();
				break;
			case R.id.wsCreateCancel:
				mActivity.getSupportFragmentManager().popBackStack();
				break;
			case R.id.wsCreateOk:
				// The duplicate-name check is attached at press time and only when the caller
				// supplied existing names; doCreateWorkspace runs only when testValidity returns
				// true.
				if (existingNames != null) {
					workspaceName
							.addValidator(new SameValueInListValidator(
									existingNames,
									"Workspace already exists, Please enter another name."));
				}
				if (workspaceName.testValidity()) {
					doCreateWorkspace();
				}
				break;
			}
		}

	}

	private void getPreviousShareInfo() {
		// The network call runs off the UI thread, and the view changes are posted back with
		// runOnUiThread because views may only be touched on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// GET PREVIOUS SHARES FOR WORKSPACE
				previousShareInfo = CFProApiCall.getInstance()
						.getWorkspaceById(mActivity, cfUser,
								selectedWS.getId());
				// Reads the email lists of the argument workspace, not of the server copy, and
				// appends to shareEmails from this worker thread.
				buildCollabEmailInfo();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Update mode needs both a server copy and a non-empty id; in that mode
						// the name is locked, so an existing workspace cannot be renamed here.
						if (previousShareInfo != null
								&& !TextUtils.isEmpty(selectedWS.getId())) {
							workspaceName.setText(previousShareInfo
									.getWorkspaceName());
							workspaceName.setEnabled(false);
							wsCreateOk.setText("Update");
							// NOT_REQUIRED, compared ignoring case, is treated like an empty
							// password: the switch stays off and the password field stays hidden.
							if (!TextUtils.isEmpty(previousShareInfo
									.getPassword())
									&& !previousShareInfo.getPassword()
											.equalsIgnoreCase("NOT_REQUIRED")) {
								wsPassword.setText(previousShareInfo
										.getPassword());
								passwordedit_ll.setVisibility(View.VISIBLE);
								passtoggleSwitch.setChecked(true);
							}
							if (shareEmails != null && shareEmails.size() > 0) {
								List<ShareEmailBean> emailIds = CollaboratorsWorksapceFragment
										.getEmailIds();
								// Seeds the shared static list only while it is empty, so edits
								// already made on the collaborator page are not overwritten when
								// this screen is rebuilt.
								if (emailIds.size() == 0) {
									CollaboratorsWorksapceFragment.getEmailIds()
											.addAll(shareEmails);
									CollaboratorsWorksapceFragment
											.breakupEmailShareBean();
									updateCollabData();
								}
							}
						}
					}
				});

			}
		}).start();
	}

	/**
	 * Each chip is a horizontal row on a black background: the email in white 15sp text, a 30 px
	 * gap, a 32x32 px remove icon and a 15 px gap. A 3 px spacer follows each chip and a 10 px
	 * spacer ends the block, so two emails add five children to collab_ll. An empty list leaves
	 * collab_ll untouched.
	 */
	private void updateCollabData() {
		List<ShareEmailBean> emails = CollaboratorsWorksapceFragment
				.getEmailIds();
		if (!emails.isEmpty()) {
			collab_ll.removeAllViews();
			for (int i = 0; i < emails.size(); i++) {
				final ShareEmailBean eachShareEmailBean = emails.get(i);
				final LinearLayout inner_ll = new LinearLayout(mActivity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(5, 2, 0, 0);
				inner_ll.setLayoutParams(layoutParams);
				inner_ll.setOrientation(LinearLayout.HORIZONTAL);
				final RobotoRegularTextView tv = new RobotoRegularTextView(
						mActivity);
				tv.setText(eachShareEmailBean.getEmailId());
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(15);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams1.setMargins(5, 2, 0, 0);
				tv.setLayoutParams(layoutParams1);
				ImageView delView = new ImageView(mActivity);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						32, 32);
				layoutParams2.gravity = Gravity.CENTER_VERTICAL;
				delView.setLayoutParams(layoutParams2);
				delView.setImageResource(R.drawable.icon_remove_white);
				View spaceView = new View(mActivity);
				LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
						30, LinearLayout.LayoutParams.MATCH_PARENT);
				spaceView.setLayoutParams(layoutParams3);
				spaceView.setBackgroundColor(Color.TRANSPARENT);
				View spaceView1 = new View(mActivity);
				LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
						15, LinearLayout.LayoutParams.MATCH_PARENT);
				spaceView1.setLayoutParams(layoutParams4);
				spaceView1.setBackgroundColor(Color.TRANSPARENT);
				inner_ll.addView(tv);
				inner_ll.addView(spaceView);
				inner_ll.addView(delView);
				inner_ll.addView(spaceView1);
				inner_ll.setBackgroundResource(R.drawable.layout_bg_black);
				collab_ll.addView(inner_ll);
				// Tapping the email opens the collaborator page; tapping the icon removes that
				// collaborator.
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						navigateToCollabPage();
					}
				});
				delView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						removeCollabaratorToWorkspace(eachShareEmailBean,
								inner_ll);
					}
				});
				addEmptyView(3);
			}
			addEmptyView(10);
		}
	}

	/**
	 * Removes the collaborator from the adapter, the shared bean list and the static set matching
	 * its share type. Any type other than Edit or Co-Owner, including null and View, is removed
	 * from readEmails. The row is hidden rather than detached, so its spacer stays in collab_ll
	 * until the next rebuild.
	 */
	public void removeCollabaratorToWorkspace(ShareEmailBean item,
			LinearLayout inner_ll) {
		Toast.makeText(mActivity, R.string.collaborator_removed,
				Toast.LENGTH_SHORT).show();
		shareEmailListViewAdapter.remove(item);
		inner_ll.setVisibility(View.GONE);
		CollaboratorsWorksapceFragment.getEmailIds().remove(item);
		if (item.getShareType() != null
				&& item.getShareType().equalsIgnoreCase("Edit")) {
			CollaboratorsWorksapceFragment.editEmails.remove(item.getEmailId());
		} else if (item.getShareType() != null
				&& item.getShareType().equalsIgnoreCase("Co-Owner")) {
			CollaboratorsWorksapceFragment.coOwnerEmails.remove(item
					.getEmailId());
		} else {
			CollaboratorsWorksapceFragment.readEmails.remove(item
					.getEmailId());
		}
	}

	private void navigateToCollabPage() {

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		CollaboratorsWorksapceFragment collaboratorsWorksapceFragment = new CollaboratorsWorksapceFragment();
		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);
		Bundle fileBundle = new Bundle();
		// previousShareInfo is null while a new workspace is being created, so the collaborator
		// page receives a null workspace in that case.
		fileBundle.putParcelable(CFWorkspace.class.getName(), previousShareInfo);
		collaboratorsWorksapceFragment.setArguments(fileBundle);
		transaction.replace(R.id.content_frame, collaboratorsWorksapceFragment);
		// Putting the transaction on the back stack lets Back return to this form, which then runs
		// onActivityCreated and onResume again to rebuild its state.
		transaction.addToBackStack("singlefilefragment");
		transaction.commit();
	}

	/**
	 * Adds a full-width transparent spacer whose height is in raw pixels.
	 */
	private void addEmptyView(int givenHeight) {
		View emptyView = new View(mActivity);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, givenHeight));
		collab_ll.addView(emptyView);
	}

	private class SwitchStateChangeListener implements
			OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.passtoggleSwitch:
				// Turning the switch off also empties the password field, so an old password does
				// not come back when the switch is turned on again.
				if (passtoggleSwitch.isChecked()) {

					passwordedit_ll.setVisibility(View.VISIBLE);
				} else {
					passwordedit_ll.setVisibility(View.GONE);
					wsPassword.setText("");
				}
				break;
			}

		}

	}

	/**
	 * Maps read emails to View, edit emails to Edit and co-owner emails to Co-Owner, appending in
	 * that order. Null or empty lists add nothing.
	 */
	private void buildCollabEmailInfo() {
		if (selectedWS.getReadEmails() != null
				&& selectedWS.getReadEmails().size() > 0) {
			for (String eachEmail : selectedWS.getReadEmails()) {
				ShareEmailBean shareEmailBean = new ShareEmailBean();
				shareEmailBean.setCreationDate(shareEmailBean
						.getCreationDate());
				shareEmailBean.setModifiedDate(shareEmailBean
						.getModifiedDate());
				shareEmailBean.setEmailId(eachEmail);
				shareEmailBean.setShareType("View");
				shareEmails.add(shareEmailBean);
			}
		}
		if (selectedWS.getEditEmails() != null
				&& selectedWS.getEditEmails().size() > 0) {
			for (String eachEmail : selectedWS.getEditEmails()) {
				ShareEmailBean shareEmailBean = new ShareEmailBean();
				shareEmailBean.setCreationDate(shareEmailBean
						.getCreationDate());
				shareEmailBean.setModifiedDate(shareEmailBean
						.getModifiedDate());
				shareEmailBean.setEmailId(eachEmail);
				shareEmailBean.setShareType("Edit");
				shareEmails.add(shareEmailBean);
			}
		}
		if (selectedWS.getCoOwnerEmails() != null
				&& selectedWS.getCoOwnerEmails().size() > 0) {
			for (String eachEmail : selectedWS.getCoOwnerEmails()) {
				ShareEmailBean shareEmailBean = new ShareEmailBean();
				shareEmailBean.setCreationDate(shareEmailBean
						.getCreationDate());
				shareEmailBean.setModifiedDate(shareEmailBean
						.getModifiedDate());
				shareEmailBean.setEmailId(eachEmail);
				shareEmailBean.setShareType("Co-Owner");
				shareEmails.add(shareEmailBean);
			}
		}
	}

	private void doCreateWorkspace() {
		// With a workspace in the arguments, that same object is edited in place, so the update
		// path below sends it as workspace already filled in.
		CFWorkspace workspace = selectedWS == null ? new CFWorkspace()
				: selectedWS;
		if (passtoggleSwitch.isChecked()) {
			workspace.setPassword(wsPassword.getText().toString());
		} else {
			workspace.setPassword("");
		}
		// Notes have every newline turned into an HTML break, plus one trailing break; for example
		// "a\nb" becomes "a<br />b<br />".
		if (!TextUtils.isEmpty(CollaboratorsWorksapceFragment.firstTimeNotes)) {
			workspace.setNotes(CollaboratorsWorksapceFragment.firstTimeNotes
					.replaceAll("\\n", "<br />").concat("<br />"));
		} else {
			workspace.setNotes("NOT_REQUIRED");
		}
		workspace.setWorkspaceName(workspaceName.getText().toString());
		workspace.setUser(cfUser);
		if (passtoggleSwitch.isChecked()) {
			workspace.setPassword(wsPassword.getText().toString());
		} else {
			workspace.setPassword("");
		}
		if (!TextUtils.isEmpty(CollaboratorsWorksapceFragment.firstTimeNotes)) {
			workspace.setNotes(CollaboratorsWorksapceFragment.firstTimeNotes
					.replaceAll("\\n", "<br />").concat("<br />"));
		} else {
			// With no new notes, an update keeps the server's notes and a create sends the
			// NOT_REQUIRED marker.
			workspace.setNotes(previousShareInfo != null ? previousShareInfo.getNotes() : "NOT_REQUIRED");
		}
		// Each list is either created or emptied, then refilled from the static read, edit and
		// co-owner sets, so those sets alone decide the permissions that are sent.
		if (workspace.getReadEmails() == null) {
			workspace.setReadEmails(new ArrayList<String>());
		} else {
			workspace.getReadEmails().clear();
		}
		if (workspace.getEditEmails() == null) {
			workspace.setEditEmails(new ArrayList<String>());
		} else {
			workspace.getEditEmails().clear();
		}
		if (workspace.getCoOwnerEmails() == null) {
			workspace.setCoOwnerEmails(new ArrayList<String>());
		} else {
			workspace.getCoOwnerEmails().clear();
		}
		for (String eachEmail : CollaboratorsWorksapceFragment.readEmails) {
			workspace.getReadEmails().add(eachEmail);
		}
		for (String eachEmail : CollaboratorsWorksapceFragment.editEmails) {
			workspace.getEditEmails().add(eachEmail);
		}
		for (String eachEmail : CollaboratorsWorksapceFragment.coOwnerEmails) {
			workspace.getCoOwnerEmails().add(eachEmail);
		}
		// previousShareInfo, not selectedWS, picks the path: only a workspace the server returned
		// is updated; otherwise a new one is created.
		if (previousShareInfo != null) {
			// Runs after the email lists were refilled above, so each new collaborator's share
			// type follows the permission chosen on the collaborator page.
			updatePermissionsForNewCollabs(selectedWS);
			// copy before the shared list is cleared below
			final List<ShareEmailBean> collabsToAdd = new ArrayList<ShareEmailBean>(
					CollaboratorsWorksapceFragment.newCollabs);
			new Thread(new Runnable() {

				@Override
				public void run() {
					CFProApiCall.getInstance().createORModifyWorkspace(mActivity, cfUser, selectedWS);
					// Each new collaborator is added by a separate call after the workspace
					// update, and each result is reported with its own toast.
					for (ShareEmailBean newEmail : collabsToAdd) {
						final CFWorkspace cfWS = CFProApiCall.getInstance()
								.manageCollbaratorForWorkspaceShare(
										mActivity, cfUser,
										selectedWS.getId(),
										newEmail.getEmailId(), null, true);
						System.out.println("cfWS = " + cfWS);
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (cfWS != null) {
									Toast.makeText(mActivity,
											R.string.collaborator_added,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mActivity,
											" Error in Adding Collaborator ",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

				}
			}).start();

			// Runs on the UI thread right after the worker starts, which is why the worker uses
			// the copy taken above; resetting firstTimeNotes keeps those notes from being sent
			// again on the next save.
			CollaboratorsWorksapceFragment.newCollabs.clear();
			CollaboratorsWorksapceFragment.firstTimeNotes = null;
		} else {
			final CFWorkspace workspace2 = workspace;
			new Thread(new Runnable() {

				@Override
				public void run() {
					final CFWorkspace createdWS = CFProApiCall.getInstance()
							.createORModifyWorkspace(mActivity, cfUser,
									workspace2);
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (createdWS != null) {
								Toast.makeText(
										mActivity,
										createdWS.getWorkspaceName()
												+ " Workspace Created Successfully",
										Toast.LENGTH_SHORT).show();
								// A new workspace closes the form only on success; on failure the
								// form stays open so the user can try again.
								mActivity.getSupportFragmentManager()
										.popBackStack();
							} else {
								Toast.makeText(mActivity,
										" Error in Creating Workspace ",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Expects the edit and co-owner lists to be non-null, which doCreateWorkspace ensures just
	 * before calling. Co-owner is checked first, so an email in both the co-owner and edit lists
	 * becomes Co-Owner; one in neither becomes View.
	 */
	private void updatePermissionsForNewCollabs(CFWorkspace selectedWs) {
		for (ShareEmailBean newEmail : CollaboratorsWorksapceFragment.newCollabs) {
			if (selectedWs.getCoOwnerEmails().contains(newEmail.getEmailId())) {
				newEmail.setShareType("Co-Owner");
			} else if (selectedWs.getEditEmails().contains(newEmail.getEmailId())) {
				newEmail.setShareType("Edit");
			} else {
				newEmail.setShareType("View");
			}

		}
	}

	private void addEmailToList() {
		// Blank input is ignored; otherwise a View bean stamped with the current time is added
		// through the adapter and the field is cleared.
		if (!TextUtils.isEmpty(wscollabEmailEnter.getText().toString())) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setCreationDate(System.currentTimeMillis());
			shareEmailBean.setEmailId(wscollabEmailEnter.getText().toString());
			shareEmailBean.setShareType("View");
			shareEmailListViewAdapter.add(shareEmailBean);
			wscollabEmailEnter.setText("");
		}
	}

	/**
	 * Fills the share list with sample entries.
	 */
	private void loadDummyData() {
		for (int i = 0; i < 10; i++) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setEmailId("sample" + String.valueOf(i) + "@mail.example");
			// Share types alternate by index: even entries get "editEmails" and odd ones
			// "readEmails", so entries 0 and 1 get "editEmails" and "readEmails".
			shareEmailBean.setShareType(i % 2 == 0 ? "editEmails"
					: "readEmails");
			shareEmails.add(shareEmailBean);
		}
	}

	public CFUser getUser() {
		return cfUser;
	}
}
