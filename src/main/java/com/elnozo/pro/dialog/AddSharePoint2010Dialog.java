/*
 * Collects a user name, password and site URL, derives the remaining SharePoint settings from
 * them, and adds the account for the given user on a background thread. OK validates the three
 * fields, shows a progress dialog, locks the orientation and calls addCloud. addCloud fills the
 * auth bean, including a domain that getDomainName works out from the URL host, and hands it to
 * the API call. The worker's result is posted back through the AddAccountsActivity context to
 * restore orientation and progress, dismiss the dialog and show a toast.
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
import com.elnozo.pro.bean.SharePoint2010Auth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.net.MalformedURLException;
import java.net.URL;

public class AddSharePoint2010Dialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private FormEditText username_edit;
	private FormEditText password_edit;
	private FormEditText url;
	private FormEditText documents;
	private FormEditText shareddocuments;
	private FormEditText domain;
	private FormEditText displayName;
	private ImageView closeImageView;
	public Button okayButton, anotherButton;
	ProgressDialog progressDialog = null;
	private CFUser cfUser;

	public AddSharePoint2010Dialog(Context mContext, CFUser cfUser) {
		super(mContext);
		this.mContext = mContext;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_sharepoint2010);
		// Only three inputs are bound; the display name, domain and document paths are derived in
		// addCloud.
		username_edit = (FormEditText) findViewById(R.id.userName);
		password_edit = (FormEditText) findViewById(R.id.password);
		url = (FormEditText) findViewById(R.id.url);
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
			if (username_edit.testValidity() && password_edit.testValidity()
					 && url.testValidity()) {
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
		final SharePoint2010Auth sugarSyncAuth = new SharePoint2010Auth();
		sugarSyncAuth.setUserId(username_edit.getText().toString());
		sugarSyncAuth.setPassword(password_edit.getText().toString());
		// The display name is the user name as typed, not a separate input.
		sugarSyncAuth.setDisplayname(username_edit.getText().toString());		
		sugarSyncAuth.setUrl(url.getText().toString());
		// Read back from the bean, so the domain comes from the URL text just stored. It is null
		// when getDomainName finds none.
		sugarSyncAuth.setDomain(getDomainName(sugarSyncAuth.getUrl()));
		// Fixed library name and path; the path is the name with a leading slash.
		sugarSyncAuth.setDocuments("Shared Documents");
		sugarSyncAuth.setShareddocuments("/Shared Documents");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking call on the worker thread; the result is final so the Runnable posted
				// to the UI thread can read it.
				final CFCloud cfCloud = CFProApiCall.getInstance()
						.addSharePoint2010CloudOld(mContext, cfUser,
								sugarSyncAuth);
				((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						unlockScreenOrientation();
						toggleProgess(false);
						dismiss();

						// Success is a non-null result whose error message is empty or null. A
						// non-null result with a message shows it, and null gives a fixed failure
						// text.
						if (cfCloud != null
								&& TextUtils.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, "SharePoint2010 account successfully added",
									Toast.LENGTH_SHORT).show();
						} else if (cfCloud != null
								&& !TextUtils
										.isEmpty(cfCloud.getErrorMessage())) {
							Toast.makeText(mContext, cfCloud.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Unable to add SharePoint2010 account",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		t.start();

	}

	public static String getDomainName(String url) {
		URL aUrl;
		try {
			aUrl = new URL(url);
			String host = aUrl.getHost();
			// split takes a regex, so the dot is escaped. A host with no dot, or an empty host,
			// yields one element and falls through to null.
			String[] domainLevels = host.split("\\.");
			if (domainLevels.length > 2) {
				int firstOccurence = host.lastIndexOf(".");
				// Searching backwards from just before the last dot finds the second-to-last dot,
				// so the substring ends before the last two labels.
				int lastOccurence = host.lastIndexOf(".", firstOccurence - 1);
				return host.substring(0, lastOccurence);
			} else if (domainLevels.length > 1) {
				int lastOccurence = host.lastIndexOf(".");
				return host.substring(0, lastOccurence);
			}
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
		return null;
	}

	// ============================
	// METHODS TO LOCK/UNLOCK SCREEN ORIENTATION
	// ============================

	private void lockScreenOrientation() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT); // Portrait
		} else {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE); // Landscape
		}
	}

	private void unlockScreenOrientation() {
		((AddAccountsActivity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	// ============================
	// METHODS TO TOGGLE PROGRESS
	// ============================

	private void toggleProgess(boolean show) {
		if (show) {
			// Creates the indeterminate, non-cancelable dialog on the first show. A hide sets it
			// back to null, so the next show rebuilds it.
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
