/*
 * Drives the notification features through Robolectric against the test backend. Shares that Bob
 * makes to Ann become events, which the home screen's bell counts and lists, and opening, deleting
 * or clearing a row changes the backend's events to match. Push registration is posted once and
 * stored, a received push is shown as a system notification, and the icon test screen is checked.
 * Each test that needs Ann calls annSharedWith first, because that call is what sets the ann
 * field. openNotifications and rows then read the list back for the assertions.
 */
package com.elnozo.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.fragment.MyNotificationFragment1;
import com.elnozo.pro.model.CFNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The bell's notifications, push registration, a received push and the icon test screen. */
public class NotificationsTest extends BackendTestCase {

	/**
	 * The registration id the home screen is expected to store, both in the backend's push
	 * settings under the device id and in the "savingRegid" preferences. It is also broadcast
	 * again later as the first of two registration intents.
	 */
	private static final String REG_ID = "stand-in:com.elnozo.main:YOUR_GCM_PROJECT_NUMBER";

	/**
	 * Set only by annSharedWith; tests read its events and pushSettings to see what the app sent
	 * back to the backend.
	 */
	private Backend.User ann;

	/** Ann, to whom Bob shared the named files of his cloud, one after another. */
	private void annSharedWith(String... names) {
		ann = backend.addUser("ann@example.org", "secret1", true);
		Backend.User bob = backend.addUser("bob@example.org", "secret2", true);
		Backend.Cloud box = backend.addCloud(bob, "DROP_BOX", "Bob's box");
		for (String name : names) {
			// Each share adds one event for Ann, oldest first in ann.events. The bell list shows
			// them newest first, so the last name passed here becomes row 0.
			backend.events.fileShared(ann, bob, backend.addNode(box, null, name, new byte[] { 1 }));
		}
	}

	/**
	 * Reads the badge text in the custom action bar; once no events remain it is an empty string
	 * rather than "0".
	 */
	private static String bellCount(NewFilesActivity files) {
		return ((TextView) files.getSupportActionBar().getCustomView().findViewById(R.id.noticount)).getText().toString();
	}

