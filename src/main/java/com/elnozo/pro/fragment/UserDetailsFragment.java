/*
 * Shows the signed-in user's name, e-mail and account expiry, and lets the user change their
 * password. onCreateView takes the user from the application object and also stores it in the base
 * class. onActivityCreated then finds the views, starts a background fetch for the action-bar
 * notification count, and wires the subscribe, password-panel and submit listeners. A successful
 * password change writes the new hash to the local database and to the user objects shared with
 * the base class and the application. Network calls run on worker threads, and their results go
 * back to the UI thread through runOnUiThread.
 */
package com.elnozo.pro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.SameValueValidator;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.UserDetailsActivity;
import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.dialog.CustomDialogForAccountExpires;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

public class UserDetailsFragment extends BaseFragment {

	/**
	 * True while the password panel is hidden. Each click on setPassword_ll flips it, and it
	 * starts true to match the panel hidden in onActivityCreated.
	 */
	private boolean passOnOff = true;
	private LinearLayout setPassword_ll;
	private LinearLayout password_ll;
	private FormEditText confirmPasswordEdit, passwordEdit;
	Button submitButton;
	private FragmentActivity mActivity = null;
	private TextView userNameTextView,locationTextview,lastLoginTextView, expiresTextView;
	/**
	 * Expiry text from DateUtil. The subscribe dialog compares it, ignoring case, against
	 * "Expired" to choose its message.
	 */
	private String accountExpiryDays = null;
	private RobotoRegularTextView subscribeTextView;
	private CFUser cfUser;
	RobotoBoldTextView setPasswordTextView;
    /**
     * Set from the worker thread in onActivityCreated. It stays null until getAllEventsCounts
     * returns, and stays null if that call returns null.
     */
    public CFEventCount cfeventCount;


	TextView noticount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		setHasOptionsMenu(true);
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		// Keeps the base class pointing at the same CFUser instance, so updateFragmentUserPassword
		// can change both copies.
		super.cfUser = cfUser;
		return inflater.inflate(R.layout.userdetails, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);



		// The badge lives in the action bar's custom view, not in this fragment's layout, so this
		// cast needs a UserDetailsActivity host.
		noticount = (TextView)  ((UserDetailsActivity)mActivity).getSupportActionBar().getCustomView().findViewById(R.id.noticount);



