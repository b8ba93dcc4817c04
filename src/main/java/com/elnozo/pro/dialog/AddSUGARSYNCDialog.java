/*
 * Gathers SugarSync sign-in details and app keys from six fields and adds them as an account for
 * the given user. The dialog is its own click listener, and close and cancel only dismiss. OK
 * validates all six fields, then shows a blocking progress dialog, locks the orientation and runs
 * the API call on a new thread. The result is posted back through the AddAccountsActivity context,
 * where orientation and progress are restored, the dialog closes and a toast reports the outcome.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.bean.SugarSyncAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddSUGARSYNCDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private FormEditText username_edit;
	private FormEditText password_edit;
	private FormEditText displayName;	
	private FormEditText applicationId;
	private FormEditText accessKey;
	private FormEditText privateaccessKey;	
	
	private ImageView closeImageView;
	public Button okayButton,anotherButton;
	/**
	 * Shared by the show and hide branches of toggleProgess; it stays non-null from a show until a
	 * hide that finds it showing.
	 */
	ProgressDialog progressDialog = null;
	private CFUser cfUser;
	
	public AddSUGARSYNCDialog(Context mContext,CFUser cfUser) {
		super(mContext);
		this.mContext = mContext;
		this.cfUser = cfUser;	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_sugarsync);

		username_edit = (FormEditText) findViewById(R.id.userId);
		password_edit = (FormEditText) findViewById(R.id.password);
		displayName = (FormEditText) findViewById(R.id.displayName);
		applicationId = (FormEditText) findViewById(R.id.applicationId);
		accessKey = (FormEditText) findViewById(R.id.accessKey);	
		privateaccessKey = (FormEditText) findViewById(R.id.privateaccessKey);
		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(this);

		okayButton = (Button) findViewById(R.id.dialog_2button_ok);
		okayButton.setOnClickListener(this);
		
		anotherButton = (Button) findViewById(R.id.dialog_2button_cancel);
		anotherButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeImageView:
			dismiss();
			break;
		case R.id.dialog_2button_cancel:
			dismiss();
			break;
		case R.id.dialog_2button_ok:
			// All six fields must pass. && evaluates left to right and stops at the first failure,
			// so later fields are not checked on that click.
			if (username_edit.testValidity() && password_edit.testValidity() &&  
					displayName.testValidity() && applicationId.testValidity() && 
					accessKey.testValidity() && privateaccessKey.testValidity()) {
				toggleProgess(true);
				lockScreenOrientation();				
				addCloud();
			}
			break;
		default:
			break;
		}
	}

	private void addCloud() {
		final SugarSyncAuth sugarSyncAuth = new SugarSyncAuth();
		// Copies each field's text into the auth bean on the UI thread before the worker starts,
		// so the worker only reads the bean, not the views.
		sugarSyncAuth.setUserId(username_edit.getText().toString());
		sugarSyncAuth.setPassword(password_edit.getText().toString());
		sugarSyncAuth.setDisplayName(displayName.getText().toString());
		sugarSyncAuth.setApplicationId(applicationId.getText().toString());
		sugarSyncAuth.setAccessKey(accessKey.getText().toString());
		sugarSyncAuth.setPrivateaccessKey(privateaccessKey.getText().toString());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the result reaches the UI only through runOnUiThread,
				// which needs mContext to be an AddAccountsActivity.
				final CFCloud cfCloud = CFProApiCall.getInstance()
						.addSugarSyncCloud(mContext, cfUser, sugarSyncAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reverses the setup from onClick, the orientation first, then the
						// progress, then this dialog, before choosing a toast.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();					
						// Non-null with no error message is success, non-null with a message shows
						// that message, and null shows a fixed failure text.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "SugarSync account successfully added",Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(),Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add SugarSync account",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		t.start();
	}

	// ============================
	// METHODS TO LOCK/UNLOCK SCREEN ORIENTATION
	// ============================

	private void lockScreenOrientation() {
		// Keeps the current orientation, in the user's chosen direction, for as long as the
		// request runs.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT); // Portrait
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE); // Landscape
		}
	}

	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	// ============================
	// METHODS TO TOGGLE PROGRESS
	// ============================

	private void toggleProgess(boolean show) {
		if (show) {
			// Built on the first show after a hide. From SDK level GINGERBREAD_MR1 up, the Holo
			// Light themed constructor is used; below that, the default one.
			if (progressDialog == null) {
				// Dialog with indeterminate progress
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
					progressDialog = new ProgressDialog(mContext,
							ProgressDialog.THEME_HOLO_LIGHT);
				else
					progressDialog = new ProgressDialog(mContext);
				progressDialog
						.setMessage("Please wait while account is adding...");
				progressDialog.setIndeterminate(true);
				// Not cancelable, so back cannot close it; only the callback posted from the
				// worker thread hides it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			// Dismiss progress dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Cleared after dismissing so the next show builds a new dialog instead of reusing
				// this one.
				progressDialog = null;
			}
		}
	}

}
