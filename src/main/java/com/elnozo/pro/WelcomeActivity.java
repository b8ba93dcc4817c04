/*
 * Decides where the app goes at startup. With a user stored in the local database, it logs in
 * again with that user's saved email and password on a background thread, then on the UI thread
 * opens LoginActivity, opens NewFilesActivity, or shows an expiry dialog. With no stored user, it
 * goes straight to LoginActivity. It also has helpers that collect contact email addresses and
 * that write and read rows of the tb_response table, and it reports start and stop to the
 * analytics tracker.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.dialog.CustomDialogForTwoButtons;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.webservice.CFProApiCall;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {

	DBHelper dbHelper = null;
	TextView hw = null;
	/**
	 * Built when the instance is created, from the external storage root with "/ElnoZo" added.
	 */
	protected String PDF_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ElnoZo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// The database helper comes from the application object. It must be set here, before the
		// login callback uses it.
		dbHelper = ((ElnoZoProApp) getApplication()).getDBHelper();

		CFUser alreadyLoggedUser = dbHelper.getUserInDB();
		if (alreadyLoggedUser != null) {
			// The check runs asynchronously, so onCreate returns before any screen change happens.
			checkUserStoredCredentialAndForward(alreadyLoggedUser);
		} else {
			// Calling finish() takes this screen off the back stack, so Back does not return to
			// it.
			Intent welcomeIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
			startActivity(welcomeIntent);
			finish();
		}
	}

	/**
	 * Runs one query over all contacts, then one email query for each contact id. Every non-null
	 * address is kept, duplicates included. The list is empty when there are no contacts.
	 */
	public ArrayList<String> getNameEmailDetails() {
		ArrayList<String> names = new ArrayList<String>();
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

				Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
				while (cur1.moveToNext()) {
					String email = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					if (email != null) {
						names.add(email);
					}
				}
				cur1.close();
			}
			return names;
		}
		return names;
	}

	private void checkUserStoredCredentialAndForward(final CFUser alreadyLoggedUser) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The service URLs must point at the user's stored website before userLogin runs.
				CFProApiCall.getInstance().updateServiceURLs(alreadyLoggedUser.getWebsiteUrl());
				final CFUser cfUser = CFProApiCall.getInstance().userLogin(alreadyLoggedUser.getPrimaryEmail(), alreadyLoggedUser.getPassword(),
						WelcomeActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Login counts as failed when the result is null or carries a non-empty
						// error message. Connectivity then decides between the login screen and
						// offline use.
						if (cfUser == null || !TextUtils.isEmpty(cfUser.getErrorMessage())) {
							if (CFUtil.isInternetAvailable(WelcomeActivity.this)) {
								// Both online failure paths prefill the login screen with the
								// stored email. Only an error message is shown as a toast first.
								if (cfUser == null) {
									Intent welcomeIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
									welcomeIntent.putExtra("dbUserName", alreadyLoggedUser.getPrimaryEmail());
									startActivity(welcomeIntent);
									finish();
								} else {
									Toast.makeText(WelcomeActivity.this, cfUser.getErrorMessage(), Toast.LENGTH_SHORT).show();
									Intent welcomeIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
									welcomeIntent.putExtra("dbUserName", alreadyLoggedUser.getPrimaryEmail());
									startActivity(welcomeIntent);
									finish();
								}
							} else {
								// Offline: continue with the stored user
								alreadyLoggedUser.setExpiresIn(alreadyLoggedUser.getExpiresIn());
								// When offline, the stored user is kept. The current server URL is
								// saved and the user is published app-wide before the files screen
								// opens.
								dbHelper.updateUserApiUrl(alreadyLoggedUser, CFProApiCall.WEB_SERVICE_SERVER_URL);
								((ElnoZoProApp) getApplication()).setCfUser(alreadyLoggedUser);

								Intent i = new Intent(WelcomeActivity.this, NewFilesActivity.class);
								i.putExtra("isFiles", true);
								i.putExtra(CFUser.class.getName(), alreadyLoggedUser);
								startActivity(i);
								finish();
							}
						} else {
							// An expired account gets a dialog that sends the user to payment.
							// This activity is not finished and no other screen is started.
							if (DateUtil.isValidityExpired(cfUser.getExpiresIn())) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CustomDialogForTwoButtons alert = new CustomDialogForTwoButtons(WelcomeActivity.this, getString(R.string.alertUserValidityExpired),
												null);
										alert.setIsPaymantRedirectionReqd(true);
										alert.show();
									}
								});
							} else {
								// The expiry date from the server replaces the stored one before
								// the user is saved and shared.
								alreadyLoggedUser.setExpiresIn(cfUser.getExpiresIn());
								dbHelper.updateUserApiUrl(alreadyLoggedUser, CFProApiCall.WEB_SERVICE_SERVER_URL);
								((ElnoZoProApp) getApplication()).setCfUser(alreadyLoggedUser);
								Intent i = new Intent(WelcomeActivity.this, NewFilesActivity.class);
								i.putExtra("isFiles", true);
								i.putExtra(CFUser.class.getName(), alreadyLoggedUser);
								startActivity(i);
								finish();
							}
						}
					}
				});
			}
		}).start();
	}

	private void addRecords() {
		// Inserts ten rows, i from 0 to 9, each holding values such as "Request 0" and "Response
		// 0".
		for (int i = 0; i < 10; i++) {
			ContentValues values = new ContentValues();
			values.put("cl_request_url", "Request " + String.valueOf(i));
			values.put("cl_response_json", "Response " + String.valueOf(i));
			dbHelper.getDatabase().insert("tb_response", null, values);
		}
	}

	/**
	 * Returns each tb_response row as a pair: index 0 is cl_request_url and index 1 is
	 * cl_response_json. The list is empty when the table has no rows.
	 */
	public List<String[]> getUserCredentials() {
		List<String[]> credsList = new ArrayList<String[]>();

		Cursor cursor = dbHelper.getDatabase().query("tb_response",
				new String[] { "cl_request_url", "cl_response_json" }, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				String[] creds = new String[2];
				creds[0] = cursor.getString(0);
				creds[1] = cursor.getString(1);
				credsList.add(creds);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return credsList;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees when this screen is visible.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}
}
