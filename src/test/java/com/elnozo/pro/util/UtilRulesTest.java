/*
 * Pins the util helpers' results with worked inputs: account expiry from millisecond timestamps,
 * shortened names, size and file-type rules, delete messages and cloud names, cloud grouping, and
 * wrap-around lookups in the app's id lists. Times are the current clock plus or minus fractions
 * of DAY, so each one falls well inside a whole-day step.
 */
package com.elnozo.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.model.CFCloud;

import android.support.v4.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	/**
	 * 86,400,000 milliseconds.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void accountExpiryCountsWholeDays() {
		long now = System.currentTimeMillis();
		// 0 counts as not expired; 2.9 days ago is not expired, while 3 days and a minute ago is,
		// so the limit lies between the two.
		assertFalse(DateUtil.isValidityExpired(0));
		assertFalse(DateUtil.isValidityExpired(now - 2 * DAY - DAY * 9 / 10));
		assertTrue(DateUtil.isValidityExpired(now - 3 * DAY - 60000));

		// 0 gives ""; half a day left gives "Expired"; 1.5 days gives "1 Day" and 5.5 days gives
		// "5 Days", so only whole days count, with the singular used for one.
		assertEquals("", DateUtil.getExpiryInDays(0));
		assertEquals("Expired", DateUtil.getExpiryInDays(now + DAY / 2));
		assertEquals("1 Day", DateUtil.getExpiryInDays(now + DAY * 3 / 2));
		assertEquals("5 Days", DateUtil.getExpiryInDays(now + DAY * 11 / 2));

		// The subscribe prompt shows with 2 days left but not with 10, and not for 0.
		assertFalse(DateUtil.isDisplaySubcribe(0));
		assertFalse(DateUtil.isDisplaySubcribe(now + 10 * DAY));
		assertTrue(DateUtil.isDisplaySubcribe(now + 2 * DAY));
	}

	@Test
	public void longNamesAreShortenedAroundAnEllipsis() {
		// 20 characters down to 10 with a 3-character tail: 4 head characters, then "...", then
		// "rst".
		assertEquals("abcd...rst", StringUtil.stringReducor("abcdefghijklmnopqrst", 10, 3));
		// 16 characters down to 11: "abc", then "...", then "lmnop".
		assertEquals("abc...lmnop", StringUtil.stringReducor("abcdefghijklmnop", 11));
		// Shorter input comes back as it is, and null comes back as null.
		assertEquals("short", StringUtil.stringReducor("short", 10));
		assertNull(StringUtil.stringReducor(null, 10));
	}

	@Test
	public void fileSizesTypesAndIcons() {
		assertEquals("500 bytes", FileUtil.byteCountToDisplaySize(500));
		// 1536 / 1024 = 1.5, printed with two decimals; zero gives a tab-dash placeholder.
		assertEquals("1.50 KB", FileUtil.byteCountToDisplaySize(1536));
		assertEquals("3.00 GB", FileUtil.byteCountToDisplaySize(3L * 1024 * 1024 * 1024));
		assertEquals("\t--\t", FileUtil.byteCountToDisplaySize(0));
		// The limit is inclusive: exactly 10 MiB does not exceed it, and one byte more does.
		assertFalse(FileUtil.isExeedsTenMB(10L * 1024 * 1024));
		assertTrue(FileUtil.isExeedsTenMB(10L * 1024 * 1024 + 1));

		// The extension is taken from the last dot, dot included; a name with no dot gives "".
		assertEquals(".txt", FileUtil.getFileExtention("a.b.txt"));
		assertEquals("", FileUtil.getFileExtention("README"));
		assertTrue(FileUtil.isImageFile("Photo.JPG"));
		assertFalse(FileUtil.isImageFile("photo.pdf"));
		assertTrue(FileUtil.isPDFFile("doc.xps"));
		assertTrue(FileUtil.isMusicFile("song.ogg"));
		assertTrue(FileUtil.isVideoFile("clip.MKV"));
		assertTrue(FileUtil.isMSOfficeFile("sheet.xlsx"));
		// The Extn variant expects the extension without its dot.
		assertTrue(FileUtil.isMSOfficeFileExtn("pptx"));
		assertFalse(FileUtil.isMSOfficeFileExtn(".pptx"));
		assertTrue(FileUtil.isTextFile("config.YML"));
		assertFalse(FileUtil.isTextFile("image.png"));

		// Icon lookup ignores case and maps jpeg to the jpg icon; a name that is only ".png", an
		// unknown extension and null all get the generic icon.
		assertEquals(R.drawable.icon_file_word, FileUtil.getItemIconResourceId("report.DOCX"));
		assertEquals(R.drawable.icon_file_jpg, FileUtil.getItemIconResourceId("a.jpeg"));
		assertEquals(R.drawable.icon_file, FileUtil.getItemIconResourceId(".png"));
		assertEquals(R.drawable.icon_file, FileUtil.getItemIconResourceId("notes.xyz"));
		assertEquals(R.drawable.icon_file, FileUtil.getItemIconResourceId(null));
	}

	@Test
	public void deleteMessagesPasswordsAndCloudNames() {
		// For a single file the message quotes the name; for several files it is generic; for a
		// cloud the name is ignored.
		assertEquals("Are you sure you want to delete 'a.txt' file?", CFUtil.buildDeleteConfirmMsg("file", false, "a.txt"));
		assertEquals("Are you sure you want to delete selected files?", CFUtil.buildDeleteConfirmMsg("file", true, null));
		assertEquals("Are you sure you want to delete selected cloud?", CFUtil.buildDeleteConfirmMsg("cloud", false, "x"));

		assertEquals("5f933566e6a228758725650790720349", CFUtil.toMD5("password"));

		// Codes with or without the underscore and in any case map to one display name; an unknown
		// code comes back unchanged.
		assertEquals("Google Drive", CFUtil.getCloudDisplayName("GDRIVE"));
		assertEquals("Google Drive", CFUtil.getCloudDisplayName("g_drive"));
		assertEquals("Azure", CFUtil.getCloudDisplayName("AZUREOBJECT_STORAGE"));
		assertEquals("NFS", CFUtil.getCloudDisplayName("NTLM_STORAGE"));
		assertEquals("UNKNOWN_CLOUD", CFUtil.getCloudDisplayName("UNKNOWN_CLOUD"));
		assertTrue(CFUtil.isObjectStorage("Amazon S3"));
		assertFalse(CFUtil.isObjectStorage("Dropbox"));
		// null is not object storage.
		assertFalse(CFUtil.isObjectStorage(null));

		// The accessToken query value is returned; an empty URL or a missing parameter gives null.
		assertEquals("abc", CFUtil.getAccessTokenFromShareUrl("http://host/share?id=1&accessToken=abc"));
		assertNull(CFUtil.getAccessTokenFromShareUrl(""));
		assertNull(CFUtil.getAccessTokenFromShareUrl("http://host/share?id=1"));
	}

	@Test
	public void cloudsAreGroupedByNameInFirstSeenOrder() {
		List<CFCloud> clouds = Arrays.asList(cloud("Dropbox"), cloud("Box"), cloud("Dropbox"));
		// Labels read "name (count) " with a trailing space, in first-seen order; the map keys
		// keep that order, and the first group holds both matching clouds.
		assertEquals(Arrays.asList("Dropbox (2) ", "Box (1) "), CFUtil.groupingClouds(clouds));
		assertEquals(Arrays.asList("Dropbox", "Box"), Arrays.asList(CFUtil.groupingCloudsMap(clouds).keySet().toArray()));
		assertEquals(2, CFUtil.getGroupedClouds(clouds).get(0).getCfClouds().size());
	}

	@Test
	public void nextAndPreviousFileWrapAround() {
		// Built but not set up, since only its application is needed.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
		ElnoZoProApp app = (ElnoZoProApp) activity.getApplication();
		// With an empty id list there is no neighbour.
		assertNull(CFUtil.getNextorPreviousFileId(activity, "a", true));
		app.getOnlyFileIds().addAll(Arrays.asList("a", "b", "c"));
		assertEquals("b", CFUtil.getNextorPreviousFileId(activity, "a", true));
		// Both ends wrap: next after c is a, and previous before a is c.
		assertEquals("a", CFUtil.getNextorPreviousFileId(activity, "c", true));
		assertEquals("c", CFUtil.getNextorPreviousFileId(activity, "a", false));
		app.getWorkspaceIds().addAll(Arrays.asList("w1", "w2"));
		// Workspace ids are a separate list that wraps the same way: next after w2 is w1.
		assertEquals("w1", CFUtil.getNextorPreviousWorkspaceId(activity, "w2", true));
	}

	private static CFCloud cloud(String name) {
		CFCloud cloud = new CFCloud();
		cloud.setCloudName(name);
		return cloud;
	}
}
