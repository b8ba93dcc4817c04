/*
 * Signs a user in and opens NewFilesActivity. onCreate picks the on-premise or normal layout,
 * re-checks any user the application already holds, prefills the email, and wires the login
 * button. The button runs two nested background threads: the first resolves service URLs and
 * checks that the account exists, and the second saves the remember-me choice and calls userLogin.
 * Results return through runOnUiThread as a dialog or a stored user, toggleProgess shows the
 * spinner, and focus changes hook a layout listener that hides the logo while the keyboard is up.
 */
package com.elnozo.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.dialog.CustomDialogForAccountExpires;
import com.elnozo.pro.dialog.CustomDialogForSingleTextView;
import com.elnozo.pro.dialog.CustomDialogForTwoButtons;
import com.elnozo.pro.dialog.ForgotPasswordEmailLinkDialog;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class LoginActivity extends Activity {
	/**
	 * True while the layout listener thinks the keyboard is open, so the logo slide-up plays once
	 * per opening rather than on every layout pass.
	 */
	boolean isOpened = false;
	RelativeLayout mainLayout2;
	private String userName;
	private String password;
	private CheckBox saveLoginCheckBox;
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private Boolean saveLogin;
	private Button loginButton;
	private FormEditText emailLoginEdit;
	private FormEditText paswordLoginEdit;
	/**
	 * Becomes true only after an enabled, unexpired login; from then on the button handler ignores
	 * clicks.
	 */
	private boolean loginClicked = false;
	InputMethodManager inputStatus;
	private ImageView imageView1;
	ScrollView scrollLayout;
	private TextView registerScreen;
	private TextView forgotScreen;
	private FormEditText websiteUrlEdit;
	private String websiteUrl;
	Context mcontext;
	/**
	 * Null whenever no spinner exists; toggleProgess creates it lazily and nulls it after
	 * dismissing.
	 */
	ProgressDialog progressDialog = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The on-premise layout adds a website URL field, and the normal layout has register and
		// forgot-password links instead.
		if(CFProApiCall.isOnPrmise){
			setContentView(R.layout.activity_login);
		}else{
			setContentView(R.layout.activity_login_normal);	
		}
		
		mcontext=getApplicationContext();
		// Re-authenticating before the views below are looked up still works, because the result
		// is posted to the UI thread, which cannot run it until onCreate returns with every field
		// assigned.
		if(((ElnoZoProApp)getApplication()).getCfUser()!=null){
			checkUserStoredCredentialAndForward(((ElnoZoProApp)getApplication()).getCfUser());
		}
		mainLayout2 = (RelativeLayout) findViewById(R.id.mainLayout2);
		if(!CFProApiCall.isOnPrmise){
			// Off-premise, null is passed here and again at login, since websiteUrl stays null;
			// on-premise builds pass the typed URL at login instead.
			CFProApiCall.getInstance().updateServiceURLs(null);
			registerScreen = (TextView) findViewById(R.id.registertextfield);
			forgotScreen = (TextView) findViewById(R.id.forgotpasswordtextfield);
			
		}
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		emailLoginEdit = (FormEditText) findViewById(R.id.emailLoginEdit);
		emailLoginEdit.setOnFocusChangeListener(myEditTextFocus);
		paswordLoginEdit = (FormEditText) findViewById(R.id.passwordLoginEdit);
		paswordLoginEdit.setOnFocusChangeListener(myEditTextFocus);
		
		if(CFProApiCall.isOnPrmise){
			websiteUrlEdit = (FormEditText) findViewById(R.id.websiteUrlEdit);
			websiteUrlEdit.setOnFocusChangeListener(myEditTextFocus);
		}
		saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
		loginButton = (Button) findViewById(R.id.logButton);
		inputStatus = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		loginPrefsEditor = loginPreferences.edit();
		scrollLayout = (ScrollView) findViewById(R.id.scrollLayout);
		// A saved remember-me choice wins. Otherwise an optional dbUserName extra prefills the
		// email, and an empty or absent extra leaves the field blank.
		saveLogin = loginPreferences.getBoolean("saveLogin", false);
		if (saveLogin == true) {
			emailLoginEdit.setText(loginPreferences.getString("username", ""));
			saveLoginCheckBox.setChecked(true);
		}else{
			Bundle extras = getIntent().getExtras(); 
			if(extras!=null){
				String dbUserName=extras.getString("dbUserName");
				if(!TextUtils.isEmpty(dbUserName)){
					emailLoginEdit.setText(dbUserName);
				}
				
			}
		}
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailLoginEdit.getWindowToken(), 0);
				// Email and password must pass their validators, and on-premise the website URL
				// too; any failure returns without contacting the server.
				if (((emailLoginEdit.testValidity()) && (paswordLoginEdit.testValidity()))) {
					if(CFProApiCall.isOnPrmise){
						if(!websiteUrlEdit.testValidity()){
							return;
						}
					}
					if (!loginClicked) {
						// The username is lowercased with the default locale, and the password is
						// kept only as CFUtil.toMD5 of the typed text; both are reused by the
						// login thread and resendConfirmationEmail.
						userName = emailLoginEdit.getText().toString().toLowerCase(Locale.getDefault());
						password = CFUtil.toMD5(paswordLoginEdit.getText().toString());
						if (CFUtil.isInternetAvailable(mcontext)) {
							toggleProgess(true);
							// On-premise the typed URL is lowercased here without a locale
							// argument.
							websiteUrl=	CFProApiCall.isOnPrmise?(websiteUrlEdit.getText().toString().toLowerCase()):null;
							new Thread(new Runnable() {
								public void run() {
									CFUser cfUser = null;
									 // A false result means no API URLs came from the domain. The
									 // wrong-domain dialog is shown, and because the else branch
									 // re-checks hasApiUrl, no second dialog follows.
									 boolean hasApiUrl=CFProApiCall.getInstance().updateServiceURLs(websiteUrl);
									 if(!hasApiUrl){
										 runOnUiThread(new Runnable() {
												public void run() {
											toggleProgess(false);
											CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(LoginActivity.this, getString(R.string.alertWrongDomain),null);
											dialog.show();
												}
										 });
									 }
									if(hasApiUrl){
									cfUser = CFProApiCall.getInstance().isValidUser(mcontext,emailLoginEdit.getText().toString().toLowerCase());
									}
									// A non-null result from isValidUser means the account exists,
									// and only then does the real login run on a second thread.
									if (cfUser != null) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												// When checked, the flag and lowercased username are
												// kept for the next launch. When unchecked, clear()
												// wipes every key in loginPrefs, so an earlier saved
												// username is forgotten too.
												if (saveLoginCheckBox.isChecked()) {
													loginPrefsEditor.putBoolean("saveLogin", true);
													loginPrefsEditor.putString("username", userName);
													loginPrefsEditor.commit();
												} else {
													loginPrefsEditor.clear();
													loginPrefsEditor.commit();
												}

												// Success needs a non-null user with an empty error
												// message; anything else gets the wrong-login
												// dialog.
												CFUser cfUser = CFProApiCall.getInstance().userLogin(userName, password, LoginActivity.this);
												if (cfUser != null && TextUtils.isEmpty(cfUser.getErrorMessage())) {
													 // An enabled account whose expiresIn date DateUtil
													 // reports as expired gets the expiry dialog.
													 // loginClicked stays false, so the user may retry.
													 if (cfUser.isEnabled()&&DateUtil.isValidityExpired(cfUser.getExpiresIn())) {
														 runOnUiThread(new Runnable() {
																public void run() {
																	toggleProgess(false);
																	String format="";
																	// The flags are checked in the order isDev, isProd,
																	// isSL, and each selects the host shown as a bold
																	// coloured link; with none set,
																	// CFProApiCall.DOMAIN_URL is used.
																	if(CFProApiCall.isDev){
																		 format =  "Your SkyVault account is expired.Please log into your account through the web at %s and make a payment to reactivate your account.";
																		String htmlString=String.format(format,  "<b> <font color='#68a1d8'>https://dev.app.example</b></font>");
																		 CustomDialogForAccountExpires dialog = new CustomDialogForAccountExpires(LoginActivity.this, htmlString,null);
																		 dialog.show();
																	}else{
																	 if(CFProApiCall.isProd){
																		format=   "Your SkyVault account is expired.Please log into your account through the web at %s and make a payment to reactivate your account.";
																		String htmlString=String.format(format, "<b> <font color='#68a1d8'>https://app.example</b></font>");
																		CustomDialogForAccountExpires dialog = new CustomDialogForAccountExpires(LoginActivity.this, htmlString,null);
																		dialog.show();
																	 }else if(CFProApiCall.isSL){
																			format=   "Your SkyVault account is expired.Please log into your account through the web at %s and make a payment to reactivate your account.";
																			String htmlString=String.format(format, "<b> <font color='#68a1d8'>https://sl.app.example</b></font>");
																			CustomDialogForAccountExpires dialog = new CustomDialogForAccountExpires(LoginActivity.this, htmlString,null);
																			dialog.show();
																	 }else{
																		 format=  "Your SkyVault account is expired.Please log into your account through the web at %s and make a payment to reactivate your account.";
																			String htmlString=String.format(format, "<b> <font color='#68a1d8'>" +CFProApiCall.DOMAIN_URL+"</b></font>");
																			 CustomDialogForAccountExpires dialog = new CustomDialogForAccountExpires(LoginActivity.this, htmlString,null);
																			 dialog.show();
																	 }
																	}
																	
																	
																}
															});
													 }
												 else if ( cfUser.isEnabled()) {
														toggleProgess(false);
														// Blocks repeat logins, then records the password
														// hash and the resolved API and website URLs so
														// checkUserStoredCredentialAndForward can
														// re-authenticate this user later.
														loginClicked = true;
														cfUser.setPassword(password);
														cfUser.setApiUrl(CFProApiCall.WEB_SERVICE_SERVER_URL);
														cfUser.setWebsiteUrl(CFProApiCall.DOMAIN_URL);
														((ElnoZoProApp)getApplication()).getDBHelper().insertLoggedUser(cfUser);
														((ElnoZoProApp)getApplication()).setCfUser(cfUser);
														// The user is passed as an extra keyed by the CFUser
														// class name with isFiles set, and finish() drops
														// the login screen from the back stack.
														Intent i = new Intent(LoginActivity.this, NewFilesActivity.class);
														i.putExtra(CFUser.class.getName(), cfUser);
														i.putExtra("isFiles", true);
														startActivity(i);
														finish();
													}else{
														// A disabled account gets the two-button
														// confirmation dialog; resendConfirmationEmail uses
														// the credentials captured at the click.
														runOnUiThread(new Runnable() {
															public void run() {
																toggleProgess(false);
																CustomDialogForTwoButtons dialog = new CustomDialogForTwoButtons(LoginActivity.this, getString(R.string.alertConfirmMessage),null);
																dialog.show();
															}
														});
													}
												} else {
													runOnUiThread(new Runnable() {
														public void run() {
															toggleProgess(false);
															CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(LoginActivity.this, getString(R.string.alertWrongLogin),null);
															dialog.show();
														}
													});
												}
											}
										}).start();
									} else {
										// This branch is reached either after the domain failure
										// already reported above or when isValidUser found no
										// account; only the second case shows the not-registered
										// dialog.
										if(hasApiUrl){
										runOnUiThread(new Runnable() {
											public void run() {
												toggleProgess(false);
												CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(LoginActivity.this, getString(R.string.alertNotRegisteredLogin),null);
												dialog.show();
											}
										});
									}
									}
								}
								
							}).start();
						} else {
							// Offline, only a toast appears and no spinner or thread starts.
							Toast.makeText(mcontext, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
		// These links exist only in the normal layout, so on-premise their fields stay null and
		// are not touched.
		if (!CFProApiCall.isOnPrmise) {
		registerScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
			startActivity(i);
			// Registration slides in and this screen finishes, so going back from registration
			// does not return here.
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				finish();

			}
		});
		forgotScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgotPasswordEmailLinkDialog forgotPasswordDialog = new ForgotPasswordEmailLinkDialog(LoginActivity.this);
				forgotPasswordDialog.show();
			}
		});
		
		}
	}

	/**
	 * Showing creates the dialog once and re-shows it if hidden. Hiding dismisses it and drops the
	 * reference, so the next show builds a fresh one.
	 */
	private void toggleProgess(boolean showProgress) {
		if (showProgress) {
			if (progressDialog == null) {
				if (Build.VERSION.SDK_INT >= 10) {
					progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
				} else {
					progressDialog = new ProgressDialog(this);
				}
				progressDialog.setMessage("Authenticating...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}else if (progressDialog != null && !progressDialog.isShowing()) {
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
	 * Calls resendConfirmationLink off the UI thread, then on the UI thread shows the wrong-login
	 * dialog if the error message is non-empty, and otherwise a confirmation-sent dialog.
	 */
	public void resendConfirmationEmail() {
		new Thread(new Runnable() {
			public void run() {
				final CFUser cfUser = CFProApiCall.getInstance().resendConfirmationLink(LoginActivity.this, userName,
						password);
				runOnUiThread(new Runnable() {
					public void run() {
						if (!TextUtils.isEmpty(cfUser.getErrorMessage())) {
							CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(LoginActivity.this, getString(R.string.alertWrongLogin),null);
							dialog.show();
						} else {
							CustomDialogForSingleTextView dialog = new CustomDialogForSingleTextView(LoginActivity.this, "Confirmation link sent to your email ",null);
							dialog.show();
						}
					}
				});

			}
		}).start();

	}

	/**
	 * Each focus change on an input field registers one more global layout listener through
	 * setListnerToRootView.
	 */
	private View.OnFocusChangeListener myEditTextFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			setListnerToRootView();
		}
	};

	/**
	 * Detects the soft keyboard after each layout pass by comparing the root view's height with
	 * the content view's height.
	 */
	public void setListnerToRootView() {

		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// For example, a 1920-pixel root with 1100-pixel content gives 820, which is above
				// 100, so the keyboard counts as open; a gap of 100 or less counts as closed.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) { // if more than 100 pixels, its
										// probably a keyboard...
					if (!isOpened) {
						// Slides the logo up by its own height over 1500 ms, then removes it from
						// the layout so the form gains the space.
						TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
								-(imageView1.getHeight()));
						animate.setDuration(1500);
						imageView1.startAnimation(animate);
						imageView1.setVisibility(View.GONE);
					}
					isOpened = true;
				} else if (isOpened) {
					// When the keyboard closes after being open, the logo returns without
					// animation.
					imageView1.setVisibility(View.VISIBLE);
					isOpened = false;
				}
			}
		});
	}
	/***
	 * Closes this screen and sends the user to the home screen instead of going back.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Logs in again with the stored email and password. On success the application's held user is
	 * forwarded with isRecentOnly; on failure the user stays here with the email prefilled.
	 */
	private void checkUserStoredCredentialAndForward(final CFUser alreadyLoggedUser){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CFUser cfUser = CFProApiCall.getInstance().userLogin(alreadyLoggedUser.getPrimaryEmail(), alreadyLoggedUser.getPassword(), LoginActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(cfUser!=null&&TextUtils.isEmpty(cfUser.getErrorMessage())){
							Intent i = new Intent(LoginActivity.this, NewFilesActivity.class);
							i.putExtra(CFUser.class.getName(), ((ElnoZoProApp)getApplication()).getCfUser());
							i.putExtra("isRecentOnly", true);
							startActivity(i);
							finish();
						}else{
							emailLoginEdit.setText(alreadyLoggedUser.getPrimaryEmail());
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Paired with onStop so EasyTracker records when this screen becomes visible and when it
	 * stops.
	 */
	protected void onStart() {
        super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	protected void onStop(){
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	public void onDestroy() {
		// A spinner still showing is dismissed before teardown so its window does not leak.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();

	}
}
