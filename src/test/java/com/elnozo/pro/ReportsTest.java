/*
 * Drives the reports screen end to end. Two clouds are seeded in the backend fixture, each with a
 * fixed total and one file, and ReportsActivity is opened from the home side menu. The test then
 * reads the centre labels, the legend rows built from the list adapter and the toast that a tap on
 * the pie produces. After switching to the second tab it checks the same content view again.
 */
package com.elnozo.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.view.PieGraph;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reports: the used and free space per cloud, as a pie and its legend, on two tabs. */
public class ReportsTest extends BackendTestCase {

	/**
	 * Binary megabyte (1,048,576 bytes), so a new byte[2 * MB] file and an 8 * MB total show as
	 * 2.00 MB and 8.00 MB.
	 */
	private static final int MB = 1 << 20;

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The legend's rows: each cloud's name and its space. */
	private static List<String> legend(View tab) {
		ListView list = (ListView) tab.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		// Rows come from the adapter's getView rather than the ListView's children, so every item
		// is read even if the list has not laid it out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.subdriveTitle) + ": " + text(row, R.id.spaceTitle));
		}
		return rows;
	}

	/** Taps the ring at the given clockwise angle from the top. */
	private static void tap(PieGraph pie, double degrees) {
		// The point is 40% of the smaller side from the centre. Using sin for x and minus cos for
		// y puts 0° straight up and turns clockwise, because screen y grows downward; on a 200×200
		// graph the radius is 80, so 90° lands at (180, 100).
		double radius = Math.min(pie.getWidth(), pie.getHeight()) * 0.4;
		float x = (float) (pie.getWidth() / 2.0 + radius * Math.sin(Math.toRadians(degrees)));
		float y = (float) (pie.getHeight() / 2.0 - radius * Math.cos(Math.toRadians(degrees)));
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, and the asserted toasts show that this is enough. Idling the
		// main looper lets whatever the tap posted run before the caller reads the toast.
		pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportsShowTheFreeAndUsedSpacePerCloudAndNameTheTappedSlice() {
		Backend.User user = backend.addUser("ann@example.org", "secret1", true);
		Backend.Cloud drive = backend.addCloud(user, "G_DRIVE", "Work drive");
		drive.totalSpace = 8 * MB;
		backend.addNode(drive, null, "video.mp4", new byte[2 * MB]);
		Backend.Cloud box = backend.addCloud(user, "DROP_BOX", "Home box");
		box.totalSpace = 4 * MB;
		backend.addNode(box, null, "notes.txt", new byte[MB]);
		tourSeen();
		NewFilesActivity files = openHome(user);
		click(files.getWindow().getDecorView().findViewById(R.id.leftReports_ll));
		ReportsActivity reports = next(files, ReportsActivity.class);

		View free = reports.findViewById(R.id.realtabcontent);
		// Free space is 6 + 3 = 9 of 8 + 4 = 12 MB and used space is 2 + 1 = 3 MB, matching the
		// strings below; the wait covers the centre text being empty until it is filled.
		waitFor("the free space", () -> text(free, R.id.centerText).length() > 0);
		assertEquals("Available Space", text(free, R.id.centerTextLabel));
		assertEquals("9.00 MB free out of 12.00 MB", text(free, R.id.centerText));
		assertEquals(List.of("Work drive: 6.00 MB of 8.00 MB free", "Home box: 3.00 MB of 4.00 MB free"), legend(free));
		PieGraph pie = (PieGraph) free.findViewById(R.id.piegraph);
		// The two angles fall in different slices, as the differing toasts show.
		tap(pie, 10);
		assertEquals("Work drive", ShadowToast.getTextOfLatestToast());
		tap(pie, 300);
		assertEquals("Home box", ShadowToast.getTextOfLatestToast());

		TabHost tabs = (TabHost) reports.findViewById(android.R.id.tabhost);
		// What a tap on the second tab does: Robolectric's TabHost has no tab views to tap.
		tabs.setCurrentTab(1);
		// free still refers to the shared tab content view, so the wait is for its label to become
		// Used Space and its text to be refilled.
		waitFor("the used space", () -> text(free, R.id.centerTextLabel).equals("Used Space") && text(free, R.id.centerText).length() > 0);
		assertEquals("3.00 MB used out of 12.00 MB", text(free, R.id.centerText));
		assertEquals(List.of("Work drive: 2.00 MB of 8.00 MB used", "Home box: 1.00 MB of 4.00 MB used"), legend(free));
	}
}
