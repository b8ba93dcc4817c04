/*
 * Drives the tag and category screens under Robolectric against the backend that BackendTestCase
 * provides, checking both what the widgets show and what the backend then holds. Before each test,
 * one user gets one cloud with three root files. Two of those files are kept in fields so that
 * assertions can read their tag lists and category membership directly. The helpers read a list by
 * rendering each adapter row and taking the text of one child view, so rows are found by the text
 * they show. Each step does a UI action, then uses waitFor until the list reflects it, and only
 * then asserts on backend state.
 */
package com.elnozo.pro;

import static com.elnozo.pro.FileOperationsTest.action;
import static com.elnozo.pro.FileOperationsTest.details;
import static com.elnozo.pro.FileOperationsTest.enterName;
import static com.elnozo.pro.FileOperationsTest.names;
import static com.elnozo.pro.FileOperationsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.backend.TagsApi;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.FileCategoryDialog;
import com.elnozo.pro.dialog.TagFileDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tagging files, My Tags, putting files in categories, My Categories, and the right drawer. */
public class TagsCategoriesTest extends BackendTestCase {

	/**
	 * Every test opens its home screen as this user through openHome.
	 */
	private Backend.User ann;
	/**
	 * Kept so assertions can read their tags and compare category file lists; photo.jpg only needs
	 * to appear by name on screen.
	 */
	private Backend.Node report, notes;

	@Before
	public void annWithThreeFiles() {
		tourSeen();
		ann = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud cloud = backend.addCloud(ann, "DROP_BOX", "ann@dropbox");
		// Files are added in the order report, notes, photo; the tag and category listings later
		// expect report.pdf before notes.txt.
		report = backend.addNode(cloud, null, "report.pdf", new byte[30]);
		notes = backend.addNode(cloud, null, "notes.txt", new byte[20]);
		backend.addNode(cloud, null, "photo.jpg", new byte[10]);
	}

