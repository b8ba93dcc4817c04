/*
 * Shared base for the app's screen fragments that wires the host activity's action bar and footer
 * controls. onActivityCreated starts a background fetch that fills cfClouds, and the
 * create-folder, upload and notification handlers branch on whether that list is non-empty, so
 * what they do depends on whether the fetch has finished. onResume looks up mainRadioGroup, which
 * the action-bar handlers hide if it is showing before they act. The host is matched against a
 * fixed set of activity classes to reach its drawer, fragment manager or refresh target. Text
 * typed in the action-bar search feeds a background autocomplete lookup, and submitting it
 * launches NewFilesActivity and finishes the host.
 */
package com.elnozo.pro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.MyNotificationActivity;
import com.elnozo.pro.MyTagsActivity;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.ReportsActivity;
import com.elnozo.pro.UserDetailsActivity;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.SearchAutoCompleteAdapter;
import com.elnozo.pro.dialog.CustomDialogForNoClouds;
import com.elnozo.pro.dialog.NewFolderDialog;
import com.elnozo.pro.dialog.UploadFilePickerDialog;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FontUtil;
import com.elnozo.pro.view.listener.FooterItemClickListener;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners created in onCreateOptionsMenu read these fields when clicked, not when
 * registered, so later assignments are seen by them.
 */
public class BaseFragment extends SherlockFragment {
	
