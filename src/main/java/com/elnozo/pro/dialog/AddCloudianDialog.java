/*
 * Presents a Cloudian account form with a display name, a URL, an access key and a second key. On
 * a valid submit it packs them into a CloudianAuth and passes it to CFProApiCall.addCloudainCloud
 * for the given CFUser. The dialog handles its own clicks. Submitting raises a progress dialog
 * that cannot be cancelled and locks the orientation. addCloud calls the API on a new thread and
 * posts back to the AddAccountsActivity UI thread to unlock, hide the progress dialog, close and
 * toast the outcome.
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
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.bean.CloudianAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddCloudianDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Created on the first show and set to null after each dismiss, so the next submit builds a
	 * new one.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Expected to be an AddAccountsActivity; the casts in addCloud and the orientation methods
	 * fail for any other Context.
	 */
	private Context mContext;
	private FormEditText accessKey;
	private FormEditText refreshToken;
	private FormEditText displayName;
	private FormEditText cloudurl;
	public Button anotherButton, okayButton;
	private ImageView closeImageView;
	/**
	 * Handed as is to addCloudainCloud.
	 */
	private CFUser cfUser;

	public AddCloudianDialog(Context context, CFUser cfUser) {
		super(context);
		this.mContext = context;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_cloudain);

		displayName = (FormEditText) findViewById(R.id.displayName);
		accessKey = (FormEditText) findViewById(R.id.accessKey);
		// The field bound to refreshToken supplies the private access key in addCloud.
		refreshToken = (FormEditText) findViewById(R.id.refreshToken);
		cloudurl = (FormEditText) findViewById(R.id.cloudurl);

		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(this);
		okayButton = (Button) findViewById(R.id.dialog_2button_ok);
		okayButton.setOnClickListener(this);
		anotherButton = (Button) findViewById(R.id.dialog_2button_cancel);
		anotherButton.setOnClickListener(this);
	}

	/**
	 * The close icon and cancel only dismiss; OK starts validation and then the submit steps.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeImageView: {
			dismiss();
			break;
		}
		case R.id.dialog_2button_cancel: {
			dismiss();
			break;
		}

		case R.id.dialog_2button_ok: {
			// Checked in this order and stopped at the first failure; for example an invalid URL
			// skips both key checks.
			if (displayName.testValidity() && cloudurl.testValidity() && accessKey.testValidity() && refreshToken.testValidity()) {
				// The progress dialog and the lock are set before the thread exists, so the posted
				// cleanup always finds them.
				toggleProgess(true);
				lockScreenOrientation();
				addCloud();

			}
			break;
		}
		}
	}

	/**
	 * The view text is copied into the final eucalyptusAuth on the UI thread, and the refreshToken
	 * field's text is stored as the private access key.
	 */
	private void addCloud() {
		final CloudianAuth eucalyptusAuth = new CloudianAuth();
		eucalyptusAuth.setDisplayName(displayName.getText().toString());
		eucalyptusAuth.setAccessKey(accessKey.getText().toString());
		eucalyptusAuth.setPrivateaccessKey(refreshToken.getText().toString());
		eucalyptusAuth.setCloudurl(cloudurl.getText().toString());
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; its result, possibly null, goes to the UI-thread
				// runnable below.
				final CFCloud cfCloud = CFProApiCall.getInstance().addCloudainCloud(mContext, cfUser, eucalyptusAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlocks and hides the progress dialog before dismissing this dialog; the
						// toast uses the activity context, so it still shows.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// The outcome is chosen by the result: null gives the generic failure
						// text, an empty or null error message gives success, and any other
						// message is shown verbatim.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "Cloudian account successfully added", Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add Cloudian account", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		})).start();

	}

	private void lockScreenOrientation() {
		// Only portrait is tested, so every other orientation locks to user landscape.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Always switches back to sensor rotation once the request has ended.
	 */
	private void unlockScreenOrientation() {

		((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * true shows the progress dialog and false hides it. A hide with no visible dialog does
	 * nothing, and a real hide also clears the reference.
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
				// Back cannot dismiss the progress dialog; only the callback's
				// toggleProgess(false) does.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				// An existing but hidden progress dialog is shown again instead of being created
				// anew.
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
