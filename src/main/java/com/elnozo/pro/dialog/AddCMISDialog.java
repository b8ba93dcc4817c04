/*
 * Adds a CMIS account or, when built with isAlfresco true, an Alfresco one through the same form
 * and the same CFProApiCall.addCMISCloud call. The form holds a user id, a password, a repository
 * name, a URL and a type picked in a spinner. The Alfresco variant also retitles the form and
 * shows a root id field. A valid submit shows a progress dialog that cannot be cancelled and locks
 * the orientation. addCloud then runs the call on a new thread and returns to the UI thread of the
 * AddAccountsActivity to clean up and toast a message worded for the chosen variant.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.bean.CMISAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddCMISDialog extends Dialog {
	ProgressDialog progressDialog = null;
	private Context mContext;
	/**
	 * A single listener instance is shared by the close icon and both buttons.
	 */
	private MyClickListener myClickListener = new MyClickListener();
	private TextView title;
	private FormEditText userId;
	private FormEditText password;
	private FormEditText repositoryName;
	private FormEditText url;
	/**
	 * Bound only in onCreate when isAlfresco is true, and read only under the same flag in
	 * addCloud.
	 */
	private FormEditText rootId;
	private Spinner type;
	private ImageView closeImageView;
	private Button dialog_2button_cancel, dialog_2button_ok;
	private CFUser cfUser;

	/**
	 * Defaults to false, so the first two constructors give the plain CMIS form. The flag sets the
	 * title, the root id field, the extra argument to addCMISCloud and the toast wording.
	 */
	private boolean isAlfresco;

	/**
	 * Leaves cfUser null, and addCMISCloud receives it as null.
	 */
	public AddCMISDialog(Context context) {
		super(context);

		this.mContext = context;
	}

	public AddCMISDialog(Context context, CFUser cfUser) {
		super(context);

		this.mContext = context;
		this.cfUser = cfUser;
	}

	public AddCMISDialog(Context context, CFUser cfUser, boolean isAlfresco) {
		super(context);

		this.mContext = context;
		this.cfUser = cfUser;
		this.isAlfresco = isAlfresco;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_cmis);

		title = (TextView) findViewById(R.id.title);
		userId = (FormEditText) findViewById(R.id.userId);
		password = (FormEditText) findViewById(R.id.password);
		repositoryName = (FormEditText) findViewById(R.id.repositoryName);
		url = (FormEditText) findViewById(R.id.url);
		type = (Spinner) findViewById(R.id.type);

		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(myClickListener);

		dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
		dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);
		dialog_2button_ok.setOnClickListener(myClickListener);
		dialog_2button_cancel.setOnClickListener(myClickListener);

		// Alfresco-only setup: the title text, a visible root id field, and the rootId reference
		// that addCloud later reads.
		if (isAlfresco) {
			title.setText("Alfresco");

			rootId = (FormEditText) findViewById(R.id.rootId);
			rootId.setVisibility(View.VISIBLE);
			// The root id is prefilled with "/" and read back in addCloud.
			rootId.setText("/");
		}
	}

	private class MyClickListener implements View.OnClickListener {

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
				// Only these four fields are checked; the root id is not checked. The chain stops
				// at the first failure, so a bad user id leaves the password, the repository name
				// and the URL untested.
				if (userId.testValidity() && password.testValidity() && repositoryName.testValidity() && url.testValidity()) {
					// The progress dialog and the orientation lock come up before the thread
					// starts, so the callback always has something to undo.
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
	 * Reads every input on the UI thread into a final CMISAuth. The spinner value is stored as the
	 * text of its selected item, and the root id is added only for Alfresco.
	 */
	private void addCloud() {
		final CMISAuth cmisAuth = new CMISAuth();
		cmisAuth.setUserId(userId.getText().toString());
		cmisAuth.setPassword(password.getText().toString());
		cmisAuth.setRepositoryName(repositoryName.getText().toString());
		cmisAuth.setUrl(url.getText().toString());
		cmisAuth.setType(type.getSelectedItem().toString());
		if (isAlfresco) {
			cmisAuth.setRootId(rootId.getText().toString());
		}

		(new Thread(new Runnable() {
			@Override
			public void run() {
				// The isAlfresco flag is passed along with the credentials; the call runs off the
				// UI thread.
				final CFCloud cfCloud = CFProApiCall.getInstance().addCMISCloud(mContext, cfUser, cmisAuth, isAlfresco);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleanup runs in the reverse of the setup order before the dialog closes,
						// and the toast uses the activity context.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// A non-null result with an empty or null error message counts as success,
						// worded Alfresco or CMIS by the flag.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							if (isAlfresco) {
								Toast.makeText(mContext, "Alfresco account successfully added", Toast.LENGTH_SHORT).show();								
							} else {
								Toast.makeText(mContext, "CMIS account successfully added", Toast.LENGTH_SHORT).show();
							}
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							if (isAlfresco) {
								Toast.makeText(mContext, "Unable to add Alfresco account", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "Unable to add CMIS account", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			}
		})).start();

	}

	private void lockScreenOrientation() {
		// Locks the orientation currently in use; any value other than portrait is treated as
		// landscape.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Sensor orientation is restored unconditionally and does not return to any earlier requested
	 * setting.
	 */
	private void unlockScreenOrientation() {

		((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * Lazily creates and shows the progress dialog for true, and dismisses and forgets it for
	 * false. A second show while it is visible is a no-op.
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
				// setCancelable(false) means only the result callback can take the progress dialog
				// down.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				// Reached only when an instance exists; it is shown again if it was hidden.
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
