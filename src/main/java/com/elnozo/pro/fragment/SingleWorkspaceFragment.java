/*
 * Shows one workspace passed in the fragment arguments and lets the user act on it: view its
 * details, step to the next or previous workspace, edit its notes, rename it, change its password
 * and delete it. Every server call runs on a plain background thread through CFProApiCall, and its
 * result is posted back with runOnUiThread, where it updates selectedFile and the views. initUI
 * binds all views and listeners from selectedFile, and it runs again each time selectedFile is
 * replaced by a fetched workspace. Which actions are visible depends on whether the current user
 * is the owner, a co-owner or an editor of the workspace.
 */
package com.elnozo.pro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.dialog.ActivitiesWorkspaceDialog;
import com.elnozo.pro.dialog.ShareWorkspaceDialog;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWSActivity;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class SingleWorkspaceFragment extends BaseFragment {

	RobotoBoldTextView collaboratorsCount, activitiesCount;
	ImageButton previousButton, nextButton;
	private FragmentActivity mActivity = null;
	RobotoMediumTextView sizeTextView,fileTypeTextView,updatedOnTextView,workspaceName,workspaceFiles, notesEditText;
	TextView comment, sharedWith, tagsAdded;
	/**
	 * Set on the background thread in initUI and read on the UI thread only to show the activity
	 * count; stays null if the call returns nothing.
	 */
	List<CFWSActivity> cfWS = null;
	ImageButton rename_notes,download_file, delete_file, rename_file;
	private ImageButton change_password;
	ImageButton category_file;
	LinearLayout editNotes_ll;
	ScrollView notesScrollView;
	/**
	 * Holds the text accepted in RenameDialog only until doRenameWorkspace is started, then goes
	 * back to null.
	 */
	private String newNameForWorkspace = null;
	/**
	 * Index of the last '.' in the old name, written by RenameDialog and read by its focus
	 * listener to set the initial selection.
	 */
	int lengthtofocus;
	ActionMode mMode;
	CFWorkspace selectedFile;
	CFUser cfUser = null;
	private LayoutInflater inflater;
	/**
	 * Names passed in under "existingNames"; may be null, in which case RenameDialog adds no
	 * duplicate-name check.
	 */
	private ArrayList<String> existingNames=null;
	public ShareWorkspaceDialog shareWorkspaceDialog = null;
	/**
	 * Created lazily by refreshFileData and reused later; onDestroy dismisses it so it does not
	 * outlive the fragment.
	 */
	private ProgressDialog progressDialog = null;
	private LinearLayout linearlayout_activites;
	EditText workspaceNotes;
	Button notesOk, notesCancel;
	private LinearLayout linearlayout_collaborators;
	/**
	 * Hidden at the start of each initUI and shown again only for users without edit rights.
	 */
	private View dummyView;
	
	/**
	 * Returning false leaves every menu item for the activity or other fragments to handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Requires arguments that hold the CFWorkspace parcelable, and the cast means the host must be
	 * a WorkspaceActivity; the user is copied into BaseFragment's field as well.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;
		selectedFile = (CFWorkspace) getArguments().getParcelable(CFWorkspace.class.getName());
		existingNames = getArguments().getStringArrayList("existingNames");
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		super.cfUser = cfUser;

		((WorkspaceActivity)mActivity).getSupportActionBar().setDisplayOptions(22);
		((WorkspaceActivity)mActivity).getSupportActionBar().setIcon(android.R.color.transparent);
			((WorkspaceActivity)mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		// Inflated with a null root, so layout parameters on the layout's root element are not
		// resolved against the container.
		return inflater.inflate(R.layout.single_workspace_show, null);
	}
	
	/**
	 * initUI finds its views through the activity rather than the fragment view, so it waits until
	 * the activity has been created and the fragment view is attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
	}
	
	/**
	 * Safe to call more than once: each call re-reads selectedFile, replaces listeners and
	 * recomputes every visibility, so a reload fully refreshes the screen.
	 */
	private void initUI(){
	
		dummyView = mActivity.findViewById(R.id.dummyView);
		dummyView.setVisibility(View.GONE);
		
		workspaceName = (RobotoMediumTextView)mActivity.findViewById(R.id.workspaceName2);
		workspaceName.setText(selectedFile.getWorkspaceName());
		workspaceFiles = (RobotoMediumTextView)mActivity.findViewById(R.id.filesNo2);
		workspaceFiles.setText(String.valueOf(selectedFile.getFileCount()));
		notesEditText = (RobotoMediumTextView)mActivity.findViewById(R.id.notesEditText);
		// "NOT_REQUIRED" marks notes that are not set, so the view is cleared instead of showing
		// the marker.
		if(selectedFile!= null && !selectedFile.getNotes().equalsIgnoreCase("NOT_REQUIRED")){
			notesEditText.setText(selectedFile.getNotes());
		} else {
			notesEditText.setText("");
		}

		linearlayout_activites = (LinearLayout)mActivity.findViewById(R.id.linearlayout_activites);
		activitiesCount = (RobotoBoldTextView)mActivity.findViewById(R.id.activites);

		// Activities are fetched off the main thread; for example, a result of 3 entries shows
		// "3", and a null result shows "0".
		new Thread(new Runnable() {
			@Override
			public void run() {
				cfWS = CFProApiCall.getInstance().getWorkspaceActivities(mActivity, cfUser, selectedFile.getId());
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						activitiesCount.setText(String.valueOf((cfWS != null)?cfWS.size():0));
					}
				});
			}
		}).start();
		
		linearlayout_collaborators = (LinearLayout)mActivity.findViewById(R.id.linearlayout_collaborators);
		collaboratorsCount = (RobotoBoldTextView)mActivity.findViewById(R.id.collaborators);
		collaboratorsCount.setText(getCollabsize());
		
		previousButton = (ImageButton)mActivity.findViewById(R.id.workspacePreviousButton);
		nextButton = (ImageButton)mActivity.findViewById(R.id.workspaceNextButton);
		
		// The notes editor is closed first so it is not left open while another workspace loads.
		previousButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRenameNotes();
				fetchNextORPreviousWorkspace(false);
		      }     
		    });
		
		nextButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRenameNotes();
				fetchNextORPreviousWorkspace(true);
		      }     
		    });
		
		download_file = (ImageButton)mActivity.findViewById(R.id.download_file);
		delete_file = (ImageButton)mActivity.findViewById(R.id.delete_file);
		category_file = (ImageButton)mActivity.findViewById(R.id.category_file);
		rename_file = (ImageButton)mActivity.findViewById(R.id.rename_file);
		change_password = (ImageButton)mActivity.findViewById(R.id.change_password);
		
		// Every action button starts hidden; the permission checks below show only those the user
		// may use.
		change_password.setVisibility(View.GONE);
		
		rename_file.setVisibility(View.GONE);
		delete_file.setVisibility(View.GONE);
		download_file.setVisibility(View.GONE);
		category_file.setVisibility(View.GONE);
		notesScrollView = (ScrollView)mActivity.findViewById(R.id.notesScrollView);
		rename_notes = (ImageButton)mActivity.findViewById(R.id.rename_notes);
		workspaceNotes = (EditText)mActivity.findViewById(R.id.workspaceNotes);

		// While a finger is down, the parent is asked not to intercept touches, so the notes text
		// can scroll inside the outer scrolling layout; ACTION_UP releases it, and returning false
		// lets the view still handle the event.
		notesEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() ==R.id.notesEditText) {
					   v.getParent().requestDisallowInterceptTouchEvent(true);
					   switch (event.getAction() & MotionEvent.ACTION_MASK){
					   case MotionEvent.ACTION_UP:
					     v.getParent().requestDisallowInterceptTouchEvent(false);
					     break;
					   }
					  }
					  return false;	
			}
		});
		
		workspaceNotes.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() ==R.id.workspaceNotes) {
					   v.getParent().requestDisallowInterceptTouchEvent(true);
					   switch (event.getAction() & MotionEvent.ACTION_MASK){
					   case MotionEvent.ACTION_UP:
					     v.getParent().requestDisallowInterceptTouchEvent(false);
					     break;
					   }
					  }
					  return false;	
			}
		});
		editNotes_ll = (LinearLayout)mActivity.findViewById(R.id.editNotes_ll);
		notesOk = (Button)mActivity.findViewById(R.id.notesOk);
		notesCancel = (Button)mActivity.findViewById(R.id.notesCancel);

		
		linearlayout_activites.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitiesWorkspaceDialog activitieseWorkspaceDialog = new ActivitiesWorkspaceDialog(mActivity,selectedFile,cfUser);
				activitieseWorkspaceDialog.show();
				
			}
		});
		
		
		// One listener instance serves all six buttons and chooses the action by view id.
		ActionClickListener actionClickListener = new ActionClickListener();
		delete_file.setOnClickListener(actionClickListener);
		rename_file.setOnClickListener(actionClickListener);
		change_password.setOnClickListener(actionClickListener);
		rename_notes.setOnClickListener(actionClickListener); 
		notesOk.setOnClickListener(actionClickListener);
		notesCancel.setOnClickListener(actionClickListener);
		
	// Owner rights: the user's primary email is in the co-owner list, or the workspace owner's id
	// matches the user's id, ignoring case.
	if((selectedFile.getCoOwnerEmails()!=null && selectedFile.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())) || 
		((selectedFile.getUser() != null && selectedFile.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId())))){
		mActivity.findViewById(R.id.footerForSingleFile).setVisibility(View.VISIBLE);
		delete_file.setVisibility(View.VISIBLE);
		rename_file.setVisibility(View.VISIBLE);
		change_password.setVisibility(View.VISIBLE);
		
		linearlayout_collaborators.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The four animations are used for enter and exit, and again in reverse when the
				// back stack is popped.
				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,R.anim.slide_in_left, R.anim.slide_out_right);
						// These collaborator collections are static and shared with the
						// collaborators screen, so stale entries from an earlier workspace would
						// otherwise carry over.
						CollaboratorsWorksapceFragment.getEmailIds().clear();			// clear out the previous values
						CollaboratorsWorksapceFragment.readEmails.clear(); // clear out the previous values
						CollaboratorsWorksapceFragment.editEmails.clear(); // clear out the previous values
						CollaboratorsWorksapceFragment.coOwnerEmails.clear(); // clear out the previous values
						CollaboratorsWorksapceFragment.newCollabs.clear(); // clear out the previous values
						CollaboratorsWorksapceFragment.firstTimeNotes = null; // reset the stored notes
						WSCreateFragment wsCreateFragment = new WSCreateFragment();
						Bundle fileBundle = new Bundle();
						fileBundle.putParcelable(CFWorkspace.class.getName(),selectedFile);
						wsCreateFragment.setArguments(fileBundle);
						
						transaction.replace(R.id.content_frame, wsCreateFragment);
						// Added to the back stack so Back returns to this workspace screen.
						transaction.addToBackStack("workspacecreatefragment"); // add to backstack
						transaction.commit();
			}
		});
	}
	else{
		
		mActivity.findViewById(R.id.footerForSingleFile).setVisibility(View.GONE);
		delete_file.setVisibility(View.GONE);
		rename_file.setVisibility(View.GONE);
		change_password.setVisibility(View.GONE);
		// The listener is removed explicitly because initUI may already have set one while an
		// owned workspace was shown.
		linearlayout_collaborators.setOnClickListener(null);
	}
	
	// Edit rights are wider than owner rights: editors may also upload, create folders and edit
	// notes, but the owner-only buttons above stay hidden for them.
	if((selectedFile.getCoOwnerEmails()!=null && selectedFile.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())) || ( selectedFile.getEditEmails() != null && selectedFile.getEditEmails().contains(cfUser.getPrimaryEmail())) 
			|| ( selectedFile.getUser() != null && selectedFile.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId()))){
		View uploadFile = mActivity.findViewById(R.id.uploadFile);
		View createFolderView = mActivity.findViewById(R.id.createFolder);
		uploadFile.setVisibility(View.VISIBLE);
		createFolderView.setVisibility(View.VISIBLE);
		rename_notes.setVisibility(View.VISIBLE);

	}
	else{
		View uploadFile = mActivity.findViewById(R.id.uploadFile);
		View createFolderView = mActivity.findViewById(R.id.createFolder);
		uploadFile.setVisibility(View.GONE);
		createFolderView.setVisibility(View.GONE);
		rename_notes.setVisibility(View.GONE);
		dummyView.setVisibility(View.VISIBLE);

		}
	
	
	}
	
	/**
	 * Reloads the current workspace by id behind a progress dialog; on success it replaces
	 * selectedFile and runs initUI again, and on a null result it keeps the old data and only
	 * closes the dialog.
	 */
	private void refreshFileData() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...", true);
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
		}
		
			new Thread(new Runnable() {
				@Override
				public void run() {
					final CFWorkspace navWorkspace = CFProApiCall.getInstance().getWorkspaceById(mActivity, cfUser, selectedFile.getId());
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (progressDialog!=null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (navWorkspace != null) {
								selectedFile = navWorkspace;
								initUI();
							  }
							}
						});
					}
			}).start();
		}
	/**
	 * Counts collaborators as the sum of the read, edit and co-owner lists, treating a null list
	 * as empty; for example, 2 readers, 1 editor and no co-owner list give "3". The owner is not
	 * counted.
	 */
	private String getCollabsize(){
		int size =0;
		
		if(selectedFile.getReadEmails()!= null){
		      size+= selectedFile.getReadEmails().size();
	    }
		if(selectedFile.getEditEmails()!= null){
            size+= selectedFile.getEditEmails().size();
        }
		
		if(selectedFile.getCoOwnerEmails()!= null){
            size+= selectedFile.getCoOwnerEmails().size();
        }
		return String.valueOf(size);
	}
	
	/**
	 * A null id from CFUtil does nothing. An id equal to the current one pops this fragment
	 * instead of reloading the same workspace. Any other id is fetched in the background.
	 */
	private void fetchNextORPreviousWorkspace(boolean isNext) {
		final String navWorkspaceId = CFUtil.getNextorPreviousWorkspaceId(mActivity, selectedFile.getId(), isNext);
		if (navWorkspaceId != null) {
			if (navWorkspaceId.equalsIgnoreCase(selectedFile.getId())) {
				mActivity.getSupportFragmentManager().popBackStack();
			}
		    else {
		    	new Thread(new Runnable() {
					@Override
					public void run() {
					    final CFWorkspace wsId = CFProApiCall.getInstance().getWorkspaceById(mActivity, cfUser, navWorkspaceId);
					    mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The result is dropped if the fetch failed or if the fragment's
								// view is gone by the time it arrives.
								if (wsId != null && getView() != null) {
									selectedFile = wsId;
									initUI();
								}
							}
						});
					}
				}).start();
			}
		}
	}
	
	/**
	 * Sends the editor's text through the same renameWorkspace call used for renaming, with the
	 * first flag true and the password flag false; the editor text is read on the background
	 * thread.
	 */
	private void saveNotes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CFWorkspace renamedWorkspace = CFProApiCall.getInstance().renameWorkspace(mActivity, cfUser, selectedFile.getId(), workspaceNotes.getText().toString(), true,false);
				((WorkspaceActivity)mActivity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (renamedWorkspace != null) {
							Toast.makeText(mActivity, mActivity.getString(R.string.notes_update_sucessfully), Toast.LENGTH_SHORT).show();
							// The returned id is copied back, so later calls use the id the server
							// reports after the change.
							selectedFile.setId(renamedWorkspace.getId());
							selectedFile.setNotes(renamedWorkspace.getNotes());
							notesEditText.setText(selectedFile.getNotes());
							closeRenameNotes();
						}else{
							Toast.makeText(mActivity, mActivity.getString(R.string.notes_update_error), Toast.LENGTH_SHORT).show();
								}
						}
				});
			}
		}).start();
	}
	
	/**
	 * Returns the notes area to read-only mode; on failure saveNotes leaves the editor open so the
	 * typed text is kept.
	 */
	private void closeRenameNotes() {
		editNotes_ll.setVisibility(View.GONE);
		notesScrollView.setVisibility(View.VISIBLE);
		rename_notes.setVisibility(View.VISIBLE);
		workspaceNotes.setVisibility(View.GONE);
		
	}

	/**
	 * Forces the soft keyboard open and loads the stored notes into the editor; onDestroy hides
	 * the keyboard again.
	 */
	private void openRenameNotes() {
		InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		notesScrollView.setVisibility(View.GONE);
		workspaceNotes.setText(selectedFile.getNotes());
		workspaceNotes.setVisibility(View.VISIBLE);
		workspaceNotes.requestFocus();
		rename_notes.setVisibility(View.GONE);
		editNotes_ll.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dispatches the action buttons and the notes OK/Cancel buttons by view id; delete, rename and
	 * password are reachable only when initUI has shown those buttons.
	 */
	private class ActionClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_file:
				DeleteConfirm deleteConfirm = new DeleteConfirm(mActivity);
				deleteConfirm.show();
				break;

			case R.id.rename_file:
				openRenameDialog(false);
				break;
			case R.id.change_password:
				openRenameDialog(true);
				break;
			case R.id.rename_notes:
				openRenameNotes();
				break;
			case R.id.notesCancel:
				closeRenameNotes();
				break;
			case R.id.notesOk:
				saveNotes();
				break;
			
			
			}
		}
	}
	
	/**
	 * Confirmation dialog for deleting the current workspace; the message is built from the
	 * workspace name shortened by StringUtil.stringReducor with a limit of 13.
	 */
	private class DeleteConfirm extends Dialog implements View.OnClickListener{
		
		public Button okayButton,anotherButton;
		private String message;
		private TextView textView;
		
		public DeleteConfirm(Context mContext) {
			super(mContext);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);
			textView = (TextView)findViewById(R.id.fortwobuttontextview);
			String workspaceNotes =StringUtil.stringReducor(selectedFile.getWorkspaceName(), 13);

			textView.setText(CFUtil.buildDeleteConfirmMsg("Workspace", false,workspaceNotes));
			okayButton = (Button)findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton = (Button)findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
				case R.id.cancelbutton:
				/*
				 * Cancel button: just close the dialog
				 */
				dismiss();
				break;
				
				// The dialog closes at once while the delete runs in the background; on success
				// the screen moves to the next workspace through
				// fetchNextORPreviousWorkspace(true).
				case R.id.deletebutton:
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean deleteStatus = CFProApiCall.getInstance().deleteWorkspace(mActivity, cfUser, selectedFile.getId());
						((WorkspaceActivity)mActivity).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (deleteStatus) {
									Toast.makeText(mActivity, R.string.delete_workspace_successfully, Toast.LENGTH_SHORT).show();
									fetchNextORPreviousWorkspace(true);
								}
								else
									Toast.makeText(mActivity, R.string.cannot_delete_workspace, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
				dismiss();
				break;
				default:
					break;
			}
		}
	}

	/**
	 * The same dialog serves two modes: isPassword true asks for a new password, false renames the
	 * workspace.
	 */
	private void openRenameDialog(boolean isPassword) {
		RenameDialog renameDialog = new RenameDialog(mActivity, selectedFile.getWorkspaceName(),isPassword);
		renameDialog.show();
	}

	/**
	 * Only the three-argument constructor sets isPassword; the other two leave it false, which
	 * gives rename mode.
	 */
	private class RenameDialog extends Dialog {

		RenameDialogButtonClickListener buttonClickListener = new RenameDialogButtonClickListener();
		Button dialog_2button_cancel,dialog_2button_ok;
		private ImageView dialog_icon ;
		private String oldName;
		private String newName;
		private FormEditText editText;
		private boolean isPassword;
		
		public RenameDialog(Context context,String oldName,boolean isPassword) {
			super(context);
			this.oldName = oldName;
			this.isPassword = isPassword;
		}
		
		public RenameDialog(Context context) {
			 super(context);
		}
		
		public RenameDialog(Context context, String oldName) {
			 super(context);
			 this.oldName = oldName;
		}
		
		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_newfolder_enter);
			dialog_icon = (ImageView)findViewById(R.id.dialog_icon);
			dialog_icon.setImageResource(R.drawable.icon_rename_blue);
			RobotoRegularTextView title= (RobotoRegularTextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			View titleLine = findViewById(R.id.titleLine);
			titleLine.setVisibility(View.VISIBLE);
			editText = (FormEditText)findViewById(R.id.dialog_newFolderEditText);
			if(!isPassword){
				title.setText("Rename Workspace");
				// A name must be 1 to 256 characters long, use only letters, digits, spaces, '_',
				// '.' or '-', and, when existingNames was given, not match any of those names.
				editText.addValidator(new FieldLengthValidator("Workspace name", 1, 256));
				editText.addValidator(new RegexpValidator("Please enter a valid workspace name", "^[A-Za-z0-9 _.-]+$"));
				if(existingNames!=null)
					editText.addValidator(new SameValueInListValidator(existingNames, "Workspace already exists, Please enter another name."));
				editText.setHint("Enter New workspace Name");
				editText.setText(oldName);
				
				// On focus, select the name up to its last '.' (or all of it)
				lengthtofocus = oldName.lastIndexOf('.');
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// For example, "Q1.report" gives 2 and selects "Q1", "Plan" gives -1
							// and ".x" gives 0, and both of those select the whole text.
							if (lengthtofocus > 0) {
								((EditText) v).setSelection(0, lengthtofocus);
							} else {
								((EditText) v).selectAll();
							}
						}
					}
				});
			}else{
				title.setText("Enter New Password");
				editText.setHint(getString(R.string.enter_new_password));
				// The current password is prefilled unless it is empty or the "NOT_REQUIRED"
				// marker.
				if(!TextUtils.isEmpty(selectedFile.getPassword()) && !"NOT_REQUIRED".equalsIgnoreCase(selectedFile.getPassword())){
					editText.setText(selectedFile.getPassword());
				}else{
					editText.setText("");
				}
				editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			editText.requestFocus();
			
			
			dialog_2button_cancel = (Button)findViewById(R.id.dialog_2button_cancel);
			dialog_2button_ok = (Button)findViewById(R.id.dialog_2button_ok);
			dialog_2button_cancel.setOnClickListener(buttonClickListener);
			dialog_2button_ok.setOnClickListener(buttonClickListener);
		}
		
		private class RenameDialogButtonClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.dialog_2button_cancel:
					cancel();
					break;

				case R.id.dialog_2button_ok:
					// Password mode skips validation, so an empty entry is sent and clears the
					// password. Rename mode needs valid, non-empty text. If validation fails, the
					// dialog stays open.
					if(isPassword || editText.testValidity()){
						newNameForWorkspace = editText.getText().toString();
						if(isPassword){
							doRenameWorkspace(newNameForWorkspace,isPassword);
							newNameForWorkspace = null;
							}
						else{
							if((!TextUtils.isEmpty(newNameForWorkspace))){
								doRenameWorkspace(newNameForWorkspace,isPassword);
								newNameForWorkspace = null;
							}}
						dismiss();
					}
					break;
				}
			}
		}

	}

	/**
	 * Runs a rename or password change in the background. On success, a rename copies the new id
	 * and name into selectedFile and the title, and a password change stores the new password, or
	 * an empty string with no toast when the entry was empty. On failure, only an error toast is
	 * shown.
	 */
	private void doRenameWorkspace(final String newName,final boolean isPassword) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CFWorkspace renamedWorkspace = CFProApiCall.getInstance().renameWorkspace(mActivity, cfUser, selectedFile.getId(), newName, false,isPassword);
				((WorkspaceActivity) mActivity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (renamedWorkspace != null) {
							if(!isPassword){
								Toast.makeText(mActivity, R.string.rename_workspace_successfully, Toast.LENGTH_SHORT).show();
								selectedFile.setId(renamedWorkspace.getId());
								selectedFile.setWorkspaceName(renamedWorkspace.getWorkspaceName());
								workspaceName.setText(selectedFile.getWorkspaceName());
							}else{
								if(TextUtils.isEmpty(newName)){
									selectedFile.setPassword("");
								}else{
									selectedFile.setPassword(newName);
									Toast.makeText(mActivity, R.string.update_password_successfully, Toast.LENGTH_SHORT).show();
								}
							}
						}
						else {
							if(!isPassword){
								Toast.makeText(mActivity, "Error occured at renaming of Workspace", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mActivity, getString(R.string.error_update_password_workspace), Toast.LENGTH_SHORT).show();

							}

						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Dismisses the progress dialog and hides any keyboard opened for notes before the fragment
	 * goes away.
	 */
	@Override
	public void onDestroy() {		
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(workspaceNotes.getWindowToken(), 0);
		super.onDestroy();
	}
	
	public CFUser getUser() {
		return cfUser;
	}
}
