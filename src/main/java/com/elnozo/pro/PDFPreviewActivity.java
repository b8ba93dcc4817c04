/*
 * Both entry paths end in showPdf: a local file from the intent data is shown at once, while a
 * selected PreviewFileBean is downloaded by DownloadTask, and its file, or null on failure, goes
 * to showPdf in onPostExecute. The open PdfRenderer and its file descriptor are the shared state;
 * closeRenderer releases them before each new file, at the start of each download and in
 * onDestroy, and PageAdapter always reads from the renderer that is current. The previous and next
 * buttons walk previewFileBeans with wrap-around and are hidden while a download runs.
 */
package com.elnozo.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.view.DotsProgressBar;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpCall;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Shows a PDF page by page with the platform's PdfRenderer. It is started either with the path of
 * an already downloaded file as the intent data (FilePreviewDialog) or with a PreviewFileBean and
 * the CFUser, whose content it downloads like the other preview activities. An MS Office file
 * (boolean extra "isMSOfficeFile") cannot be rendered, so only "Preview not available" is shown.
 */
public class PDFPreviewActivity extends Activity {

	/**
	 * Screen width in pixels, set in onCreate; every rendered page bitmap is exactly this wide.
	 */
	private int width;
	private CFUser cfUser;
	private ImageView backFromTextFile;
	private RobotoMediumTextView textFileName = null;
	private RobotoRegularTextView previewTextView = null;
	private ImageView previewImage = null;
	private ListView pdfListView = null;
	private DotsProgressBar progressBar = null;
	private PreviewFileBean selectedPreviewFile = null;
	private List<PreviewFileBean> previewFileBeans = null;
	/**
	 * When true, openPreview skips the download entirely and goes straight to the unavailable
	 * message.
	 */
	private boolean isMSOfficeFile = false;
	private ImageButton nextButton, previousButton;
	private String fileName;

