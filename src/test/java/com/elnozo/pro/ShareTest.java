/*
 * Drives sharing through NewFilesActivity's fragments against the backend fixture. Before each
 * test, two users are created, a three-byte report.pdf is placed in the first user's cloud and the
 * tour is marked seen. Helpers move between the share screen and the collaborator page and find
 * list rows and chips; screen returns whatever fragment is in content_frame so waits can test its
 * type. Results are checked on backend.browse's share records, user events, the node's comment
 * list and the shared lists. Selection, actions, rows and names come from FileOperationsTest's
 * static helpers.
 */
package com.elnozo.pro;

import static com.elnozo.pro.FileOperationsTest.action;
import static com.elnozo.pro.FileOperationsTest.details;
import static com.elnozo.pro.FileOperationsTest.names;
import static com.elnozo.pro.FileOperationsTest.row;
import static com.elnozo.pro.FileOperationsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.backend.BrowseApi;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.CommentFileDialog;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.fragment.CollaboratorsShareFragment;
import com.elnozo.pro.fragment.ShareFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a file (its settings, collaborators and link), the shared lists' delete, and comments. */
public class ShareTest extends BackendTestCase {

	/**
	 * Reassigned by annWithAReport before every test, so no test sees another's users or node.
	 */
	private Backend.User ann, bob;
	private Backend.Node report;

	@Before
	public void annWithAReport() {
		tourSeen();
		ann = backend.addUser("ann@example.org", "secret1", true);
		bob = backend.addUser("bob@example.org", "secret2", true);
		report = backend.addNode(backend.addCloud(ann, "DROP_BOX", "ann@dropbox"), null, "report.pdf", new byte[3]);
	}