     /**
      * Passed unchanged to the dialogs and API calls. No method here assigns it, so it stays null
      * unless something else sets it before those calls run.
      */
     protected CFUser cfUser = null;
     /**
      * Created again in onActivityCreated for the current host, with one instance shared by every
      * footer button found there. It is null before that.
      */
     FooterItemClickListener footerItemClickListener = null;	 
	 /**
	  * Starts empty and is replaced as a whole by the background thread in onActivityCreated once
	  * the connectivity check passes. Until then the size checks in the click handlers see zero
	  * and take the no-accounts path.
	  */
	 private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
	 /**
	  * Found in onResume. It is null before the first resume or when the layout has no such view,
	  * which is why every handler null-checks it.
	  */
	 private RadioGroup mainRadioGroup;
	 /**
	  * Only forwarded to the upload picker, and only when non-empty.
	  */
	 private String workspaceId;
	
	
	/**
	 * No menu is inflated here. The method finds views in the activity and in the custom
	 * action-bar view and attaches click handlers to them. The activity lookups are used without
	 * null checks, so the host layout must contain actionIcon, createFolder, uploadFile,
	 * action_notificatio, action_notification_ll and refresh.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Captured once as final so the anonymous listeners can use it. Handlers keep this
		// reference instead of calling getActivity() at click time.
		final FragmentActivity activity = getActivity();	
		ImageView drawerButton = (ImageView)activity.findViewById(R.id.actionIcon);
		drawerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mainRadioGroup != null){
					if(mainRadioGroup.getVisibility() == View.VISIBLE)mainRadioGroup.setVisibility(View.GONE);
				}
				// Only the listed activity types get their left drawer toggled. In any other host
				// the tap does nothing beyond hiding the radio group.
				if(activity instanceof AccountsActivity){
				   ((AccountsActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof MyTagsActivity){
					((MyTagsActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof MyCategoryActivity){
					((MyCategoryActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof WorkspaceActivity){
					((WorkspaceActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof AddAccountsActivity){
					((AddAccountsActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof UserDetailsActivity){
					((UserDetailsActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof ReportsActivity){
					((ReportsActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}else if(activity instanceof NewFilesActivity){
					((NewFilesActivity) activity).getSlideDrawer().toggleLeftDrawer();
				}
			}
		});
		View createFolderView = activity.findViewById(R.id.createFolder);
		createFolderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mainRadioGroup != null){
					if(mainRadioGroup.getVisibility() == View.VISIBLE)mainRadioGroup.setVisibility(View.GONE);
				}
				// With no clouds loaded, the add-accounts prompt is shown instead, and the
				// connectivity check runs only when at least one cloud exists. For example, a tap
				// before the background fetch returns sees size 0 and shows the prompt even if the
				// user has clouds.
				if(cfClouds != null && cfClouds.size()>0){
					if(CFUtil.isInternetAvailable(activity)){
						NewFolderDialog newFolderDialog = new NewFolderDialog(activity, null, cfUser, null);
						newFolderDialog.show();
					}else{
						Toast.makeText(activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
					}						
				}else{
					CustomDialogForNoClouds dialog=new CustomDialogForNoClouds(activity,getString(com.elnozo.main.R.string.alertaddaccounts), null,"workspacefragment");
					dialog.show();
				}					
			}
		});
		
		View uploadFile = activity.findViewById(R.id.uploadFile);
		uploadFile.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Unlike the create-folder handler, this one hides the radio group only when
				// clouds exist. In the no-accounts case the group stays as it was behind the
				// prompt.
				if(cfClouds != null && cfClouds.size()>0){
					if(mainRadioGroup != null){
						if(mainRadioGroup.getVisibility() == View.VISIBLE)mainRadioGroup.setVisibility(View.GONE);
					}
					if(CFUtil.isInternetAvailable(activity)){
						UploadFilePickerDialog uploadFilePickerDialog = new UploadFilePickerDialog(activity, null, null, cfUser);
						// TextUtils.isEmpty treats null and "" alike, so the picker gets a
						// workspace id only when one was actually set.
						if(!TextUtils.isEmpty(getWorkspaceId())){
							uploadFilePickerDialog.setWorkspaceId(getWorkspaceId());
						}	
						uploadFilePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});	
						uploadFilePickerDialog.show();
					}else{
						Toast.makeText(activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
					}						
				}else{
					CustomDialogForNoClouds dialog=new CustomDialogForNoClouds(activity,getString(com.elnozo.main.R.string.alertaddaccountsforupload), null,"workspacefragment");
					dialog.show();
				}				
			}
		});
		
		View notification = activity.findViewById(R.id.action_notificatio);
		View notification_ll = activity.findViewById(R.id.action_notification_ll);
		// The notification action is hidden for the two account screens, but its click handler is
		// still attached below.
		if(activity instanceof AccountsActivity || activity instanceof AddAccountsActivity)notification_ll.setVisibility(View.GONE);
		notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = null;
				// With clouds present, the transaction comes from whichever listed activity hosts
				// the fragment, and the swap happens only when connected. With no clouds, the
				// notifications fragment is shown at once without a connectivity check.
				if(cfClouds != null && cfClouds.size()>0){
					if(mainRadioGroup != null){
						if(mainRadioGroup.getVisibility() == View.VISIBLE)mainRadioGroup.setVisibility(View.GONE);
					}
					if(CFUtil.isInternetAvailable(activity)){
						if(activity instanceof AccountsActivity){
							transaction = ((AccountsActivity) activity).getSupportFragmentManager().beginTransaction();
						} else if(activity instanceof AddAccountsActivity){
							transaction = ((AddAccountsActivity) activity).getSupportFragmentManager().beginTransaction();								
						} else if(activity instanceof MyTagsActivity){
							transaction = ((MyTagsActivity) activity).getSupportFragmentManager().beginTransaction();
						} else if(activity instanceof MyCategoryActivity){
							transaction = ((MyCategoryActivity) activity).getSupportFragmentManager().beginTransaction();								
						} else if(activity instanceof WorkspaceActivity){
							transaction = ((WorkspaceActivity) activity).getSupportFragmentManager().beginTransaction();								
						} else if(activity instanceof ReportsActivity){
							transaction = ((ReportsActivity) activity).getSupportFragmentManager().beginTransaction();								
						} else if(activity instanceof UserDetailsActivity){
							transaction = ((UserDetailsActivity) activity).getSupportFragmentManager().beginTransaction();								
						} else if(activity instanceof NewFilesActivity){
							transaction = ((NewFilesActivity) activity).getSupportFragmentManager().beginTransaction();								
						} else if(activity instanceof MyNotificationActivity){
							transaction = ((MyNotificationActivity) activity).getSupportFragmentManager().beginTransaction();								
						}
						// transaction stays null when the host is none of the listed types, and
						// then nothing is shown.
						if(transaction != null){
							MyNotificationFragment1 myNotificationsFragment = new MyNotificationFragment1();
							// The four animations cover enter and exit both on the forward move
							// and when the back stack is popped. Adding the transaction to the
							// back stack lets Back restore the replaced fragment.
							transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,R.anim.slide_in_left,R.anim.slide_out_right);		
							transaction.replace(R.id.content_frame, myNotificationsFragment);
							transaction.addToBackStack("notificationfragment");
							transaction.commit();
						}												
					}else{
						Toast.makeText(activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
					}						
				}else{
					FragmentTransaction transaction1 = activity.getSupportFragmentManager().beginTransaction();
					MyNotificationFragment1 myNotificationsFragment = new MyNotificationFragment1();
					transaction1.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,R.anim.slide_in_left,R.anim.slide_out_right);		
					transaction1.replace(R.id.content_frame, myNotificationsFragment);
					transaction1.addToBackStack("notificationfragment");
					transaction1.commit();
				}					
			}
		});
		
		View refresh = activity.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(mainRadioGroup != null){
					if(mainRadioGroup.getVisibility() == View.VISIBLE)mainRadioGroup.setVisibility(View.GONE);
				}
				// When connected, refresh goes to the page fragment of the four listed activities.
				// Other hosts get only the connectivity check.
				if(CFUtil.isInternetAvailable(activity)){
					if(activity instanceof AccountsActivity){
						((AccountsActivity) activity).getManageFragment().refreshPageData();
					}else if(activity instanceof MyTagsActivity){
						((MyTagsActivity) activity).getFragment().refreshPageData();
					}else if(activity instanceof MyCategoryActivity){
						((MyCategoryActivity) activity).getFragment().refreshPageData();
					}else if(activity instanceof WorkspaceActivity){
						((WorkspaceActivity) activity).getFragment().refreshPageData();
					}
				}else{
					Toast.makeText(activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
				}					
			}
		});
		
		// The host is cast to NewBaseActivity to reach the action bar's custom view, so the host
		// must extend it. The search controls are looked up in that custom view, not in the
		// activity layout.
		View actionBarCustomView = ((NewBaseActivity)activity).getSupportActionBar().getCustomView();
		View sortimageView_ll = actionBarCustomView.findViewById(R.id.sortimageView_ll);
		// The sort control may be absent from the custom view, so it is hidden only when found.
		if(sortimageView_ll != null){
			sortimageView_ll.setVisibility(View.GONE);
		}
		final ImageButton searchView = (ImageButton)actionBarCustomView.findViewById(R.id.action_search);
		final AutoCompleteTextView search_input = (AutoCompleteTextView)actionBarCustomView.findViewById(R.id.search_input);
		search_input.setTypeface(FontUtil.getRobotoRegular(activity));
		final LinearLayout search_input_ll = (LinearLayout)actionBarCustomView.findViewById(R.id.search_input_ll);
		
		final LinearLayout refresh_ll = (LinearLayout)actionBarCustomView.findViewById(R.id.refresh_ll);
		final LinearLayout createFolder_ll = (LinearLayout)actionBarCustomView.findViewById(R.id.createFolder_ll);
		final LinearLayout uploadFile_ll = (LinearLayout)actionBarCustomView.findViewById(R.id.uploadFile_ll);
		
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(CFUtil.isInternetAvailable(activity)){
					if(mainRadioGroup != null){
						if(mainRadioGroup.getVisibility() == View.VISIBLE)mainRadioGroup.setVisibility(View.GONE);
					}
					// The search button toggles. The first tap swaps the create, upload and
					// refresh actions for the input field and focuses it. The next tap submits any
					// text and restores the actions.
					if(search_input.getVisibility() == View.GONE){
						createFolder_ll.setVisibility(View.GONE);
						uploadFile_ll.setVisibility(View.GONE);
						refresh_ll.setVisibility(View.GONE);
						search_input_ll.setVisibility(View.VISIBLE);	
						search_input.setVisibility(View.VISIBLE);	
						search_input.requestFocus();
					}
					else  {
						// Both branches reset the bar, and only the non-empty one launches the
						// search. Example: type "report" and tap, and NewFilesActivity starts with
						// searchText "report". Tap with an empty field and the input just closes.
						if(!TextUtils.isEmpty(search_input.getText().toString())){
							fetchSearchFileResults(search_input.getText().toString(),activity);
							
							search_input_ll.setVisibility(View.GONE);
							search_input.setVisibility(View.GONE);
							search_input.setText("");
							createFolder_ll.setVisibility(View.VISIBLE);
							uploadFile_ll.setVisibility(View.VISIBLE);
							refresh_ll.setVisibility(View.VISIBLE);
						}else{
							search_input_ll.setVisibility(View.GONE);
							search_input.setVisibility(View.GONE);
							search_input.setText("");
							createFolder_ll.setVisibility(View.VISIBLE);
							uploadFile_ll.setVisibility(View.VISIBLE);
							refresh_ll.setVisibility(View.VISIBLE);
						}
					}
				}else{
					Toast.makeText(activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
				}					
			}
		});
		
		// Every edit fires afterTextChanged, including the setText("") resets in the search
		// handler. Empty text is filtered inside fetchAutoCompleteSpotlightSearch, so no lookup
		// runs for it.
		search_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {			
				System.out.println("text changed = "+s.toString());
				fetchAutoCompleteSpotlightSearch( s.toString(),activity,search_input);
			}
		});
		
	}

	/**
	 * Passes the query to NewFilesActivity through the isFromSearch and searchText extras and then
	 * finishes the host, so the current screen does not stay behind it.
	 */
	private void fetchSearchFileResults(String query, FragmentActivity activity) {
		Intent intent = new Intent(activity, NewFilesActivity.class);
		intent.putExtra("isFromSearch", true);
		intent.putExtra("searchText", query);
		startActivity(intent);		
		activity.finish();
		
	}

	
	/**
	 * Each call starts its own thread, so lookups for successive keystrokes run concurrently and
	 * whichever finishes last sets the adapter. A null or empty result leaves the current adapter
	 * in place.
	 */
	private void fetchAutoCompleteSpotlightSearch(final String query, final FragmentActivity activity,final AutoCompleteTextView search_input) {
		
		if(!TextUtils.isEmpty(query)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					List<String> resultStrings = CFProApiCall.getInstance().getSpotSearch(activity, cfUser, query);
					if(resultStrings != null && resultStrings.size() > 0){
					// The adapter is built on the worker thread but attached inside runOnUiThread,
					// because views may only be changed on the UI thread.
					final SearchAutoCompleteAdapter search_ac_adapter = new SearchAutoCompleteAdapter(activity, R.layout.search_ac_item, resultStrings);
					activity.runOnUiThread(new Runnable() {			
						@Override
						public void run() {
							search_input.setAdapter(search_ac_adapter);							
						}
					});
				  }
				}
			}).start();
		}
		
	}

	/**
	 * Starts the cloud fetch in the background, then wires the footer buttons for the host type
	 * before calling super. The fetch does not block, so cfClouds may still be empty when the user
	 * first taps an action.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// When offline, cfClouds keeps its previous value and only a toast is shown,
				// posted to the UI thread because this code runs on the worker thread. If
				// getAllClouds returns null, the handlers' null checks treat it like an empty
				// list.
				if(CFUtil.isInternetAvailable(activity))cfClouds = CFProApiCall.getInstance().getAllClouds(activity, cfUser);
				else{
					activity.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
		// The main file screens get the six icon footer buttons, and the two account screens get
		// the two text buttons. Each button is optional in the layout, and one listener serves
		// them all.
		if(!(activity instanceof AccountsActivity) && !(activity instanceof AddAccountsActivity)){
			footerItemClickListener = new FooterItemClickListener(activity);
			ImageButton footer_favorite = (ImageButton)activity.findViewById(R.id.footer_favorite);
			if(footer_favorite != null){
			   footer_favorite.setOnClickListener(footerItemClickListener);
			}
			ImageButton footer_files = (ImageButton)activity.findViewById(R.id.footer_files);
			if(footer_files != null){
			   footer_files.setOnClickListener(footerItemClickListener);
			}
			ImageButton footer_recent = (ImageButton)activity.findViewById(R.id.footer_recent);
			if(footer_recent != null){
			   footer_recent.setOnClickListener(footerItemClickListener);
			}
			ImageButton footer_sharewithme = (ImageButton)activity.findViewById(R.id.footer_sharewithme);
			if(footer_sharewithme != null){
				footer_sharewithme.setOnClickListener(footerItemClickListener);
			}
			ImageButton footer_sharebyme = (ImageButton)activity.findViewById(R.id.footer_sharebyme);
			if(footer_sharebyme != null){
				footer_sharebyme.setOnClickListener(footerItemClickListener);
			}
			ImageButton footer_allfiles = (ImageButton)activity.findViewById(R.id.footer_categories);
			if(footer_allfiles != null){
				footer_allfiles.setOnClickListener(footerItemClickListener);
			}
		}else if(activity instanceof AccountsActivity || activity instanceof AddAccountsActivity){
			footerItemClickListener = new FooterItemClickListener(activity);
			TextView footer_add_account = (TextView)activity.findViewById(R.id.footer_add_account);
			if(footer_add_account != null){
			   footer_add_account.setOnClickListener(footerItemClickListener);
			}
			TextView footer_manage_account = (TextView)activity.findViewById(R.id.footer_manage_account);
			if(footer_manage_account != null){
			   footer_manage_account.setOnClickListener(footerItemClickListener);
			}
		}
			
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Creates the folder on a worker thread and reports success or failure with a toast on the UI
	 * thread. A null result from createFolder counts as failure. The cfUser parameter shadows the
	 * field, so the caller's user is sent, not this fragment's.
	 */
	public void createNewFolder(final String folderName,final String parentId, final String cloudId,final CFUser cfUser){
        final FragmentActivity activity = getActivity();
		new Thread(new Runnable() {
			// Kept as a field of the Runnable so the inner UI-thread Runnable can read a value
			// assigned after it was declared, which a local variable would not allow.
			CFFile cfCreatedFolder = null;
			@Override
			public void run() {			
				 cfCreatedFolder = CFProApiCall.getInstance().createFolder(activity, parentId, folderName, cloudId, cfUser);
				 System.out.println("cfCreatedFolder = " + cfCreatedFolder);
				 activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if(cfCreatedFolder != null){
							Toast.makeText(activity, activity.getString(R.string.folder_created), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity, activity.getString(R.string.unable_folder_created), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Looked up on every resume rather than once, so it matches the activity's current layout.
		// findViewById returns null when the view is absent, which the handlers allow for.
		mainRadioGroup = (RadioGroup)getActivity().findViewById(R.id.leftSortRadioGroup);
	}
}