	/**
	 * Non-null only while a PDF is open; closeRenderer is where both are closed and set back to
	 * null.
	 */
	private ParcelFileDescriptor fileDescriptor = null;
	private PdfRenderer pdfRenderer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_preview);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedPreviewFile = bundle.getParcelable(PreviewFileBean.class.getName());
			cfUser = bundle.getParcelable(CFUser.class.getName());
			previewFileBeans = bundle.getParcelableArrayList("previewFileBeans");
			isMSOfficeFile = bundle.getBoolean("isMSOfficeFile");
		}

		textFileName = (RobotoMediumTextView) findViewById(R.id.textFileName);
		backFromTextFile = (ImageView) findViewById(R.id.backFromTextFile);
		backFromTextFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		previewImage = (ImageView) findViewById(R.id.img);
		pdfListView = (ListView) findViewById(R.id.pdfListView);
		progressBar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
		progressBar.setDotsCount(4);
		previewTextView = (RobotoRegularTextView) findViewById(R.id.previewTextView);

		previousButton = (ImageButton) findViewById(R.id.previousButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		// Without a file list the arrows are hidden and never get click listeners, so they cannot
		// be used later.
		if (previewFileBeans == null || previewFileBeans.size() == 0) {
			toggleNextnPrevious(false);
		} else {
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores taps while a download is running.
					if (progressBar.getVisibility() != View.VISIBLE)
						showNextorPrevious(false);
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (progressBar.getVisibility() != View.VISIBLE)
						showNextorPrevious(true);
				}
			});
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;

		// A bean takes priority over intent data; with neither, nothing is loaded and the layout
		// stays as inflated.
		if (selectedPreviewFile != null) {
			openPreview();
		} else if (getIntent().getData() != null) {
			// FilePreviewDialog has already saved the file; its path is the intent data.
			File pdfFile = new File(getIntent().getData().getPath());
			fileName = pdfFile.getName();
			textFileName.setText(fileName);
			showPdf(pdfFile);
		}
	}

	private void openPreview() {
		fileName = selectedPreviewFile.getName();
		textFileName.setText(fileName);
		// The download path shows the arrows in onPostExecute; because it is skipped here, they
		// are shown directly.
		if (isMSOfficeFile) {
			showPdf(null);
			toggleNextnPrevious(true);
		} else {
			DownloadTask task = new DownloadTask();
			task.execute();
		}
	}

	/**
	 * Renders the file's pages into the list. A null file, a file the renderer cannot open, or a
	 * platform without PdfRenderer (before API 21) gets the file-type icon and "Preview not
	 * available", as in the other previews.
	 */
	@SuppressLint("NewApi")
	private void showPdf(File pdfFile) {
		// Releases any earlier renderer first, so each file's descriptor is closed before the next
		// file is opened.
		closeRenderer();
		if (pdfFile != null && Build.VERSION.SDK_INT >= 21) {
			try {
				fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
				pdfRenderer = new PdfRenderer(fileDescriptor);
				pdfListView.setAdapter(new PageAdapter());
				previewImage.setVisibility(View.GONE);
				previewTextView.setVisibility(View.GONE);
				pdfListView.setVisibility(View.VISIBLE);
				// Returning skips the fallback; on an exception control falls through to
				// closeRenderer, which also closes a descriptor that opened before the renderer
				// failed.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				// Password-protected PDFs cannot be opened by the renderer.
				e.printStackTrace();
			}
			closeRenderer();
		}
		pdfListView.setVisibility(View.GONE);
		// Both callers set fileName before calling showPdf, so the fallback icon matches the file
		// the user picked.
		previewImage.setImageResource(FileUtil.getItemIconResourceId(fileName));
		previewTextView.setText("Preview not available");
		previewImage.setVisibility(View.VISIBLE);
		previewTextView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	private void closeRenderer() {
		// The list is emptied first, so it never asks a closed renderer for pages.
		pdfListView.setAdapter(null);
		if (pdfRenderer != null) {
			pdfRenderer.close();
			pdfRenderer = null;
		}
		if (fileDescriptor != null) {
			try {
				fileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileDescriptor = null;
		}
	}

	private void showNextorPrevious(boolean isNext) {
		// Wraps at both ends: with 3 files, next from index 2 gives 3, which becomes 0, and
		// previous from index 0 gives -1, which becomes 2. A selected file missing from the list
		// gives -1, so next goes to 0 and previous goes to the last file.
		int i = previewFileBeans.indexOf(selectedPreviewFile);
		if (isNext) {
			i++;
			if (i == previewFileBeans.size())
				i = 0;
		} else {
			i--;
			if (i < 0)
				i = previewFileBeans.size() - 1;
		}
		// With a one-file list the wrapped index equals the current one (index 0, next gives 1,
		// which wraps to 0), so nothing is reloaded.
		if (i != previewFileBeans.indexOf(selectedPreviewFile)) {
			selectedPreviewFile = previewFileBeans.get(i);
			openPreview();
		}
	}

	private void toggleNextnPrevious(boolean visible) {
		// Showing the arrows needs at least two files, so a request to show them is turned into
		// hiding; a request to hide always holds.
		if ((previewFileBeans == null || previewFileBeans.size() <= 1) && visible) {
			visible = false;
		}
		previousButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Downloads the selected file into the app's folder on external storage, where
	 * FilePreviewDialog also puts the PDFs it previews.
	 */
	private class DownloadTask extends AsyncTask<String, Void, File> {

		@Override
		protected void onPreExecute() {
			// The current PDF is closed and the arrows hidden, so the list asks for no pages and
			// the user cannot switch files while the download runs.
			closeRenderer();
			toggleNextnPrevious(false);
			pdfListView.setVisibility(View.GONE);
			previewImage.setVisibility(View.GONE);
			previewTextView.setText("Generating preview ...");
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			progressBar.start();
		}

		@Override
		protected File doInBackground(String... params) {
			// Own files use the filefolder endpoint with only the file id; a share access token
			// switches to the shared-file endpoint, which also carries the token and a
			// sharePassword left empty when it is null or NOT_REQUIRED.
			StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
			if (TextUtils.isEmpty(selectedPreviewFile.getShareAccessToken())) {
				urlString.append("filefolder/content?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
			} else {
				urlString.append("fileshare/content/revision/latest?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
				urlString.append("&accessToken=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareAccessToken()));
				urlString.append("&sharePassword=");
				if (selectedPreviewFile.getSharePassword() == null
						|| selectedPreviewFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) {
					urlString.append("");
				} else {
					urlString.append(URLEncoder.encode(selectedPreviewFile.getSharePassword()));
				}
			}
			urlString.append("&token=");
			CFProApiCall.getInstance();
			urlString.append(URLEncoder.encode(CFProApiCall.getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
			if (selectedPreviewFile.getShareFolderID() != null) {
				urlString.append("&sharedFolderId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareFolderID()));
			}

			File destinationFile = null;
			// When offline, or when the request or reading its body fails, destinationFile stays
			// null, and onPostExecute shows the unavailable message for it.
			if (CFUtil.isInternetAvailable(PDFPreviewActivity.this)) {
				InputStream in = null;
				HttpCall httpCall = new HttpCall();
				httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/octet-stream");
				HttpResponse response = httpCall.executeCallGetResponse(120000);
				if (response != null) {
					try {
						in = response.getEntity().getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					destinationFile = CFProApiCall.getInstance().localFilePath(selectedPreviewFile.getName());
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(destinationFile);
						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((bufferLength = in.read(buffer)) != -1) {
							fos.write(buffer, 0, bufferLength);
						}
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// On a write or read error the result is set to null, so a partly written
						// file is never handed to showPdf.
						destinationFile = null;
					} catch (IOException e) {
						e.printStackTrace();
						destinationFile = null;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// in is known to be non-null here, so it is closed whatever happened
						// during the copy.
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return destinationFile;
		}

		@Override
		protected void onPostExecute(File result) {
			progressBar.stop();
			// The arrow listeners test this visibility, so from here on they accept taps again.
			progressBar.setVisibility(View.INVISIBLE);
			showPdf(result);
			toggleNextnPrevious(true);
		}
	}

	/**
	 * One row per page; a page is rendered at the screen width when its row is shown.
	 */
	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows when no renderer is open, which is the case right after closeRenderer.
			return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only ImageViews are ever created below, so a recycled row can always be cast back to
			// one.
			ImageView pageView = (ImageView) convertView;
			if (pageView == null) {
				pageView = new ImageView(PDFPreviewActivity.this);
				pageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				pageView.setAdjustViewBounds(true);
			}
			// A page is rendered again each time its row is bound, with no caching; PdfRenderer
			// allows only one open page at a time, so each page is closed right after rendering.
			PdfRenderer.Page page = pdfRenderer.openPage(position);
			// Height keeps the page's aspect ratio at screen width, and the multiplication comes
			// first to keep precision: a 612 by 792 page on a 1080-pixel screen gives 1080 * 792 /
			// 612 = 1397 in integer arithmetic.
			Bitmap bm = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
			// Pages are transparent where nothing is drawn, so the bitmap starts white.
			bm.eraseColor(Color.WHITE);
			page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			page.close();
			pageView.setImageBitmap(bm);
			return pageView;
		}
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; goBack then applies the slide-out
		// transition.
		super.onBackPressed();
		goBack();
	}

	@Override
	protected void onDestroy() {
		// Closes the open renderer and descriptor before the activity is destroyed.
		closeRenderer();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
