/*
 * Shows a sign-up form whose four fields are validated on submit and, once the terms box is ticked
 * and a connection is available, creates the account on a background thread. The returned CFUser's
 * error message decides between a dialog given LoginActivity as its target and a dialog showing
 * that error. A progress dialog covers the wait, and a layout listener hides the header image
 * while the soft keyboard takes up screen space. Cancel, the login image and the back key all open
 * LoginActivity and finish this screen.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.SameValueValidator;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.CustomDialogForSingleTextView;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;
import com.google.analytics.tracking.android.EasyTracker;

public class RegisterActivity extends Activity {

	private FormEditText firstNameEdit;

	private FormEditText emailEdit;

	private FormEditText passwordEdit;

	private FormEditText confirmPasswordEdit;

	private Button registerSubmit;

	private Button registerCancel;

	private ImageView gotoLogin;

	private CheckBox conditionsCheckBox;
	private ImageView imageView1;
	/**
	 * Tracks whether the keyboard was last seen as open, so the image is toggled only on a change
	 * of state.
	 */
	boolean isOpened=false;
	/**
	 * Created lazily by toggleProgess(true) and set back to null when dismissed.
	 */
	ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		imageView1 = (ImageView)findViewById(R.id.imageViewregister);
		firstNameEdit = (FormEditText) findViewById(R.id.firstname);
		firstNameEdit.setOnFocusChangeListener(myEditTextFocus);
		emailEdit = (FormEditText) findViewById(R.id.emailRegisterEdit);
		emailEdit.setOnFocusChangeListener(myEditTextFocus);
		passwordEdit = (FormEditText) findViewById(R.id.passwordRegisterEdit);
		passwordEdit.setOnFocusChangeListener(myEditTextFocus);
		confirmPasswordEdit = (FormEditText) findViewById(R.id.confirmPassword);
		confirmPasswordEdit.setOnFocusChangeListener(myEditTextFocus);
		registerSubmit = (Button) findViewById(R.id.registerSubmit);
		registerCancel = (Button) findViewById(R.id.registerCancel);
		conditionsCheckBox = (CheckBox) findViewById(R.id.conditionsCheckBox);
		// Password length is bounded by 6 and 18; the confirmation is validated against the
		// password field, failing with the notEqualPasswords message.
		passwordEdit.addValidator(new FieldLengthValidator("Password", 6, 18));
		confirmPasswordEdit.addValidator(new SameValueValidator(
				passwordEdit, getString(R.string.notEqualPasswords)));
		gotoLogin = (ImageView) findViewById(R.id.gotoLogin);
		registerCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayLoginPage();
			}
		});
		
		gotoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayLoginPage();
			}
		});
		
		registerSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && chain stops at the first invalid field, so later fields are not tested
				// until earlier ones pass.
				if (firstNameEdit.testValidity()
						&& emailEdit.testValidity()
						&& passwordEdit.testValidity()
						&& confirmPasswordEdit.testValidity()) {
					if (!conditionsCheckBox.isChecked()) {
						Toast.makeText(
								getApplicationContext(),
								R.string.terms_conditions,
								Toast.LENGTH_SHORT)
								.show();
					} 

					else {
						// Progress is shown before the network check; every path below, including
						// no connection, hides it again.
						toggleProgess(true);
						String firstName = firstNameEdit.getText()
								.toString();
						String email = emailEdit.getText().toString();
						String password = passwordEdit.getText()
								.toString();
						String confirmPassword = confirmPasswordEdit
								.getText().toString();
						final CFUser cfUser = new CFUser();
						cfUser.setFirstName(firstName);
						// The single name field fills both first and last name, and the email
						// doubles as user name and primary email.
						cfUser.setLastName(firstName);
						cfUser.setUserName(email);
						cfUser.setPassword(password);
						cfUser.setConfirmPassword(confirmPassword);
						cfUser.setPrimaryEmail(email);
						if (CFUtil.isInternetAvailable(RegisterActivity.this)) {
							// createUser does network work, so it runs on its own thread; its
							// result is handed back through runOnUiThread because dialogs and the
							// progress dialog must be touched on the UI thread.
							Thread nThread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									CFProApiCall apicall = CFProApiCall.getInstance();
									final CFUser cfUser1 = apicall.createUser(cfUser,RegisterActivity.this);
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											// An empty or null error message means the account was
											// created.
											if (TextUtils.isEmpty(cfUser1.getErrorMessage())) {
												toggleProgess(false);
												CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(
														RegisterActivity.this, getString(R.string.sucessful_registration_dialog),LoginActivity.class);
												dialog.show();
											} else {
												toggleProgess(false);

												CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(
														RegisterActivity.this, cfUser1.getErrorMessage(),null);
												dialog.show();
											}
										}
									});
									
								}
							});
							
							nThread.start();
							
						} else {
							toggleProgess(false);
							Toast.makeText(RegisterActivity.this, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});

	}


	/**
	 * Showing reuses an existing dialog if there is one; hiding dismisses and discards it, so the
	 * next show builds a fresh one. Hiding with no dialog showing does nothing.
	 */
	private void toggleProgess(boolean showProgress) {
		if (showProgress) {
			if (progressDialog == null) {
				// The themed constructor is used for SDK level 10 and above; older devices get the
				// default theme.
				if (Build.VERSION.SDK_INT >= 10) {
					progressDialog = new ProgressDialog(this,
							ProgressDialog.THEME_HOLO_LIGHT);
				} else {
					progressDialog = new ProgressDialog(this);
				}
				progressDialog.setMessage("Registering...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			} else if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();

			}

		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	/**
	 * Opens the login screen with a slide-down animation and finishes this one, so back from login
	 * does not return here.
	 */
	private void displayLoginPage() {
		Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down);
		finish();
	}

	@Override
	public void onBackPressed() {
		displayLoginPage();
	}
	

	/**
	 * Any focus change on a form field installs the keyboard listener on the root view.
	 */
	private View.OnFocusChangeListener myEditTextFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// function for keyboard.
			setListnerToRootView();
		}

	};
	
	
	public void setListnerToRootView(){
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		    new ViewTreeObserver.OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		            // The decor view's full height minus the content view's height approximates
		            // the space the keyboard takes. For example, a root 1920 px tall over content
		            // 1100 px tall gives 820, above 100, so the image is hidden; once the
		            // difference drops to 100 or less, it is shown again.
		            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
		            if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
		            	
		            	if(!isOpened){
		            		imageView1.setVisibility(View.GONE);		                           		
		                }
		                isOpened=true;
		            } else if(isOpened){
		            	imageView1.setVisibility(View.VISIBLE);		                		            
		            	isOpened=false;
		            }
		        }
		    });
		
		
	}
	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	
	
}
