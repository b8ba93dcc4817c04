/*
 * Tests the workspace features with CFProApiCall.enableWorkspace switched on for each test and
 * restored afterwards: listing and sorting, creating with a password, notes and collaborators,
 * opening behind a password, details with next and previous, edits, update, delete, activities,
 * adding files from the action mode and uploading inside a workspace. Workspaces are created
 * straight in the backend, and their modified dates fix the list order. Screens are reached from
 * the home screen's side menu. settle waits for background threads, posted work and progress
 * dialogs before assertions read the screen, which are then compared with the backend's workspace
 * objects.
 */
package com.elnozo.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.backend.WorkspaceApi.Workspace;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.ActivitiesWorkspaceDialog;
import com.elnozo.pro.dialog.FileUploadStatusDialog;
import com.elnozo.pro.dialog.UploadFilePickerDialog;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Workspaces, behind the flag enableWorkspace: list, create, open, details, edit, delete, files. */
public class WorkspacesTest extends BackendTestCase {

	/**
	 * The static flag's value before the test, put back in workspacesBackOff so switching it on
	 * here does not carry into other tests.
	 */
	private boolean shipped;
	private Backend.User ann;
	private Backend.Cloud dropbox;

	@Before
	public void annWithWorkspacesOn() {
		shipped = CFProApiCall.enableWorkspace;
		CFProApiCall.enableWorkspace = true;
		tourSeen();
		ann = backend.addUser("ann@example.org", "secret1", true);
		dropbox = backend.addCloud(ann, "DROP_BOX", "Ann's Dropbox");
	}

	@After
	public void workspacesBackOff() {
		CFProApiCall.enableWorkspace = shipped;
	}

	/**
	 * Sets the date after creation; the default list orders by it, newest first.
	 */
	private Workspace workspace(Backend.User owner, String name, long modifiedDate) {
		Workspace ws = backend.workspaces.add(owner, name);
		ws.modifiedDate = modifiedDate;
		return ws;
	}

	/** From the home screen's side menu to the workspace list, once it has loaded. */
	private WorkspaceActivity workspaces() {
		NewFilesActivity files = openHome(ann);
		click(files.getWindow().getDecorView().findViewById(R.id.leftWorkspace_ll));
		WorkspaceActivity screen = next(files, WorkspaceActivity.class);
		// The list loads off the main thread, so it is only read once everything has settled.
		settle();
		return screen;
	}

