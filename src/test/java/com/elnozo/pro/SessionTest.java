/*
 * Covers the session screens: launch with a user already in the app database, login, resending the
 * confirmation, forgotten password, registration, settings and logout. Each test seeds the backend
 * fixture, builds activities with Robolectric, types into fields and clicks. It then checks the
 * dialog or toast shown and what the backend recorded: its request strings, resent and forgotten
 * addresses, users and push settings. login builds a fresh LoginActivity on every call, and
 * launchWithStoredUser must write the user to the database before WelcomeActivity is built.
 */
package com.elnozo.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.CustomDialogForAccountExpires;
import com.elnozo.pro.dialog.CustomDialogForSingleTextView;
import com.elnozo.pro.dialog.CustomDialogForTwoButtons;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, log in, resend confirmation, forgot password, register, settings and log out. */
public class SessionTest extends BackendTestCase {

	/**
	 * A new LoginActivity is built on each call, so repeated attempts and the remember-me reread
	 * each start from freshly inflated fields.
	 */
	private LoginActivity login(String email, String password, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.emailLoginEdit)).setText(email);
		((TextView) login.findViewById(R.id.passwordLoginEdit)).setText(password);
		((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).setChecked(remember);
		click(login.findViewById(R.id.logButton));
		return login;
	}

	private static String alert(Dialog before) {
		return text(waitForDialog(CustomDialogForSingleTextView.class, before), R.id.forlogintextdilaog);
	}

	private WelcomeActivity launchWithStoredUser(Backend.User user) {
		CFUser stored = cfUser(user);
		((ElnoZoProApp) RuntimeEnvironment.getApplication()).getDBHelper().insertLoggedUser(stored);
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void launchWithAStoredUnpaidUserShowsTheExpiredDialog() {
		WelcomeActivity welcome = launchWithStoredUser(backend.addUser("ann@example.org", "secret1", true));
		// Without markPaid the stored user counts as expired, unlike the next test where the same
		// launch goes on to the files.
		Dialog dialog = waitForDialog(CustomDialogForTwoButtons.class, null);
		assertEquals(welcome.getString(R.string.alertUserValidityExpired), text(dialog, R.id.fortwobuttontextview));
	}

	@Test
	public void launchWithAStoredPaidUserOpensTheFiles() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		backend.markPaid(user);
		next(launchWithStoredUser(user), NewFilesActivity.class);
		// The launch re-authenticates the stored user, which the backend logs as a POST to
		// auth/user.
		assertTrue(backend.requests.contains("POST auth/user"));
	}

	@Test
	public void loginOfAPaidUserOpensTheFilesWithTheNameInTheSideMenu() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		backend.markPaid(user);
		// The capitalised email still logs in, so the test expects the email match to ignore case.
		NewFilesActivity files = next(login("Ann@example.org", "secret1", false), NewFilesActivity.class);
		TextView name = files.getWindow().getDecorView().findViewById(R.id.userName);
		assertTrue(name.getText().toString().contains("ann"));
		waitFor("the clouds and the files", () -> backend.requests.contains("GET users/" + user.id + "/cloud/get/all")
				&& backend.requests.contains("GET filefolder/user/" + user.id + "/childfolders/all"));
	}

	@Test
	public void loginOfAnUnpaidUserShowsTheExpiredAccountDialog() {
		backend.addUser("ann@example.org", "secret1", true);
		login("ann@example.org", "secret1", false);
		// Login expiry uses CustomDialogForAccountExpires, while launch expiry uses
		// CustomDialogForTwoButtons; both put the message in the fortwobuttontextview view.
		assertTrue(text(waitForDialog(CustomDialogForAccountExpires.class, null), R.id.fortwobuttontextview).contains("expired"));
	}

	@Test
	public void loginIsRefusedForAWrongPasswordAnUnknownEmailAndAnEmptyEmail() {
		backend.addUser("ann@example.org", "secret1", true);
		Activity login = login("ann@example.org", "wrong-password", false);
		Dialog first = waitForDialog(CustomDialogForSingleTextView.class, null);
		assertEquals(login.getString(R.string.alertWrongLogin), text(first, R.id.forlogintextdilaog));

		login("bob@example.org", "secret1", false);
		assertEquals(login.getString(R.string.alertNotRegisteredLogin), alert(first));

		// An empty email must be refused before any request is made. For example, if two validate
		// requests have been logged so far, the count is still two afterwards.
		int sent = Collections.frequency(backend.requests, "GET users/validate");
		login("", "secret1", false);
		assertEquals(sent, Collections.frequency(backend.requests, "GET users/validate"));
	}

	@Test
	public void rememberMeKeepsTheEmailForTheNextLaunch() {
		backend.addUser("ann@example.org", "secret1", true);
		login("ann@example.org", "wrong-password", true);
		// The remember box is checked on a failed login. Waiting for the alert ensures that
		// attempt has finished before the next LoginActivity reads the saved email.
		alert(null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ann@example.org", ((TextView) again.findViewById(R.id.emailLoginEdit)).getText().toString());
	}

	@Test
	public void aDisabledAccountCanResendItsConfirmation() {
		// The account is created disabled, which yields the confirm-message dialog with a resend
		// button instead of a login.
		backend.addUser("ann@example.org", "secret1", false);
		LoginActivity login = login("ann@example.org", "secret1", false);
		Dialog confirm = waitForDialog(CustomDialogForTwoButtons.class, null);
		assertEquals(login.getString(R.string.alertConfirmMessage), text(confirm, R.id.fortwobuttontextview));
		click(confirm.findViewById(R.id.resendbutton));
		assertTrue(alert(null).startsWith("Confirmation link sent"));
		assertEquals("ann@example.org", backend.resent.get(0));
	}

	@Test
	public void forgotPasswordSendsTheLinkToAKnownEmailOnly() {
		backend.addUser("ann@example.org", "secret1", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The unknown address goes first so that the known address's toast is the latest. Each
		// round reopens the link dialog and waits for it to close before the next one.
		for (String email : new String[] { "bob@example.org", "ann@example.org" }) {
			click(login.findViewById(R.id.forgotpasswordtextfield));
			Dialog dialog = ShadowDialog.getLatestDialog();
			((TextView) dialog.findViewById(R.id.emailLoginEditForLink)).setText(email);
			click(dialog.findViewById(R.id.emailbuttonforforgotlink));
			waitFor("the dialog to close", () -> !dialog.isShowing());
		}
		// The expected toast texts end in a space and must match exactly; showedToast finds any
		// earlier toast, while getTextOfLatestToast reads only the last.
		assertTrue(ShadowToast.showedToast("This email address does not have ElnoZo account "));
		assertEquals("Please check your e-mail for reset password link ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.forgotten.size());
		assertEquals("ann@example.org", backend.forgotten.get(0));
	}

	private RegisterActivity register(String email, String password, String confirm) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((TextView) register.findViewById(R.id.firstname)).setText("Carl");
		((TextView) register.findViewById(R.id.emailRegisterEdit)).setText(email);
		((TextView) register.findViewById(R.id.passwordRegisterEdit)).setText(password);
		((TextView) register.findViewById(R.id.confirmPassword)).setText(confirm);
		((CheckBox) register.findViewById(R.id.conditionsCheckBox)).setChecked(true);
		click(register.findViewById(R.id.registerSubmit));
		return register;
	}

	@Test
	public void registerCreatesADisabledAccountAndReturnsToLogin() {
		CFProApiCall.getInstance().updateServiceURLs(null);
		RegisterActivity register = register("carl@example.org", "secret12", "secret12");
		Dialog done = waitForDialog(CustomDialogForSingleTextView.class, null);
		assertEquals(register.getString(R.string.sucessful_registration_dialog), text(done, R.id.forlogintextdilaog));
		click(done.findViewById(R.id.forloginbuttonpage));
		next(register, LoginActivity.class);
		Backend.User carl = backend.user("carl@example.org");
		// The backend stores the MD5 of the plain password and a new account starts disabled, so
		// it cannot log in until confirmed.
		assertEquals(CFUtil.toMD5("secret12"), carl.password);
		assertEquals(false, carl.enabled);
	}

	@Test
	public void registerRefusesATakenEmailAndAMismatchedConfirmation() {
		CFProApiCall.getInstance().updateServiceURLs(null);
		backend.addUser("ann@example.org", "secret1", true);
		register("ann@example.org", "secret12", "secret12");
		assertTrue(alert(null).startsWith("This E-Mail already registered"));
		// The taken email leaves the user count at 1, so no second account was created.
		assertEquals(1, backend.users.size());

		register("dan@example.org", "secret12", "secret34");
		// The count stays at 1, the validate request made by the taken-email attempt, so a
		// mismatched confirmation is refused before reaching the backend.
		assertEquals(1, Collections.frequency(backend.requests, "GET users/validate"));
	}

	@Test
	public void settingsShowTheProfileAndChangeThePassword() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		NewFilesActivity files = openHome(user);
		click(files.getWindow().getDecorView().findViewById(R.id.leftSettings_ll));
		UserDetailsActivity settings = next(files, UserDetailsActivity.class);
		assertEquals("E-Mail : ann@example.org", ((TextView) settings.findViewById(R.id.lastLoginTextView)).getText().toString());
		assertTrue(((TextView) settings.findViewById(R.id.expiresTextView)).getText().toString().startsWith("Expires in : "));

		click(settings.findViewById(R.id.setPassword_ll));
		((TextView) settings.findViewById(R.id.password1)).setText("newsecret");
		((TextView) settings.findViewById(R.id.confirmpassword)).setText("newsecret");
		click(settings.findViewById(R.id.submitButton));
		// The change is detected on the backend user, whose stored password becomes the MD5 of the
		// new one.
		waitFor("the password change", () -> CFUtil.toMD5("newsecret").equals(user.password));

		login("ann@example.org", "secret1", false);
		assertEquals(settings.getString(R.string.alertWrongLogin), alert(null));
		// Clears Robolectric's record of shown dialogs, including the wrong-password alert just
		// read, before the successful login.
		ShadowDialog.reset();
		next(login("ann@example.org", "newsecret", false), NewFilesActivity.class);
	}

	@Test
	public void logOutRemovesThePushSettingAndTheStoredUser() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		user.pushSettings.put("device-1", "reg-1");
		// The same device and registration ids go into the backend user and the savingRegid
		// preferences, so logout has a matching push entry to remove.
		RuntimeEnvironment.getApplication().getSharedPreferences("savingRegid", 0).edit()
				.putString("uid", "device-1").putString("regid", "reg-1").commit();
		NewFilesActivity files = openHome(user);
		ElnoZoProApp app = (ElnoZoProApp) files.getApplication();
		// The current user is written to the database so the test can then check that logout
		// removes it.
		app.getDBHelper().insertLoggedUser(app.getCfUser());

		click(files.getWindow().getDecorView().findViewById(R.id.leftLogout_ll));
		// Logout asks for confirmation first; deletebutton is the confirming button of that
		// dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		next(files, LoginActivity.class);
		assertTrue(user.pushSettings.isEmpty());
		assertNull(app.getDBHelper().getUserInDB());
		assertNull(app.getCfUser());
	}
}
