/*
 * Shows a dialog that asks for an email address and, when the okay button is pressed and the field
 * passes its own check, starts a password reset for that address. A background thread looks up the
 * lowercased address and checks that the account is activated before it requests the reset email.
 * Each outcome is shown as a toast posted back to the activity's UI thread, and the dialog is then
 * dismissed. The field and buttons are only looked up in onCreate, so the click handling depends
 * on onCreate having run first.
 */
package com.elnozo.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class ForgotPasswordEmailLinkDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Used to check connectivity, to show toasts and to post results from the worker thread back
	 * onto the activity's UI thread.
	 */
	public Activity context;
	public Dialog d;
	public FormEditText userNameEditText;

	public Button okayButton, cancelButton;

	TextView t1;
	int msg;

	public ForgotPasswordEmailLinkDialog(Activity activity) {
		super(activity);
		this.context = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_passwor_email_link_dialog);

		// These views stay null until this point, and both onClick and sendForgorPasswordEmail
		// read them.
		userNameEditText = (FormEditText) findViewById(R.id.emailLoginEditForLink);
		okayButton = (Button) findViewById(R.id.emailbuttonforforgotlink);
		cancelButton = (Button) findViewById(R.id.cancelbuttonforforgotlink);
		okayButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
			
	}

	private void sendForgorPasswordEmail() {
		if (!TextUtils.isEmpty(userNameEditText.getText().toString())) {
			if (CFUtil.isInternetAvailable(context)) {
				// The lookup and the send are blocking network calls, so they run off the UI
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						CFUser user = CFProApiCall.getInstance().isValidUser(
								context,
								userNameEditText.getText().toString().toLowerCase());
						// A null user is taken to mean that no account matches the address.
						if (user != null) {

							// To check whether user has activated his account
							// by clicking on link sent to his email address
							if (user.isEnabled()) {

								// Sending forgot password
								boolean res = CFProApiCall.getInstance()
										.sendForgotPasswordEmail(context,
												userNameEditText.getText().toString().toLowerCase());

								if (res) {
									// Toasts and dismiss must run on the UI thread, so each result
									// branch posts a Runnable to the activity instead of calling
									// them directly here.
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													context,
													"Please check your e-mail for reset password link ",
													Toast.LENGTH_LONG).show();
											dismiss();
										}
									});
								} else {
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													context,
													"Error in sending password ",
													Toast.LENGTH_SHORT).show();
											dismiss();
										}
									});
								}
							} else {

								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												context,
												"To activate your account, you must click on the link in the confirmation email",
												Toast.LENGTH_LONG).show();
										dismiss();
									}
								});
							}
						} else {

							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,
											"This email address does not have ElnoZo account ",
											Toast.LENGTH_SHORT).show();
									dismiss();
								}
							});

						}
					}

				}).start();
			} else {
				// This branch runs on the UI thread and leaves the dialog open, so the user can
				// retry once connected.
				Toast.makeText(
						context,
						"Connection problem.Please check your internet connection and try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancelbuttonforforgotlink:
			dismiss();
			break;

		case R.id.emailbuttonforforgotlink:

			// The request starts only when testValidity passes, and sendForgorPasswordEmail still
			// checks that the text is not empty.
			if (userNameEditText.testValidity()) {
				// Forgot password api request
				sendForgorPasswordEmail();
			}

			break;

		default:
			break;
		}

	}
}