	/** Waits until the screens' threads have ended, what they posted has run and no progress dialog shows. */
	private static void settle() {
		waitFor("the screen to load", () -> {
			// Threads are checked again after idling, because running posted code can start new
			// threads before the progress dialogs are inspected.
			if (!screensThreadsEnded()) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (!screensThreadsEnded()) {
				return false;
			}
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** The names the workspace list shows, the "Create Workspace" row first. */
	private static List<String> rows(WorkspaceActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.content_listView);
		List<String> names = new ArrayList<String>();
		// Before loading, the list or its adapter can be null; the loop then returns an empty
		// list, so waits on rows keep polling instead of throwing.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Builds each row from the adapter, so rows not yet laid out are included.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_textview)).getText().toString());
		}
		return names;
	}

	@Test
	public void theListShowsTheUsersWorkspacesAndEachSortOrdersIt() {
		Backend.User bob = backend.addUser("bob@example.org", "secret2", true);
		long now = System.currentTimeMillis();
		// Newest first, Ann sees alpha (now - 1000), Gamma (now - 2000, Bob's but readable by
		// Ann), then Beta (now - 3000). Hidden is Bob's alone and does not appear.
		workspace(ann, "Beta", now - 3000);
		workspace(ann, "alpha", now - 1000);
		workspace(bob, "Gamma", now - 2000).readEmails.add(ann.email);
		workspace(bob, "Hidden", now);
		WorkspaceActivity screen = workspaces();
		assertEquals(Arrays.asList("Create Workspace", "alpha", "Gamma", "Beta"), rows(screen));

		RadioGroup group = (RadioGroup) screen.findViewById(R.id.leftSortRadioGroup);
		// The sort icon shows the radio group; picking an option hides it again.
		View sort = screen.getSupportActionBar().getCustomView().findViewById(R.id.sortimageView_ll);
		for (Object[] each : new Object[][] { { R.id.nameAsc, Arrays.asList("alpha", "Beta", "Gamma") },
				{ R.id.nameDesc, Arrays.asList("Gamma", "Beta", "alpha") }, { R.id.dateAsc, Arrays.asList("Beta", "Gamma", "alpha") } }) {
			click(sort);
			assertEquals(View.VISIBLE, group.getVisibility());
			click(group.findViewById((Integer) each[0]));
			settle();
			assertEquals(View.GONE, group.getVisibility());
			// subList(1, 4) skips the "Create Workspace" row at index 0.
			assertEquals(each[1], rows(screen).subList(1, 4));
		}
		// The size-ascending option is hidden on the workspace list.
		assertEquals(View.GONE, group.findViewById(R.id.sizeAsc).getVisibility());
	}

	/** Taps a row of the workspace list. */
	private static void tap(WorkspaceActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.content_listView);
		// The name must be listed; this position feeds both getView and the click.
		int position = rows(screen).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitFor("the tap to run", () -> true);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void createKeepsTheNamePasswordNotesAndCollaboratorsAndTheListShowsIt() {
		WorkspaceActivity screen = workspaces();
		tap(screen, "Create Workspace");
		// The create form opens inside the same activity, so its OK button appearing marks the
		// switch.
		waitFor("the create screen", () -> screen.findViewById(R.id.wsCreateOk) != null);
		for (String email : new String[] { "bob@example.org", "carl@example.org" }) {
			click(screen.findViewById(R.id.wscollabEmailAdd));
			waitFor("the collaborators screen", () -> screen.findViewById(R.id.doneButton) != null);
			type(screen, R.id.shareEmailEnter, email);
			// The stored notes end up as the typed text followed by "<br />", as asserted below.
			type(screen, R.id.notesEditText, "Plans for Q3");
			click(screen.findViewById(R.id.doneButton));
			waitFor("the create screen", () -> screen.findViewById(R.id.wsCreateOk) != null);
		}
		type(screen, R.id.workspaceName, "Plans");
		// Opens the advanced section that holds the password switch and field.
		click(screen.findViewById(R.id.advtextView_ll));
		((CompoundButton) screen.findViewById(R.id.passtoggleSwitch)).setChecked(true);
		type(screen, R.id.wsPassword, "open sesame");
		click(screen.findViewById(R.id.wsCreateOk));

		waitFor("the new workspace in the list", () -> rows(screen).contains("Plans"));
		// The only workspace in the backend, so index 0 is the new one.
		Workspace ws = backend.workspaces.workspaces.get(0);
		assertEquals("Plans", ws.name);
		assertEquals(ann, ws.owner);
		assertEquals("open sesame", ws.password);
		assertEquals("Plans for Q3<br />", ws.notes);
		// Sorted before comparing, so the test does not depend on the order the collaborators are
		// stored in.
		assertEquals(Arrays.asList("bob@example.org", "carl@example.org"), ws.readEmails.stream().sorted().collect(Collectors.toList()));
	}

	@Test
	public void aWorkspaceOpensItsFilesOnlyWithItsPasswordAndBackReturnsToTheList() {
		Workspace ws = workspace(ann, "Plans", System.currentTimeMillis());
		ws.password = "open sesame";
		// Two files belong to the workspace; private.txt is only in the cloud and must not show
		// inside it.
		backend.workspaces.addFile(ws, backend.addNode(dropbox, null, "budget.xlsx", new byte[4]), ann);
		backend.workspaces.addFile(ws, backend.addNode(dropbox, null, "notes.txt", new byte[2]), ann);
		backend.addNode(dropbox, null, "private.txt", new byte[1]);
		WorkspaceActivity screen = workspaces();
		// Row 1 is Plans, after the create row; its lock shows because a password is set.
		View lock = ((ListView) screen.findViewById(R.id.content_listView)).getAdapter().getView(1, null, null).findViewById(R.id.password_lock);
		assertEquals(View.VISIBLE, lock.getVisibility());

		tap(screen, "Plans");
		FileOperationsTest.enterName("wrong");
		// A wrong password gives this toast and starts no screen.
		assertEquals("Enter Correct Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		tap(screen, "Plans");
		FileOperationsTest.enterName("open sesame");
		NewFilesActivity files = next(screen, NewFilesActivity.class);
		waitFor("the workspace's files", () -> FileOperationsTest.names(files).size() == 2);
		// Only the workspace's two files are listed, and the title shows the workspace name.
		assertEquals(Arrays.asList("budget.xlsx", "notes.txt"), FileOperationsTest.names(files));
		assertEquals("Plans", ((TextView) files.findViewById(R.id.listTitle)).getText().toString());

		// Back from inside the workspace starts the workspace list again, which must settle before
		// it is read.
		files.onBackPressed();
		WorkspaceActivity back = next(files, WorkspaceActivity.class);
		settle();
		assertEquals(Arrays.asList("Create Workspace", "Plans"), rows(back));
	}

	private static String text(Activity screen, int id) {
		View view = screen.findViewById(id);
		// Null when the view is not on screen, so waits can poll for a screen change without
		// throwing.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Taps a row's info icon, which opens the workspace's details. */
	private static void details(WorkspaceActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.content_listView);
		click(list.getAdapter().getView(rows(screen).indexOf(name), null, list).findViewById(R.id.list_item_infoLinearlayout));
		shows(screen, name);
	}

	private static void shows(WorkspaceActivity screen, String name) {
		// The details' name field marks the screen; settle then lets its counts finish loading.
		waitFor("the details of " + name, () -> name.equals(text(screen, R.id.workspaceName2)));
		settle();
	}

	@Test
	public void detailsShowTheWorkspaceAndNextAndPreviousWalkTheList() {
		long now = System.currentTimeMillis();
		workspace(ann, "First", now);
		Workspace second = workspace(ann, "Second", now - 1000);
		second.readEmails.add("bob@example.org");
		second.editEmails.add("carl@example.org");
		second.notes = "Read me";
		backend.workspaces.addFile(second, backend.addNode(dropbox, null, "a.txt", new byte[1]), ann);
		workspace(ann, "Third", now - 2000);
		WorkspaceActivity screen = workspaces();

		details(screen, "Second");
		// One file; two collaborators, one reader plus one editor; one activity, from adding the
		// file.
		assertEquals("1", text(screen, R.id.filesNo2));
		assertEquals("2", text(screen, R.id.collaborators));
		assertEquals("1", text(screen, R.id.activites));
		assertEquals("Read me", text(screen, R.id.notesEditText));
		// Next from Second reaches Third, the last row, then First, so Next wraps around to the
		// first row.
		for (String name : new String[] { "Third", "First" }) {
			click(screen.findViewById(R.id.workspaceNextButton));
			shows(screen, name);
		}
		// First has no files and no notes, so the fields show "0" and an empty string.
		assertEquals("0", text(screen, R.id.filesNo2));
		assertEquals("", text(screen, R.id.notesEditText));
		// Previous from First goes to Third, wrapping the other way.
		click(screen.findViewById(R.id.workspacePreviousButton));
		shows(screen, "Third");
	}

	@Test
	public void renameSetThePasswordAndEditTheNotesFromTheDetails() {
		Workspace ws = workspace(ann, "Plans", System.currentTimeMillis());
		WorkspaceActivity screen = workspaces();
		details(screen, "Plans");

		click(screen.findViewById(R.id.rename_file));
		FileOperationsTest.enterName("Roadmap");
		waitFor("the new name", () -> "Roadmap".equals(text(screen, R.id.workspaceName2)));
		// The backend's workspace object carries the new name.
		assertEquals("Roadmap", ws.name);

		click(screen.findViewById(R.id.change_password));
		FileOperationsTest.enterName("s3cret");
		settle();
		assertEquals("s3cret", ws.password);
		// Reopening the password dialog must prefill the password just set.
		click(screen.findViewById(R.id.change_password));
		assertEquals("s3cret", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_newFolderEditText)).getText().toString());
		FileOperationsTest.enterName("n3w");
		settle();

		click(screen.findViewById(R.id.rename_notes));
		type(screen, R.id.workspaceNotes, "Due in May");
		click(screen.findViewById(R.id.notesOk));
		waitFor("the notes", () -> "Due in May".equals(text(screen, R.id.notesEditText)));
		assertEquals("Due in May", ws.notes);
		// After OK the notes editor is hidden, and the earlier name and password edits are checked
		// again to show saving the notes kept them.
		assertEquals(View.GONE, screen.findViewById(R.id.editNotes_ll).getVisibility());
		assertEquals("Roadmap", ws.name);
		assertEquals("n3w", ws.password);
	}

