/*
 * Collects NFS account details from four form fields and registers them for the given user off the
 * main thread. An OK click validates the fields, shows a progress dialog, pins the screen
 * orientation and starts addCloud. The worker thread calls CFProApiCall and posts back to the UI
 * thread, which undoes those two steps, closes this dialog and shows a toast with the outcome. The
 * context passed in must be an AddAccountsActivity, because it is cast to one for runOnUiThread
 * and for orientation requests.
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
import com.elnozo.pro.bean.NFSAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddNFSDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private FormEditText cloudurl;
	private FormEditText accessKey;
	private FormEditText privateaccessKey;
	private FormEditText displayName;
	private ImageView closeImageView;
	public Button okayButton, anotherButton;
	/**
	 * Created by toggleProgess on a show and set back to null on a hide, so each show after a hide
	 * builds a fresh dialog.
	 */
	ProgressDialog progressDialog = null;
	private CFUser cfUser;

	public AddNFSDialog(Context mContext, CFUser cfuser) {
		super(mContext);
		this.mContext = mContext;
		this.cfUser = cfuser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_nfs);

		displayName = (FormEditText) findViewById(R.id.displayName);
		accessKey = (FormEditText) findViewById(R.id.accessKey);
		privateaccessKey = (FormEditText) findViewById(R.id.secretaccessKey);
		cloudurl = (FormEditText) findViewById(R.id.cloudurl);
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
			// The && chain stops at the first field that fails, so later fields are not checked on
			// that click. The progress dialog and orientation lock are set up before addCloud
			// starts the thread, so they are in place before the callback can undo them.
			if (displayName.testValidity() && cloudurl.testValidity()
					&& accessKey.testValidity()
					&& privateaccessKey.testValidity()) {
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
		final NFSAuth eucalyptusAuth = new NFSAuth();

		eucalyptusAuth.setDisplayName(displayName.getText().toString());
		eucalyptusAuth.setUserid(accessKey.getText().toString());
		eucalyptusAuth.setPassword(privateaccessKey.getText().toString());
		// The URL field's text is stored as the root folder id; no other setter receives it.
		eucalyptusAuth.setRootfolderid(cloudurl.getText().toString());
	
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread so the network call does not block the UI; the result
				// is a final local so the posted Runnable can read it.
				final CFCloud cfCloud = CFProApiCall.getInstance().addNfsCloud(
						mContext, cfUser, eucalyptusAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Reverses the setup from onClick before reporting. A non-null result with
						// an empty or null error message is success, a non-null result with a
						// message shows that message, and null shows a fixed failure text.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();

						if (cfCloud != null
								&& TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "Nfs account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null
								&& !TextUtils
										.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add Nfs account",
									Toast.LENGTH_SHORT).show();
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
		// Keeps the orientation the screen has now, in the user's chosen direction, so it does not
		// rotate while the request runs.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT); // Portrait
		} else {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE); // Landscape
		}
	}

	/**
	 * Hands orientation to the sensor, not back to whatever the activity requested before the
	 * lock.
	 */
	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	// ============================
	// METHODS TO TOGGLE PROGRESS
	// ============================

	private void toggleProgess(boolean show) {
		if (show) {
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
				// Not cancelable, so the back key cannot close the wait; only the UI-thread
				// callback in addCloud hides it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			// Dismiss progress dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

}
