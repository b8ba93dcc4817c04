/*
 * Shows a SharePoint 2013 account form and registers the account through CFProApiCall on a
 * background thread once every field validates. Pressing OK shows a progress dialog the user
 * cannot cancel, pins the screen orientation, then starts addCloud. The result comes back on the
 * UI thread, which undoes those two steps, closes the form and reports the outcome in a toast. The
 * dialog is its own click listener, and its Context must be an AddAccountsActivity, because
 * orientation changes and the hand-off back to the UI thread go through that cast.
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
import com.elnozo.pro.bean.SharePoint2013Auth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class AddSharePoint2013Dialog extends Dialog implements android.view.View.OnClickListener {
	private Context mContext = null;
	/**
	 * These views are looked up in onCreate and stay null until the dialog has been shown.
	 */
	private FormEditText username_edit, password_edit, domain, url, displayName, shareddocuments, documents;
	private ImageView closeImageView;
	public Button okayButton, anotherButton;
	private CFUser cfUser = null;
	/**
	 * Used only by toggleProgess; it is non-null only while a progress dialog built by this class
	 * exists.
	 */
	ProgressDialog progressDialog = null;
	

	
	public AddSharePoint2013Dialog(Context context_,CFUser cfUser_) {
		super(context_);
		mContext = context_;
		cfUser = cfUser_;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_sharepoint2013);
		username_edit = (FormEditText) findViewById(R.id.userName);
		password_edit = (FormEditText) findViewById(R.id.password);
		domain = (FormEditText) findViewById(R.id.domain);
        url = (FormEditText) findViewById(R.id.url);
        documents = (FormEditText) findViewById(R.id.documents);
        shareddocuments = (FormEditText) findViewById(R.id.shareddocuments);
        displayName = (FormEditText) findViewById(R.id.displayname);
		// Default library names are prefilled, but the user may edit them and they must still pass
		// testValidity.
		documents.setText("Documents");
		shareddocuments.setText("/Shared Documents");
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(this);
        okayButton = (Button) findViewById(R.id.dialog_2button_ok);
        okayButton.setOnClickListener(this);
        anotherButton = (Button) findViewById(R.id.dialog_2button_cancel);
        anotherButton.setOnClickListener(this);
	}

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
			// All seven fields must pass; because && stops at the first false result, later fields
			// are not checked until the earlier ones pass.
			if (username_edit.testValidity() && password_edit.testValidity() && domain.testValidity() && url.testValidity() && documents.testValidity() && shareddocuments.testValidity() && displayName.testValidity()) {
				toggleProgess(true);
				lockScreenOrientation();
				addCloud();
			}
			break;
		}
	}
/**
 * The form is copied into the auth bean here on the UI thread, where the views are read, so the
 * worker thread only makes the blocking API call.
 */
private void addCloud() {
		
		final SharePoint2013Auth sugarSyncAuth = new SharePoint2013Auth();
		
		sugarSyncAuth.setUserId(username_edit.getText().toString());
		sugarSyncAuth.setPassword(password_edit.getText().toString());
		sugarSyncAuth.setDisplayname(displayName.getText().toString());
		sugarSyncAuth.setDomain(domain.getText().toString());
		sugarSyncAuth.setUrl(url.getText().toString());
		sugarSyncAuth.setDocuments(documents.getText().toString());
		sugarSyncAuth.setShareddocuments(shareddocuments.getText().toString());
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is a blocking call; a null result falls through to the fixed failure toast
				// below.
				final CFCloud cfCloud = CFProApiCall.getInstance().addSharePoint2013Cloud(mContext,cfUser,sugarSyncAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Orientation is restored and the progress dialog hidden before this
						// dialog is dismissed, so neither is left behind; the toast uses mContext,
						// which is still valid after the dismissal.
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();
						// There are three outcomes: a non-null cloud with an empty error message
						// is success, a non-null cloud with a message shows that message, and null
						// shows a fixed failure text.
						if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "SharePoint2013 account successfully added", Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add SharePoint2013 account", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * This pins the current orientation so the screen does not rotate while the request runs; a
	 * value equal to the portrait constant becomes user-portrait, and anything else becomes
	 * user-landscape.
	 */
	private void lockScreenOrientation() {
		int currentOrientation = mContext.getResources().getConfiguration().orientation;
		if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Orientation goes back to the sensor, not to whatever value was requested before the lock.
	 */
	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Passing true builds the spinner once and shows it; passing false dismisses it and clears the
	 * field, so the next true builds a fresh one.
	 */
	private void toggleProgess(boolean isEnable) {
		if (isEnable) {
			if (progressDialog == null) {
				// The themed constructor is used at or above this API level and the plain one
				// below it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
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
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
