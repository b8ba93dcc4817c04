/*
 * Collects a user id, password and cloud URL for a new cloud account and submits them. On OK it
 * validates the fields, shows a progress dialog that cannot be cancelled, pins the orientation and
 * runs the API call on a new thread. Back on the UI thread of the hosting AddAccountsActivity, it
 * releases the orientation, dismisses both dialogs and shows a toast with the outcome. The dialog
 * is its own click listener and switches on the view id.
 */
package com.elnozo.pro.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.elnozo.pro.bean.AxwayAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddAxwayDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Context mContext;
	private FormEditText userid,password,repositoryname,cloudurl, displayName;
	private ImageView closeImageView;
	public Button okayButton,anotherButton;
	private CFUser cfUser;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * The user given here is passed unchanged to the API call when the form is submitted.
	 */
	public AddAxwayDialog(Context context, CFUser user ) {
		super(context);
		mContext = context;
		cfUser=user;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_axway);
		
		// Only these three inputs are looked up, and only they are validated and read on submit.
		userid = (FormEditText)findViewById(R.id.userid);
		password = (FormEditText)findViewById(R.id.password);
		cloudurl = (FormEditText)findViewById(R.id.cloudurl);
		closeImageView = (ImageView)findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(this);
		okayButton = (Button)findViewById(R.id.dialog_2button_ok);
		okayButton.setOnClickListener(this);
		anotherButton = (Button)findViewById(R.id.dialog_2button_cancel);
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
				// Stops at the first invalid field; the submit happens only when all three pass.
				if(userid.testValidity() && password.testValidity() && cloudurl.testValidity()){
					toggleProgess(true);
					lockScreenOrientation();
					addCloud();
				}
				break;
			default:
				break;
		}		
	}
	/**
	 * The field text is copied on the UI thread before the worker starts, so the worker only sees
	 * this final auth object.
	 */
	private void addCloud(){
		
		final AxwayAuth documentumAuth = new AxwayAuth();
		
		documentumAuth.setUserid(userid.getText().toString());
		documentumAuth.setPassword(password.getText().toString());
		
		documentumAuth.setCloudurl(cloudurl.getText().toString());
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				final CFCloud cfCloud = CFProApiCall.getInstance().addAxwayCloud(mContext, cfUser,documentumAuth);
				((AddAccountsActivity)mContext).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// Success needs a non-null result with an empty error message; a non-null
						// result with a message shows that message, and null shows the generic
						// failure text.
						if(cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage()))
							Toast.makeText(mContext, "Axway account successfully added", Toast.LENGTH_SHORT).show();
						else if(cfCloud != null  && !TextUtils.isEmpty(cfCloud.getErrorMessage()))
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, "Unable to add Axway account", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	
	}
	
	
	@SuppressLint("NewApi")
	private void lockScreenOrientation() {
	    // Portrait pins user portrait and any other value pins user landscape, which keeps the
	    // current orientation while the call runs.
	    int currentOrientation = mContext.getResources().getConfiguration().orientation;
	    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
	        ((AddAccountsActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
	    } else {
	        ((AddAccountsActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
	    }
	}
	private void unlockScreenOrientation() {
        ((AddAccountsActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
	
	/**
	 * Shows a single progress dialog and reuses it, showing it again if it is hidden; hiding
	 * dismisses it and drops the reference, so the next show creates a new one.
	 */
	private void toggleProgess(boolean show) {
		if(show) {
			if(progressDialog == null){
				// The themed constructor is used from GINGERBREAD_MR1 upward and the plain one
				// below that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
				}
				else{
					progressDialog = new ProgressDialog(mContext);
				}
				progressDialog.setMessage("Please wait while account is adding...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}else if(progressDialog != null && !progressDialog.isShowing()){
				progressDialog.show();
			}
		}
		else {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
}
