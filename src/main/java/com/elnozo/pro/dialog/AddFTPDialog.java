/*
 * Collects FTP login details, an operating-system type and a root folder, and registers them as a
 * new account for a user. A separate listener class handles the OK, cancel and close taps. OK
 * validates the fields, shows a blocking spinner, pins the orientation and calls CFProApiCall on a
 * background thread, after adjusting the root path for UNIX hosts. The result returns on the UI
 * thread of the hosting AddAccountsActivity, which undoes the spinner and pin, closes the dialog
 * and shows a toast. The context must be an AddAccountsActivity.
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
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.bean.FTPAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddFTPDialog extends Dialog {
	/**
	 * rootId holds the remote starting folder. It is the one text field not checked by
	 * testValidity before sending.
	 */
	private FormEditText displayName, uName, password, ipAdress, rootId;
	private Spinner osType;
	private Button dialog_2button_ok, dialog_2button_cancel;
	private ImageView closeImageView;
	/**
	 * A single listener instance serves all three clickable views and branches on the view id.
	 */
	private MyClickListener myClickListener = new MyClickListener();

	private Context mContext;
	private CFUser cfUser;

	ProgressDialog progressDialog = null;

	/**
	 * With this constructor cfUser stays null, and that null is what addFTPCloud receives.
	 */
	public AddFTPDialog(Context context) {
		super(context);
		mContext = context;
	}

	public AddFTPDialog(Context context, CFUser cfUser) {
		super(context);
		mContext = context;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_ftp);
		uName = (FormEditText) findViewById(R.id.userId);
		password = (FormEditText) findViewById(R.id.password);
		displayName = (FormEditText) findViewById(R.id.displayName);
		rootId = (FormEditText) findViewById(R.id.rootId);
		ipAdress = (FormEditText) findViewById(R.id.ipAddress);
		osType = (Spinner) findViewById(R.id.osType);
		// The root starts as "/" until the username field loses focus.
		rootId.setText("/");

		dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
		dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);

		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(myClickListener);

		dialog_2button_ok.setOnClickListener(myClickListener);
		dialog_2button_cancel.setOnClickListener(myClickListener);
		
		uName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each time focus leaves the username field, the root is overwritten with a home
				// path. For example, "alice" gives "/home/alice", and an empty username gives
				// "/home/". Any root typed earlier is replaced.
				if(!hasFocus){
					rootId.setText("/home/"+uName.getText());
				}
			}
		});
	}

	/**
	 * The local rootId shadows the field, which is why the field is read through this.rootId.
	 */
	private void addCloud() {
		String rootId = this.rootId.getText().toString();
		// Only a spinner choice equal to "UNIX", ignoring case, gets path fixing. Other types send
		// the root exactly as typed, even when it is empty.
		if (osType.getSelectedItem().toString().equalsIgnoreCase(
				"UNIX")) {
			// For UNIX, an empty root becomes "/" and a relative one gains a leading slash, so
			// "home/bob" becomes "/home/bob". A root already starting with "/" is left alone.
			if (TextUtils.isEmpty(rootId)) {
				rootId = "/";
			} else if (!rootId.startsWith("/")) {
				rootId = "/" + rootId;
			}
		}
		final FTPAuth ftpAuth = new FTPAuth();
		ftpAuth.setUserId(uName.getText().toString());
		ftpAuth.setPassword(password.getText().toString());
		ftpAuth.setIpAddress(ipAdress.getText().toString());
		ftpAuth.setRootId(rootId);
		ftpAuth.setDisplayName(displayName.getText().toString());
		// The OS type is sent as the spinner item's text.
		ftpAuth.setOsType(osType.getSelectedItem().toString());

		// The blocking add call runs off the UI thread, and the outcome is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				final CFCloud cfCloud = CFProApiCall.getInstance()
						.addFTPCloud(mContext, cfUser, ftpAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// A null or empty error message is success, a non-empty one is shown to
						// the user, and a null result gives the generic failure toast.
						if (cfCloud != null
								&& TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext,
									"FTP account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null
								&& !TextUtils
										.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext,
									cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,
									"Unable to add FTP account",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void lockScreenOrientation() {

		// Locks to the user-portrait or user-landscape variant of the current orientation, so a
		// rotation mid-request does not recreate the activity.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Releases the lock to the sensor mode, not to any earlier setting.
	 */
	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Builds the spinner on the first show: Holo light on API 10 and up, indeterminate, and not
	 * cancelable. A repeat show reuses the same one. Hiding dismisses it and sets it to null.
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

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_2button_ok:
				// Only username, host address, password and display name are validated, and the &&
				// chain stops at the first failure.
				if (uName.testValidity() && ipAdress.testValidity()
						&& password.testValidity()
						&& displayName.testValidity()) {
					// The spinner and pin go up before addCloud, whose background callback removes
					// both.
					toggleProgess(true);
					lockScreenOrientation();
					addCloud();
				}
				break;
			case R.id.dialog_2button_cancel:
				dismiss();
				break;
			case R.id.closeImageView:
				dismiss();
				break;
			default:
				break;
			}
		}
	}

}
