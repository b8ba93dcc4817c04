/*
 * Shows a WebDAV account form and registers the account through CFProApiCall on a worker thread
 * once the required fields validate. A private inner listener handles close, cancel and OK. OK
 * shows a progress dialog the user cannot cancel, locks the orientation and starts addCloud. The
 * API result is posted back to the UI thread, which unlocks the orientation, hides the progress,
 * closes the form and shows a toast. mContext must be an AddAccountsActivity, because the
 * orientation calls and runOnUiThread are reached through that cast.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import com.elnozo.pro.bean.WebDavAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddWebDavDialog extends Dialog {
	private Context mContext = null;
	private Button dialog_2button_ok, dialog_2button_cancel;
	private FormEditText email, password, displayName,rootId,url;
	private ImageView closeImageView;
	private CFUser cfUser = null;
	/**
	 * This stays non-null only while a progress dialog created by toggleProgess exists; hiding it
	 * resets the field to null.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * One listener instance serves all three buttons; as an inner class it can call this dialog's
	 * private methods.
	 */
	private MyClickListener myClickListener = new MyClickListener();

	/**
	 * This constructor leaves cfUser null, and addCloud passes that null to the API unchanged.
	 */
	public AddWebDavDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public AddWebDavDialog(Context context, CFUser cfUser) {
		super(context);
		mContext = context;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_webdav);
		email = (FormEditText) findViewById(R.id.email);
		password = (FormEditText) findViewById(R.id.password);
		displayName = (FormEditText) findViewById(R.id.displayName);
		url = (FormEditText) findViewById(R.id.url);
		rootId = (FormEditText) findViewById(R.id.rootId);
		dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
		dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);
		dialog_2button_ok.setOnClickListener(myClickListener);
		dialog_2button_cancel.setOnClickListener(myClickListener);
		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(myClickListener);
	}

	/**
	 * The bean is filled from all five fields on the UI thread before the worker starts, so the
	 * thread never touches views.
	 */
	private void addCloud() {
		final WebDavAuth webDavAuth = new WebDavAuth();
		webDavAuth.setEmail(email.getText().toString());
		webDavAuth.setPassword(password.getText().toString());
		webDavAuth.setUrl(url.getText().toString());
		webDavAuth.setDisplayName(displayName.getText().toString());
		webDavAuth.setRootId(rootId.getText().toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is a blocking network call; a null return leads to the fixed failure toast.
				final CFCloud cfCloud = CFProApiCall.getInstance().addWebDavCloud(
						mContext, cfUser, webDavAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Undo the lock and the progress before dismissing, so neither outlives
						// the form; the toast is shown on mContext, not on this dialog.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// A non-null cloud with an empty message means success, a non-null cloud
						// with a message shows that message, and null shows the fixed failure
						// text.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "WebDav account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add WebDav account",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Locks the current orientation for the length of the request; a value matching the portrait
	 * constant maps to user-portrait, and anything else maps to user-landscape.
	 */
	private void lockScreenOrientation() {
		int currentOrientation = mContext.getResources().getConfiguration().orientation;
		if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Returns control to the sensor rather than to any earlier requested orientation.
	 */
	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Passing true creates the spinner if needed and shows it; passing false dismisses it and
	 * drops the reference, so the next call rebuilds it.
	 */
	private void toggleProgess(boolean isEnable) {
		if (isEnable) {
			if (progressDialog == null) {
				// The Holo light theme is used at or above this API level, and the default
				// constructor below it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressDialog = new ProgressDialog(mContext,
							ProgressDialog.THEME_HOLO_LIGHT);
				} else {
					progressDialog = new ProgressDialog(mContext);
				}
				progressDialog.setMessage("Please wait while account is adding...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else if ((progressDialog != null) && !(progressDialog.isShowing())) {
				progressDialog.show();
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View clicked) {
			switch (clicked.getId()) {
			case R.id.closeImageView:
				dismiss();
				break;
			case R.id.dialog_2button_cancel:
				dismiss();
				break;
			case R.id.dialog_2button_ok:
				// Only email, password, display name and url go through testValidity; rootId is
				// read as typed and may be empty.
				if (email.testValidity() && password.testValidity() && displayName.testValidity() && url.testValidity()) {
					toggleProgess(true);
					lockScreenOrientation();
					addCloud();
				}
				break;
			}
		}
	}
}
