/*
 * Hosts the file-browsing screen. onCreate reads an optional listFoldersOnly flag and user from
 * the launching intent, falls back to the user held by the application object, and shows an
 * AllFilesFragment in the content frame. When push notifications are enabled and the savingRegid
 * preferences record no accepted registration, getRegId obtains a GCM registration ID in the
 * background and reports it with a device identifier to the server, saving the outcome so later
 * launches skip the work. Folder-creation calls are forwarded to whichever fragment fills the
 * content frame, and back presses walk a fixed order of browsing contexts.
 */
package com.elnozo.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.actionbarsherlock.view.Menu;
import com.elnozo.main.R;
import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.fragment.CollaboratorsShareFragment;
import com.elnozo.pro.fragment.MyNotificationFragment1;
import com.elnozo.pro.fragment.ShareFragment;
import com.elnozo.pro.fragment.SingleFileFragment;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFSettings;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.elnozo.pro.webservice.CFProApiCall;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class NewFilesActivity extends NewBaseActivity {
	 String alreadyexist;
	private CFUser cfUser = null;
	private AllFilesFragment allFilesFragment = null;
	/**
	 * Preferences file savingRegid; holds regidsend, and uid and regid once the server has
	 * accepted a registration.
	 */
	private SharedPreferences firsttimesaving;
	/**
	 * Single editor shared by onCreate and the background thread started in getRegId, which writes
	 * the registration outcome through it.
	 */
	private SharedPreferences.Editor prefsEditor;
	private String newFolderName;
	Context mActivity;
	GoogleCloudMessaging gcm;
	String regId;
	private String uid;
	private DBHelper dbHelper;
	 /**
	  * Sender ID passed to GoogleCloudMessaging.register in getRegId.
	  */
	 String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are optional; with none, listFoldersOnly stays false and the user comes from the
		// application below.
		Bundle extras = getIntent().getExtras();
		boolean isListFoldersOnly=false;
		mActivity = this.getApplicationContext();
		
		if (extras != null) {
			 isListFoldersOnly = extras.getBoolean("listFoldersOnly");
			cfUser = (CFUser) extras.getParcelable(CFUser.class.getName());
		}
		
		// Covers both a missing user extra and an intent without any extras.
		if (cfUser == null) {
			cfUser = ((ElnoZoProApp) getApplication()).getCfUser();
		}
		  // The fragment is configured before it is attached, so its folder-only mode applies on
		  // first display.
		  allFilesFragment = new AllFilesFragment();
		 allFilesFragment.setListFoldersOnly(isListFoldersOnly);
		   firsttimesaving = getSharedPreferences("savingRegid", Context.MODE_PRIVATE);
		   prefsEditor = firsttimesaving.edit();
			dbHelper = new DBHelper(mActivity);
		   if (CFProApiCall.enablepushNotification) {
			   
		  // Defaults to false, so a fresh install or a failed earlier attempt triggers
		  // registration on this launch.
		  Boolean regIdSent = firsttimesaving.getBoolean("regidsend", false);
		  if (!regIdSent) {
			  
			  getRegId();
			  
			
		  }
		   }
		
	  
		setContentView(R.layout.content_frame);
		// The transaction is recorded on the back stack under the name allfilesfragment, which
		// popBackStack calls in onBackPressed later unwind.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.content_frame, allFilesFragment)
				.addToBackStack("allfilesfragment").commit();
		setTitle("Files");
		

	}
	/**
	 * Runs GCM registration on an AsyncTask because register blocks on the network; success is
	 * recorded only by the inner thread's write to preferences, not by the task's return value.
	 */
	public void getRegId() {
		new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The client is created once and reused on later calls.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                  regId=  gcm.register(PROJECT_NUMBER);
                    msg = "Device registered, registration ID=" + regId;
                    // The TelephonyManager device ID is preferred; if the service or its ID is
                    // null, the Settings.Secure ANDROID_ID is used instead.
                    TelephonyManager mTelephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                	if (mTelephony!= null && mTelephony.getDeviceId() != null) {
                	 uid = mTelephony.getDeviceId();
                	}
                	else {
                	  uid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                	                      Settings.Secure.ANDROID_ID);
                	}
                	
                	// Reporting happens only with a non-empty registration ID and a device
                	// identifier; otherwise nothing is stored and the next onCreate tries again.
                	if ((regId!= null ) && (uid!=null) && (!TextUtils.isEmpty(regId))) {
                   // A second thread performs the server call; it reads cfUser and mActivity from
                   // the activity, so both must be set before getRegId runs, as onCreate ensures.
                   Thread newThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						 CFProApiCall apicall = CFProApiCall.getInstance();
							CFSettings cfsettings = apicall.userSettings(mActivity, cfUser,uid.toString(),regId,"ANDROID");
							 // A non-null settings object counts as acceptance; storing uid and
							 // regid alongside the flag stops later launches from registering
							 // again.
							 if (cfsettings!=null) {
									prefsEditor.putBoolean("regidsend", true);
									prefsEditor.putString("uid", uid);
									prefsEditor.putString("regid", regId);
									prefsEditor.commit();
								
								} else {
									
									// Writing false keeps registration pending for the next
									// launch.
									prefsEditor.putBoolean("regidsend", false);
									prefsEditor.commit();
							 }
						 }
					
				});
                   newThread.start();
                	}

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
           
            }
        }.execute(null, null, null);
		
	}
	/**
	 * Replaces the cached reference only; the fragment shown in the content frame does not change.
	 * Returns its argument.
	 */
	public AllFilesFragment setFragment(AllFilesFragment allFilesFragment) {
		this.allFilesFragment = allFilesFragment;
		return allFilesFragment;
	}

	public AllFilesFragment getFragment() {
		return allFilesFragment;
	}

	/**
	 * Assumes the content frame holds an AllFilesFragment; any other fragment there makes the cast
	 * throw ClassCastException.
	 */
	public void createFolder(String folderName) {
		AllFilesFragment allFilesFragment = (AllFilesFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		allFilesFragment.createFolder(folderName);

	}

	/**
	 * Same precondition as createFolder; forwards the move-dialog request to the files list.
	 */
	public void createFolderInMoveDialog(String folderName, CFFile cfFile,
			String cloudId) {
		AllFilesFragment allFilesFragment = (AllFilesFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		allFilesFragment
				.createFolderInMoveDialog(folderName, cfFile, cloudId);
	}

	/**
	 * Forwards to whichever of the three supported fragment types fills the content frame; with
	 * any other fragment, or none, the only effect is the soft input mode change.
	 */
	public void createFolderInMoveDialog(String folderName, CFFile cfFile,
			String cloudId,boolean inMoveCopy) {
		this.getWindow().setSoftInputMode(4);
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		if (fragment instanceof AllFilesFragment) {
			AllFilesFragment allFilesFragment = (AllFilesFragment) fragment;
			allFilesFragment
					.createFolderInMoveDialog(folderName, cfFile, cloudId,inMoveCopy);
		}
		else if (fragment instanceof SingleFileFragment) {
			SingleFileFragment singleFileFragment = (SingleFileFragment) fragment;
		singleFileFragment
					.createFolderInMoveDialog(folderName, cfFile, cloudId,inMoveCopy);
		}

		else if (fragment instanceof MyNotificationFragment1) {
			MyNotificationFragment1 notificationFragment1 = (MyNotificationFragment1) fragment;
			notificationFragment1
					.createFolderInMoveDialog(folderName, cfFile, cloudId,inMoveCopy);
		}

	}

	public CFUser getCFUser() {
		return cfUser;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		addMenuSwipeGesture(findViewById(R.id.content_frame));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return getGestureDetector().onTouchEvent(ev);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	public void setNewFolderName(String newFolderName) {
		this.newFolderName = newFolderName;
	}

	public String getNewFolderName() {
		return newFolderName;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
					return super.onCreateOptionsMenu(menu);
	}

	public SimpleSideDrawer getSlideDrawer() {
		return getSideDrawer();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (!getSideDrawer().isClosed()) {
			getSideDrawer().closeLeftSide();
			getSideDrawer().closeRightSide();
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the DBHelper opened in onCreate.
		super.onDestroy();
		dbHelper.close();
	}
	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment instanceof AllFilesFragment) {
			AllFilesFragment allFilesFragment = (AllFilesFragment) fragment;
			if (allFilesFragment.selectedWorkspace != null) {
				Intent i = new Intent(this, WorkspaceActivity.class);
				startActivity(i);
				finish();
			}
			else if (allFilesFragment.selectedCategory != null) {
				Intent i = new Intent(this, MyCategoryActivity.class);
				startActivity(i);
				finish();
			}
			else if ((allFilesFragment.selectedCloud != null) && (allFilesFragment.getParentFile()==null)) {
					Intent i = new Intent(this, AccountsActivity.class);
					startActivity(i);
					finish();

			}
			else if (allFilesFragment.selectedTag != null) {
				Intent i = new Intent(this, MyTagsActivity.class);
				startActivity(i);
			finish();
			}
			else if ((allFilesFragment.isFavoriteOnly)|| (allFilesFragment.isFiles)|| (allFilesFragment.isSharedByMe) || (allFilesFragment.isSharedByOthers)|| (allFilesFragment.isFromSearch)) {
				// At the top of these views, back opens NewFilesActivity anew with the
				// isRecentOnly extra instead of popping.
				if (allFilesFragment.getParentFile()==null) {
					Intent i = new Intent(this, NewFilesActivity.class);
					i.putExtra("isRecentOnly", true);
					startActivity(i);
					finish();
	
				} 
				else if (allFilesFragment.getParentFile()!=null) {
					
					// An open drawer absorbs the back press; only with both sides closed does the
					// fragment stack pop.
					if (getSideDrawer().isLeftSideOpened()) {
						getSideDrawer().toggleLeftDrawer();
					} else if (getSideDrawer().isRightSideOpened()) {
						getSideDrawer().toggleRightDrawer();
					}
					else {
						getSupportFragmentManager().popBackStack();
					}
				}
			} 
			else if ((allFilesFragment.getParentFile()==null) && (allFilesFragment.isRecentOnly)){
				if (getSideDrawer().isLeftSideOpened()) {
					getSideDrawer().toggleLeftDrawer();
				} else if (getSideDrawer().isRightSideOpened()) {
					getSideDrawer().toggleRightDrawer();
				}
				else {
					Intent intent = new Intent(Intent.ACTION_MAIN);
			        intent.addCategory(Intent.CATEGORY_HOME);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(intent);
			        finish();
				}
			}
			
			
			else if (allFilesFragment.getParentFile()!=null) {
				
				if (getSideDrawer().isLeftSideOpened()) {
					getSideDrawer().toggleLeftDrawer();
				} else if (getSideDrawer().isRightSideOpened()) {
					getSideDrawer().toggleRightDrawer();
				}
				else {
					getSupportFragmentManager().popBackStack();
				}
			}
		}
		else if (fragment instanceof SingleFileFragment) {
			if (getSideDrawer().isLeftSideOpened()) {
				getSideDrawer().toggleLeftDrawer();
			} else if (getSideDrawer().isRightSideOpened()) {
				getSideDrawer().toggleRightDrawer();
			}
			else {
				getSupportFragmentManager().popBackStack();
				
			}
		}
		else if (fragment instanceof ShareFragment) {
			if (getSideDrawer().isLeftSideOpened()) {
				getSideDrawer().toggleLeftDrawer();
			} else if (getSideDrawer().isRightSideOpened()) {
				getSideDrawer().toggleRightDrawer();
			}
			else {
				getSupportFragmentManager().popBackStack();
				
			}
		}
		else if (fragment instanceof CollaboratorsShareFragment) {
			if (getSideDrawer().isLeftSideOpened()) {
				getSideDrawer().toggleLeftDrawer();
			} else if (getSideDrawer().isRightSideOpened()) {
				getSideDrawer().toggleRightDrawer();
			}
			else {
				getSupportFragmentManager().popBackStack();
				
			}
		}
		else if (fragment instanceof MyNotificationFragment1) {
			if (getSideDrawer().isLeftSideOpened()) {
				getSideDrawer().toggleLeftDrawer();
			} else if (getSideDrawer().isRightSideOpened()) {
				getSideDrawer().toggleRightDrawer();
			}
			else {
				getSupportFragmentManager().popBackStack();
				
			}
		}
		
	
	}
}
