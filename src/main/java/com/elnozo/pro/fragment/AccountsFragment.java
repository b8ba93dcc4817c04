/*
 * Shows the signed-in user's cloud accounts as either a grid or a list, and saves the user's
 * choice of view on the application object. onCreateView picks up the user and the isAddAccount
 * extra and shows a loading dialog. onActivityCreated then wires the views in initUI. After that,
 * fetchData loads the clouds and event counts on a worker thread and hands them to displayAccounts
 * on the UI thread. The cfClouds list backs both adapters, so positions from item clicks and
 * metaData index straight into it. Deleting an account first stores the target id in cloudId,
 * which the DeleteConfirm dialog then reads.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.adapter.AccountGridViewAdapter;
import com.elnozo.pro.adapter.AccountListViewAdapter;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountsFragment extends BaseFragment {

    private FragmentActivity mActivity = null;
    /**
     * Replaced as a whole by fetchData on a worker thread, and may come back null; displayAccounts
     * swaps a null for an empty list before building adapters.
     */
    private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
    
    LinearLayout allFile_ll = null;
    ListView list = null;
    AlertDialog.Builder alertDialog = null;
    AccountGridViewAdapter accountGridViewAdapter = null;
    AccountListViewAdapter accountListViewAdapter = null;
    
    TextView noticount;
    
    /**
     * Chooses which footer tab initUI highlights; stays false when the intent carries no extras.
     */
    private boolean isAddAccount;
    private CFUser cfUser = null;
    
    ImageView listIconView, gridIconView;
    GridView gv;
    ListView lv;
    
    RobotoRegularTextView listTitle;
   
    /**
     * Each flag is set only inside its layout callback, so each view's height is trimmed at most
     * once per fragment instance after that callback has run.
     */
    private boolean isGridAdjustCalled = false, isListAdjustCalled = false;
    
    ProgressDialog progressDialog = null;
    private LayoutInflater inflater;

    /**
     * Filled by fetchData and read by displayAccounts to set the notification badge.
     */
    public CFEventCount cfeventCount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        setHasOptionsMenu(true);
        this.inflater = inflater;

        ((AccountsActivity)mActivity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        alertDialog = new AlertDialog.Builder(mActivity);

        cfUser = ((ElnoZoProApp)mActivity.getApplication()).getCfUser();
        // Gives the BaseFragment field of the same name the same user, since this class's own
        // field hides it.
        super.cfUser = this.cfUser;
        if(mActivity.getIntent().getExtras()!=null)
        isAddAccount =  mActivity.getIntent().getExtras().getBoolean("isAddAccount");
        
        // Shown early so the screen is covered before fetchData runs; fetchData then re-shows this
        // same instance instead of creating a second one.
        if(progressDialog == null){
        	progressDialog = ProgressDialog.show(mActivity, "", "Loading...", true);
        }
        
        return inflater.inflate(R.layout.add_account_fragment, null);
    };


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first because displayAccounts writes to gv, lv and noticount, which are
        // only assigned there.
        initUI();
        fetchData();
    }

    private void fetchData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posting the dialog to the UI thread does not block this thread, so the network
                // calls below start straight away.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (progressDialog == null) {
                            progressDialog = ProgressDialog.show(mActivity, "", "Loading...", true);
                        }else{
                            progressDialog.show();
                        }
                    }});
                // Both API calls run on this worker thread; their results are only touched on the
                // UI thread through the runnable below.
                cfClouds = CFProApiCall.getInstance().getAllClouds(mActivity, cfUser);

                cfeventCount = CFProApiCall.getInstance().getAllEventsCounts(mActivity, cfUser);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayAccounts();
                    }
                });
            }
        });

        thread.start();
    }

	private void initUI() {
		   // Views are looked up through the activity, which works here because onActivityCreated
		   // runs after the fragment's layout is attached.
		   listIconView = (ImageView) mActivity.findViewById(R.id.listIconView);
		   listTitle = (RobotoRegularTextView) mActivity.findViewById(R.id.listTitle);
		   
		   listTitle.setText("My Clouds");
		   listIconView.setOnClickListener(new IconClickListener());

        View customView = ((AccountsActivity)mActivity).getSupportActionBar().getCustomView();

        customView.findViewById(R.id.action_notification_ll).setVisibility(View.VISIBLE);

        noticount = (TextView)customView.findViewById(R.id.noticount);

		   gv = (GridView) mActivity.findViewById(R.id.content_gridView);
		   gv.setLongClickable(true);
		   gv.setOnItemClickListener(new AccountClickListener());
		   
		   lv = (ListView) mActivity.findViewById(R.id.content_listView);
		   lv.setBackgroundResource(android.R.color.white);
		   lv.setOnItemClickListener(new AccountClickListener());
		   
		   // Restores the view mode saved by IconClickListener, so the screen reopens in the last
		   // chosen layout.
		   if(((ElnoZoProApp)mActivity.getApplication()).isUserChoiceIsGrid()) {
			   listIconView.setImageResource(R.drawable.list_icon);
	    	   gv.setVisibility(View.VISIBLE);
	    	   lv.setVisibility(View.GONE);
	       } else {
	    	   listIconView.setImageResource(R.drawable.icon_grid);
	    	   gv.setVisibility(View.GONE);
	    	   lv.setVisibility(View.VISIBLE);
	       }
		   
		   // Passes the current mode so that only the visible view gets its height trimmed.
		   adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		   
		   	// Marks the active footer tab with a black background and the "OpenStatus" content
		   	// description.
		   	if(isAddAccount){
		        TextView footer_add_account = (TextView)mActivity.findViewById(R.id.footer_add_account);
		        footer_add_account.setBackgroundColor(Color.parseColor("#000000"));
		        footer_add_account.setContentDescription("OpenStatus");
		    }
		    else{
		        TextView footer_manage_account = (TextView)mActivity.findViewById(R.id.footer_manage_account);
		        footer_manage_account.setBackgroundColor(Color.parseColor("#000000"));
		        footer_manage_account.setContentDescription("OpenStatus");
		    }
	}
	
	 private class AccountClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClicked(position);
			}
	    }

		private void onItemClicked(int position) {
        // The position indexes cfClouds directly, which holds because both adapters are built from
        // that same list.
        CFCloud cfCloud = cfClouds.get(position);
        ((AccountsActivity)mActivity).gotoAccountFiles(cfCloud);
	}
	 
	/**
	 * Clears the list and pushes it to any existing adapters so old rows vanish at once; fetchData
	 * then builds fresh adapters from the new data.
	 */
	public void refreshPageData(){
		cfClouds.clear();
		if(accountGridViewAdapter != null) accountGridViewAdapter.refreshAdapter(cfClouds);
		if(accountListViewAdapter != null) accountListViewAdapter.refreshAdapter(cfClouds);
		fetchData();
	}
    
	
	private void displayAccounts(){
        // The dialog is nulled after dismissal, so the next fetchData creates a new one rather
        // than re-showing a dismissed one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(cfeventCount != null){
            // The badge shows the file-share count only when it is positive; for example 3 shows
            // "3", while 0 leaves the badge blank.
            noticount.setText(cfeventCount.getFileShare() > 0 ?
                    String.valueOf(cfeventCount.getFileShare()) : "");
        }

        if(cfClouds == null){
        	cfClouds = new ArrayList<CFCloud>();
        }
        
        // New adapters are created on every load instead of refreshing the old ones, so both views
        // always point at the current cfClouds.
        accountGridViewAdapter = new AccountGridViewAdapter(mActivity, R.layout.account_grid_item, cfClouds);
        accountListViewAdapter = new AccountListViewAdapter(mActivity, R.layout.account_list_item, cfClouds);
        
        gv.setAdapter(accountGridViewAdapter);
        lv.setAdapter(accountListViewAdapter);
    }
	
	String cloudId;
	/**
	 * The id is kept in a field because DeleteConfirm.onCreate and its delete thread read it
	 * later; nothing is stored when offline.
	 */
	public void deleteCloudAccount(String cloudId) {
		if(CFUtil.isInternetAvailable(mActivity)){
			this.cloudId = cloudId;
			DeleteConfirm deleteConfirm = new DeleteConfirm(mActivity);
			deleteConfirm.show();
		} else {
			Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		((AccountsActivity)mActivity).getSupportActionBar().getCustomView().findViewById(R.id.action_notification_ll).setVisibility(View.VISIBLE);
		super.onDestroy();
	}
	 
	 /**
	  * Returns the first cloud whose id matches regardless of case, or null if none matches.
	  */
	 private CFCloud getCFCloudFromList(String givenCloudId) {
		 CFCloud cfCloud = null;
		 for (CFCloud cf : cfClouds) {
			if (cf.getCfCloudId().equalsIgnoreCase(givenCloudId)) {
				cfCloud = cf;
				break;
			}
		 }
		return cfCloud;
	 }

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public CFUser getUser(){
		return cfUser;
	}
	
	private class IconClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The grid's visibility alone decides the current mode, and the new choice is saved to
			// the application before the views swap.
			if(gv.getVisibility() == View.VISIBLE) {
				 ((ElnoZoProApp)mActivity.getApplication()).setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
				gv.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.VISIBLE);
			} else {
				 ((ElnoZoProApp)mActivity.getApplication()).setUserChoiceIsGrid(true);
				listIconView.setImageResource(R.drawable.list_icon);
				lv.setVisibility(View.INVISIBLE);
				gv.setVisibility(View.VISIBLE);
				
			}
			
			adjustGridNListHeight(gv.getVisibility() == View.VISIBLE);
		}
		
	}
	
	private class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

		/**
		 * Returns false for every item, so the menu system carries on with its normal handling.
		 */
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			String mItemTitle = item.getTitle().toString();
        	if(mItemTitle.equalsIgnoreCase("Create")) {
        	}
			return false;
		}
		
	}
	
	// Shrinks the visible grid or list by 50px once, after its first layout pass.
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void adjustGridNListHeight(boolean isGrid) {
		if(isGrid && !isGridAdjustCalled) {
			// The listener fires after the next layout pass, once the grid has its real measured
			// height.
			gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					System.out.println("grid view height = "+gv.getHeight());
					// The new height is the measured height minus 50, for example 800 becomes 750.
					// RelativeLayout params replace any earlier params on the view.
					gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gv.getHeight()-50));

					// removeOnGlobalLayoutListener exists only from API 16; older releases use the
					// deprecated name. Removing the listener stops the trim from repeating on
					// every later layout.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						gv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					isGridAdjustCalled = true;
				}
			});
		} else if(!isGrid && !isListAdjustCalled){
			lv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					System.out.println("lv view height = "+lv.getHeight());
					// Same trim as the grid: a measured 600 becomes 550.
					lv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lv.getHeight()-50));
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						lv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						lv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					isListAdjustCalled = true;
				}
			});
		}
	}
	
	/**
	 * Opens the detail fragment for the cloud at this position, passing it as a Parcelable keyed
	 * by CFCloud's class name. The transaction is added to the back stack, so Back returns to this
	 * list.
	 */
	public void metaData(int position) {
		CFCloud cloud = cfClouds.get(position);
		FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
		ManageAccountSingleFileFragment singleFragment = new ManageAccountSingleFileFragment();
		Bundle fileBundle = new Bundle();
		fileBundle.putParcelable(CFCloud.class.getName(), cloud);
		singleFragment.setArguments(fileBundle);
		transaction.replace(R.id.content_frame, singleFragment);
		transaction.addToBackStack("singlefilefragment");
		transaction.commit();
	}
	
	/**
	 * Confirmation dialog for deleting the cloud whose id is stored in cloudId.
	 */
	private class DeleteConfirm extends Dialog implements
			android.view.View.OnClickListener {
		public DeleteConfirm(Context mContext) {
			super(mContext);
		}

		public Button okayButton, anotherButton;
		private TextView textView;
		private String message;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.deleteconfirm);
			textView = (TextView) this.findViewById(R.id.fortwobuttontextview);
			// Looks up the cloud only to build the message text, with the display name passed
			// through StringUtil.stringReducor with 13.
			CFCloud cfCloud = getCFCloudFromList(cloudId);
				alertDialog.setTitle("Confirm Delete");
				textView.setText(CFUtil.buildDeleteConfirmMsg("cloud", false,  StringUtil.stringReducor(cfCloud.getUserDisplayName(), 13)));

			okayButton = (Button) this.findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton = (Button) this.findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelbutton:
				dismiss();
				break;
			case R.id.deletebutton: 
				// The delete call runs off the UI thread, and its result is applied back on the UI
				// thread.
				Thread thread = new Thread(new Runnable() {
				public void run() {
					final boolean isDeleted = CFProApiCall.getInstance().deleteCloudAccount(mActivity, cloudId, cfUser);
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (isDeleted) {
								// Removes the cloud from the grid adapter's list and makes that
								// list cfClouds, so click positions stay aligned. Both adapters
								// are then refreshed with it.
								List<CFCloud> data = accountGridViewAdapter.getData();
								CFCloud ce = getCFCloudFromList(cloudId);
								data.remove(ce);
								cfClouds = data;
								accountGridViewAdapter.refreshAdapter(data);
								accountListViewAdapter.refreshAdapter(data);
							} else
								Toast.makeText(mActivity, "unable to delete "
										+ cloudId, Toast.LENGTH_SHORT).show();

						}
					});
				}
				});
				thread.start();
				// The dialog closes right away, without waiting for the delete to finish.
				dismiss();

				break;
			default:
				break;
			}
		}
	}
}