	@Test
	public void updateFromTheDetailsSavesThePasswordAndKeepsTheNotesAndCollaborators() {
		Workspace ws = workspace(ann, "Plans", System.currentTimeMillis());
		ws.readEmails.add("bob@example.org");
		ws.notes = "Read me";
		WorkspaceActivity screen = workspaces();
		details(screen, "Plans");
		click(screen.findViewById(R.id.linearlayout_collaborators));
		// The collaborators area opens the create form in update mode, where the OK button reads
		// "Update".
		waitFor("the update screen", () -> "Update".equals(text(screen, R.id.wsCreateOk)));
		click(screen.findViewById(R.id.advtextView_ll));
		((CompoundButton) screen.findViewById(R.id.passtoggleSwitch)).setChecked(true);
		type(screen, R.id.wsPassword, "open sesame");
		click(screen.findViewById(R.id.wsCreateOk));
		waitFor("the new password", () -> "open sesame".equals(ws.password));
		// Updating only the password keeps the existing notes and reader list.
		assertEquals("Read me", ws.notes);
		assertEquals(Arrays.asList("bob@example.org"), ws.readEmails);
	}

	@Test
	public void deleteFromTheListAndFromTheDetails() {
		long now = System.currentTimeMillis();
		workspace(ann, "Old", now);
		workspace(ann, "Older", now - 1000);
		workspace(ann, "Oldest", now - 2000);
		WorkspaceActivity screen = workspaces();
		ListView list = (ListView) screen.findViewById(R.id.content_listView);
		// Row 1 is Old, the newest; its delete icon opens a confirmation whose delete button is
		// pressed next.
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_deleteLinearlayout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the row to go", () -> rows(screen).equals(Arrays.asList("Create Workspace", "Older", "Oldest")));
		assertEquals(Arrays.asList("Older", "Oldest"), names());

		details(screen, "Older");
		click(screen.findViewById(R.id.delete_file));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		// Deleting from the details moves them on to the next workspace, Oldest, and the backend
		// keeps only that one.
		shows(screen, "Oldest");
		assertEquals(Arrays.asList("Oldest"), names());
	}

