/*
 * Runs the sharing screen for one file or for several at once. File ids come from the fragment
 * arguments, and the collaborator lists are static fields of CollaboratorsShareFragment, which
 * this screen opens to edit them. The user can set a password, a view-count limit, an expiry date
 * and whether the share is restricted. With exactly one file, the existing share is first fetched
 * on a background thread and used to pre-fill the switches, the collaborator chips and the
 * copyable link. Pressing share runs shareCall to check the inputs, then buildToBeShareObject to
 * build the request; CFProApiCall sends it on a worker thread, and the screen closes on the UI
 * thread.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.andreabaccega.formedittextvalidator.NumericValidator;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.FontUtil;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Handles its own button clicks. All views are looked up through the activity in initUI, so
 * onActivityCreated must have run before any click or switch handler fires.
 */
public class ShareFragment extends BaseFragment implements OnClickListener{
	
    private FragmentActivity mActivity = null;
    /**
     * Ids of the files being shared, kept free of duplicates. Exactly one id turns on single-file
     * mode in onActivityCreated.
     */
    List<String> fileIds = new ArrayList<String>();
	private LinearLayout link_ll;
	private LinearLayout advance_ll;
	LinearLayout pass_ll;
	private LinearLayout sharecount_ll;
	private LayoutInflater inflater;
	private LinearLayout shareedit_ll;
	LinearLayout passwordedit_ll;
	private LinearLayout collab_ll;
	private LinearLayout advtextView_ll;
	private LinearLayout expirelinkEdit;
	private View dummyView;
	RelativeLayout advanced_rr;
	private EditText copyEditext;
	private Switch linktoggleSwitch, passtoggleSwitch,toggleSwitch, sharetoggleSwitch;
	private FormEditText passEditText;
	private TextView advancedtextView;
    StringBuffer sb = new StringBuffer();
    private String sharePassword = null;
    private String shareCount = null;
    private ProgressDialog progressDialog = null;
    private CFUser cfUser = null;
    boolean isAddTagClicked = false;
    private LinearLayout addCollabView;
    private LinearLayout copylinearLayout;
	private Button copyButton;
	private ToggleButton linktoggleButton;
	private FormEditText shareCountEditText;
	private Button shareButton;
	private Button cancelButton;
	private ImageView advImage;
	public CFWorkspace selectedWorkspace;
	private CFFile selectedFile;
	private CFFileShare previousShareInfo;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000. It moves the picker's start date
	 * forward and turns a picked date back into whole days.
	 */
	private static final long MILLIS_FOR_DAY = 86400000;
	/**
	 * View limit sent when the share-count switch is off. A loaded share whose count equals this
	 * value, or 0, is treated as having no limit.
	 */
	private static final long MAX_DOWNLOAD_VIEWS = 10000;
	/**
	 * Days until the link expires. It starts at 30 and is replaced by the date the user picks, but
	 * buildToBeShareObject sends it only while the expiry switch is on.
	 */
	private int shareExpiryDays = 30;
	List<String> emailList = new ArrayList<String>();
	/**
	 * shareEmails holds the beans that buildShareEmailBeans rebuilds from the previously saved
	 * share.
	 */
	List<ShareEmailBean> channelsList,shareEmails = new ArrayList<ShareEmailBean>();
	/**
	 * Stays true unless onActivityCreated finds exactly one file id. It decides whether the
	 * existing share is loaded and whether the success toast is worded for one file or several.
	 */
	private boolean isMultiShare = true;
	/**
	 * Read only when the arguments carry a list of ids rather than a single CFFile. It decides
	 * whether the share-count row is shown when the advanced section opens.
	 */
	public boolean showDownload;
	private SwitchStateChangeListener switchStateChangeListener = new SwitchStateChangeListener();
	/**
	 * Shared by the password, expiry and share-count switches. Turning the password or count
	 * switch off hides its input row and clears the text, so a hidden field never carries an old
	 * value into buildToBeShareObject. Turning the expiry switch on opens the date picker.
	 */
	private class SwitchStateChangeListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {

			case R.id.passtoggleSwitch:{
				if(passtoggleSwitch.isChecked()){
					passwordedit_ll.setVisibility(View.VISIBLE);
				}else{
					passwordedit_ll.setVisibility(View.GONE);
					passEditText.setText("");
				}
			}
			break;
			case R.id.linktoggleSwitch:{
				if(linktoggleSwitch.isChecked()){
					// Turning expiry off changes nothing here. shareExpiryDays keeps its value,
					// but it is only sent while the switch is on.
					showExpiryDialog();
				}
			}
			break;
			case R.id.sharecountSwitch:{
				if(sharetoggleSwitch.isChecked()){
					shareedit_ll.setVisibility(View.VISIBLE);
				}else{
					shareedit_ll.setVisibility(View.GONE);
					shareCountEditText.setText("");
				}
			}
			break;

