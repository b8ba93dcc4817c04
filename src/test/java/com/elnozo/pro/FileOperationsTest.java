/*
 * Drives the file screen's operations under Robolectric, checking both the rows shown and the
 * nodes the backend stores. Static helpers find rows by their shown name, open folders, long-press
 * rows into the action mode, and find action items by title through the view tree. Others open the
 * single-file screen, fill name dialogs, run the upload picker, and read notifications. Every
 * helper waits on a condition before acting, because lists and dialogs fill in after the tap that
 * asks for them. Tests seed a user, clouds and nodes, open the home screen, run one operation,
 * then assert on node parents, contents and names.
 */
package com.elnozo.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.FileMoveDialog;
import com.elnozo.pro.dialog.FileUploadStatusDialog;
import com.elnozo.pro.dialog.MoveStatusDialog;
import com.elnozo.pro.dialog.NewFolderDialog;
import com.elnozo.pro.dialog.UploadFilePickerDialog;
import com.elnozo.pro.webservice.CFProApiCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create folder, rename, delete, upload, download and offline, move and copy. */
public class FileOperationsTest extends BackendTestCase {

	@Before
	public void skipTheTour() {
		// Runs before every test here, so no test has to call tourSeen itself.
		tourSeen();
	}

	/** The names the file list's rows show. */
	static List<String> names(Activity files) {
		ListView list = files.findViewById(R.id.content_listView);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter ends the loop at once and gives an empty list, so this can be polled
		// before the list is filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.list_item_textview)).getText().toString());
		}
		return names;
	}

	static int row(Activity files, String name) {
		// Waits for the name to appear, then returns its first index; with two rows of the same
		// name the first one is used.
		waitFor(name + " in the list", () -> names(files).contains(name));
		return names(files).indexOf(name);
	}

	/** Taps a row of the file list. */
	static void open(Activity files, String name) {
		ListView list = files.findViewById(R.id.content_listView);
		int position = row(files, name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The wait ends when the id finds a different ListView instance than before, that is, when
		// the screen has replaced its list, and screensThreadsEnded returns true.
		waitFor("the list of " + name, () -> !files.<ListView>findViewById(R.id.content_listView).equals(list) && screensThreadsEnded());
	}

	/** Long-presses rows of the file list, which starts the action mode. */
	static void select(Activity files, String... names) {
		for (String name : names) {
			// The list is looked up again for each name because the screen may have replaced it
			// after the previous long-press.
			ListView list = files.findViewById(R.id.content_listView);
			int position = row(files, name);
			// The long-click listener is called directly; with several names each row is pressed
			// in turn, and the delete and move tests then act on all of them.
			list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		}
	}

	/** Picks an item of the action mode's menu, shown or in the overflow. */
	static void action(Activity files, String title) {
		// A one-element array lets the lambda store the found item, since a lambda may only
		// capture effectively final locals.
		MenuItem[] item = new MenuItem[1];
		waitFor("the action " + title, () -> (item[0] = item(files.getWindow().getDecorView(), title)) != null);
		((MenuItemImpl) item[0]).invoke();
		waitFor("the action to run", () -> true);
	}

	private static MenuItem item(View view, String title) {
		// An ActionMenuView's menu holds its overflow items too, so they are found without opening
		// the overflow.
		if (view instanceof ActionMenuView) {
			Menu menu = ((ActionMenuView) view).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				// String.valueOf turns a null title into "null", so an item without a title never
				// matches a real one.
				if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
					return menu.getItem(i);
				}
			}
		}
		// Searches depth first and returns the first match in tree order; null when no view in the
		// tree has it.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			MenuItem found = item(((ViewGroup) view).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a row's info icon, which opens the single-file screen. */
	static void details(Activity files, String name) {
		ListView list = files.findViewById(R.id.content_listView);
		// The info icon is taken from a new row view for that name, and the wait below passes only
		// once the single-file screen shows the same name.
		click(list.getAdapter().getView(row(files, name), null, list).findViewById(R.id.list_item_fileInfoLinearlayout));
		waitFor("the details of " + name, () -> files.findViewById(R.id.fileName2) != null
				&& name.equals(((TextView) files.findViewById(R.id.fileName2)).getText().toString()));
	}

	/** Types into the latest dialog's name field and presses its OK button. */
	static void enterName(String name) {
		// Works on the latest dialog, so the rename dialog must already be showing when this is
		// called.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_newFolderEditText)).setText(name);
		click(dialog.findViewById(R.id.dialog_2button_ok));
	}

	/** Taps a row of a list or grid in a dialog once it is there. */
	static void pick(AdapterView<?> view, int position) {
		// The position must eventually be below the adapter's count, otherwise the wait never
		// ends.
		waitFor("row " + position, () -> view.getAdapter() != null && view.getAdapter().getCount() > position);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		waitFor("the tap to run", () -> true);
	}

	/** Uploads local files from the storage's top folder through the picker; returns the status dialog. */
	static Dialog upload(Activity files, String... names) {
		click(files.getWindow().getDecorView().findViewById(R.id.uploadFile));
		UploadFilePickerDialog picker = waitForDialog(UploadFilePickerDialog.class, null);
		// The first upload type's grid lists the local files that the rest of this helper taps.
		pick(picker.findViewById(R.id.uploadType_listView), 0);
		GridView local = picker.findViewById(R.id.uploaditems_gridView);
		// Upload with nothing picked asks for files and keeps the picker's files.
		int count = local.getAdapter().getCount();
		click(picker.findViewById(R.id.media_next));
		assertEquals(picker.getContext().getString(R.string.files_to_upload), ShadowToast.getTextOfLatestToast());
		assertEquals(count, local.getAdapter().getCount());
		for (String name : names) {
			// Every tile with a matching name is tapped, and a name with no tile is skipped
			// silently, so the status dialog's counts are what catch a missing file.
			for (int i = 0; i < local.getAdapter().getCount(); i++) {
				View tile = local.getAdapter().getView(i, null, local);
				if (name.equals(((TextView) tile.findViewById(R.id.grid_item_textview)).getText().toString())) {
					pick(local, i);
				}
			}
		}
		// Now that files are picked, the same button starts the upload and opens the status
		// dialog.
		click(picker.findViewById(R.id.media_next));
		return waitForDialog(FileUploadStatusDialog.class, null);
	}

	/** The text of the notification titled so, or null. */
	static String notification(String title) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// Returns the first notification whose title matches; a notification with no text
			// gives the string "null", not null.
			if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		return null;
	}

	private static Backend.Node node(Backend backend, String name) {
		// Searches every node in the backend, across clouds and folders, and returns the first one
		// with that name.
		for (Backend.Node node : backend.nodes) {
			if (node.name.equals(name)) {
				return node;
			}
		}
		return null;
	}

	@Test
	public void createFolderMakesItInTheOpenFolderAndRefusesAnEmptyName() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud cloud = backend.addCloud(user, "DROP_BOX", "ann@dropbox");
		Backend.Node docs = backend.addNode(cloud, null, "Docs", null);
		NewFilesActivity files = openHome(user);
		open(files, "Docs");

		click(files.getWindow().getDecorView().findViewById(R.id.createFolder));
		NewFolderDialog dialog = waitForDialog(NewFolderDialog.class, null);
		View entry = dialog.findViewById(R.id.enterText);
		EditText name = entry.findViewById(R.id.dialog_newFolderEditText);
		// OK with an empty name sets an error on the field and keeps the dialog open.
		click(entry.findViewById(R.id.dialog_2button_ok));
		assertNotNull(name.getError());
		assertTrue(dialog.isShowing());

		name.setText("Plans");
		click(entry.findViewById(R.id.dialog_2button_ok));
		row(files, "Plans");
		// The new folder is a directory under Docs, the folder open when the dialog was used.
		assertEquals(docs.id, node(backend, "Plans").parentId);
		assertTrue(node(backend, "Plans").directory);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void createFolderWithNothingOpenLetsTheDialogPickTheCloud() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		backend.addCloud(user, "BOX", "ann@box");
		Backend.Cloud dropbox = backend.addCloud(user, "DROP_BOX", "ann@dropbox");
		NewFilesActivity files = openHome(user);
		// Waits for the request that fetches all clouds, so the dialog's cloud list has rows to
		// pick.
		waitFor("the clouds", () -> backend.requests.contains("GET users/" + user.id + "/cloud/get/all"));

		click(files.getWindow().getDecorView().findViewById(R.id.createFolder));
		NewFolderDialog dialog = waitForDialog(NewFolderDialog.class, null);
		// Taps the dialog list's second row and then its first; the asserts below show the folder
		// lands at the root of DROP_BOX, the second cloud added.
		pick(dialog.findViewById(R.id.dialog_listView), 1);
		pick(dialog.findViewById(R.id.dialog_listView), 0);
		// The folder area turns visible only after the cloud's folders have loaded, and
		// file_upload confirms the target before the name is typed.
		waitFor("the cloud's folders", () -> dialog.findViewById(R.id.fileitems_ll).getVisibility() == View.VISIBLE);
		click(dialog.findViewById(R.id.file_upload));
		View entry = dialog.findViewById(R.id.enterText);
		((EditText) entry.findViewById(R.id.dialog_newFolderEditText)).setText("Plans");
		click(entry.findViewById(R.id.dialog_2button_ok));

		row(files, "Plans");
		assertEquals(dropbox, node(backend, "Plans").cloud);
		assertEquals(dropbox.rootFolderId, node(backend, "Plans").parentId);
	}

	@Test
	public void renameFromTheActionModeAndFromTheSingleFileScreen() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Node file = backend.addNode(backend.addCloud(user, "DROP_BOX", "ann@dropbox"), null, "draft.txt", new byte[3]);
		NewFilesActivity files = openHome(user);
		select(files, "draft.txt");
		action(files, "Rename");
		enterName("notes.txt");
		row(files, "notes.txt");
		// The backend node itself is renamed, not a copy.
		assertEquals("notes.txt", file.name);

		details(files, "notes.txt");
		click(files.findViewById(R.id.rename_file));
		enterName("final.txt");
		// The single-file screen updates its name in place, so the wait is on the screen, not on
		// the list.
		waitFor("the new name on the screen", () -> "final.txt".equals(((TextView) files.findViewById(R.id.fileName2)).getText().toString()));
		assertEquals("final.txt", file.name);
		files.onBackPressed();
		// Back returns to the list, which shows only the latest name.
		row(files, "final.txt");
		assertFalse(names(files).contains("notes.txt"));
	}

	@Test
	public void deleteFromTheActionModeAndFromTheSingleFileScreen() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud cloud = backend.addCloud(user, "DROP_BOX", "ann@dropbox");
		Backend.Node old = backend.addNode(cloud, null, "Old", null);
		// inside.txt sits in Old, so deleting Old must also remove its child, as checked below.
		backend.addNode(cloud, old, "inside.txt", new byte[1]);
		backend.addNode(cloud, null, "a.txt", new byte[1]);
		backend.addNode(cloud, null, "b.txt", new byte[1]);
		backend.addNode(cloud, null, "c.txt", new byte[1]);
		NewFilesActivity files = openHome(user);
		select(files, "Old", "a.txt");
		action(files, "Delete");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the deleted rows to go", () -> !names(files).contains("Old") && !names(files).contains("a.txt"));
		assertEquals(null, node(backend, "inside.txt"));
		assertEquals(null, node(backend, "a.txt"));

		details(files, "b.txt");
		click(files.findViewById(R.id.delete_file));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		// Deleting from the single-file screen moves it on to another file instead of closing it.
		waitFor("the next file on the screen", () -> !"b.txt".equals(((TextView) files.findViewById(R.id.fileName2)).getText().toString()));
		assertEquals(null, node(backend, "b.txt"));
		files.onBackPressed();
		row(files, "c.txt");
		// Of the four top-level entries only c.txt is left.
		assertEquals(1, names(files).size());
	}

	@Test
	public void uploadSendsThePickedLocalFilesIntoTheOpenFolder() throws Exception {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Node docs = backend.addNode(backend.addCloud(user, "DROP_BOX", "ann@dropbox"), null, "Docs", null);
		File storage = Environment.getExternalStorageDirectory();
		// Both files go into the storage's top folder, which the picker lists; two.bin holds bytes
		// 0, 1, 2, 255 and CR LF, so the check below shows binary content arrives byte for byte.
		Files.write(new File(storage, "one.txt").toPath(), "first file".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(storage, "two.bin").toPath(), new byte[] { 0, 1, 2, (byte) 255, 13, 10 });
		NewFilesActivity files = openHome(user);
		open(files, "Docs");

		Dialog status = upload(files, "one.txt", "two.bin");
		// The status text lists only the uploaded count when there are no duplicates.
		assertEquals("Upload Status\n\nUploaded Files : 2\n", text(status, R.id.fortwobuttontextview));
		// Picks the shown ProgressDialog whose message contains "uploading" and checks it reached
		// 100.
		assertEquals(100, ((ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog
				&& String.valueOf(shadowOf((ProgressDialog) d).getMessage()).contains("uploading")).findFirst().get()).getProgress());
		assertArrayEquals("first file".getBytes(StandardCharsets.UTF_8), node(backend, "one.txt").content);
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255, 13, 10 }, node(backend, "two.bin").content);
		assertEquals(docs.id, node(backend, "two.bin").parentId);
		row(files, "one.txt");
		row(files, "two.bin");
	}

	@Test
	@Config(shadows = ShadowPdfProcessor.class)
	public void downloadAndMakeAvailableOfflineSaveTheContentOnTheDevice() throws Exception {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud cloud = backend.addCloud(user, "DROP_BOX", "ann@dropbox");
		backend.addNode(cloud, null, "notes.txt", "some notes".getBytes(StandardCharsets.UTF_8));
		backend.addNode(cloud, null, "guide.pdf", ShadowPdfProcessor.pdf(200, 100, 100, 100));
		backend.addNode(cloud, null, "plan.doc", new byte[] { 7, 8, 9 });
		// Downloads and offline copies are read back from this folder.
		File folder = new File(Environment.getExternalStorageDirectory(), "ElnoZo");
		NewFilesActivity files = openHome(user);

		select(files, "notes.txt");
		action(files, "Download");
		select(files, "guide.pdf");
		action(files, "Make Available Offline");
		details(files, "plan.doc");
		click(files.findViewById(R.id.download_file));
		// Each notification is titled with the file's name; offline copies say "Available offline"
		// instead of "Download complete".
		waitFor("the downloads", () -> "Download complete".equals(notification("notes.txt"))
				&& "Available offline".equals(notification("guide.pdf")) && "Download complete".equals(notification("plan.doc")));
		assertArrayEquals("some notes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(folder, "notes.txt").toPath()));
		assertArrayEquals(new byte[] { 7, 8, 9 }, Files.readAllBytes(new File(folder, "plan.doc").toPath()));

		ConnectivityManager network = (ConnectivityManager) files.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network and noting the request count checks that the offline PDF
		// opens with no request, as the last assert shows.
		shadowOf(network).setActiveNetworkInfo(null);
		int sent = backend.requests.size();
		// The intent's data is a plain file path parsed as a Uri.
		Intent offline = new Intent(files, PDFPreviewActivity.class).setData(Uri.parse(new File(folder, "guide.pdf").getAbsolutePath()));
		PDFPreviewActivity pdf = Robolectric.buildActivity(PDFPreviewActivity.class, offline).setup().get();
		ListView pages = pdf.findViewById(R.id.pdfListView);
		// The offline copy renders as two pages, and the first page's bitmap is half as high as it
		// is wide.
		assertEquals(2, pages.getAdapter().getCount());
		Bitmap first = ((BitmapDrawable) ((ImageView) pages.getAdapter().getView(0, null, pages)).getDrawable()).getBitmap();
		assertEquals(first.getWidth() / 2, first.getHeight());
		assertEquals(sent, backend.requests.size());
	}

	@Test
	public void moveCopiesTheSelectedFileIntoAFolderOrTheRootOfAnotherCloud() {
		// enableMove is static, so its value is saved here and restored in the finally block for
		// the tests that follow.
		boolean shipped = CFProApiCall.enableMove;
		CFProApiCall.enableMove = true;
		try {
			Backend.User user = backend.addUser("ann@example.org", "secret1", true);
			Backend.Node report = backend.addNode(backend.addCloud(user, "DROP_BOX", "ann@dropbox"), null, "report.txt", new byte[] { 4, 2 });
			backend.addNode(report.cloud, null, "notes.txt", new byte[] { 7 });
			Backend.Cloud box = backend.addCloud(user, "BOX", "ann@box");
			Backend.Node archive = backend.addNode(box, null, "Archive", null);
			NewFilesActivity files = openHome(user);
			select(files, "report.txt");
			action(files, "Move");

			FileMoveDialog dialog = waitForDialog(FileMoveDialog.class, null);
			// Taps the dialog list's second row then its first, which leads to ann@box's root
			// grid, whose first tile is Archive.
			pick(dialog.findViewById(R.id.dialog_listView), 1);
			pick(dialog.findViewById(R.id.dialog_listView), 0);
			pick(dialog.findViewById(R.id.fileitems_gridView), 0);
			waitFor("the folder Archive", () -> "Archive".equals(text(dialog, R.id.cloudParentName)));
			click(dialog.findViewById(R.id.file_upload));

			MoveStatusDialog status = waitForDialog(MoveStatusDialog.class, null);
			// The status dialog closes by itself once the moves end.
			waitFor("the move to end", () -> !status.isShowing());
			ListView moves = status.findViewById(R.id.listView);
			View row = moves.getAdapter().getView(0, null, moves);
			assertEquals("report.txt", ((TextView) row.findViewById(R.id.move_name)).getText().toString());
			Backend.Node copy = null;
			// Keeps the last node whose parent is Archive, which here is the only one.
			for (Backend.Node node : backend.nodesOf(user)) {
				copy = node.parentId.equals(archive.id) ? node : copy;
			}
			assertEquals("report.txt", copy.name);
			assertArrayEquals(new byte[] { 4, 2 }, copy.content);
			assertEquals(box, copy.cloud);
			// The source is still stored, so the move leaves the original in place and only copies
			// it.
			assertTrue(backend.nodes.contains(report));

			select(files, "report.txt");
			action(files, "Move");
			FileMoveDialog toRoot = waitForDialog(FileMoveDialog.class, dialog);
			pick(toRoot.findViewById(R.id.dialog_listView), 1);
			pick(toRoot.findViewById(R.id.dialog_listView), 0);
			// ann@box's root shows one tile, Archive, before the copy lands there.
			waitFor("the root of ann@box", () -> toRoot.<GridView>findViewById(R.id.fileitems_gridView).getCount() == 1);
			click(toRoot.findViewById(R.id.file_upload));
			MoveStatusDialog rootStatus = waitForDialog(MoveStatusDialog.class, status);
			waitFor("the move to end", () -> !rootStatus.isShowing());
			copy = null;
			for (Backend.Node node : backend.nodesOf(user)) {
				// Archive is a directory too, so only a file at the root counts as the copy.
				copy = node.parentId.equals(box.rootFolderId) && !node.directory ? node : copy;
			}
			assertEquals("report.txt", copy.name);
			assertEquals(box, copy.cloud);

			select(files, "report.txt", "notes.txt");
			action(files, "Move");
			FileMoveDialog again = waitForDialog(FileMoveDialog.class, toRoot);
			pick(again.findViewById(R.id.dialog_listView), 1);
			pick(again.findViewById(R.id.dialog_listView), 0);
			waitFor("the root of ann@box", () -> again.<GridView>findViewById(R.id.fileitems_gridView).getCount() == 1);
			pick(again.findViewById(R.id.fileitems_gridView), 0);
			waitFor("the folder Archive", () -> "Archive".equals(text(again, R.id.cloudParentName)));
			click(again.findViewById(R.id.file_upload));
			MoveStatusDialog mixed = waitForDialog(MoveStatusDialog.class, rootStatus);
			// report.txt is already in Archive from the first round, so one of the two moves is
			// refused.
			waitFor("a refused move and a done one to end", () -> !mixed.isShowing());
			List<String> inArchive = new ArrayList<String>();
			for (Backend.Node node : backend.nodesOf(user)) {
				if (node.parentId.equals(archive.id)) {
					inArchive.add(node.name);
				}
			}
			// Archive holds exactly these two names in this order, so the second report.txt was
			// not added.
			assertEquals(List.of("report.txt", "notes.txt"), inArchive);
		} finally {
			CFProApiCall.enableMove = shipped;
		}
	}

	@Test
	public void aFolderOrFileNameTakenInTheFolderIsReportedAsADuplicate() throws Exception {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud cloud = backend.addCloud(user, "DROP_BOX", "ann@dropbox");
		Backend.Node docs = backend.addNode(cloud, null, "Docs", null);
		backend.addNode(cloud, docs, "Plans", null);
		backend.addNode(cloud, docs, "one.txt", new byte[] { 1 });
		// A local file with the same name but different content as the one already in Docs.
		Files.write(new File(Environment.getExternalStorageDirectory(), "one.txt").toPath(), new byte[] { 2 });
		NewFilesActivity files = openHome(user);
		open(files, "Docs");

		click(files.getWindow().getDecorView().findViewById(R.id.createFolder));
		View entry = waitForDialog(NewFolderDialog.class, null).findViewById(R.id.enterText);
		((EditText) entry.findViewById(R.id.dialog_newFolderEditText)).setText("Plans");
		click(entry.findViewById(R.id.dialog_2button_ok));
		// A folder name already taken in the open folder is answered with a toast.
		waitFor("the answer", () -> "Folder Already Exists".equals(ShadowToast.getTextOfLatestToast()));
		// Uploading a name already taken counts as a duplicate, not as an upload.
		assertEquals("Upload Status\n\nUploaded Files : 0\nDuplicate Files : 1\n", text(upload(files, "one.txt"), R.id.fortwobuttontextview));
		// Three nodes remain, Docs, Plans and one.txt, and the stored one.txt keeps its original
		// byte.
		assertEquals(3, backend.nodes.size());
		assertArrayEquals(new byte[] { 1 }, node(backend, "one.txt").content);
		assertEquals(2, names(files).size());
	}
}