		// Fetches the counts off the main thread and posts the badge update back to the UI thread.
		// A file-share count of 3 shows "3", while 0 clears the badge to an empty string.
		Thread t1 = new Thread(new Runnable() {
			public void run() {

				UserDetailsFragment.this.cfeventCount = CFProApiCall.getInstance().getAllEventsCounts(mActivity, cfUser);
				if(cfeventCount!=null){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						noticount.setText(cfeventCount.getFileShare() > 0 ? String.valueOf(cfeventCount.getFileShare()) : "");

					}
				});
				}
			}
		});
		 t1.start();


		// The views are looked up through the activity, which works because the fragment's
		// inflated view is in the activity's hierarchy by now.
		setPasswordTextView = (RobotoBoldTextView) mActivity.findViewById(R.id.setPasswordTextView);
		passwordEdit = (FormEditText) mActivity.findViewById(R.id.password1);
		confirmPasswordEdit = (FormEditText) mActivity.findViewById(R.id.confirmpassword);
		submitButton = (Button) mActivity.findViewById(R.id.submitButton);
		password_ll = (LinearLayout)mActivity.findViewById(R.id.password_ll);
		password_ll.setVisibility(View.GONE);
		setPassword_ll = (LinearLayout) mActivity.findViewById(R.id.setPassword_ll);
		// Passwords must be 6 to 18 characters long.
		passwordEdit.addValidator(new FieldLengthValidator("Password", 6, 18));
		// The confirm field passes only when it matches passwordEdit, and otherwise shows
		// notEqualPasswords.
		confirmPasswordEdit.addValidator(new SameValueValidator(passwordEdit, getString(R.string.notEqualPasswords)));
		userNameTextView = (TextView) mActivity.findViewById(R.id.userNameTextView);
		lastLoginTextView = (TextView)mActivity.findViewById(R.id.lastLoginTextView);
		expiresTextView = (TextView) mActivity.findViewById(R.id.expiresTextView);
		accountExpiryDays = DateUtil.getExpiryInDays(cfUser.getExpiresIn());
		expiresTextView.setText("Expires in : "+accountExpiryDays);
		/**
		 * shows the subscribe option when the account is close to expiry
		 */
		subscribeTextView = (RobotoRegularTextView) mActivity.findViewById(R.id.subscribeTextView);
		// The subscribe link is shown and wired only when DateUtil reports that the expiry value
		// qualifies, and is hidden otherwise.
		if(DateUtil.isDisplaySubcribe(cfUser.getExpiresIn())){
			subscribeTextView.setVisibility(View.VISIBLE);
			subscribeTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String accountExpiresMessage = "";
							// An expired account gets the fixed alert text. Otherwise the message
							// names the remaining time and a portal address picked by isDev, then
							// isProd, falling back to the third address.
							if(accountExpiryDays!=null && accountExpiryDays.equalsIgnoreCase("Expired"))
								accountExpiresMessage = getString(R.string.alertUserValidityExpired);
							else{
								String baseUrl = "";
								if(CFProApiCall.isDev)
									baseUrl = "<b><font color='#68a1d8'>https://dev.portal.example</b></font>";
								else if(CFProApiCall.isProd)
									baseUrl = "<b><font color='#68a1d8'>https://portal.example</b></font>";
								else
									baseUrl = "<b> <font color='#68a1d8'>https://staging.portal.example</b></font>";

								accountExpiresMessage = String.format("Your ElnoZo account will expire in %s.To extend your account, please log into your account through the web at %s  and make a payment." ,accountExpiryDays,baseUrl );

							}
							CustomDialogForAccountExpires customDialog = new CustomDialogForAccountExpires(mActivity, accountExpiresMessage, null);
							customDialog.show();
						}
					});

				}
			});
		}else{
			subscribeTextView.setVisibility(View.GONE);
		}

		userNameTextView.setText("Name  : "+cfUser.getLastName());
		lastLoginTextView.setText("E-Mail : "+cfUser.getPrimaryEmail());

		setPassword_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputMethodManager = (InputMethodManager)  mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard on every click, whether the panel is opening or
				// closing.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				if(passOnOff){
					passOnOff = false;
					password_ll.setVisibility(View.VISIBLE);
				}else{
					passOnOff = true;
					password_ll.setVisibility(View.GONE);
				}
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CFUtil.isInternetAvailable(mActivity)){
					// Because && short-circuits, the confirm field is only validated, and shows
					// its error, after the password field passes.
					if(passwordEdit.testValidity() && confirmPasswordEdit.testValidity()){
						// The MD5 hash is both what the server receives and what is stored locally
						// and on the user objects.
						final String password = CFUtil.toMD5(passwordEdit.getText().toString());
						Thread createUSerThread = new Thread(new Runnable() {
							@Override
							public void run() {
								boolean isPasswordSend = CFProApiCall.getInstance().changePassword(mActivity, cfUser, password);
								if(isPasswordSend){
									// Runs on the worker thread, so the database write and the
									// user update finish before the fields are cleared on the UI
									// thread.
									updateFragmentUserPassword(password);
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											passwordEdit.setText("");
											confirmPasswordEdit.setText("");
											Toast.makeText(mActivity, R.string.password_changed_successfully, Toast.LENGTH_SHORT).show();
										}
									});
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mActivity, "Password not changed.", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						});
						createUSerThread.start();
					}
				}else{
					Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * this will update the user password in local db and in the app as well
	 * @param password
	 */
	private void updateFragmentUserPassword(String password){
		DBHelper dbHelper = ((ElnoZoProApp) mActivity.getApplication()).getDBHelper();
		// The database is written first, then the in-memory user, the base-class reference and the
		// application's user, so later reads from any of them see the new hash.
		dbHelper.updateUserPassword(cfUser, password);
		cfUser.setPassword(password);
		super.cfUser.setPassword(password);
		((ElnoZoProApp) mActivity.getApplication()).setCfUser(cfUser);
	}

	/**
	 * Returns the user cached in onCreateView, which is null before that runs.
	 */
	public CFUser getUser() {
		return cfUser;
	}
}
