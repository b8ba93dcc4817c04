package com.elnozo.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.fragment.SingleFileFragment;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.webservice.CFProApiCall;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing files: the lists, sort, grid and list, pages, favourites and shares, folders, search,
 * refresh, a file's details and the bell's count.
 */
public class BrowseFilesTest extends BackendTestCase {

	/**
	 * Set afresh before each test by annWithAFolderAndThreeFiles, like the cloud and nodes below.
	 */
	private Backend.User ann;
	private Backend.Cloud dropbox;
	/**
	 * Sizes used by the sort and details tests: report 3072 bytes, photo 500, notes 10, and docs,
	 * made with no bytes, as the only folder at the root.
	 */
	private Backend.Node docs, report, notes, photo;

	/**
	 * Ann has seen the help tour: its overlays pulse without end, and an endless animation never
	 * lets the paused looper go idle. The placeholder images the screens load go to the stand-in
	 * (which answers 404) instead of the hosts they name.
	 */
	@Before
	public void annWithAFolderAndThreeFiles() {
		tourSeen();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", backend.address().replaceAll(".*:", ""));
		ann = backend.addUser("ann@example.org", "secret1", true);
		dropbox = backend.addCloud(ann, "DROP_BOX", "Ann's Dropbox");
		docs = backend.addNode(dropbox, null, "Docs", null);
		report = backend.addNode(dropbox, null, "report.pdf", new byte[3072]);
		notes = backend.addNode(dropbox, null, "notes.txt", new byte[10]);
		photo = backend.addNode(dropbox, null, "photo.jpg", new byte[500]);
	}

