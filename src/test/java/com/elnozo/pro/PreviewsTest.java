/*
 * Checks that tapping a file in the home list opens the preview for its kind: image, text, audio,
 * video, PDF, or a dialog for anything else, each showing content served by the test backend.
 * addTheUser runs before each test and gives Ann one cloud. tap opens the home screen and clicks
 * the named row, and next picks up whichever screen that started. Images are generated in memory
 * with ImageIO, so their distinct sizes identify which one is shown.
 */
package com.elnozo.pro;

import static com.elnozo.pro.FileOperationsTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnozo.backend.Backend;
import com.elnozo.main.R;
import com.elnozo.pro.dialog.FilePreviewDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Previews of the files' content, by kind, as a tap on a file in the list opens them. */
public class PreviewsTest extends BackendTestCase {

	/**
	 * Created fresh before each test; every node is added to this one cloud, at its root.
	 */
	private Backend.User user;
	private Backend.Cloud cloud;

	@Before
	public void addTheUser() {
		tourSeen();
		user = backend.addUser("ann@example.org", "secret1", true);
		cloud = backend.addCloud(user, "DROP_BOX", "ann@dropbox");
	}

	/** Opens the files and taps the file of that name. */
	private NewFilesActivity tap(String name) {
		NewFilesActivity files = openHome(user);
		ListView list = (ListView) files.findViewById(R.id.content_listView);
		// The adapter position of the named file, found by the shared helper in
		// FileOperationsTest.
		int position = row(files, name);
		// Builds the row with a null convert view, so the click works even for rows that are not
		// laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return files;
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank RGB image encoded as PNG; the tests only compare its width and height.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	private static Bitmap shown(Activity preview) {
		ImageView image = preview.findViewById(R.id.img);
		// Null until the view holds a bitmap, so waitForImage keeps polling through loading.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	private static void waitForImage(Activity preview, int width, int height) {
		waitFor("a " + width + "x" + height + " image", () -> shown(preview) != null
				&& shown(preview).getWidth() == width && shown(preview).getHeight() == height);
	}

	@Test
	public void anImageOpensWithNextAndPrevious() throws Exception {
		// The two images have distinct sizes, 30x20 for first.png and 40x10 for second.png, so
		// each wait below identifies which file is shown.
		backend.addNode(cloud, null, "first.png", png(30, 20));
		backend.addNode(cloud, null, "notes.txt", new byte[1]);
		backend.addNode(cloud, null, "second.png", png(40, 10));
		ImagePreviewActivity preview = next(tap("second.png"), ImagePreviewActivity.class);
		waitForImage(preview, 40, 10);
		assertEquals("second.png", ((TextView) preview.findViewById(R.id.textFileName)).getText().toString());
		click(preview.findViewById(R.id.nextButton));
		waitForImage(preview, 30, 20);
		assertEquals("first.png", ((TextView) preview.findViewById(R.id.textFileName)).getText().toString());
		click(preview.findViewById(R.id.previousButton));
		waitForImage(preview, 40, 10);
	}

	@Test
	public void aTextFileShowsItsText() {
		backend.addNode(cloud, null, "notes.txt", "line one\nline two".getBytes(StandardCharsets.UTF_8));
		TextPreviewActivity preview = next(tap("notes.txt"), TextPreviewActivity.class);
		TextView text = preview.findViewById(R.id.textString);
		waitFor("the text", () -> text.getVisibility() == View.VISIBLE);
		assertEquals("line one\nline two", text.getText().toString());
	}

	@Test
	public void audioAndVideoGetTheContent() throws Exception {
		byte[] song = { 73, 68, 51, 4 };
		byte[] film = { 0, 0, 0, 24, 102, 116, 121, 112 };
		backend.addNode(cloud, null, "song.mp3", song);
		backend.addNode(cloud, null, "film.mp4", film);
		// Every media source reports a 4321 ms duration, so a seek bar max of 4321 shows the
		// player was prepared with this file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4321, 0));

		AudioPreviewActivity audio = next(tap("song.mp3"), AudioPreviewActivity.class);
		SeekBar seek = audio.findViewById(R.id.seek_bar);
		waitFor("the song to play", () -> seek.getMax() == 4321);
		// The audio is expected to be downloaded into the cache directory as exactly one .mp3 file
		// holding the node's bytes.
		File[] cached = audio.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
		assertEquals(1, cached.length);
		assertArrayEquals(song, Files.readAllBytes(cached[0].toPath()));

		VideoPreviewActivity video = next(tap("film.mp4"), VideoPreviewActivity.class);
		VideoView view = video.findViewById(R.id.videoView);
		waitFor("the film's address", () -> shadowOf(view).getVideoURIString() != null);
		String uri = shadowOf(view).getVideoURIString();
		assertTrue(uri.startsWith("file://" + video.getCacheDir().getPath()));
		assertArrayEquals(film, Files.readAllBytes(new File(uri.substring("file://".length())).toPath()));
	}

	@Test
	@Config(shadows = ShadowPdfProcessor.class)
	public void aPdfShowsItsPages() {
		backend.addNode(cloud, null, "guide.pdf", ShadowPdfProcessor.pdf(200, 100, 100, 100, 100, 300));
		PDFPreviewActivity preview = next(tap("guide.pdf"), PDFPreviewActivity.class);
		ListView pages = preview.findViewById(R.id.pdfListView);
		waitFor("the pages", () -> pages.getVisibility() == View.VISIBLE);
		assertEquals(3, pages.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			Bitmap page = ((BitmapDrawable) ((ImageView) pages.getAdapter().getView(i, null, pages)).getDrawable()).getBitmap();
			// Compares the integer ratio 100 * height / width, so a page twice as wide as tall
			// gives 50 and one three times as tall gives 300.
			assertEquals(new int[] { 50, 100, 300 }[i], 100 * page.getHeight() / page.getWidth());
		}
	}

	@Test
	public void otherKindsOpenThePreviewDialogWhoseNextOpensATextFile() {
		backend.addNode(cloud, null, "data.bin", new byte[] { 1, 2, 3 });
		backend.addNode(cloud, null, "notes.txt", "a note".getBytes(StandardCharsets.UTF_8));
		NewFilesActivity files = tap("data.bin");
		// A kind with no preview screen opens FilePreviewDialog on the files screen instead.
		FilePreviewDialog dialog = waitForDialog(FilePreviewDialog.class, null);
		waitFor("the answer", () -> "Preview not available".equals(text(dialog, R.id.previewTextView)));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.previewImage).getVisibility());

		// Next in the dialog moves on to notes.txt, which opens a text preview started from the
		// files screen.
		click(dialog.findViewById(R.id.nextButton));
		TextPreviewActivity preview = next(files, TextPreviewActivity.class);
		TextView text = preview.findViewById(R.id.textString);
		waitFor("the text", () -> text.getVisibility() == View.VISIBLE);
		assertEquals("notes.txt", ((TextView) preview.findViewById(R.id.textFileName)).getText().toString());
		assertEquals("a note", text.getText().toString());
	}
}