	private static Object screen(NewFilesActivity files) {
		return files.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Opens the collaborator page from the share screen, and waits for it. */
	private static void collaborators(NewFilesActivity files) {
		click(files.findViewById(R.id.image_ll));
		// Both conditions must hold: the collaborator fragment is current and its Done button is
		// in the view tree, so later clicks find their views.
		waitFor("the collaborator page", () -> screen(files) instanceof CollaboratorsShareFragment && files.findViewById(R.id.doneButton) != null);
	}

	/** Presses Done on the collaborator page, which returns to the share screen. */
	private static void done(NewFilesActivity files) {
		click(files.findViewById(R.id.doneButton));
		waitFor("the share screen", () -> screen(files) instanceof ShareFragment && files.findViewById(R.id.shareButton) != null);
	}

	/**
	 * No separate add button is pressed: the address typed in shareEmailEnter is taken up when
	 * Done is pressed, as the later tests show.
	 */
	private static void addCollaborator(NewFilesActivity files, String email) {
		collaborators(files);
		((EditText) files.findViewById(R.id.shareEmailEnter)).setText(email);
		done(files);
	}

	/** The collaborator page's row for the e-mail, once the list has laid it out. */
	private static View collaboratorRow(NewFilesActivity files, String email) {
		// A one-slot array lets the lambda hand back the row. Each check idles the main looper for
		// 50 ms so the list can lay out its children; if several rows match, the last one wins.
		View[] row = new View[1];
		waitFor(email + " on the collaborator page", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ListView list = (ListView) files.findViewById(R.id.shareEmailListView);
			for (int i = 0; i < list.getChildCount(); i++) {
				// Only laid-out children are searched, unlike the adapter walks elsewhere, because
				// the caller clicks views inside the returned row.
				if (email.equals(((TextView) list.getChildAt(i).findViewById(R.id.share_email)).getText().toString())) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** The share screen's collaborator chip that names the e-mail. */
	private static ViewGroup chip(NewFilesActivity files, String email) {
		// Children that are not ViewGroups are skipped, a chip is matched by the text of its first
		// child, and null is returned when no chip names the email.
		ViewGroup chips = (ViewGroup) files.findViewById(R.id.collab_ll);
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (chips.getChildAt(i) instanceof ViewGroup
					&& email.equals(((TextView) ((ViewGroup) chips.getChildAt(i)).getChildAt(0)).getText().toString())) {
				return (ViewGroup) chips.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking a footer tab starts a new NewFilesActivity; the returned activity is the one the
	 * following helpers work on.
	 */
	private static NewFilesActivity go(NewFilesActivity from, int footer) {
		click(from.findViewById(footer));
		return next(from, NewFilesActivity.class);
	}

	@Test
	public void shareFromTheActionModeSavesItsSettingsAndCollaboratorsAndTheSharedListsShowTheFile() {
		Backend.User carl = backend.addUser("carl@example.org", "secret3", true);
		NewFilesActivity files = openHome(ann);
		select(files, "report.pdf");
		action(files, "Share");
		waitFor("the share screen", () -> screen(files) instanceof ShareFragment && files.findViewById(R.id.shareButton) != null);

		addCollaborator(files, "bob@example.org");
		addCollaborator(files, "carl@example.org");
		addCollaborator(files, "dan@example.org");
		collaborators(files);
		click(collaboratorRow(files, "dan@example.org").findViewById(R.id.share_delete));
		// Three addresses were added, so the count drops from 3 to 2 once dan's row is deleted.
		waitFor("dan to go", () -> ((ListView) files.findViewById(R.id.shareEmailListView)).getCount() == 2);
		((Spinner) collaboratorRow(files, "carl@example.org").findViewById(R.id.shareAccessSpinner)).setSelection(1);
		// Looked up again only for its waits, which idle the looper so the spinner's selection is
		// handled before Done is pressed.
		collaboratorRow(files, "carl@example.org");
		done(files);

		click(files.findViewById(R.id.advtextView_ll));
		click(files.findViewById(R.id.passtoggleSwitch));
		((EditText) files.findViewById(R.id.passEditText)).setText("pw-123");
		click(files.findViewById(R.id.linktoggleSwitch));
		// Turning the link switch on opens a date picker; choosing a date ten days ahead sets the
		// expiry and reveals the share-count row.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		Calendar expiry = (Calendar) now.clone();
		expiry.add(Calendar.DAY_OF_MONTH, 10);
		picker.updateDate(expiry.get(Calendar.YEAR), expiry.get(Calendar.MONTH), expiry.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(View.VISIBLE, files.findViewById(R.id.sharecount_ll).getVisibility());
		click(files.findViewById(R.id.sharecountSwitch));
		((EditText) files.findViewById(R.id.shareEditText)).setText("5");
		click(files.findViewById(R.id.shareButton));
		waitFor("the file list", () -> screen(files) instanceof AllFilesFragment && !backend.browse.shares.isEmpty());

		BrowseApi.Share share = backend.browse.shares.get(0);
		assertEquals(report, share.file);
		assertEquals(Arrays.asList("bob@example.org"), share.readEmails);
		assertEquals(Arrays.asList("carl@example.org"), share.editEmails);
		assertEquals("pw-123", share.sharePassword);
		// The expected day count is the millisecond gap divided by 86,400,000 using integer
		// division; ten whole days gives 864,000,000 / 86,400,000 = 10.
		assertEquals((expiry.getTimeInMillis() - now.getTimeInMillis()) / (24 * 3600000L), share.shareDays);
		assertEquals(5, share.maxViewCount);
		assertEquals("SHARED", share.status);
		// Each registered collaborator gets one event, and nothing was recorded for the removed
		// unregistered address.
		assertEquals(1, bob.events.size());
		assertEquals(1, carl.events.size());

		row(go(files, R.id.footer_sharebyme), "report.pdf");
		NewFilesActivity withBob = go(openHome(bob), R.id.footer_sharewithme);
		waitFor("the file shared with bob", () -> names(withBob).equals(Arrays.asList("report.pdf")));
	}

	@Test
	public void theSingleFileScreenShowsTheSavedShareCopiesItsLinkAndUpdatesIt() {
		// The share exists in the backend before the screen opens, which is why the button reads
		// Update and the fields are filled from it.
		BrowseApi.Share share = backend.browse.share(report, ann, "bob@example.org");
		share.editEmails.add("carl@example.org");
		share.sharePassword = "pw-123";
		share.maxViewCount = 5;
		NewFilesActivity files = openHome(ann);
		row(files, "report.pdf");
		details(files, "report.pdf");
		click(files.findViewById(R.id.share_file));
		waitFor("the saved share", () -> screen(files) instanceof ShareFragment && "Update".equals(text(files, R.id.shareButton)));
		assertEquals("pw-123", text(files, R.id.passEditText));
		assertEquals("5", text(files, R.id.shareEditText));
		assertTrue(((Checkable) files.findViewById(R.id.toggleSwitch)).isChecked());
		// The link is built from the backend address, the file id and the share's access token.
		String link = backend.address() + "/share?fileId=" + report.id + "&accessToken=" + share.accessToken;
		assertEquals(link, text(files, R.id.copylinkEdit));
		click(files.findViewById(R.id.copyButton));
		ClipboardManager clipboard = (ClipboardManager) files.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		click(chip(files, "carl@example.org").getChildAt(2));
		// The removal reaches the backend before Update is pressed: the edit list empties and the
		// chip is hidden rather than removed.
		waitFor("carl's removal", () -> share.editEmails.isEmpty() && chip(files, "carl@example.org").getVisibility() == View.GONE);
		addCollaborator(files, "dan@example.org");
		waitFor("the saved share", () -> "Update".equals(text(files, R.id.shareButton)) && chip(files, "dan@example.org") != null);
		// The switch starts checked (see above); after clicking it and pressing Update, the
		// share's status is expected to be PUBLIC.
		click(files.findViewById(R.id.toggleSwitch));
		click(files.findViewById(R.id.shareButton));
		waitFor("the update", () -> !(screen(files) instanceof ShareFragment) && "PUBLIC".equals(share.status));
		assertEquals(new HashSet<String>(Arrays.asList("bob@example.org", "dan@example.org")), new HashSet<String>(share.readEmails));
		assertTrue(share.editEmails.isEmpty());
		assertEquals("pw-123", share.sharePassword);
		assertEquals(5, share.maxViewCount);
		assertEquals(2, report.sharedCount);
	}

	@Test
	public void deleteInSharedByMeEndsTheShareAndInSharedWithMeLeavesIt() {
		Backend.Node budget = backend.addNode(backend.addCloud(bob, "BOX", "bob@box"), null, "budget.xlsx", new byte[5]);
		backend.browse.share(report, ann, "bob@example.org");
		BrowseApi.Share bobs = backend.browse.share(budget, bob, "ann@example.org", "carl@example.org");
		NewFilesActivity byMe = go(openHome(ann), R.id.footer_sharebyme);
		select(byMe, "report.pdf");
		action(byMe, "Delete");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("report.pdf to leave the list", () -> !names(byMe).contains("report.pdf"));
		// Deleting from shared by me removes the whole share record, leaving only the other user's
		// share.
		assertEquals(Arrays.asList(bobs), backend.browse.shares);

		NewFilesActivity withMe = go(byMe, R.id.footer_sharewithme);
		select(withMe, "budget.xlsx");
		action(withMe, "Delete");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("budget.xlsx to leave the list", () -> !names(withMe).contains("budget.xlsx"));
		// Deleting from shared with me only takes the current user off that share's readers; the
		// share itself remains.
		assertEquals(Arrays.asList("carl@example.org"), bobs.readEmails);
		assertEquals(Arrays.asList(bobs), backend.browse.shares);
	}

	@Test
	public void commentsAreAddedEditedAndDeletedAndTheFileCountsThem() {
		NewFilesActivity files = openHome(ann);
		row(files, "report.pdf");
		details(files, "report.pdf");
		assertEquals("0", text(files, R.id.comments1));
		click(files.findViewById(R.id.comments1));
		CommentFileDialog dialog = waitForDialog(CommentFileDialog.class, null);
		ListView list = dialog.findViewById(R.id.commentListView);
		for (String comment : new String[] { "Looks good", "Check page 2" }) {
			// before is captured per round so each wait checks for exactly one new row.
			int before = list.getCount();
			((EditText) dialog.findViewById(R.id.commentEnter)).setText(comment);
			click(dialog.findViewById(R.id.commentAdd));
			waitFor(comment, () -> list.getCount() == before + 1);
		}
		// The list shows the newest comment first.
		assertEquals(Arrays.asList("Check page 2", "Looks good"), comments(list));

		// Row 1 is the older comment. Its edit control loads the text into the input, and
		// commentAdd then saves the change in place, so the row count stays at two.
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.comment_edit));
		assertEquals("Looks good", text(dialog, R.id.commentEnter));
		((EditText) dialog.findViewById(R.id.commentEnter)).setText("Looks fine");
		click(dialog.findViewById(R.id.commentAdd));
		waitFor("the edited comment", () -> comments(list).equals(Arrays.asList("Check page 2", "Looks fine")));
		// Row 0 is "Check page 2"; deleting it needs the confirmation dialog's deletebutton.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.comment_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the deleted comment", () -> comments(list).equals(Arrays.asList("Looks fine")));
		assertEquals(1, report.comments.size());
		assertEquals("Looks fine", report.comments.get(0).get("comment"));

		click(dialog.findViewById(R.id.commentOk));
		// The file's comment count on the details screen is refreshed only after the dialog closes
		// with commentOk.
		waitFor("the count", () -> "1".equals(text(files, R.id.comments1)));
		assertFalse(dialog.isShowing());
	}

	private static List<String> comments(ListView list) {
		List<String> comments = new ArrayList<String>();
		// Each row is built through the adapter, so every comment is read regardless of what the
		// list has laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			comments.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment_name)).getText().toString());
		}
		return comments;
	}
}
