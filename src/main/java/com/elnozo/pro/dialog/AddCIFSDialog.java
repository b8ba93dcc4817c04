/*
 * Shows a form for a CIFS account with a display name, an access key, a secret key and a URL.
 * After validation it maps these onto an NFSAuth and sends that through CFProApiCall.addCIFSCloud
 * for the given CFUser. The dialog is its own click listener. Submitting shows a progress dialog
 * that cannot be cancelled and pins the orientation. addCloud does the call on a new thread, then
 * back on the UI thread of the AddAccountsActivity it undoes both, closes the dialog and reports
 * the result in a toast.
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
import com.elnozo.pro.bean.NFSAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddCIFSDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Built lazily on the first show and nulled on hide, so each submit after a finished one gets
	 * a new instance.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * The code casts this to AddAccountsActivity in several places, so the dialog must be created
	 * with that activity.
	 */
	private Context mContext;
	private FormEditText accessKey;
	private FormEditText privateaccessKey;
	private FormEditText displayName;
	private FormEditText cloudurl;
	public Button anotherButton, okayButton;
	private ImageView closeImageView;
	private CFUser cfUser;

	public AddCIFSDialog(Context context, CFUser cfUser) {
		super(context);
		this.mContext = context;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_cifs);

		// The secret key field is bound to the view id secretaccessKey and stored as
		// privateaccessKey.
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

	/**
	 * Close and cancel only dismiss; OK runs the checks and the submit sequence.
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
			// The checks run in this order and stop at the first field that fails, so a bad URL
			// leaves both key fields untested on that click.
			if (displayName.testValidity() && cloudurl.testValidity() && accessKey.testValidity() && privateaccessKey.testValidity()) {
				toggleProgess(true);
				lockScreenOrientation();
				addCloud();
			}
			break;
		}
		}
	}

	/**
	 * Mapping onto NFSAuth: the access key becomes the user id, the secret key becomes the
	 * password and the URL becomes the root folder id.
	 */
	private void addCloud() {
		final NFSAuth cifsAuth = new NFSAuth();
		cifsAuth.setDisplayName(displayName.getText().toString());
		cifsAuth.setUserid(accessKey.getText().toString());
		cifsAuth.setPassword(privateaccessKey.getText().toString());
		cifsAuth.setRootfolderid(cloudurl.getText().toString());

		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread; the UI is touched only inside the runnable posted back
				// with runOnUiThread.
				final CFCloud cfCloud = CFProApiCall.getInstance().addCIFSCloud(mContext, cfUser, cifsAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Orientation and progress are restored before this dialog is dismissed.
						// The toast is made with the activity context, so it still appears after
						// the dismiss.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// Three outcomes: no result gives "Unable to add", an empty or null error
						// message gives success, and a non-empty message is toasted as is.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "CIFS account successfully added", Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add CIFS account", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		})).start();

	}

	private void lockScreenOrientation() {
		// Keeps the current orientation: portrait stays user portrait, and anything else becomes
		// user landscape.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Hands rotation back to the sensor after the request finishes, success or not.
	 */
	private void unlockScreenOrientation() {

		((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * Both show and hide go through here. Hiding only acts when a dialog exists and is showing,
	 * and then clears the reference.
	 */
	private void toggleProgess(boolean isShow) {
		if (isShow) {
			if (progressDialog == null) {
				// From GINGERBREAD_MR1 up the constructor with THEME_HOLO_LIGHT is used; below
				// that the default constructor is used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
				} else {
					progressDialog = new ProgressDialog(mContext);
				}
				progressDialog.setMessage("Please wait while account is adding...");
				progressDialog.setIndeterminate(true);
				// The user cannot cancel the progress dialog; it stays until the callback calls
				// toggleProgess(false).
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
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
