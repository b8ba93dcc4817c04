/*
 * Collects four fields for a new cloud account in a dialog with no title and submits them. The OK
 * button checks each field's validity, shows a progress dialog that cannot be cancelled, pins the
 * screen orientation and calls addCloud. addCloud reads the fields on the UI thread and runs the
 * API call on a new thread. The result is posted back through the hosting AddAccountsActivity,
 * which the context must be. There the orientation is released, the progress dialog and this
 * dialog are dismissed, and a toast reports success, the server's error message or a generic
 * failure.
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
import com.elnozo.pro.bean.AmazonAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddAmazonDialog extends Dialog{

	private Context mContext;
	private FormEditText emailId,accessKeyId, displayName,secureAccessKey;
	private CFUser cfUser;
	private ImageView closeImageView;
	private Button dialog_2button_ok,dialog_2button_cancel;
	
	ProgressDialog progressDialog = null;
	public AddAmazonDialog(Context context) {
		super(context);
		mContext = context;
	}
	public AddAmazonDialog(Context context, CFUser cfUser) {
		super(context);
		mContext = context;
		this.cfUser = cfUser;
	}
	
	/**
	 * One listener instance handles the close icon and both buttons, switching on the view id.
	 */
	private MyClickListener myClickListener = new MyClickListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_amazon);
		
		emailId = (FormEditText)findViewById(R.id.emailId);
		accessKeyId = (FormEditText)findViewById(R.id.accessKeyId);
		displayName = (FormEditText)findViewById(R.id.displayName);
		secureAccessKey = (FormEditText)findViewById(R.id.secureAccessKey);
		closeImageView = (ImageView)findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(myClickListener);
		
		dialog_2button_cancel = (Button)findViewById(R.id.dialog_2button_cancel);
		dialog_2button_ok = (Button)findViewById(R.id.dialog_2button_ok);
		
		dialog_2button_ok.setOnClickListener(myClickListener);
		dialog_2button_cancel.setOnClickListener(myClickListener);
	}
	
	private class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.closeImageView:
				dismiss();
				break;
			case R.id.dialog_2button_cancel:
				dismiss();
				break;
			case R.id.dialog_2button_ok:
				// The && chain stops at the first field that fails, so later fields are not
				// tested; nothing is submitted unless all four pass.
				if(emailId.testValidity()&& accessKeyId.testValidity() && displayName.testValidity() &&secureAccessKey.testValidity()){
				toggleProgess(true);
				lockScreenOrientation();
				addCloud();
				}
				break;
			default:
				break;
			}			
		}
	}
	
	/**
	 * The field text is copied into the final auth object here, on the UI thread, before the
	 * worker starts; the worker then reads only that object and never the views.
	 */
	private void addCloud(){
		final AmazonAuth amazonAuth = new AmazonAuth();
		
		amazonAuth.setEmailId(emailId.getText().toString());
		amazonAuth.setDisplayName(displayName.getText().toString());
		amazonAuth.setAccessKeyId(accessKeyId.getText().toString());
		amazonAuth.setSecureAccessKey(secureAccessKey.getText().toString());
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				final CFCloud cfCloud = CFProApiCall.getInstance().addAmazonCloud(mContext, cfUser,amazonAuth);
				((AddAccountsActivity)mContext).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// A non-null result with no error message counts as success, a non-null
						// result with a message shows that message, and null shows the generic
						// failure text.
						if(cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage()))
							Toast.makeText(mContext, "Amazon account successfully added", Toast.LENGTH_SHORT).show();
						else if(cfCloud != null  && !TextUtils.isEmpty(cfCloud.getErrorMessage()))
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, "Unable to add Amazon account", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
	
	@SuppressLint("NewApi")
	private void lockScreenOrientation() {
	    // Portrait is held as user portrait, and any other value, including landscape, maps to
	    // user landscape, so the screen keeps its current orientation while the request runs.
	    int currentOrientation = mContext.getResources().getConfiguration().orientation;
	    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
	        ((AddAccountsActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
	    } else {
	        ((AddAccountsActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
	    }
	}
	/**
	 * Hands rotation back to the sensor once the result has arrived.
	 */
	private void unlockScreenOrientation() {
        ((AddAccountsActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
	/**
	 * Creates the progress dialog on the first show and reuses it while it exists, showing it
	 * again if it is hidden. Hiding dismisses it and clears the field, so the next show builds a
	 * new one. setCancelable(false) keeps the back key from closing it while the request runs.
	 */
	private void toggleProgess(boolean show) {
		if(show) {
			if(progressDialog == null){
				// From GINGERBREAD_MR1 upward the progress dialog uses the Holo light theme; older
				// levels get the default look.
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
