/*
 * Drives the app's account screens under Robolectric and checks both what they show and what the
 * backend inherited from BackendTestCase recorded, through its request log and its stored clouds.
 * Helpers open the manage-accounts and add-accounts screens from a home activity. They read row
 * texts by building each adapter view, tap catalogue entries by API name, fill dialog fields and
 * wait for toasts. Web sign-in is played in two steps: signIn fetches the page and posts its form
 * over HTTP, then the redirect target is handed to the WebView client's onPageFinished. Each test
 * adds its own user and clouds first.
 */
package com.elnozo.pro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.AddCMISDialog;
import com.elnozo.pro.dialog.AddFTPDialog;
import com.elnozo.pro.dialog.AddWebDavDialog;
import com.elnozo.pro.dialog.CustomDialogForSingleTextViewECM;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.webservice.CFProApiCall;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage accounts (list, open, info, delete) and add accounts (forms, enterprise, web sign-in). */
public class CloudAccountsTest extends BackendTestCase {

	/**
	 * Asks the adapter for a new row with no recycled view, so the text read from it does not
	 * depend on what is laid out on screen; the position must be below the adapter's count.
	 */
	private static View row(AdapterView<ListAdapter> view, int position) {
		return view.getAdapter().getView(position, null, view);
	}

	/**
	 * Reads the given TextView of every row in adapter order; zero items give an empty list, while
	 * a null adapter throws, which is why callers wait for the adapter first.
	 */
	private static List<String> names(AdapterView<ListAdapter> view, int textId) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			names.add(((TextView) row(view, i).findViewById(textId)).getText().toString());
		}
		return names;
	}

	/**
	 * Taps the left menu's manage-accounts entry on the given activity and returns the
	 * AccountsActivity that next finds started from it.
	 */
	private AccountsActivity openAccounts(Activity from) {
		click(from.getWindow().getDecorView().findViewById(R.id.leftManageAccounts_ll));
		return next(from, AccountsActivity.class);
	}

	/**
	 * The unchecked cast lets lists and grids be read through one ListAdapter-typed helper; an id
	 * that names no AdapterView fails with a ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	private static AdapterView<ListAdapter> view(Activity activity, int id) {
		return (AdapterView<ListAdapter>) activity.findViewById(id);
	}

	private AdapterView<ListAdapter> openAddAccounts(Activity from) {
		click(from.getWindow().getDecorView().findViewById(R.id.leftAddAccounts_ll));
		AdapterView<ListAdapter> catalogue = view(next(from, AddAccountsActivity.class), R.id.content_listView);
		// The catalogue's adapter is set after the screen opens, so callers would see a null
		// adapter without this wait.
		waitFor("the cloud kinds", () -> catalogue.getAdapter() != null);
		return catalogue;
	}

	/** Taps the catalogue's entry for a kind of cloud, by its API name. */
	private static void pick(AdapterView<ListAdapter> catalogue, String kind) {
		// Matches on CFCloud.getCloudName, such as "G_DRIVE", not the label the row shows ("Google
		// Drive"); the first matching entry is tapped.
		for (int i = 0; i < catalogue.getAdapter().getCount(); i++) {
			if (((CFCloud) catalogue.getAdapter().getItem(i)).getCloudName().equals(kind)) {
				catalogue.performItemClick(row(catalogue, i), i, i);
				// Idling the main looper runs the click's posted work, so the dialog or WebView it
				// opens exists when the caller looks for it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no entry has that API name, which ends the test.
		fail("no " + kind);
	}

	/** Types the values into the fields: pairs of an id and a text. */
	private static void type(Dialog dialog, Object... fields) {
		// Fields come as id and text pairs, so type(d, R.id.userId, "bob", R.id.password, "pw1")
		// sets two fields; an odd count throws ArrayIndexOutOfBoundsException on the last id.
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	private static void toast(String text) {
		// Only the latest toast is compared, so a toast with the same text left over from an
		// earlier step satisfies the wait at once.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int creates(Backend.User user) {
		// Counts every create request in the log, refused ones too: the two FTP submits in
		// formsAddTheirCloudOnceAndRefuseAnEmptyField give 2 although only one cloud is stored.
		return Collections.frequency(backend.requests, "PUT users/" + user.id + "/cloud/create");
	}

	/** What the sign-in page's form does: posts the account and returns where the stand-in redirects. */
	private static String signIn(String page, String account, boolean allow) throws IOException {
		HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
		String html = new String(get.getInputStream().readAllBytes(), UTF_8);
		// With (?s) the greedy leading .* lets the group match the last action attribute, and
		// &amp; is turned back into &: action="/oauth/allow?a=1&amp;b=2" gives
		// "/oauth/allow?a=1&b=2". With no action attribute the whole HTML comes back unchanged.
		String action = html.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
		// A relative action is resolved against the page's own URL.
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), action).openConnection();
		// Redirects are not followed so that the 302 and its Location header stay readable.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body carries the URL-encoded account, plus deny=1 when access is refused.
		post.getOutputStream().write(("account=" + URLEncoder.encode(account, "UTF-8") + (allow ? "" : "&deny=1")).getBytes(UTF_8));
		assertEquals(302, post.getResponseCode());
		return post.getHeaderField("Location");
	}

	/** The sign-in dialog's WebView: its page does not load here, the test plays the redirect. */
	private static WebView signInView() {
		// Casts the view with that id in the most recent dialog, so the sign-in dialog must be the
		// latest one shown.
		return (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView);
	}

	@Test
	public void manageAccountsListsTheCloudsShowsOnesInfoAndOpensItsFiles() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud drive = backend.addCloud(user, "G_DRIVE", "Work drive");
		backend.addCloud(user, "DROP_BOX", "Home box");
		backend.addNode(drive, null, "plan.txt", "the plan".getBytes());
		tourSeen();
		AccountsActivity accounts = openAccounts(openHome(user));

		AdapterView<ListAdapter> list = view(accounts, R.id.content_listView);
		// Both clouds must be in the adapter before names reads it, or the list comparison would
		// run on a partial list.
		waitFor("the clouds", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(List.of("Work drive", "Home box"), names(list, R.id.list_item_textview));
		// The list icon switches the screen to the grid view, which the next assertions read with
		// its own text id.
		click(accounts.findViewById(R.id.listIconView));
		AdapterView<ListAdapter> grid = view(accounts, R.id.content_gridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(List.of("Work drive", "Home box"), names(grid, R.id.grid_item_textview));

		// The first tile's info icon shows the cloud kind's label rather than the display name,
		// plus a size.
		click(row(grid, 0).findViewById(R.id.grid_item_fileInfo));
		assertEquals("Google Drive", ((TextView) accounts.findViewById(R.id.accountName)).getText().toString());
		assertEquals("2.00 GB", ((TextView) accounts.findViewById(R.id.accountsize)).getText().toString());
		// Back rebuilds the grid, so the view is looked up again by id instead of reusing the old
		// reference.
		accounts.onBackPressed();
		waitFor("the clouds again", () -> view(accounts, R.id.content_gridView) != null
				&& view(accounts, R.id.content_gridView).getAdapter() != null);
		AdapterView<ListAdapter> again = view(accounts, R.id.content_gridView);
		assertEquals(2, again.getAdapter().getCount());

		// Tapping a tile opens that cloud's files under its display name, fetched through the
		// childfolders request for the cloud's id.
		again.performItemClick(row(again, 0), 0, 0);
		NewFilesActivity files = next(accounts, NewFilesActivity.class);
		TextView title = (TextView) files.findViewById(R.id.listTitle);
		AdapterView<ListAdapter> filesList = view(files, R.id.content_listView);
		waitFor("the cloud's files", () -> filesList.getAdapter() != null && filesList.getAdapter().getCount() == 1);
		assertEquals("Work drive", title.getText().toString());
		assertTrue(backend.requests.contains("GET filefolder/user/" + user.id + "/childfolders/" + drive.id));
		files.onBackPressed();
		next(files, AccountsActivity.class);
	}

	@Test
	public void deletingAnAccountRemovesItFromTheStandInAndTheList() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		backend.addCloud(user, "G_DRIVE", "Work drive");
		Backend.Cloud box = backend.addCloud(user, "DROP_BOX", "Home box");
		AccountsActivity accounts = openAccounts(openHome(user));
		AdapterView<ListAdapter> list = view(accounts, R.id.content_listView);
		waitFor("the clouds", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// The second row is Home box; its delete icon opens a confirm dialog whose delete button
		// sends the removal.
		click(row(list, 1).findViewById(R.id.list_item_delete));
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.fortwobuttontextview).endsWith(" selected cloud?"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the delete", () -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("Work drive"), names(list, R.id.list_item_textview));
		// The cloud is gone from the backend as well as from the list.
		assertNull(backend.cloud(box.id));
		assertEquals(1, backend.cloudsOf(user).size());
	}

	@Test
	public void addAccountsAsksTheSubscriptionAndListsEveryKindOfCloud() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		NewFilesActivity files = openHome(user);
		// 4 × 24 × 3600 × 1000 = 345,600,000 ms, so the expiry lies four days back; it is set
		// after the home screen opens and before add-accounts asks for the subscription status.
		user.expiresIn = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
		AdapterView<ListAdapter> catalogue = openAddAccounts(files);
		assertTrue(backend.requests.contains("GET subscription/status/" + user.id));
		List<String> kinds = names(catalogue, R.id.list_item_textview);
		// The catalogue has 27 kinds, the first four in this order, with the form-based and
		// enterprise kinds also present.
		assertEquals(27, kinds.size());
		assertEquals(List.of("Google Drive", "Box", "OneDrive", "Dropbox"), kinds.subList(0, 4));
		assertTrue(kinds.containsAll(List.of("FTP", "WebDav", "Egnyte", "CMIS", "CIFS")));
		assertEquals("OpenStatus", catalogue.getRootView().findViewById(R.id.footer_add_account).getContentDescription());
	}

	@Test
	public void formsAddTheirCloudOnceAndRefuseAnEmptyField() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		AdapterView<ListAdapter> catalogue = openAddAccounts(openHome(user));
		Dialog ftp = null;
		// The same FTP form is sent twice: the first pass adds the cloud, the second gets the
		// already-exists toast.
		for (String toast : new String[] { "FTP account successfully added", "Account already exists " }) {
			pick(catalogue, "FTP");
			ftp = waitForDialog(AddFTPDialog.class, ftp);
			type(ftp, R.id.displayName, "Office", R.id.ipAddress, "ftp.example.org", R.id.userId, "bob", R.id.password, "pw1");
			click(ftp.findViewById(R.id.dialog_2button_ok));
			toast(toast);
		}
		// The second submit still sent a create request but stored nothing new.
		assertEquals(1, backend.cloudsOf(user).size());
		Backend.Cloud office = backend.cloudsOf(user).get(0);
		// The form's fields land in the cloud record as follows: the host with "|UNIX" in the
		// access token and the password in the refresh token.
		assertEquals(List.of("FTP", "Office", "bob", "ftp.example.org|UNIX", "pw1"),
				List.of(office.cloudName, office.userDisplayName, office.cloudUserId, office.accessToken, office.refreshToken));

		pick(catalogue, "WEBDAV");
		Dialog webDav = waitForDialog(AddWebDavDialog.class, null);
		type(webDav, R.id.displayName, "Files", R.id.url, "https://dav.example.org/files", R.id.email, "bob@example.org");
		// Without a password the WebDav dialog stays open, and the create count is still the FTP
		// form's 2, so no request went out.
		click(webDav.findViewById(R.id.dialog_2button_ok));
		assertTrue(webDav.isShowing());
		assertEquals(2, creates(user));
		type(webDav, R.id.password, "pw2");
		click(webDav.findViewById(R.id.dialog_2button_ok));
		toast("WebDav account successfully added");
		Backend.Cloud files = backend.cloudsOf(user).get(1);
		// For WebDav, the user id is prefixed with "WEBDAV|", the password becomes the access
		// token, the URL becomes the refresh token and the root folder is "/".
		assertEquals(List.of("WEBDAV", "Files", "WEBDAV|bob@example.org", "pw2", "https://dav.example.org/files", "/"),
				List.of(files.cloudName, files.userDisplayName, files.cloudUserId, files.accessToken, files.refreshToken, files.rootFolderId));

		// The catalogue's context is the add-accounts activity, whose left menu reaches the
		// accounts list; both clouds show there in order.
		AccountsActivity accounts = openAccounts((Activity) catalogue.getContext());
		AdapterView<ListAdapter> list = view(accounts, R.id.content_listView);
		waitFor("the clouds", () -> list.getAdapter() != null);
		assertEquals(List.of("Office", "Files"), names(list, R.id.list_item_textview));
	}

	@Test
	public void enterpriseCloudsShowTheEcmNoticeAsShippedAndTheirFormWithTheDevFlag() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		AdapterView<ListAdapter> catalogue = openAddAccounts(openHome(user));
		pick(catalogue, "CMIS");
		Dialog notice = waitForDialog(CustomDialogForSingleTextViewECM.class, null);
		// With isDev false, CMIS shows only a notice with the ecmclouds text and sends no create
		// request.
		assertEquals(catalogue.getContext().getString(R.string.ecmclouds), text(notice, R.id.forlogintextdilaog));
		assertEquals(0, creates(user));

		// isDev is a static field that outlives this test, so the finally block resets it whatever
		// fails in between.
		CFProApiCall.isDev = true;
		try {
			pick(catalogue, "CMIS");
			Dialog cmis = waitForDialog(AddCMISDialog.class, null);
			type(cmis, R.id.userId, "bob", R.id.password, "pw3", R.id.repositoryName, "main", R.id.url, "https://cmis.example.org/atom");
			click(cmis.findViewById(R.id.dialog_2button_ok));
			toast("CMIS account successfully added");
			// Alfresco uses the same AddCMISDialog, with the extra root folder field filled.
			pick(catalogue, "ALFRESCO");
			Dialog alfresco = waitForDialog(AddCMISDialog.class, cmis);
			type(alfresco, R.id.userId, "bob", R.id.password, "pw4", R.id.repositoryName, "docs", R.id.url, "https://alfresco.example.org/atom",
					R.id.rootId, "/Sites");
			click(alfresco.findViewById(R.id.dialog_2button_ok));
			toast("Alfresco account successfully added");
		} finally {
			CFProApiCall.isDev = false;
		}
		Backend.Cloud cloud = backend.cloudsOf(user).get(0);
		// The access token joins the password, the repository name and ATOMPUB with colons, even
		// though no binding type was typed.
		assertEquals(List.of("CMIS", "CMIS|bob", "pw3:main:ATOMPUB", "https://cmis.example.org/atom"),
				List.of(cloud.cloudName, cloud.cloudUserId, cloud.accessToken, cloud.refreshToken));
		// CMIS left the root at "/", while Alfresco kept the typed "/Sites".
		assertEquals(List.of("/", "/Sites"), List.of(cloud.rootFolderId, backend.cloudsOf(user).get(1).rootFolderId));
	}

	@Test
	public void webSignInAddsTheCloudOnTheRedirectAndTellsOfADenial() throws IOException {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		AdapterView<ListAdapter> catalogue = openAddAccounts(openHome(user));
		// Denial is tried first, so the allowed pass starts with no cloud stored and exactly one
		// after it.
		for (boolean allow : new boolean[] { false, true }) {
			pick(catalogue, "G_DRIVE");
			WebView web = signInView();
			String page = shadowOf(web).getLastLoadedUrl();
			// The page's boxtype is GDRIVE, which differs from the API name G_DRIVE, and the
			// backend's address appears both as host and as hostname parameter.
			assertEquals(backend.address() + "/oauth/oauth.html?uid=" + user.id + "&boxtype=GDRIVE&hostname=" + backend.address(), page);
			// The 302 Location returned by signIn is fed to onPageFinished as if the WebView had
			// followed the redirect.
			shadowOf(web).getWebViewClient().onPageFinished(web, signIn(page, "ann.drive@example.org", allow));
			assertEquals(allow ? "Google Drive Added Successfully" : "Google Drive Access Denied ", ShadowToast.getTextOfLatestToast());
			assertEquals(allow ? 1 : 0, backend.cloudsOf(user).size());
		}
		Backend.Cloud cloud = backend.cloudsOf(user).get(0);
		// The display name is the account posted on the sign-in form.
		assertEquals(List.of("G_DRIVE", "ann.drive@example.org"), List.of(cloud.cloudName, cloud.userDisplayName));

		AccountsActivity accounts = openAccounts((Activity) catalogue.getContext());
		AdapterView<ListAdapter> list = view(accounts, R.id.content_listView);
		waitFor("the clouds", () -> list.getAdapter() != null);
		assertEquals(List.of("ann.drive@example.org"), names(list, R.id.list_item_textview));
	}

	@Test
	public void egnyteAsksItsDomainThenAddsTheCloudWithTheTokenOfTheRedirect() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		AdapterView<ListAdapter> catalogue = openAddAccounts(openHome(user));
		pick(catalogue, "EGNYTE_STORAGE");
		Dialog domain = ShadowDialog.getLatestDialog();
		// OK with an empty domain leaves the dialog open.
		click(domain.findViewById(R.id.okButton));
		assertTrue(domain.isShowing());
		type(domain, R.id.domain_name, "acme");
		click(domain.findViewById(R.id.okButton));
		assertFalse(domain.isShowing());

		WebView web = signInView();
		// The token URL's host is built from the typed domain, and the redirect comes back to the
		// backend's oauth page.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://acme.egnyte.com/puboauth/token?"));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&redirect_uri=" + backend.address() + "/oauth/oauth.html"));
		// The token travels in the URL fragment after #access_token=.
		shadowOf(web).getWebViewClient().onPageFinished(web, backend.address() + "/oauth/oauth.html#access_token=tok42&token_type=bearer");
		toast("Egnyte Added Successfully ");
		Backend.Cloud cloud = backend.cloudsOf(user).get(0);
		// The domain becomes the display name and is appended to the token after a colon; the root
		// is "/Shared/Documents/".
		assertEquals(List.of("EGNYTE_STORAGE", "acme", "tok42:acme", "/Shared/Documents/"),
				List.of(cloud.cloudName, cloud.userDisplayName, cloud.accessToken, cloud.rootFolderId));
	}

}
