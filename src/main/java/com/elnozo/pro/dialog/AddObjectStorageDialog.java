/*
 * Collects object-storage credentials, a URL and a type picked from a spinner, and registers them
 * as a cloud account for the user on a background thread. Every click goes through the inner
 * MyClickListener: close and cancel just dismiss. OK validates four text fields, shows a progress
 * dialog, pins the orientation and calls addCloud. The worker's result is posted to the UI thread,
 * which unpins the orientation, hides the progress, dismisses this dialog and reports success, the
 * server's error message or a generic failure as a toast. The context must be an
 * AddAccountsActivity for those casts to succeed.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.bean.ObjectStorageAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddObjectStorageDialog extends Dialog {

	private Context mContext;
	private FormEditText accessId;
	private FormEditText secretKey;
	private FormEditText url;
	private FormEditText username;
	private ImageView closeImageView;
	private Button dialog_2button_cancel, dialog_2button_ok;
	private TextView title;
	/**
	 * One listener instance serves the close icon and both buttons. It reads this dialog's fields,
	 * so it works only after onCreate has bound them.
	 */
	private MyClickListener myClickListener = new MyClickListener();
	ProgressDialog progressDialog = null;
	private CFUser cfUser;
	private Spinner type;

	/**
	 * This constructor leaves cfUser null, and that null is what addCloud passes to the API call.
	 */
	public AddObjectStorageDialog(Context context) {
		super(context);
		mContext = context;
	}

	public AddObjectStorageDialog(Context context, CFUser cfUser) {
		super(context);
		this.mContext = context;
		this.cfUser = cfUser;
	}

	public AddObjectStorageDialog(Context context, CFUser cfUser, boolean isAlfresco) {
		super(context);
		this.mContext = context;
		this.cfUser = cfUser;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_object_strorage);

		title = ((TextView) findViewById(R.id.title));
		username = (FormEditText) findViewById(R.id.userId);
		// accessId is bound to the view with id password and secretKey to the one with id
		// repositoryName, so layout ids and the values sent differ in name.
		accessId = (FormEditText) findViewById(R.id.password);
		secretKey = (FormEditText) findViewById(R.id.repositoryName);
		url = (FormEditText) findViewById(R.id.url);
		type = (Spinner) findViewById(R.id.type);
		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(myClickListener);

		dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
		dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);

		dialog_2button_ok.setOnClickListener(myClickListener);
		dialog_2button_cancel.setOnClickListener(myClickListener);

	}

	private void addCloud() {
		final ObjectStorageAuth objectstorageAuth = new ObjectStorageAuth();
		objectstorageAuth.setUserName(username.getText().toString());
		objectstorageAuth.setAccessId(accessId.getText().toString());
		objectstorageAuth.setSecretKey(secretKey.getText().toString());
		objectstorageAuth.setUrl(url.getText().toString());
		// Sends the text of the spinner's selected item. The spinner is not in the validity check,
		// so this needs an item to be selected.
		objectstorageAuth.setType(type.getSelectedItem().toString());
			
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking call made off the UI thread; its result is final so the posted Runnable
				// can read it after this thread moves on.
				final CFCloud cfCloud = CFProApiCall.getInstance().addObjectStorageCloud(mContext,
						cfUser, objectstorageAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();

						// A non-null result with an empty or null error message counts as success.
						// A non-null result with a message shows that message, and null shows a
						// fixed failure text.
						if (cfCloud != null
								&& TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "Object Storage account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null
								&& !TextUtils
										.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add Object Storage account",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		t.start();
	}

	private class MyClickListener implements android.view.View.OnClickListener {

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
				// Short-circuit && stops at the first invalid field. Progress and the orientation
				// lock are set before addCloud starts the thread, so they exist before the
				// callback undoes them.
				if (username.testValidity() && accessId.testValidity()
						&& secretKey.testValidity() && url.testValidity()) {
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

	private void lockScreenOrientation() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT); // Portrait
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE); // Landscape
		}
	}

	/**
	 * Returns control to the sensor, not to the orientation the activity requested before the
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
			// Built once per show cycle and non-cancelable; a hide sets it to null, so the next
			// show creates a new one.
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
