/*
 * Stands in for the native half of PdfProcessor under Robolectric, so that PdfRenderer can open a
 * PDF in tests. create reads the whole file descriptor, rejects input without a %PDF- header and
 * records each page's MediaBox width and height. The page-count and size methods answer from that
 * list, so they depend on create having run first. renderPage marks only the bitmap's top and
 * bottom rows, and the retain, release and destroy hooks do nothing. pdf builds files in exactly
 * the form that PAGE recognises.
 */
package com.elnozo.pro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * PdfRenderer's native side, which Robolectric lacks: reads a plain PDF's pages and their
 * MediaBox sizes, and renders a page as a black line along its top and bottom. {@link #pdf} writes such a PDF.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {

	/**
	 * Matches only the spacing that pdf writes; any other page dictionary layout is not counted,
	 * giving zero pages.
	 */
	private static final Pattern PAGE = Pattern.compile("/Type /Page /MediaBox \\[0 0 (\\d+) (\\d+)\\]");

	/**
	 * One {width, height} pair per page, in file order; each shadowed processor has its own list.
	 */
	private final List<int[]> pages = new ArrayList<int[]>();

	/** A PDF with one empty page of each width and height given. */
	static byte[] pdf(int... sizes) {
		List<String> objects = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < sizes.length; i += 2) {
			kids.append(3 + i / 2).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + sizes.length / 2 + " >>");
		for (int i = 0; i < sizes.length; i += 2) {
			objects.add("<< /Type /Page /MediaBox [0 0 " + sizes[i] + " " + sizes[i + 1] + "] /Parent 2 0 R >>");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		// Entry 0 is the standard free entry. Each object's offset is taken before the object is
		// appended, so it points at its "n 0 obj" line; ISO-8859-1 keeps one byte per char, so
		// char offsets equal byte offsets.
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		// startxref must hold the byte offset of the xref keyword, which is the length of
		// everything written before it.
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = new FileInputStream(input.getFileDescriptor());
		byte[] buffer = new byte[4096];
		// read returns -1 at end of stream, ending the loop.
		for (int read; (read = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, read);
		}
		String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF-")) {
			throw new IOException("not a PDF");
		}
		Matcher page = PAGE.matcher(text);
		while (page.find()) {
			pages.add(new int[] { Integer.parseInt(page.group(1)), Integer.parseInt(page.group(2)) });
		}
	}

	@Implementation
	protected int getNumPages() {
		return pages.size();
	}

	@Implementation
	protected int getPageWidth(int index) {
		return pages.get(index)[0];
	}

	@Implementation
	protected int getPageHeight(int index) {
		return pages.get(index)[1];
	}

	@Implementation
	protected void retainPage(int index) {
	}

	@Implementation
	protected void releasePage(int index) {
	}

	@Implementation
	protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			bitmap.setPixel(x, 0, Color.BLACK);
			bitmap.setPixel(x, bitmap.getHeight() - 1, Color.BLACK);
		}
	}

	@Implementation
	protected void ensurePdfDestroyed() {
	}
}