	private List<String> names() {
		return backend.workspaces.workspaces.stream().map(ws -> ws.name).collect(Collectors.toList());
	}

	@Test
	public void activitiesListWhatWasDoneInTheWorkspace() {
		Workspace ws = workspace(ann, "Plans", System.currentTimeMillis());
		// Each added file records an activity, so two files give a count of "2".
		backend.workspaces.addFile(ws, backend.addNode(dropbox, null, "a.txt", new byte[1]), ann);
		backend.workspaces.addFile(ws, backend.addNode(dropbox, null, "b.txt", new byte[1]), ann);
		WorkspaceActivity screen = workspaces();
		details(screen, "Plans");
		assertEquals("2", text(screen, R.id.activites));

		click(screen.findViewById(R.id.linearlayout_activites));
		ActivitiesWorkspaceDialog dialog = waitForDialog(ActivitiesWorkspaceDialog.class, null);
		ListView activities = (ListView) dialog.findViewById(R.id.activitiesListView);
		waitFor("the activities", () -> activities.getAdapter() != null);
		assertEquals(2, activities.getAdapter().getCount());
		assertEquals(2, ws.activities.size());
		// Row 1 is the second activity, adding b.txt, so the dialog lists activities in the order
		// they were recorded.
		View row = activities.getAdapter().getView(1, null, activities);
		assertEquals("ann@example.org added b.txt", ((TextView) row.findViewById(R.id.activity_name)).getText().toString());
		assertEquals("ann@example.org", ((TextView) row.findViewById(R.id.activity_by)).getText().toString());
		// The shown time is the activity's stored millisecond time formatted by DateUtil.
		assertEquals(DateUtil.getDateFromMillis((Long) ws.activities.get(1).get("time")),
				((TextView) row.findViewById(R.id.activity_time)).getText().toString());
	}