			default:
			break;
			}
		}
	}

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // The host must be a NewFilesActivity, otherwise the action-bar casts below throw.
	        mActivity = getActivity();
	        setHasOptionsMenu(true);
	        this.inflater = inflater;
			((NewFilesActivity)mActivity).getSupportActionBar().setDisplayOptions(22);
			((NewFilesActivity)mActivity).getSupportActionBar().setIcon(android.R.color.transparent);
			((NewFilesActivity)mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
			// Also stores the user in the BaseFragment field.
			super.cfUser = cfUser;
	        if(getArguments()!=null){
	    		selectedFile = getArguments().getParcelable(CFFile.class.getName());
	    		selectedWorkspace = getArguments().getParcelable(CFWorkspace.class.getName());
	    		// A single CFFile argument takes precedence. Without one, the arguments must carry
	    		// a "fileIds" list, because the loop below walks it directly.
	    		if(selectedFile != null){
	    			if(!fileIds.contains(selectedFile.getCfFileId())){
	    				fileIds.add(selectedFile.getCfFileId());
	    			}
	    		}else{
	    			List<String> multiFileIds = getArguments().getStringArrayList("fileIds");
	    			for (String eachFileId : multiFileIds) {
	    				if(!fileIds.contains(eachFileId)){
		    				fileIds.add(eachFileId);
		    			}
					}
	    			// showDownload is only read in the multi-file path, so with a single CFFile it
	    			// keeps its default of false.
	    			showDownload = getArguments().getBoolean("showDownload");
	    		}
	    	}
	        // The layout is inflated without a parent. Views are found later through the activity
	        // rather than through this returned view.
	        return inflater.inflate(R.layout.share, null);
	    }

	    public CFUser getUser(){
	    	return cfUser;
	    }
	    @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        super.onCreateOptionsMenu(menu, inflater);
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        initUI();
	        // For example, two ids leave isMultiShare true, so no previous share is fetched and
	        // the form starts blank. One id loads the existing share.
	        if(fileIds != null && fileIds.size() == 1){
	        	isMultiShare = false;
	        }
	        if(!isMultiShare){
	        	getPreviousShareInfo();	
	        }
	        // The add-collaborator row opens the collaborator screen, just as tapping a chip's
	        // address does.
	        addCollabView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					navigateToCollabPage();
				}
			});
	    }
	    /**
	     * Binds the views and registers this fragment as click listener for the copy, cancel and
	     * share buttons and the advanced header. It registers the switch listener on three
	     * switches; toggleSwitch gets no listener, and its state is only read when sharing.
	     */
	    private void initUI(){    
	    	emailList=CollaboratorsShareFragment.getEmailId();
	    	copyEditext=(EditText)mActivity.findViewById(R.id.copylinkEdit);
	    	copyEditext.setTypeface(FontUtil.getRobotoMedium(mActivity));
	    	copyEditext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    	copylinearLayout = (LinearLayout)mActivity.findViewById(R.id.copylinearLayout);
	    	// The copy-link row stays hidden until a previous share, and with it a URL, has been
	    	// loaded.
	    	copylinearLayout.setVisibility(View.GONE);
	    	copyButton=(Button)mActivity.findViewById(R.id.copyButton);
	    	copyButton.setOnClickListener(this);
	    	collab_ll=(LinearLayout)mActivity.findViewById(R.id.collab_ll);
	    	advance_ll=(LinearLayout)mActivity.findViewById(R.id.advance_ll);
	    	dummyView = mActivity.findViewById(R.id.dummyView);
	    	pass_ll=(LinearLayout)mActivity.findViewById(R.id.pass_ll);
	    	passwordedit_ll=(LinearLayout)mActivity.findViewById(R.id.passwordedit_ll);
	    	link_ll=(LinearLayout)mActivity.findViewById(R.id.link_ll);
	    	addCollabView=(LinearLayout)mActivity.findViewById(R.id.image_ll);
	    	sharecount_ll=(LinearLayout)mActivity.findViewById(R.id.sharecount_ll);
	    	shareedit_ll=(LinearLayout)mActivity.findViewById(R.id.shareedit_ll);
	    	advtextView_ll=(LinearLayout)mActivity.findViewById(R.id.advtextView_ll);
	    	advtextView_ll.setOnClickListener(this);
	    	advImage=(ImageView)mActivity.findViewById(R.id.plusImage);
	    	advImage.setImageResource(R.drawable.icon_plus1);
	    	passEditText=(FormEditText)mActivity.findViewById(R.id.passEditText);
	    	shareCountEditText=(FormEditText)mActivity.findViewById(R.id.shareEditText);
	    	// The count field accepts only digits. shareCall checks testValidity before
	    	// buildToBeShareObject calls Long.parseLong on this text.
	    	shareCountEditText.addValidator(new NumericValidator("Enter Only Numbers"));
	    	passtoggleSwitch = (Switch)mActivity.findViewById(R.id.passtoggleSwitch);
	    	 passtoggleSwitch.setTypeface(FontUtil.getRobotoMedium(mActivity));
	        passtoggleSwitch.setOnCheckedChangeListener(switchStateChangeListener);
	        linktoggleSwitch = (Switch)mActivity.findViewById(R.id.linktoggleSwitch);
	        linktoggleSwitch.setTypeface(FontUtil.getRobotoMedium(mActivity));
	        linktoggleSwitch.setOnCheckedChangeListener(switchStateChangeListener);
	        sharetoggleSwitch = (Switch)mActivity.findViewById(R.id.sharecountSwitch);
	        sharetoggleSwitch.setTypeface(FontUtil.getRobotoMedium(mActivity));
	        sharetoggleSwitch.setOnCheckedChangeListener(switchStateChangeListener);
	        toggleSwitch = (Switch)mActivity.findViewById(R.id.toggleSwitch);
	        toggleSwitch.setTypeface(FontUtil.getRobotoMedium(mActivity));
	        cancelButton=(Button)mActivity.findViewById(R.id.cancelButton);
	        cancelButton.setOnClickListener(this);
	        shareButton=(Button)mActivity.findViewById(R.id.shareButton);
	        shareButton.setOnClickListener(this);
	        }
	    @Override
    	public void onResume() {
    		// Runs each time the user returns from the collaborator screen, so the chips reflect
    		// the static lists that screen edited.
    		updateCollabData();
	    	super.onResume();
	    }
	    /**
	     * Rebuilds collab_ll from the static bean list. Each collaborator becomes a horizontal
	     * chip: the address, a 30px gap, a 32×32 remove icon and a 15px gap, then a 3px spacer. A
	     * 10px spacer closes the list. When the list is empty the method returns without clearing,
	     * so the chips already shown stay.
	     */
	    private void updateCollabData() {
	    	List<ShareEmailBean> emails = CollaboratorsShareFragment.getEmailIds();
	    	if(!emails.isEmpty()){
	    		collab_ll.removeAllViews();
	    		for (int i = 0; i < emails.size(); i++) {
	    			final ShareEmailBean eachShareEmailBean = emails.get(i);
		    		final LinearLayout inner_ll = new LinearLayout(mActivity);
		    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    		layoutParams.setMargins(5, 2, 0, 0);
		    		inner_ll.setLayoutParams(layoutParams);
		    		inner_ll.setOrientation(LinearLayout.HORIZONTAL);
		    		RobotoRegularTextView tv = new RobotoRegularTextView(mActivity);
		    		if(eachShareEmailBean.getEmailId().equalsIgnoreCase(cfUser.getPrimaryEmail())){
		    			String youText = eachShareEmailBean.getEmailId()+"(You)";
		    			tv.setText(youText);
		    		}else{
		    			tv.setText(eachShareEmailBean.getEmailId());
		    		}
		    		tv.setTextColor(Color.WHITE);
		    		tv.setTextSize(13.0f);
		    		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    		tvParams.setMargins(5, 2, 0, 0);
		    		tv.setLayoutParams(tvParams);
		    		ImageView delView = new ImageView(mActivity);
		    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(32, 32);
		    		params.gravity = Gravity.CENTER_VERTICAL;
					delView.setLayoutParams(params);
					delView.setImageResource(R.drawable.icon_remove_white);
					// the share owner and the current user cannot be removed
					if(previousShareInfo != null){
						// This only applies once a previous share is loaded. On a new share every
						// chip, the user's own included, keeps its remove icon.
						if(previousShareInfo.getUser().getPrimaryEmail() != null){
							if(previousShareInfo.getUser().getPrimaryEmail().equalsIgnoreCase(eachShareEmailBean.getEmailId())
									|| cfUser.getPrimaryEmail().equalsIgnoreCase(eachShareEmailBean.getEmailId())){
								delView.setVisibility(View.GONE);
							}
						}
					}
					View spaceView = new View(mActivity);
					LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(30, LayoutParams.MATCH_PARENT);
					spaceView.setLayoutParams(spaceParams);
					spaceView.setBackgroundColor(Color.TRANSPARENT);
					View spaceView1 = new View(mActivity);
					LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(15, LayoutParams.MATCH_PARENT);
					spaceView1.setLayoutParams(spaceParams1);
					spaceView1.setBackgroundColor(Color.TRANSPARENT);
					inner_ll.addView(tv);
					inner_ll.addView(spaceView);
					inner_ll.addView(delView);
					inner_ll.addView(spaceView1);
		    		inner_ll.setBackgroundResource(R.drawable.layout_bg_black);
		    		collab_ll.addView(inner_ll);
		    		// Tapping the address opens the collaborator screen. Tapping the icon removes
		    		// that collaborator on the server right away, not at share time.
		    		tv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
		    				navigateToCollabPage();
						}
					});
					delView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The final locals bind each listener to this chip's own bean and row.
							removeCollabaratorToFile(eachShareEmailBean,inner_ll);
						}
					});
		    		addEmptyView(3);
				}
	    		addEmptyView(10);
			}
		}

		@Override
	    public void onDestroyView() {
	    	super.onDestroyView();
	    	// Hides any keyboard the copy-link field opened, using the activity's input service
	    	// while the fragment's views are being torn down.
	    	InputMethodManager im = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(copyEditext.getWindowToken(), 0);
	    }
	    
	    /**
	     * Adds a transparent, full-width spacer of givenHeight pixels to the end of the
	     * collaborator list.
	     */
	    private void addEmptyView(int givenHeight){
	    	View emptyView=new View(mActivity);
			emptyView.setBackgroundColor(Color.TRANSPARENT);
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, givenHeight));
			collab_ll.addView(emptyView);
	    }
	    /**
	     * Opens a date picker preset to now plus shareExpiryDays. With the default of 30, that
	     * adds 30 × 86400000 = 2,592,000,000 ms to the current time.
	     */
	    private void showExpiryDialog() {
	    	Calendar c = Calendar.getInstance(); 
	    	// shareExpiryDays is an int and MILLIS_FOR_DAY a long, so the product is computed in
	    	// long arithmetic and cannot overflow an int.
	    	c.setTimeInMillis((c.getTimeInMillis()+(shareExpiryDays * MILLIS_FOR_DAY)));
			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, datePickerListener, c.get(Calendar.YEAR),	c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	 
	    /**
	     * Turns the picked day back into a count of whole days. The picked date gets the current
	     * hour, minute and second, so the gap from now is close to a whole number of days, and
	     * integer division truncates it. Picking the day 7 days ahead gives 7, picking today gives
	     * 0, and a past day is stored as a negative number.
	     */
	    private OnDateSetListener datePickerListener = new OnDateSetListener() {
	    		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
	    			Calendar currentDate = Calendar.getInstance();
	    			Calendar shareDate = Calendar.getInstance(); 
	    			shareDate.set(selectedYear, selectedMonth, selectedDay, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), currentDate.get(Calendar.SECOND));
	    			shareExpiryDays = (int) ((shareDate.getTimeInMillis() - currentDate.getTimeInMillis()) / MILLIS_FOR_DAY);
	    		}
	    };

	    /**
	     * Sends each click to its handler by view id: cancel pops this fragment off the back
	     * stack, copy copies the link, the advanced header opens or closes its section, and share
	     * checks workspace rights first. The switch cases repeat the checked-change logic for
	     * clicks delivered here.
	     */
	    public void onClick(View v) {
	        switch(v.getId()){	        
	   	            case R.id.cancelButton:{
	    	        	mActivity.getSupportFragmentManager().popBackStack();
	    	            }
	    	            break;
	    	        case R.id.copyButton:{
	    	        	copyUrlToClipboard();
	    	        }
	    	            break;
         	       case R.id.advtextView_ll:{
         	    	  
         	            // Expanding swaps the plus icon for a minus, shows the advanced section
         	            // and hides dummyView; collapsing reverses all three.
         	            if (advance_ll.getVisibility() == View.GONE) {
         	       	   advImage.setImageResource(R.drawable.icon_minus);

         	                advance_ll.setVisibility(View.VISIBLE);
         	                // When showDownload is false, the share-count row ends up INVISIBLE:
         	                // hidden, but still taking up its space.
         	                if(!showDownload){
         	                	
         	                sharecount_ll.setVisibility(View.GONE);
         	            
         	                sharecount_ll.setVisibility(View.INVISIBLE);
         	                }else {
								sharecount_ll.setVisibility(View.VISIBLE);
							}
         	                dummyView.setVisibility(View.GONE);
         	                
         	            } else {
         	       	   advImage.setImageResource(R.drawable.icon_plus1);
         	                advance_ll.setVisibility(View.GONE);
         	                dummyView.setVisibility(View.VISIBLE);
              	}
	    	            }
	    	            break;
	 
	   	           case R.id.passtoggleSwitch:{
				if(passtoggleSwitch.isChecked()){
					passwordedit_ll.setVisibility(View.VISIBLE);
				}else{
					passwordedit_ll.setVisibility(View.GONE);
					passEditText.setText("");
				}	    		 
	   	           }
	    	            break;
	    	           case R.id.linktoggleSwitch:{
				if(linktoggleSwitch.isChecked()){
					showExpiryDialog();
				}	    		 
	   	           }
	    	            break;	
	    	           case R.id.sharecountSwitch:{
				if(sharetoggleSwitch.isChecked()){
					shareedit_ll.setVisibility(View.VISIBLE);
				}else{
					shareedit_ll.setVisibility(View.GONE);
					shareCountEditText.setText("");
				}	    		 
	   	           }
	    	            break;
	   	          
	    	           case R.id.shareButton:{
	    	        	   // A user who is a co-owner of the selected workspace but not its owner
	    	        	   // may only share with toggleSwitch on, which gives status "SHARED";
	    	        	   // otherwise a toast refuses. Owners, other users and shares outside a
	    	        	   // workspace go straight to shareCall. Membership in the co-owner list
	    	        	   // is checked case-sensitively, while the owner comparison ignores case.
	    	        	   if(selectedWorkspace != null  && selectedWorkspace.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()) && !(selectedWorkspace.getUser().getPrimaryEmail().equalsIgnoreCase(cfUser.getPrimaryEmail()))){
	    	        		   if(toggleSwitch.isChecked()){
	    	        			   shareCall();
	    	        		   }else{
	    	        			   Toast.makeText(mActivity, getString(R.string.category_not_workspace_files), Toast.LENGTH_SHORT).show();
	    	        		   }
	    	        	   }else{
	    	        		   shareCall();
	    	        	   }
	    	           }
		    	            break;
	    	            default:{
	    	            	
	    	            }
	    	            break;
	    	            }
	    	            }
	    			
	    			
	    			/**
	    			 * Share-count mode needs a value that passes validation. In either mode a password
	    			 * must be typed when the password switch is on. With neither switch on,
	    			 * sharing goes ahead.
	    			 */
	    			private void shareCall(){
	    				 if(sharetoggleSwitch.isChecked()) {
    	        		// If the count fails validation, no toast is shown here and nothing is
    	        		// sent.
    	        		if (shareCountEditText.getText() != null && shareCountEditText.testValidity()) {
    						if (passtoggleSwitch.isChecked() && TextUtils.isEmpty(passEditText.getText().toString())) {
    							Toast.makeText(mActivity, "Please enter password.", Toast.LENGTH_SHORT).show();
    						} else {
    							shareFiles();
    						}
    					}
    				}else {
    					if (passtoggleSwitch.isChecked()) {
    						if(TextUtils.isEmpty(passEditText.getText().toString())){
    							Toast.makeText(mActivity, "Please enter password.", Toast.LENGTH_SHORT).show();	
    						}else{
    							shareFiles();
    						}
    					} else {
    						shareFiles();
    					}
    				}
	    			}
	    			
	    			/**
	    			 * Below API level 11 this uses the older text clipboard; from 11 on it sets a
	    			 * ClipData labelled "Share Url". The confirmation toast appears in both cases,
	    			 * even when the field is empty.
	    			 */
	    			@SuppressLint("NewApi")
					private void copyUrlToClipboard(){
	    				
	    				if(Build.VERSION.SDK_INT < 11){
	    					ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
	    					clipboard.setText(copyEditext.getText());
	    				}else{
	    					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	    					android.content.ClipData clip = android.content.ClipData.newPlainText("Share Url", copyEditext.getText());
	    					clipboard.setPrimaryClip(clip);
	    				}
	    				Toast.makeText(mActivity, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
	    			}
	    		    
	    			/**
	    			 * Replaces content_frame with CollaboratorsShareFragment and passes it the
	    			 * file, the previous share and the ids. The previous share is null until the
	    			 * background load finishes. The transaction is added to the back stack, so
	    			 * going back returns here and onResume refreshes the chips. The cast of
	    			 * fileIds holds because the field is created as an ArrayList.
	    			 */
	    			private void navigateToCollabPage(){
	    				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
		            	CollaboratorsShareFragment collaboratorsShareFragment = new CollaboratorsShareFragment();
		            	transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		            	Bundle fileBundle = new Bundle();
		            	fileBundle.putParcelable(CFFile.class.getName(), selectedFile);
		            	fileBundle.putParcelable(CFFileShare.class.getName(),previousShareInfo);
		            	fileBundle.putStringArrayList("fileIds", (ArrayList<String>) fileIds);
		            	collaboratorsShareFragment.setArguments(fileBundle);
		            	transaction.replace(R.id.content_frame, collaboratorsShareFragment);
		            	transaction.addToBackStack("singlefilefragment");
		            	transaction.commit();
	    			}
	    			
	    			/**
	    			 * Builds a fresh request from the switches and the static collaborator lists.
	    			 * For example, with the count switch on and "25" typed, expiry off and
	    			 * password off, the request has 25 max views, no share days and password
	    			 * "NOT_REQUIRED".
	    			 */
	    			private CFFileShare buildToBeShareObject(){
	    				CFFileShare cfFileShare = new CFFileShare();
	    		        if(sharetoggleSwitch.isChecked()){
	    		        	shareCount = shareCountEditText.getText().toString();
	    		    		// Reached only through shareCall, after the count field has passed its
	    		    		// numeric check, so the text parses.
	    		    		cfFileShare.setMaxViewCount(Long.parseLong(shareCount));
	    		        }else{
	    		        	cfFileShare.setMaxViewCount(MAX_DOWNLOAD_VIEWS);
	    		        }
	    		        if(linktoggleSwitch.isChecked()){
	    		        	cfFileShare.setShareDays(shareExpiryDays);
	    		        }
	    		        if(passtoggleSwitch.isChecked()){
	    		        	sharePassword = passEditText.getText().toString();
	    		    		cfFileShare.setSharePassword(sharePassword);
	    		        }else {
							cfFileShare.setSharePassword("NOT_REQUIRED");
						}
	    		        // Each of the three role lists ends up present and empty before the static
	    		        // lists are added, whether or not the new object already had one.
	    		        if(cfFileShare.getReadEmails() == null){
	    		        	cfFileShare.setReadEmails(new ArrayList<String>());
	    		        }else{
	    		        	cfFileShare.getReadEmails().clear();
	    		        }
	    		        if(cfFileShare.getEditEmails() == null){
	    		        	cfFileShare.setEditEmails(new ArrayList<String>());
	    		        }else{
	    		        	cfFileShare.getEditEmails().clear();
	    		        }
	    		        if(cfFileShare.getCoOwnerEmails() == null){
	    		        	cfFileShare.setCoOwnerEmails(new ArrayList<String>());	
	    		        }else{
	    		        	cfFileShare.getCoOwnerEmails().clear();
	    		        }
	    		        // Roles come from the static read, edit and co-owner lists kept by
	    		        // CollaboratorsShareFragment.
	    		        for (String eachEmail : CollaboratorsShareFragment.readEmails) {
	    					cfFileShare.getReadEmails().add(eachEmail);
	    				}
	    		        for (String eachEmail : CollaboratorsShareFragment.editEmails) {
	    					cfFileShare.getEditEmails().add(eachEmail);
	    				}
	    		        for (String eachEmail : CollaboratorsShareFragment.coOwnerEmails) {
	    					cfFileShare.getCoOwnerEmails().add(eachEmail);
	    				}
	    		        // Notes go only into a new share. Newlines become "<br />" and one more is
	    		        // appended, so "hi\nall" becomes "hi<br />all<br />"; empty notes become
	    		        // "NOT_REQUIRED". An update leaves notes unset.
	    		        if(previousShareInfo == null){
	    		        	if(!TextUtils.isEmpty(CollaboratorsShareFragment.firstTimeNotes)){
	    		        		cfFileShare.setNotes(CollaboratorsShareFragment.firstTimeNotes.replaceAll("\\n", "<br />").concat("<br />"));
	    		        	}else{
	    		        		cfFileShare.setNotes("NOT_REQUIRED");
	    		        	}
	    		        }
	    		        return cfFileShare;
	    			}

	    				/**
	    				 * Needs at least one collaborator in the static list, otherwise it only
	    				 * shows a toast. It shows the progress dialog (or reuses it), builds the
	    				 * request on the UI thread, sets status "SHARED" when toggleSwitch is on
	    				 * and "PUBLIC" otherwise, then does the network work on a new thread.
	    				 */
	    				private void shareFiles() {
	    					if(CollaboratorsShareFragment.getEmailIds() != null && CollaboratorsShareFragment.getEmailIds().size() > 0){
	    						if(progressDialog == null) {
	    							progressDialog = ProgressDialog.show(mActivity, "", "Sharing...", true);
	    						}else{
	    							if(!progressDialog.isShowing()){
	    								progressDialog.show();
	    							}
	    						}
	    	    				final CFFileShare tobeShareFile = buildToBeShareObject();
	    	    				if(toggleSwitch.isChecked()){
	    	    					tobeShareFile.setStatus("SHARED");
	    	    				}else {
	    	    					tobeShareFile.setStatus("PUBLIC");
								}
	    	    				new Thread(new Runnable() {
	    							@Override
	    							public void run() {
	    								// For an existing share, each newly added collaborator
	    								// gets the role found in the request lists and is added on
	    								// its own call, with a one-second pause between calls. The
	    								// new-collaborator list is then cleared and the file's
	    								// permissions are updated with the whole request, using
	    								// the selected file or else the first id. A new share
	    								// instead sends all ids in one call.
	    								if(previousShareInfo != null){
	    									updatePermissionsForNewCollabs(tobeShareFile);
	    			    					for (ShareEmailBean newEmail : CollaboratorsShareFragment.newCollabs) {
	    			    						List<CFFileShare> shares  = CFProApiCall.getInstance().manageCollbaratorForShare(mActivity, cfUser, fileIds, newEmail.getEmailId(), newEmail.getShareType(), newEmail.getNotes(), true);
	    			    						System.out.println("shares = " + shares);
	    			    						// wait a second between collaborator requests
	    			    						try {
	    										Thread.sleep(1000);
	    									} catch (InterruptedException e) {
	    										e.printStackTrace();
	    									}
	    			    					}
	    			    					CollaboratorsShareFragment.newCollabs.clear();
	    			    					CFFileShare share = CFProApiCall.getInstance().editShareFilePermissions(mActivity, cfUser, selectedFile != null ? selectedFile.getCfFileId() :fileIds.get(0), tobeShareFile);
	    			    					System.out.println("shares = " + share);
	    			    					// Both branches clear the stored first-time notes, so
	    			    					// a later share from this screen doesn't reuse them.
	    			    					CollaboratorsShareFragment.firstTimeNotes = null;
	    								}else{
	    									List<CFFileShare> shares  = CFProApiCall.getInstance().shareMultipleFiles(mActivity, cfUser, fileIds, tobeShareFile);
											System.out.println("shares = " + shares);
											CollaboratorsShareFragment.firstTimeNotes = null;
	    								}
			    						// The view updates must be posted back to the UI thread:
			    						// dismiss the dialog, pop this fragment, and show a toast
			    						// worded for one file or for several.
			    						mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(progressDialog != null && progressDialog.isShowing()){
													progressDialog.dismiss();
				    							}
				    							mActivity.getSupportFragmentManager().popBackStack();
				    							if(isMultiShare){
				    								Toast.makeText(mActivity, R.string.files_shared_sucessfully, Toast.LENGTH_SHORT).show();
				    							}else{
				    								Toast.makeText(mActivity, R.string.file_shared_sucessfully, Toast.LENGTH_SHORT).show();
				    							}
											}
										});
	    							}
	    						}).start();
							}else{
								Toast.makeText(mActivity, R.string.add_collbaorator_request, Toast.LENGTH_SHORT).show();
							}
	    					}
	    				
	    				/**
	    				 * Sets each new collaborator's role from where its address appears in the
	    				 * request. Co-owner is checked first, then edit, and anything else is
	    				 * "View". An address in both the edit and co-owner lists therefore becomes
	    				 * "Co-Owner". Matching uses List.contains, so case counts.
	    				 */
	    				private void updatePermissionsForNewCollabs(CFFileShare tobeShareFile) {
	    					for (ShareEmailBean newEmail : CollaboratorsShareFragment.newCollabs) {
	    						if(tobeShareFile.getCoOwnerEmails().contains(newEmail.getEmailId())){
	    							newEmail.setShareType("Co-Owner");
	    						}else if (tobeShareFile.getEditEmails().contains(newEmail.getEmailId())) {
	    							newEmail.setShareType("Edit");
	    						} else {
	    							newEmail.setShareType("View");
 								} 
	    					}
	    				}
    		    
	    	/**
	    	 * Works only with exactly one id. The share is fetched and turned into beans on a
	    	 * background thread, then applied to the views on the UI thread.
	    	 */
	    	private void getPreviousShareInfo(){
	    		if(fileIds != null && fileIds.size() > 0){
		    		if(fileIds.size() == 1){
		    			new Thread(new Runnable() {
							@Override
							public void run() {
								previousShareInfo = CFProApiCall.getInstance().getShareInfo(mActivity, cfUser, fileIds.get(0));
								buildShareEmailBeans();
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										if(previousShareInfo != null){
						    				// "NOT_REQUIRED" is the same marker
						    				// buildToBeShareObject sends when there is no
						    				// password. Any other value is taken as the password
						    				// and shown in the field.
						    				if(!previousShareInfo.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")){
						    					passtoggleSwitch.setChecked(true);
						    					passEditText.setText(previousShareInfo.getSharePassword());
						    					passwordedit_ll.setVisibility(View.VISIBLE);
						    				}else{
						    					passEditText.setText("");
						    					passwordedit_ll.setVisibility(View.GONE);
						    				}
						    				// A count of MAX_DOWNLOAD_VIEWS or 0 means no limit.
						    				// For example, 10000 leaves the switch off, while 25
						    				// turns it on with "25" in the field. setChecked also
						    				// fires the switch listener.
						    				if(previousShareInfo.getMaxViewCount() != MAX_DOWNLOAD_VIEWS && previousShareInfo.getMaxViewCount() != 0){
						    					sharetoggleSwitch.setChecked(true);
						    					shareedit_ll.setVisibility(View.VISIBLE);
						    					shareCountEditText.setText(String.valueOf(previousShareInfo.getMaxViewCount()));
						    				}else{
						    					shareedit_ll.setVisibility(View.GONE);
						    					shareCountEditText.setText("");
						    				}
						    				// "SHARED" turns the toggle on and "PUBLIC" below
						    				// turns it off; any other status leaves it as it is.
						    				if(previousShareInfo.getStatus().equalsIgnoreCase("SHARED")){
						    					toggleSwitch.setChecked(true);
						    				}
						    				// The loaded collaborators go into the static list
						    				// only when it is empty, so changes already made on
						    				// the collaborator screen are not overwritten.
						    				// breakupEmailShareBean is then called, and the chips
						    				// are rebuilt.
						    				if(CollaboratorsShareFragment.getEmailIds().size() == 0){
						    					CollaboratorsShareFragment.getEmailIds().addAll(shareEmails);
						    					CollaboratorsShareFragment.breakupEmailShareBean();
										    	updateCollabData();
						    				}
						    				if(!TextUtils.isEmpty(previousShareInfo.getStatus())){
						    					if(previousShareInfo.getStatus().equalsIgnoreCase("PUBLIC")){
						    						toggleSwitch.setChecked(false);
						    					}
						    				}
						    				// An existing share relabels the button "Update" and
						    				// shows its URL in the copy row. Without one, the row
						    				// stays hidden and empty.
						    				shareButton.setText("Update");
						    				copylinearLayout.setVisibility(View.VISIBLE);
						    				copyEditext.setText(previousShareInfo.getShareUrl());
						    			}else{
						    				copylinearLayout.setVisibility(View.GONE);
						    				copyEditext.setText("");
						    			}
									}
								});
							}
						}).start();
		    		}
	    		}
	    	}
	    	
	    	/**
	    	 * Flattens the share's read, edit and co-owner lists into beans with roles "View",
	    	 * "Edit" and "Co-Owner", in that order. Each bean is stamped with the share's creation
	    	 * and modified dates. For example, two read addresses and one edit address give three
	    	 * beans. Without a previous share, shareEmails is left as it is.
	    	 */
	    	private void buildShareEmailBeans(){
	    		if(previousShareInfo != null){
	    			shareEmails.clear();
					long createdDate = previousShareInfo.getCreationDate();
					long modifiedDate = previousShareInfo.getModifiedDate();
					if(previousShareInfo.getReadEmails() != null && previousShareInfo.getReadEmails().size() > 0){
						for (String emailId : previousShareInfo.getReadEmails()) {
							ShareEmailBean shareEmailBean = new ShareEmailBean();
							shareEmailBean.setCreationDate(createdDate);
							shareEmailBean.setModifiedDate(modifiedDate);
							shareEmailBean.setEmailId(emailId);
							shareEmailBean.setShareType("View");
							shareEmails.add(shareEmailBean);
						}
					}
					if(previousShareInfo.getEditEmails() != null && previousShareInfo.getEditEmails().size() > 0){
						for (String emailId : previousShareInfo.getEditEmails()) {
							ShareEmailBean shareEmailBean = new ShareEmailBean();
							shareEmailBean.setCreationDate(createdDate);
							shareEmailBean.setModifiedDate(modifiedDate);
							shareEmailBean.setEmailId(emailId);
							shareEmailBean.setShareType("Edit");
							shareEmails.add(shareEmailBean);
						}
					}
					if(previousShareInfo.getCoOwnerEmails() != null && previousShareInfo.getCoOwnerEmails().size() > 0){
						for (String emailId : previousShareInfo.getCoOwnerEmails()) {
							ShareEmailBean shareEmailBean = new ShareEmailBean();
							shareEmailBean.setCreationDate(createdDate);
							shareEmailBean.setModifiedDate(modifiedDate);
							shareEmailBean.setEmailId(emailId);
							shareEmailBean.setShareType("Co-Owner");
							shareEmails.add(shareEmailBean);
						}
					}
	    		}
	    	}
	    	
	    	
	    	/**
	    	 * Asks the server, on a background thread, to remove this collaborator from every id
	    	 * in fileIds. Then, on the UI thread, it hides the chip and removes the bean from the
	    	 * static list, and the address from the list matching its role: "Edit", "Co-Owner", or
	    	 * the read list for anything else. The chip row stays in the layout, set to GONE.
	    	 */
	    	public void removeCollabaratorToFile(final ShareEmailBean item, final LinearLayout inner_ll){
	    		new Thread(new Runnable() {
					@Override
					public void run() {
						List<CFFileShare> shares  = CFProApiCall.getInstance().manageCollbaratorForShare(mActivity, cfUser, fileIds, item.getEmailId(), item.getShareType(), false);
						System.out.println("shares = " + shares);
						((NewFilesActivity)mActivity).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ImageView delView = new ImageView(mActivity);
								Toast.makeText(mActivity, R.string.collaborator_removed, Toast.LENGTH_SHORT).show();
	    		    			inner_ll.setVisibility(View.GONE);
	    		    			CollaboratorsShareFragment.getEmailIds().remove(item);
	    		    			if (item.getShareType() != null && item
										.getShareType().equalsIgnoreCase("Edit")) {
	    		    			CollaboratorsShareFragment.editEmails.remove(item.getEmailId());
								} else if (item.getShareType() != null && item
										.getShareType().equalsIgnoreCase("Co-Owner")) {
	    		    			CollaboratorsShareFragment.coOwnerEmails.remove(item.getEmailId());
								} else {
	    		    			CollaboratorsShareFragment.readEmails.remove(item.getEmailId());
								}
							}
						});
							
					}
				}).start();
	    		}
}