	/** The texts that the rows of a list show in the view of that id. */
	private static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<String>();
		// The adapter is checked on every pass, so a list with no adapter yet gives an empty
		// result instead of failing; waitFor lambdas call this before data arrive.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row each time, so the text reflects
			// the adapter's current data; the view of that id must be a TextView.
			rows.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return rows;
	}

	private static View row(ListView list, int position) {
		// The returned row is newly built rather than taken from the ListView's children, and
		// clicks on its buttons run whatever listeners the adapter wired.
		return list.getAdapter().getView(position, null, list);
	}

	private static View row(ListView list, int id, String text) {
		// indexOf picks the first row with that text, so with duplicate names the first one wins.
		return row(list, rows(list, id).indexOf(text));
	}

	private static List<String> tagNames(List<Map<String, Object>> tags) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> tag : tags) {
			// Backend tags are maps, and their name is stored under the "tag" key.
			names.add((String) tag.get("tag"));
		}
		return names;
	}

	/** Types a name into the tag dialog and presses its add button; waits for the list to show it. */
	private static void addTag(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.tagNameEnter)).setText(name);
		click(dialog.findViewById(R.id.tagNameAdd));
		// Waiting until the dialog list shows the name makes sure the add has reached the backend
		// before callers assert on stored tags.
		waitFor(name, () -> rows(dialog.findViewById(R.id.tagListView), R.id.tag_name).contains(name));
	}

	private static void openRightDrawer(NewFilesActivity files) {
		// The drawer is opened from the action bar's custom view; the assertion stops callers from
		// clicking drawer items while it is still closed.
		click(files.getSupportActionBar().getCustomView().findViewById(R.id.actionRightView));
		assertTrue(files.getSlideDrawer().isRightSideOpened());
	}

	/** The list of a screen whose rows are tags or categories (as My Tags and My Categories show them). */
	private static ListView list(Activity screen) {
		// My Tags and My Categories both use content_listView, so one helper serves both screens.
		return (ListView) screen.findViewById(R.id.content_listView);
	}

	private static void tap(ListView list, String name) {
		int position = rows(list, R.id.list_item_textview).indexOf(name);
		// The position is also passed as the row id.
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void tagsAreAddedRenamedAndRemovedFromTheActionModeAndTheSingleFileScreen() {
		NewFilesActivity files = openHome(ann);
		select(files, "report.pdf", "notes.txt");
		action(files, "Tag");
		// The second argument is a dialog already seen: null here, and the first dialog at the
		// single-file step below.
		TagFileDialog dialog = waitForDialog(TagFileDialog.class, null);
		addTag(dialog, "urgent");
		// One add with two selected files tags both of them.
		assertEquals(Arrays.asList("urgent"), tagNames(report.tags));
		assertEquals(Arrays.asList("urgent"), tagNames(notes.tags));
		ListView list = dialog.findViewById(R.id.tagListView);
		// Pressing rename on the row makes the next addTag replace "urgent" with "later"; the
		// user's tag list then holds only "later", which shows nothing was added.
		click(row(list, 0).findViewById(R.id.tag_rename));
		addTag(dialog, "later");
		assertEquals(Arrays.asList("later"), rows(list, R.id.tag_name));
		assertEquals(Arrays.asList("later"), tagNames(backend.tags.tagsOf(ann)));
		click(dialog.findViewById(R.id.tagOk));

		// Opens report.pdf's single-file screen, whose tag_file button shows the dialog for that
		// file alone.
		details(files, "report.pdf");
		click(files.findViewById(R.id.tag_file));
		TagFileDialog single = waitForDialog(TagFileDialog.class, dialog);
		ListView tags = single.findViewById(R.id.tagListView);
		// The file already shows "later", so the earlier rename reached the file's tags.
		waitFor("the file's tags", () -> rows(tags, R.id.tag_name).equals(Arrays.asList("later")));
		click(row(tags, 0).findViewById(R.id.tag_rename));
		addTag(single, "done");
		click(row(tags, 0).findViewById(R.id.tag_delete));
		// Delete asks for confirmation in a second dialog, which is the latest one shown.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the removed tag", () -> tags.getAdapter().getCount() == 0);
		// Renaming to "done" is applied user-wide, since notes shows it too, while delete from the
		// single-file screen removes the tag only from report.
		assertTrue(report.tags.isEmpty());
		assertEquals(Arrays.asList("done"), tagNames(notes.tags));
	}

	@Test
	public void myTagsFromTheRightDrawerCreateRenameDeleteAndOpenATagsFiles() {
		// Tags are seeded straight in the backend: urgent on both files, draft on notes alone.
		backend.tags.tag(ann, "urgent", report, notes);
		backend.tags.tag(ann, "draft", notes);
		NewFilesActivity files = openHome(ann);
		openRightDrawer(files);
		click(files.findViewById(R.id.rightMyTags_ll));
		MyTagsActivity myTags = next(files, MyTagsActivity.class);
		ListView list = list(myTags);
		// An "Add Tag" row comes first, followed by the tags in backend order.
		waitFor("the tags", () -> rows(list, R.id.list_item_textview).equals(Arrays.asList("Add Tag", "urgent", "draft")));

		// Tapping "Add Tag" asks for a name, and enterName fills it in and confirms.
		tap(list, "Add Tag");
		enterName("later");
		waitFor("the new tag", () -> rows(list, R.id.list_item_textview).contains("later"));
		click(row(list, R.id.list_item_textview, "draft").findViewById(R.id.list_item_renameLinearLayout));
		enterName("final");
		waitFor("the renamed tag", () -> rows(list, R.id.list_item_textview).contains("final"));
		click(row(list, R.id.list_item_textview, "later").findViewById(R.id.list_item_deleteLinearlayout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		// After the three steps, "later" is gone and "draft" has become "final" in its own place.
		waitFor("the deleted tag", () -> rows(list, R.id.list_item_textview).equals(Arrays.asList("Add Tag", "urgent", "final")));
		assertEquals(Arrays.asList("urgent", "final"), tagNames(backend.tags.tagsOf(ann)));
		// The rename follows the files: notes now carries "final" alongside "urgent".
		assertEquals(Arrays.asList("urgent", "final"), tagNames(notes.tags));

		tap(list, "urgent");
		NewFilesActivity tagged = next(myTags, NewFilesActivity.class);
		// Tapping a tag opens a file list limited to that tag's files, titled with the tag.
		waitFor("the tag's files", () -> names(tagged).equals(Arrays.asList("report.pdf", "notes.txt")));
		assertEquals("urgent", ((TextView) tagged.findViewById(R.id.listTitle)).getText().toString());
		tagged.onBackPressed();
		// Back from that list returns to My Tags.
		next(tagged, MyTagsActivity.class);
	}

	@Test
	public void theRightDrawerSortsAndSyncsTheFiles() {
		NewFilesActivity files = openHome(ann);
		FileOperationsTest.row(files, "photo.jpg");
		openRightDrawer(files);
		// The sort item only reveals the radio group; nothing is sorted until an option is picked.
		click(files.findViewById(R.id.rightSortFiles_ll));
		RadioGroup sorts = (RadioGroup) files.findViewById(R.id.rightSortRadioGroup);
		assertEquals(View.VISIBLE, sorts.getVisibility());
		click(sorts.findViewById(R.id.nameAsc));
		waitFor("the files by name", () -> names(files).equals(Arrays.asList("notes.txt", "photo.jpg", "report.pdf")));
		// Picking an option sorts by name, hides the group again and closes the drawer.
		assertEquals(View.GONE, sorts.getVisibility());
		assertTrue(files.getSlideDrawer().isClosed());

		openRightDrawer(files);
		click(files.findViewById(R.id.rightSyncFiles_ll));
		// Sync asks the backend for a full refresh, which is recorded as "all".
		waitFor("the sync", () -> backend.browse.refreshed.equals(Arrays.asList("all")));
	}

	@Test
	public void filesGoIntoACategoryFromTheActionModeAndLeaveItOnTheSingleFileScreen() {
		NewFilesActivity files = openHome(ann);
		select(files, "report.pdf", "notes.txt");
		action(files, "Category");
		FileCategoryDialog dialog = waitForDialog(FileCategoryDialog.class, null);
		AutoCompleteTextView name = dialog.findViewById(R.id.categoryEnter);
		// Waits for the autocomplete adapter holding the user's categories before typing.
		waitFor("the user's categories", () -> name.getAdapter() != null);
		name.setText("Work");
		click(dialog.findViewById(R.id.categoryAdd));
		// Adding a new name creates the category, files both selected items in it and closes the
		// dialog.
		waitFor("the dialog to close", () -> !dialog.isShowing());
		TagsApi.Category work = backend.tags.category(ann, "Work");
		// Files are listed in selection order.
		assertEquals(Arrays.asList(report, notes), work.files);

		details(files, "report.pdf");
		click(files.findViewById(R.id.category_file));
		FileCategoryDialog single = waitForDialog(FileCategoryDialog.class, dialog);
		ListView list = single.findViewById(R.id.categoryListView);
		waitFor("the file's category", () -> rows(list, R.id.category_name).equals(Arrays.asList("Work")));
		click(row(list, 0).findViewById(R.id.category_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the category to leave the list", () -> list.getAdapter().getCount() == 0);
		// Removing the category from report's screen takes only report out of it; notes stays.
		assertEquals(Arrays.asList(notes), work.files);
	}

	@Test
	public void myCategoriesCreateRenameDeleteAndOpenACategoryFromTheMenusAndTheFooter() {
		// Work is seeded with report only.
		backend.tags.category(ann, "Work", report);
		NewFilesActivity files = openHome(ann);
		click(files.findViewById(R.id.leftCategories_ll));
		MyCategoryActivity categories = next(files, MyCategoryActivity.class);
		ListView list = list(categories);
		// Four built-in categories are listed before the user's own, even though only Work was
		// created.
		waitFor("the categories", () -> rows(list, R.id.list_item_textview)
				.equals(Arrays.asList("Add Category", "Documents", "Pictures", "Music", "Videos", "Work")));

		tap(list, "Add Category");
		enterName("Travel");
		waitFor("the new category", () -> rows(list, R.id.list_item_textview).contains("Travel"));
		click(row(list, R.id.list_item_textview, "Work").findViewById(R.id.list_item_renameLinearLayout));
		enterName("Office");
		waitFor("the renamed category", () -> rows(list, R.id.list_item_textview).contains("Office"));
		click(row(list, R.id.list_item_textview, "Travel").findViewById(R.id.list_item_deleteLinearlayout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.deletebutton));
		waitFor("the deleted category", () -> !rows(list, R.id.list_item_textview).contains("Travel"));
		// The backend keeps the built-ins and shows Office in Work's place, with Travel gone.
		List<String> names = new ArrayList<String>();
		for (TagsApi.Category category : backend.tags.categoriesOf(ann)) {
			names.add(category.name);
		}
		assertEquals(Arrays.asList("Documents", "Pictures", "Music", "Videos", "Office"), names);

		tap(list, "Office");
		NewFilesActivity office = next(categories, NewFilesActivity.class);
		// The renamed category keeps report and titles its file list "Office".
		waitFor("the category's files", () -> names(office).equals(Arrays.asList("report.pdf")));
		assertEquals("Office", ((TextView) office.findViewById(R.id.listTitle)).getText().toString());
		// My Categories can be reached from the left drawer, from the footer of a category's file
		// list and from the right drawer; a fresh home screen is used for the last of these.
		click(office.findViewById(R.id.footer_categories));
		next(office, MyCategoryActivity.class);
		NewFilesActivity home = openHome(ann);
		openRightDrawer(home);
		click(home.findViewById(R.id.rightMyCategories_ll));
		next(home, MyCategoryActivity.class);
	}
}