	@Test
	public void addToWorkspaceFromTheActionModeAddsTheFilesAndARoleToReadIsRefused() {
		Backend.User bob = backend.addUser("bob@example.org", "secret2", true);
		Workspace plans = workspace(ann, "Plans", System.currentTimeMillis());
		// Bob's workspace, in which Ann has only the reader role.
		workspace(bob, "Shared", System.currentTimeMillis()).readEmails.add(ann.email);
		backend.addNode(dropbox, null, "a.txt", new byte[1]);
		backend.addNode(dropbox, null, "b.txt", new byte[1]);
		backend.addNode(dropbox, null, "c.txt", new byte[1]);
		NewFilesActivity files = openHome(ann);

		FileOperationsTest.select(files, "a.txt", "b.txt");
		FileOperationsTest.action(files, " Add to Workspace");
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.testSpinner);
		waitFor("the workspaces", () -> spinner.getAdapter() != null);
		assertEquals(Arrays.asList("Plans", "Shared"), Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));
		spinner.setSelection(1);
		// OK with the read-only workspace shows the refusal toast and leaves the dialog open, so
		// the spinner can be changed and OK pressed again.
		click(dialog.findViewById(R.id.OkButton));
		assertEquals(files.getString(R.string.insuffient_add_toworkspace), ShadowToast.getTextOfLatestToast());
		spinner.setSelection(0);
		click(dialog.findViewById(R.id.OkButton));
		waitFor("the answer", () -> !dialog.isShowing());
		assertEquals(files.getString(R.string.files_add_toworkspace), ShadowToast.getTextOfLatestToast());
		// Only the two selected files are added; c.txt stays out.
		assertEquals(Arrays.asList("a.txt", "b.txt"), plans.fileNames());

		// Goes back through the side menu to check the files from inside the workspace.
		click(files.getWindow().getDecorView().findViewById(R.id.leftWorkspace_ll));
		WorkspaceActivity screen = next(files, WorkspaceActivity.class);
		settle();
		tap(screen, "Plans");
		NewFilesActivity inside = next(screen, NewFilesActivity.class);
		waitFor("the workspace's files", () -> FileOperationsTest.names(inside).size() == 2);
		assertEquals(Arrays.asList("a.txt", "b.txt"), FileOperationsTest.names(inside));
	}

	@Test
	public void uploadInsideAWorkspaceAddsTheUploadedFileToIt() throws Exception {
		Workspace plans = workspace(ann, "Plans", System.currentTimeMillis());
		// Writes one file to external storage, so the local grid in the upload picker has a single
		// item.
		Files.write(new File(Environment.getExternalStorageDirectory(), "report.txt").toPath(), "report".getBytes(StandardCharsets.UTF_8));
		WorkspaceActivity screen = workspaces();
		tap(screen, "Plans");
		NewFilesActivity inside = next(screen, NewFilesActivity.class);
		settle();

		click(inside.getWindow().getDecorView().findViewById(R.id.uploadFile));
		UploadFilePickerDialog picker = waitForDialog(UploadFilePickerDialog.class, null);
		// Picks the first upload type, then the first local file, report.txt.
		FileOperationsTest.pick((AdapterView<?>) picker.findViewById(R.id.uploadType_listView), 0);
		GridView local = (GridView) picker.findViewById(R.id.uploaditems_gridView);
		FileOperationsTest.pick(local, 0);
		assertEquals("report.txt", ((TextView) local.getAdapter().getView(0, null, local).findViewById(R.id.grid_item_textview)).getText().toString());
		click(picker.findViewById(R.id.media_next));
		// Two picks in the destination list lead to the cloud's folder view, whose visibility is
		// waited for before uploading.
		FileOperationsTest.pick((AdapterView<?>) picker.findViewById(R.id.dialog_listView), 0);
		FileOperationsTest.pick((AdapterView<?>) picker.findViewById(R.id.dialog_listView), 0);
		waitFor("the cloud's folders", () -> picker.findViewById(R.id.fileitems_ll).getVisibility() == View.VISIBLE);
		click(picker.findViewById(R.id.file_upload));

		Dialog status = waitForDialog(FileUploadStatusDialog.class, null);
		// The status dialog reports exactly one uploaded file.
		assertEquals("Upload Status\n\nUploaded Files : 1\n", text(status, R.id.fortwobuttontextview));
		assertEquals(Arrays.asList("report.txt"), plans.fileNames());
		// The uploaded file lands in the cloud's root folder and is linked to the workspace.
		assertEquals(dropbox.rootFolderId, plans.files.get(0).file.parentId);
		waitFor("the uploaded file in the list", () -> FileOperationsTest.names(inside).contains("report.txt"));
	}
}
