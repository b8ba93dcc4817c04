/*
 * Shows a Yandex account form with a user id and a password and registers the account through
 * CFProApiCall on a background thread. OK first validates both fields, then shows a progress
 * dialog the user cannot cancel, locks the orientation and calls addCloud. The worker posts its
 * result to the UI thread, where the lock and the progress are undone, the form closes and a toast
 * reports the outcome. mContext must be an AddAccountsActivity, since the orientation calls and
 * the UI-thread hand-off cast to it.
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
import com.elnozo.pro.bean.BasicAuth;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

	public class AddYandexDialog extends Dialog {
		private Context mContext = null;
		private Button dialog_2button_ok, dialog_2button_cancel;
		private FormEditText userId, password;
		private ImageView closeImageView;
		private CFUser cfUser = null;
		/**
		 * This is non-null only between building the spinner and dismissing it in toggleProgess.
		 */
		ProgressDialog progressDialog = null;
		/**
		 * A single inner listener shared by the close icon and both buttons.
		 */
		private MyClickListener myClickListener = new MyClickListener();

		/**
		 * This constructor leaves cfUser null, and the API call receives that null as is.
		 */
		public AddYandexDialog(Context context) {
			super(context);
			mContext = context;
		}

		public AddYandexDialog(Context context, CFUser cfUser) {
			super(context);
			mContext = context;
			this.cfUser = cfUser;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_cloud_yandex);
			userId = (FormEditText) findViewById(R.id.userId);
			password = (FormEditText) findViewById(R.id.password);
			dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
			dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);
			closeImageView = (ImageView) findViewById(R.id.closeImageView);
			closeImageView.setOnClickListener(myClickListener);
			dialog_2button_ok.setOnClickListener(myClickListener);
			dialog_2button_cancel.setOnClickListener(myClickListener);
		}

		/**
		 * Credentials are read from the views on the UI thread; the worker thread only performs
		 * the API call.
		 */
		private void addCloud() {
			final BasicAuth basicAuth = new BasicAuth();
			basicAuth.setUserId(userId.getText().toString());
			basicAuth.setPassword(password.getText().toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This call blocks the worker thread; a null return selects the generic
					// failure toast.
					final CFCloud cfCloud = CFProApiCall.getInstance().addYandexCloud(
							mContext, cfUser, basicAuth);
					((AddAccountsActivity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Orientation and progress are reset before dismissal, so the screen
							// is not left locked; the toast uses the activity context, which
							// remains valid.
							unlockScreenOrientation();
							toggleProgess(false);
							dismiss();
							// A non-null cloud with an empty error message means success, a
							// non-null cloud with a message shows it, and null shows a fixed
							// failure text.
							if (cfCloud != null && TextUtils.isEmpty(cfCloud.getErrorMessage())) {
								Toast.makeText(mContext, "Yandex account successfully added",
										Toast.LENGTH_SHORT).show();
							} else if (cfCloud != null && !TextUtils.isEmpty(cfCloud.getErrorMessage())) {
								Toast.makeText(mContext, cfCloud.getErrorMessage(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "Unable to add Yandex account",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		}

		/**
		 * Keeps the screen in its current orientation during the request; a value equal to the
		 * portrait constant becomes user-portrait, and anything else becomes user-landscape.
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
		 * Hands orientation back to the sensor after the request finishes.
		 */
		private void unlockScreenOrientation() {
			((AddAccountsActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		/**
		 * Passing true builds the spinner once and shows it; passing false dismisses it and sets
		 * the field to null, so a later true builds a new one.
		 */
		private void toggleProgess(boolean isEnable) {
			if (isEnable) {
				if (progressDialog == null) {
					// The themed constructor is used from this API level up, and the plain one
					// below it.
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
					// Both fields must pass before any request starts; if either fails, nothing
					// else happens.
					if (userId.testValidity() && password.testValidity()) {
						toggleProgess(true);
						lockScreenOrientation();
						addCloud();
					}
					break;
				}
			}
		}
	}
