/*
 * Collects a display name, user id, password, repository name and server URL in a title-less
 * dialog and registers them as a new account for the given user. Tapping OK checks each field,
 * shows a blocking spinner, pins the screen orientation and passes the values to CFProApiCall on a
 * background thread. The result comes back on the UI thread through the hosting
 * AddAccountsActivity, which removes the pin and spinner, closes the dialog and reports the
 * outcome in a toast. The context passed in must be an AddAccountsActivity, because every
 * orientation and thread call casts it to that type.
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
import com.elnozo.pro.bean.DocumentumAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddDocumentumDialog extends Dialog implements View.OnClickListener {

	/**
	 * Spinner shown while the request runs. It is null whenever it is not on screen, because
	 * hiding it also drops the reference.
	 */
	ProgressDialog progressDialog = null;

	private FormEditText displayName;
	private FormEditText userid;
	private FormEditText password;
	private FormEditText repositoryname;
	private FormEditText cloudurl;

	private ImageView closeImageView;

	public Button okayButton;
	public Button anotherButton;

	private Context mContext;
	/**
	 * Account owner, passed unchanged to the add call.
	 */
	private CFUser cfUser;

	public AddDocumentumDialog(Context context, CFUser cfUser) {
		super(context);
		mContext = context;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_documentum);
		displayName = (FormEditText) findViewById(R.id.displayName);
		userid = (FormEditText) findViewById(R.id.userid);
		password = (FormEditText) findViewById(R.id.password);
		repositoryname = (FormEditText) findViewById(R.id.repositoryname);
		// Pre-fills a default repository name that the user may overwrite.
		repositoryname.setText("MyRepo");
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
			// that tap. Nothing is sent unless all five pass.
			if (displayName.testValidity() && userid.testValidity()
					&& password.testValidity() && cloudurl.testValidity()
					&& repositoryname.testValidity()) {
				// The spinner and orientation pin go up before the request starts. A rotation
				// would otherwise recreate the activity while the background call is still
				// running.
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
	 * Copies the field text into the auth bean on the UI thread. It then runs the blocking add
	 * call on a new thread and posts the result back with runOnUiThread.
	 */
	private void addCloud() {
		final DocumentumAuth documentumAuth = new DocumentumAuth();
		documentumAuth.setDisplayName(displayName.getText().toString());
		documentumAuth.setUserid(userid.getText().toString());
		documentumAuth.setPassword(password.getText().toString());
		documentumAuth.setCloudurl(cloudurl.getText().toString());
		documentumAuth.setRepositoryname(repositoryname.getText().toString());

		new Thread(new Runnable() {
			public void run() {
				final CFCloud cfCloud = CFProApiCall.getInstance()
						.addDocumentumCloud(mContext, cfUser, documentumAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// There are three outcomes. A result with a null or empty error message
						// counts as success, a result carrying a message shows that message, and a
						// null result gets the generic failure toast.
						if (cfCloud != null
								&& TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext,
									"Documentum account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null
								&& !TextUtils
										.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext,
									cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,
									"Unable to add Documentum account",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void lockScreenOrientation() {

		// Pins whichever orientation the screen has right now, portrait or landscape, so turning
		// the device during the request does not restart the activity.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Hands orientation to the sensor rather than to the mode the activity had before it was
	 * pinned.
	 */
	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Showing builds the spinner once, using the light Holo theme on API 10 and up, and makes it
	 * non-cancelable so back cannot close it. A later show only redisplays it. Hiding dismisses it
	 * and sets it to null, so the next show builds a new one.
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