	@After
	public void noProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Waits until the screens' threads have ended, no list is loading (no progress dialog shows once
	 * the frames have run) and the list shows what its adapter holds, and then until the rows shown
	 * pass the check.
	 */
	private static void waitForRows(NewFilesActivity activity, String what, Predicate<List<String>> check) {
		waitFor(what, () -> {
			// Moving the paused looper's clock 100 ms lets delayed posts run, such as a progress
			// dialog being dismissed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Until the screens' threads have ended, a result they post can still change the list,
			// so its rows are not checked yet.
			if (!screensThreadsEnded()) {
				return false;
			}
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			ListView list = (ListView) find(activity, R.id.content_listView);
			// The list's own count can lag its adapter until it handles a data change; a list with
			// no adapter yet passes this part.
			return (list.getAdapter() == null || list.getCount() == list.getAdapter().getCount()) && check.test(rows(activity));
		});
	}

	private static void settle(NewFilesActivity activity) {
		// A check that always holds, so only the loading conditions are waited for.
		waitForRows(activity, "the list to load", rows -> true);
	}

	private static View find(NewFilesActivity activity, int id) {
		// Searching the whole window reaches views outside the activity's content, such as the
		// side menus' entries.
		return activity.getWindow().getDecorView().findViewById(id);
	}

	private static View actionBar(NewFilesActivity activity, int id) {
		// The sort, search, refresh and bell views are looked up in the action bar's custom view.
		return activity.getSupportActionBar().getCustomView().findViewById(id);
	}

	/** The row views of the list as the list counts them. */
	private static List<View> rowViews(NewFilesActivity activity) {
		ListView list = (ListView) find(activity, R.id.content_listView);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < list.getCount(); i++) {
			// A fresh view per position, with no view to reuse, so rows scrolled out of sight are
			// counted too, such as all 60 after paging.
			views.add(list.getAdapter().getView(i, null, list));
		}
		return views;
	}

	private static List<String> rows(NewFilesActivity activity) {
		List<String> names = new ArrayList<String>();
		for (View row : rowViews(activity)) {
			names.add(((TextView) row.findViewById(R.id.list_item_textview)).getText().toString());
		}
		return names;
	}

	private static View row(NewFilesActivity activity, String name) {
		// A name that is not shown gives index -1, and get(-1) throws IndexOutOfBoundsException;
		// with a repeated name the first row is used.
		return rowViews(activity).get(rows(activity).indexOf(name));
	}

	private static String title(NewFilesActivity activity) {
		return ((TextView) find(activity, R.id.listTitle)).getText().toString();
	}

	private static void tap(NewFilesActivity activity, String name) {
		ListView list = (ListView) find(activity, R.id.content_listView);
		int position = rows(activity).indexOf(name);
		// The child index is relative to the first visible row: position 5 with row 3 at the top
		// is child 2. Position is also passed as the id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// Tapping a folder loads its children, so the list is waited for before the caller reads
		// it.
		settle(activity);
	}

	private NewFilesActivity home() {
		NewFilesActivity files = openHome(ann);
		settle(files);
		return files;
	}

	private static NewFilesActivity go(NewFilesActivity from, int id) {
		click(find(from, id));
		// next fails the test if the click started any screen other than NewFilesActivity.
		NewFilesActivity next = next(from, NewFilesActivity.class);
		settle(next);
		return next;
	}

	private int requests(String request) {
		// backend.requests holds one line per request, such as "GET
		// filefolder/user/7/childfolders/all", and only exact matches count.
		return Collections.frequency(backend.requests, request);
	}

	@Test
	public void homeRecentAndFoldersListWhatTheStandInHolds() {
		backend.addNode(dropbox, docs, "plan.txt", new byte[20]);
		backend.addNode(dropbox, docs, "Old", null);
		NewFilesActivity files = home();
		// The root list shows only root nodes, in the order they were added; plan.txt and Old sit
		// under Docs.
		assertEquals(Arrays.asList("Docs", "report.pdf", "notes.txt", "photo.jpg"), rows(files));

		NewFilesActivity recent = go(files, R.id.leftHome_ll);
		assertEquals("Recent files", title(recent));
		// Recent files also lists the nodes inside Docs.
		assertEquals(Arrays.asList("Docs", "report.pdf", "notes.txt", "photo.jpg", "plan.txt", "Old"), rows(recent));

		NewFilesActivity folders = go(recent, R.id.leftFolders_ll);
		assertEquals("All Folders", title(folders));
		// Only the root folder is listed; Old, a folder inside Docs, is not.
		assertEquals(Arrays.asList("Docs"), rows(folders));

		NewFilesActivity all = go(folders, R.id.footer_files);
		assertEquals(Arrays.asList("Docs", "report.pdf", "notes.txt", "photo.jpg"), rows(all));
	}

	@Test
	public void eachSortOrdersTheListAndIsKeptForTheNextList() {
		NewFilesActivity files = home();
		// Insertion order fixes the order the sorts are tried in, so kindDesc is the one still
		// chosen when Recent opens below.
		Map<Integer, List<String>> sorts = new LinkedHashMap<Integer, List<String>>();
		sorts.put(R.id.nameAsc, Arrays.asList("Docs", "notes.txt", "photo.jpg", "report.pdf"));
		sorts.put(R.id.nameDesc, Arrays.asList("report.pdf", "photo.jpg", "notes.txt", "Docs"));
		sorts.put(R.id.dateAsc, Arrays.asList("photo.jpg", "notes.txt", "report.pdf", "Docs"));
		sorts.put(R.id.dateDesc, Arrays.asList("Docs", "report.pdf", "notes.txt", "photo.jpg"));
		// By size: Docs, with no bytes, then notes (10), photo (500) and report (3072).
		sorts.put(R.id.sizeAsc, Arrays.asList("Docs", "notes.txt", "photo.jpg", "report.pdf"));
		sorts.put(R.id.sizeDesc, Arrays.asList("report.pdf", "photo.jpg", "notes.txt", "Docs"));
		// The folder comes first, then the files in extension order jpg, pdf, txt; kindDesc
		// reverses it.
		sorts.put(R.id.kindAsc, Arrays.asList("Docs", "photo.jpg", "report.pdf", "notes.txt"));
		sorts.put(R.id.kindDesc, Arrays.asList("notes.txt", "report.pdf", "photo.jpg", "Docs"));
		RadioGroup group = (RadioGroup) find(files, R.id.leftSortRadioGroup);
		for (Map.Entry<Integer, List<String>> sort : sorts.entrySet()) {
			// The sort icon shows the radio group, and picking a sort hides it again, as the GONE
			// check below confirms.
			click(actionBar(files, R.id.sortimageView_ll));
			assertEquals(View.VISIBLE, group.getVisibility());
			click(group.findViewById(sort.getKey()));
			settle(files);
			assertEquals(View.GONE, group.getVisibility());
			assertEquals(sort.getValue(), rows(files));
		}

		NewFilesActivity recent = go(files, R.id.leftHome_ll);
		// The new screen sorts by the last choice and shows it checked.
		assertEquals(Arrays.asList("notes.txt", "report.pdf", "photo.jpg", "Docs"), rows(recent));
		assertEquals(R.id.kindDesc, ((RadioGroup) find(recent, R.id.leftSortRadioGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void gridAndListShowTheSameFiles() {
		NewFilesActivity files = home();
		GridView grid = (GridView) find(files, R.id.content_gridView);
		ListView list = (ListView) find(files, R.id.content_listView);
		// The icon toggles between the views: the first click shows the grid, the second the list
		// again.
		click(find(files, R.id.listIconView));
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		List<String> cells = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < grid.getCount(); i++) {
			cells.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.grid_item_textview)).getText().toString());
		}
		assertEquals(Arrays.asList("Docs", "report.pdf", "notes.txt", "photo.jpg"), cells);

		click(find(files, R.id.listIconView));
		assertEquals(View.INVISIBLE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(cells, rows(files));
	}

	@Test
	public void theNextPageAppearsUnderTheFirstAndAShortLastPageEndsThePaging() {
		// Names f00.txt to f55.txt, making 60 root nodes with the four from setup.
		for (int i = 0; i < 56; i++) {
			backend.addNode(dropbox, null, String.format("f%02d.txt", i), new byte[1]);
		}
		NewFilesActivity files = home();
		String list = "GET filefolder/user/" + ann.id + "/childfolders/all";
		assertEquals(1, requests(list));
		// The first request brings 50 rows: Docs, report, notes, photo and f00 to f45.
		assertEquals(50, rows(files).size());

		ListView view = (ListView) find(files, R.id.content_listView);
		// Selecting the last row asks for the next page; rows 49 to 54 run from f45.txt, the first
		// page's end, into f46.txt to f50.txt, the second page's start.
		view.setSelection(49);
		settle(files);
		List<String> shown = rows(files);
		assertEquals(60, shown.size());
		assertEquals(Arrays.asList("f45.txt", "f46.txt", "f47.txt", "f48.txt", "f49.txt", "f50.txt"), shown.subList(49, 55));
		assertEquals("f55.txt", shown.get(59));
		// No row appears twice across the pages.
		assertEquals(60, shown.stream().distinct().count());

		view.setSelection(59);
		settle(files);
		// Scrolling to the end asks once more, the third request, and the list stays at 60.
		assertEquals(3, requests(list));
		view.setSelection(0);
		settle(files);
		view.setSelection(59);
		settle(files);
		// Scrolling away and back again asks for nothing more.
		assertEquals(3, requests(list));
		assertEquals(60, rows(files).size());
	}

	@Test
	public void theStarMarksFavouritesAndTheFavouritesListFollows() {
		notes.favourite = true;
		NewFilesActivity files = home();
		click(row(files, "report.pdf").findViewById(R.id.list_item_filefavouriteLinearLayout));
		waitFor("the filled star", () -> star(files, "report.pdf") == R.drawable.icon_favroties);
		assertTrue(report.favourite);
		assertEquals(R.drawable.icon_favrites1, star(files, "photo.jpg"));

		NewFilesActivity favourites = go(files, R.id.footer_favorite);
		assertEquals("Favorites", title(favourites));
		assertEquals(Arrays.asList("report.pdf", "notes.txt"), rows(favourites));

		click(row(favourites, "notes.txt").findViewById(R.id.list_item_filefavouriteLinearLayout));
		// Unstarring inside the favourites list drops that row.
		waitForRows(favourites, "the list without notes.txt", rows -> rows.equals(Arrays.asList("report.pdf")));
		assertFalse(notes.favourite);
		assertTrue(report.favourite);
	}

	private static int star(NewFilesActivity activity, String name) {
		ImageView star = (ImageView) row(activity, name).findViewById(R.id.list_item_filefavourite);
		// Robolectric's shadow gives the resource id the drawable was loaded from, so the star can
		// be compared with drawable ids.
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theSharedListsShowWhatOthersShareAndWhatTheUserShares() {
		Backend.User bob = backend.addUser("bob@example.org", "secret2", true);
		Backend.User carl = backend.addUser("carl@example.org", "secret3", true);
		Backend.Node budget = backend.addNode(backend.addCloud(bob, "BOX", "Bob's Box"), null, "budget.xlsx", new byte[5]);
		Backend.Node slides = backend.addNode(backend.addCloud(carl, "G_DRIVE", "Carl's Drive"), null, "slides.ppt", new byte[5]);
		// Bob's unshared file, which must not reach Ann's lists.
		backend.addNode(budget.cloud, null, "private.txt", new byte[5]);
		// Arguments are the node, its owner and the emails it goes to; photo goes to two users but
		// should be listed once.
		backend.browse.share(report, ann, "bob@example.org");
		backend.browse.share(photo, ann, "carl@example.org", "bob@example.org");
		backend.browse.share(budget, bob, "ann@example.org");
		backend.browse.share(slides, carl, "dan@example.org", "ann@example.org");
		NewFilesActivity files = home();

		NewFilesActivity byMe = go(files, R.id.footer_sharebyme);
		assertEquals("Shared by me", title(byMe));
		assertEquals(Arrays.asList("report.pdf", "photo.jpg"), rows(byMe));

		NewFilesActivity withMe = go(byMe, R.id.footer_sharewithme);
		assertEquals("Shared with me", title(withMe));
		// Shares from both owners appear, including slides.ppt, also shared with an email that has
		// no account here.
		assertEquals(Arrays.asList("budget.xlsx", "slides.ppt"), rows(withMe));
	}

	@Test
	public void aFolderShowsItsChildrenAndTitleOrBackReturnToTheParent() {
		backend.addNode(dropbox, docs, "plan.txt", new byte[20]);
		backend.addNode(dropbox, docs, "Old", null);
		NewFilesActivity files = home();
		List<String> root = rows(files);

		tap(files, "Docs");
		assertEquals("Docs", title(files));
		assertEquals(Arrays.asList("plan.txt", "Old"), rows(files));
		// Tapping the title returns to the parent's rows, as the back key does below.
		click(find(files, R.id.listTitle));
		waitForRows(files, "the parent's rows", rows -> rows.equals(root));

		tap(files, "Docs");
		assertEquals(Arrays.asList("plan.txt", "Old"), rows(files));
		files.onBackPressed();
		waitForRows(files, "the parent's rows", rows -> rows.equals(root));
	}

	@Test
	public void searchSuggestsMatchingNamesListsTheMatchesAndIgnoresAnEmptyQuery() {
		backend.addNode(dropbox, docs, "Reports", null);
		backend.addNode(dropbox, docs, "prefs.txt", new byte[3]);
		NewFilesActivity files = home();
		View search = actionBar(files, R.id.action_search);
		AutoCompleteTextView input = (AutoCompleteTextView) actionBar(files, R.id.search_input);
		String searches = "GET filefolder/search/user/" + ann.id;

		click(search);
		assertEquals(View.VISIBLE, input.getVisibility());
		// A second tap with nothing typed closes the input without searching.
		click(search);
		settle(files);
		assertEquals(View.GONE, input.getVisibility());
		assertEquals(0, requests(searches));
		assertEquals(Arrays.asList("Docs", "report.pdf", "notes.txt", "photo.jpg"), rows(files));

		click(search);
		input.setText("RE");
		// "RE" matches in any case and anywhere in a name, also inside Docs: report.pdf, Reports
		// and prefs.txt.
		waitFor("the suggestions", () -> input.getAdapter() != null && input.getAdapter().getCount() == 3);
		List<Object> suggestions = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			suggestions.add(input.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("report.pdf", "Reports", "prefs.txt"), suggestions);

		// With text in the input, tapping search runs the search and shows its results as the
		// list.
		click(search);
		settle(files);
		assertEquals("Search > RE", title(files));
		assertEquals(Arrays.asList("report.pdf", "Reports", "prefs.txt"), rows(files));
		assertEquals(View.GONE, input.getVisibility());
	}

	@Test
	public void refreshSyncsAllCloudsAndReloadsTheList() {
		NewFilesActivity files = home();
		backend.addNode(dropbox, null, "new.txt", new byte[1]);
		click(actionBar(files, R.id.refresh));
		waitForRows(files, "the reloaded list", rows -> rows.contains("new.txt"));
		// A refresh from the home list records "all" rather than one cloud's id.
		assertEquals(Arrays.asList("all"), backend.browse.refreshed);
	}

	@Test
	public void refreshInACloudPollsItsLoadStatusAndReloadsTheList() {
		// The cloud's files open as AccountsActivity.gotoAccountFiles opens them.
		backend.markPaid(ann);
		// A CFCloud extra, in place of the CFUser extra and isFiles, opens that cloud's files
		// titled with its display name.
		CFProApiCall.getInstance().updateServiceURLs(null);
		((ElnoZoProApp) RuntimeEnvironment.getApplication()).setCfUser(cfUser(ann));
		CFCloud cloud = new CFCloud();
		cloud.setCfCloudId(dropbox.id);
		cloud.setCloudName(dropbox.cloudName);
		cloud.setUserDisplayName(dropbox.userDisplayName);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFilesActivity.class);
		intent.putExtra(CFCloud.class.getName(), cloud);
		NewFilesActivity files = Robolectric.buildActivity(NewFilesActivity.class, intent).setup().get();
		settle(files);
		assertEquals("Ann's Dropbox", title(files));

		backend.browse.loading.add(dropbox.id);
		backend.addNode(dropbox, null, "new.txt", new byte[1]);
		click(actionBar(files, R.id.refresh));
		Dialog[] slow = new Dialog[1];
		waitFor("the slow-sync dialog", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(R.id.dialog_title) != null
						&& text(dialog, R.id.dialog_title).contains("It takes time to sync")) {
					slow[0] = dialog;
				}
			}
			return slow[0] != null;
		});
		assertEquals(Arrays.asList(dropbox.id), backend.browse.refreshed);
		// At least three polls, since the exact number depends on timing.
		assertTrue(requests("GET users/" + ann.id + "/loadstatus") >= 3);

		backend.browse.loading.clear();
		// Once loading is empty the polling ends with a "Loading..." toast, the slow-sync dialog
		// closes and the list reloads.
		waitFor("the sync to end", () -> "Loading...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(slow[0].isShowing());
		waitForRows(files, "the reloaded list", rows -> rows.contains("new.txt"));
	}

	@Test
	public void detailsShowTheFileAndNextAndPreviousWalkTheList() {
		NewFilesActivity files = home();
		click(row(files, "report.pdf").findViewById(R.id.list_item_fileInfoLinearlayout));
		waitFor("the details", () -> files.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SingleFileFragment
				&& "report.pdf".equals(detail(files, R.id.fileName2)));
		// 3072 bytes shows as 3072 / 1024 = 3.00 KB; photo's 500 bytes stays in bytes below.
		assertEquals("3.00 KB", detail(files, R.id.size2));
		assertEquals("Dropbox", detail(files, R.id.location2));
		assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(report.modifiedTime), detail(files, R.id.upDateOn2));

		// Next follows the list order Docs, report, notes, photo and wraps from photo to Docs.
		for (String name : new String[] { "notes.txt", "photo.jpg", "Docs", "report.pdf" }) {
			click(find(files, R.id.nextButton));
			waitFor(name, () -> name.equals(detail(files, R.id.fileName2)));
		}
		// Previous from report goes to Docs and then wraps to photo.
		for (String name : new String[] { "Docs", "photo.jpg" }) {
			click(find(files, R.id.previousButton));
			waitFor(name, () -> name.equals(detail(files, R.id.fileName2)));
		}
		assertEquals("500 bytes", detail(files, R.id.size2));
	}

	private static String detail(NewFilesActivity activity, int id) {
		View view = find(activity, id);
		// Null while the details view has not appeared, so waitFor keeps trying.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	@Test
	public void theBellShowsTheUnreadCount() {
		for (boolean read : new boolean[] { false, true, false }) {
			Map<String, Object> event = new LinkedHashMap<String, Object>();
			event.put("isRead", read);
			ann.events.add(event);
		}
		NewFilesActivity files = home();
		// Two of the three events are unread.
		assertEquals("2", ((TextView) actionBar(files, R.id.noticount)).getText().toString());
	}
}