	/** Taps the bell and waits for the notification list to be shown with the given number of rows. */
	private static ListView openNotifications(NewFilesActivity files, int rows) {
		click(files.getSupportActionBar().getCustomView().findViewById(R.id.action_notificatio));
		// The lambda can only assign through an array element, so the fragment's view is captured
		// in view[0] for use after the wait.
		View[] view = new View[1];
		// The fragment swap is asynchronous, so the wait needs both the right fragment type and a
		// non-null view.
		waitFor("the notifications", () -> files.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyNotificationFragment1
				&& (view[0] = files.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()) != null);
		ListView list = view[0].findViewById(R.id.content_listView);
		// Also waits for at least one laid-out child, since the adapter count can be right before
		// any row view exists, and rows() reads children.
		waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
		return list;
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Walks child views rather than the adapter, so the result covers only rows that have been
		// laid out.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_textview)).getText().toString());
		}
		return texts;
	}

	private static Intent started(Activity activity) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so each call yields the next
		// started screen.
		waitFor("a started screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void assertOpensSharedWithMe(Intent intent) {
		assertEquals(NewFilesActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isSharedByOthers", false));
	}

	@Test
	public void theBellListsTheSharesWithMeAndOpeningOneMarksItReadAndOpensSharedWithMe() {
		annSharedWith("report.pdf", "photo.jpg");
		NewFilesActivity files = openHome(ann);
		waitFor("the bell's count", () -> "2".equals(bellCount(files)));
		ListView list = openNotifications(files, 2);
		assertEquals(Arrays.asList("bob@example.org shared photo.jpg with you", "bob@example.org shared report.pdf with you"), rows(list));

		// Row 0 is photo.jpg, the newer share, which is ann.events.get(1). After the tap only that
		// event is read, giving [false, true].
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertOpensSharedWithMe(started(files));
		assertTrue(files.isFinishing());
		assertEquals(Arrays.asList(false, true), Arrays.asList(ann.events.get(0).get("isRead"), ann.events.get(1).get("isRead")));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// 55 shares is five more than the 50 rows the first load shows. Selecting row 49 reaches
		// the end of the list, which fetches the remaining 5.
		String[] names = new String[55];
		for (int i = 0; i < names.length; i++) {
			names[i] = "file" + i + ".txt";
		}
		annSharedWith(names);
		ListView list = openNotifications(openHome(ann), 50);
		list.setSelection(49);
		waitFor("the second page", () -> list.getAdapter().getCount() == 55);
		// Events are stored oldest first and shown newest first, so the first share,
		// events.get(0), ends up as the last adapter item, index 54.
		assertEquals(ann.events.get(0).get("id"), ((CFNotification) list.getAdapter().getItem(54)).getId());
	}

	@Test
	public void deletingOneAndClearingAllEmptyTheListAndTheBellFollows() {
		annSharedWith("a.txt", "b.txt", "c.txt");
		NewFilesActivity files = openHome(ann);
		waitFor("the bell's count", () -> "3".equals(bellCount(files)));
		ListView list = openNotifications(files, 3);
		// Child 0 is the newest row, c.txt, so deleting it leaves 2 events and that row is gone.
		click(list.getChildAt(0).findViewById(R.id.list_item_delete));
		waitFor("the deleted row to go", () -> list.getAdapter().getCount() == 2);
		assertEquals(2, ann.events.size());
		assertFalse(rows(list).contains("bob@example.org shared c.txt with you"));

		// Back leaves the list for the home screen, whose bell is then expected to show the
		// reduced count of 2.
		files.onBackPressed();
		waitFor("the bell's count", () -> "2".equals(bellCount(files)));
		ListView cleared = openNotifications(files, 2);
		View screen = files.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		click(screen.findViewById(R.id.clearAllButton));
		waitFor("the empty list", () -> screen.findViewById(R.id.emptyclouds).getVisibility() == View.VISIBLE);
		assertEquals(0, cleared.getAdapter().getCount());
		assertEquals("", bellCount(files));
		assertTrue(ann.events.isEmpty());
	}

	@Test
	public void theHomeScreenRegistersForPushOnceAndTheRegistrationIntentStoresTheNewestId() {
		// Called with no names only to create Ann and Bob, so that ann is set.
		annSharedWith();
		Application app = RuntimeEnvironment.getApplication();
		// The device id is set before the home screen opens, because the backend's push settings
		// are expected keyed by it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		openHome(ann);
		SharedPreferences saved = app.getSharedPreferences("savingRegid", 0);
		waitFor("the saved registration", () -> saved.getBoolean("regidsend", false));
		assertEquals(Collections.singletonMap("device-1", REG_ID), ann.pushSettings);
		assertEquals(REG_ID, saved.getString("regid", ""));

		openHome(ann);
		// A second home screen must not post the registration again: the request log holds exactly
		// one create call for Ann.
		assertEquals(1, Collections.frequency(backend.requests, "POST setting/create/notification/" + ann.id));

		// Sends the same id, then a new one; the database keeps the newest, "another-id".
		for (String id : new String[] { REG_ID, "another-id" }) {
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.elnozo.main")
					.putExtra("registration_id", id));
			// Idling after each broadcast lets the receiver run before the next intent is sent.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("another-id", new DBHelper(app).getRegistrationId());
	}

	@Test
	public void aReceivedPushShowsANotificationWhoseTapOpensSharedWithMe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.elnozo.main")
				.putExtra("title", "New share").putExtra("message", "bob@example.org shared report.pdf with you"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New share", shadowOf(shown.get(0)).getContentTitle());
		assertEquals("bob@example.org shared report.pdf with you", shadowOf(shown.get(0)).getContentText());

		// Sending the notification's pending intent starts a screen from the application, checked
		// the same way as a tapped bell row.
		shown.get(0).contentIntent.send();
		assertOpensSharedWithMe(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theIconTestScreenShowsTheIconOfEachExtension() {
		// Expected icons in spinner order; the last entry is the generic file icon.
		int[] icons = { R.drawable.icon_file_png, R.drawable.icon_file_ai, R.drawable.icon_file_avi, R.drawable.icon_file_csv,
				R.drawable.icon_file_dll, R.drawable.icon_file_dmg, R.drawable.icon_file_exe, R.drawable.icon_file_flv,
				R.drawable.icon_file_gif, R.drawable.icon_file_jpg, R.drawable.icon_file_mov, R.drawable.icon_file_mpg,
				R.drawable.icon_file_pdf, R.drawable.icon_file_ppt, R.drawable.icon_file_psd, R.drawable.icon_file_wma,
				R.drawable.icon_file_word, R.drawable.icon_file_xl, R.drawable.icon_file };
		TestIconsActivity screen = Robolectric.buildActivity(TestIconsActivity.class).setup().get();
		Spinner spinner = screen.findViewById(R.id.iconSpinner);
		ImageView icon = screen.findViewById(R.id.iconView);
		assertEquals(icons.length, spinner.getCount());
		// Walking from the last entry down means every setSelection moves to a position different
		// from the current one, ending at position 0, which is already selected when the screen
		// opens.
		for (int i = icons.length - 1; i >= 0; i--) {
			spinner.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric records the resource a drawable was created from; the failure message
			// names the spinner item.
			assertEquals(spinner.getItemAtPosition(i).toString(), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
