/*
 * Collects a display name, an access key, a secret key and a server URL, and registers them as a
 * new account for the given user. OK validates the four fields, raises a non-cancelable spinner,
 * pins the current orientation and sends an auth bean through CFProApiCall on a worker thread. The
 * reply is posted back through the AddAccountsActivity that hosts the dialog, which removes the
 * pin and spinner, closes the dialog and shows one of three toasts. The context must be that
 * activity, because the code casts it whenever it touches orientation or the UI thread.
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
import com.elnozo.pro.bean.EucalyptusAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddEUCALYPTUSDialog extends Dialog implements View.OnClickListener {

	/**
	 * Shared between toggleProgess calls and cleared to null each time it is hidden.
	 */
	ProgressDialog progressDialog = null;

	private FormEditText displayName;
	private FormEditText accessKey;
	private FormEditText privateaccessKey;
	private FormEditText cloudurl;

	private ImageView closeImageView;

	public Button okayButton;
	public Button anotherButton;

	private Context mContext;
	/**
	 * User the new account is added for, handed straight to addEucalyptusCloud.
	 */
	private CFUser cfUser;

	public AddEUCALYPTUSDialog(Context context, CFUser cfUser) {
		super(context);
		mContext = context;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_eucalyptus);
		displayName = (FormEditText) findViewById(R.id.displayName);
		accessKey = (FormEditText) findViewById(R.id.accessKey);
		// The secret-key field is stored as privateaccessKey and sent through setPrivateaccessKey.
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
			// Checks stop at the first failing field, and no request starts unless all four pass.
			if (displayName.testValidity() && cloudurl.testValidity()
					&& accessKey.testValidity()
					&& privateaccessKey.testValidity()) {
				// The spinner and pin are set before the thread starts, so the worker's callback
				// always finds them in place to undo.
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
	 * The bean is filled on the UI thread, because the views may only be read there. Only the
	 * network call runs on the new thread.
	 */
	private void addCloud() {
		final EucalyptusAuth eucalyptusAuth = new EucalyptusAuth();
		eucalyptusAuth.setDisplayName(displayName.getText().toString());
		eucalyptusAuth.setAccessKey(accessKey.getText().toString());
		eucalyptusAuth.setPrivateaccessKey(privateaccessKey.getText()
				.toString());
		eucalyptusAuth.setCloudurl(cloudurl.getText().toString());

		new Thread(new Runnable() {
			public void run() {
				final CFCloud cfCloud = CFProApiCall.getInstance()
						.addEucalyptusCloud(mContext, cfUser, eucalyptusAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// A null or empty error message means success. A non-empty message is
						// shown as given. A null result falls through to the generic failure text.
						if (cfCloud != null
								&& TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext,
									"Eucalyptus account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null
								&& !TextUtils
										.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext,
									cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,
									"Unable to add Eucalyptus account",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void lockScreenOrientation() {

		// Chooses the user-portrait or user-landscape lock from the configuration in effect at the
		// tap.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Sets the sensor mode, regardless of the mode the activity used before the lock.
	 */
	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Showing creates the spinner only when none exists, with the Holo light theme from API 10
	 * upward. An existing hidden one is shown again. Hiding dismisses it and forgets it, so the
	 * message and settings are rebuilt next time.
	 */
	private void toggleProgess(boolean show) {
		if (show) {
			if (progressDialog == null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressDialog = new ProgressDialog(mContext,
							ProgressDialog.THEME_HOLO_LIGHT);
				} else {
					progressDialog = new ProgressDialog(mContext);
				}
				progressDialog
						.setMessage("Please wait while account is adding...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);

				progressDialog.show();
			} else if (progressDialog != null
					&& !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
