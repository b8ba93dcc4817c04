/*
 * Collects an Azure display name, user id and access token in a dialog with no title bar, and on a
 * valid submit sends them as an AzureAuth through CFProApiCall.addAzureCloud for the given CFUser.
 * Clicks go to an inner listener. A submit shows a progress dialog that cannot be cancelled and
 * locks the screen orientation. addCloud then makes the call on a new thread. It returns to the UI
 * thread of the hosting AddAccountsActivity to undo the progress dialog and the lock, close this
 * dialog and toast the outcome.
 */
package com.elnozo.pro.dialog;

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
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.bean.AzureAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddAzureDialog extends Dialog {
	/**
	 * toggleProgess creates this lazily and sets it back to null when hiding it, so a later submit
	 * builds a fresh progress dialog.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Must be an AddAccountsActivity, because addCloud and the orientation helpers cast it; any
	 * other Context throws ClassCastException at those casts.
	 */
	private Context mContext;
	private MyClickListener myClickListener = new MyClickListener();
	private TextView textView;
	private FormEditText display_name;
	private FormEditText user_id;
	private FormEditText access_token;
	private ImageView closeImageView;
	public Button anotherButton, okayButton;
	/**
	 * Passed unchanged to addAzureCloud; the one-argument constructor leaves it null.
	 */
	private CFUser cfUser;

	public AddAzureDialog(Context context) {
		super(context);

		this.mContext = context;
	}
	public AddAzureDialog(Context context, CFUser cfUser) {
		super(context);

		this.mContext = context;
		this.cfUser=cfUser;
	}

	/**
	 * requestWindowFeature must run before setContentView, since a window rejects feature requests
	 * once its content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_azure);

		display_name = (FormEditText) findViewById(R.id.display_name);
		user_id=(FormEditText) findViewById(R.id.user_id);
		access_token=(FormEditText) findViewById(R.id.access_token);

		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(myClickListener);

		okayButton = (Button) findViewById(R.id.okButton);
		okayButton.setOnClickListener(myClickListener);

		anotherButton = (Button) findViewById(R.id.cancelbutton);
		anotherButton.setOnClickListener(myClickListener);

	}

	/**
	 * One instance handles all three views and dispatches on the view id; the close icon and the
	 * cancel button only dismiss.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closeImageView: {
				dismiss();
				break;
			}
			case R.id.cancelbutton: {
				dismiss();
				break;
			}
			case R.id.okButton: {
				// The && chain stops at the first invalid field: with a bad display name, user_id
				// and access_token are not tested on that click. Submission starts only when all
				// three pass.
				if (display_name.testValidity() && user_id.testValidity() && access_token.testValidity()) {
					// The progress dialog and the orientation lock are set up before addCloud
					// starts the thread, so they are in place before the callback can undo them.
					toggleProgess(true);
					lockScreenOrientation();
					addCloud();
				}
				break;
			}
			}
		}
	}
	/**
	 * Copies the field text into a final AzureAuth on the UI thread, so the worker thread reads
	 * only that object and never the views.
	 */
	private void addCloud() {
		final AzureAuth azureauth=new AzureAuth();
		azureauth.setDispalyName(display_name.getText().toString());
		azureauth.setUserId(user_id.getText().toString());
		azureauth.setAccesstoken(access_token.getText().toString());

		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; any return value, null included, is handled in the
				// runnable posted back to the activity.
				final CFCloud cfCloud = CFProApiCall.getInstance().addAzureCloud(mContext, cfUser,azureauth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// A null result gives the generic failure toast. A result with an empty
						// error message means success, and TextUtils.isEmpty treats a null message
						// as empty. Any other message is shown as is.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "Azure account successfully added", Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add Azure account", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		})).start();

	}
	private void lockScreenOrientation() {
		// Portrait maps to user portrait. Every other orientation value, undefined included, maps
		// to user landscape.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Always restores sensor-driven rotation, whatever the activity requested before the lock.
	 */
	private void unlockScreenOrientation() {

		((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * true shows the progress dialog and creates it on first use; false hides it and drops it.
	 * Hiding when nothing is showing does nothing.
	 */
	private void toggleProgess(boolean isShow) {
		if (isShow) {
			if (progressDialog == null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
				} else {
					progressDialog = new ProgressDialog(mContext);
				}
				progressDialog.setMessage("Please wait while account is adding...");
				progressDialog.setIndeterminate(true);
				// Cannot be cancelled, so the back key leaves it up; only toggleProgess(false) in
				// the result callback removes it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				// An instance that exists but is hidden is shown again instead of being rebuilt.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}


}
