/*
 * Downloads one file from the web service into the app cache on a background task and plays it in
 * a VideoView, with previous and next buttons that cycle through a list of files passed in the
 * launching intent. onCreate reads the selected file, the user and the optional list from the
 * intent extras, wires the views and calls openPreview. openPreview stops playback, deletes the
 * earlier cached copy and starts a new DownloadTask. The task writes the response body to a
 * randomly named file, stores its path in destFilePath and then plays it, while goBack and
 * onCancelled remove that file.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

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
import java.util.Random;

import org.apache.http.HttpResponse;

public class VideoPreviewActivity extends Activity {
	private VideoView videoView;
	private LinearLayout audioPreview_ll;

	private RobotoMediumTextView textFileName = null;
	private RobotoRegularTextView previewTextView = null;
	private DotsProgressBar progressBar = null;
	/**
	 * The file currently shown; showNextorPrevious replaces it, and DownloadTask reads it when
	 * building the request URL.
	 */
	private PreviewFileBean selectedPreviewFile = null;
	/**
	 * May be null; when it is null or holds at most one file, the navigation buttons stay hidden.
	 */
	private List<PreviewFileBean> previewFileBeans = null;
	private CFUser cfUser;
	/**
	 * Path of the cached copy. The background step sets it, and onPostExecute, openPreview and
	 * goBack read or delete it.
	 */
	private String destFilePath;
	/**
	 * Only the latest task is kept, so goBack can cancel it.
	 */
	private DownloadTask downloadTask;
	private ImageButton previousButton, nextButton;
	private ImageView backFromTextFile;

	MediaController controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_preview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedPreviewFile = (PreviewFileBean) bundle.getParcelable(PreviewFileBean.class.getName());
			cfUser = (CFUser) bundle.getParcelable(CFUser.class.getName());
			previewFileBeans = bundle.getParcelableArrayList("previewFileBeans");
		}
		textFileName = (RobotoMediumTextView) findViewById(R.id.textFileName);
		backFromTextFile = (ImageView) findViewById(R.id.backFromTextFile);
		textFileName.setText(selectedPreviewFile.getName());
		initPlayer();
		backFromTextFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		progressBar = (DotsProgressBar) this.findViewById(R.id.dotsProgressBar);
		progressBar.setDotsCount(4);
		previewTextView = (RobotoRegularTextView) findViewById(R.id.previewTextView);

		previousButton = (ImageButton) findViewById(R.id.previousButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		// With no list, both buttons stay hidden and no click listeners are attached.
		if (previewFileBeans == null || previewFileBeans.size() == 0) {
			toggleNextnPrevious(false);
		} else {
			previousButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks are ignored while audioPreview_ll is hidden, which is the case during
					// a download, so navigation cannot start a second transfer mid-download.
					if (audioPreview_ll.getVisibility() == View.VISIBLE) {
						showNextorPrevious(false);
					}
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (audioPreview_ll.getVisibility() == View.VISIBLE) {
						showNextorPrevious(true);
					}
				}
			});
		}
		if (selectedPreviewFile != null) {
			openPreview();
		}
	}

	/**
	 * The same MediaController is attached here and again after each download begins playing.
	 */
	private void initPlayer() {
		controller = new MediaController(this);
		audioPreview_ll = (LinearLayout) findViewById(R.id.audioPreview_ll);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(controller);
	}

	/**
	 * Playback is stopped and the old cached file removed before a new task overwrites
	 * destFilePath; otherwise the previous copy would stay in the cache.
	 */
	private void openPreview() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		deleteFile2(destFilePath);
		textFileName.setText(selectedPreviewFile.getName());
		downloadTask = new DownloadTask();
		downloadTask.execute();
	}

	private class DownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			toggleNextnPrevious(false);
			audioPreview_ll.setVisibility(View.GONE);
			previewTextView.setText("Loading video ...");
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			progressBar.start();
		}

		@Override
		protected String doInBackground(String... params) {
			StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
			// Without a share access token the file is fetched by id alone. With one, the share
			// endpoint is used with the token and a share password, and a null or "NOT_REQUIRED"
			// password leaves sharePassword empty. For example, id "a b" without a token gives
			// "filefolder/content?fileId=a+b&token=…" after the server URL.
			if (TextUtils.isEmpty(selectedPreviewFile.getShareAccessToken())) {
				urlString.append("filefolder/content?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
			} else {
				urlString.append("fileshare/content/revision/latest?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
				urlString.append("&accessToken=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareAccessToken()));
				urlString.append("&sharePassword=");
				if (selectedPreviewFile.getSharePassword() != null && !selectedPreviewFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) {
					urlString.append(URLEncoder.encode(selectedPreviewFile.getSharePassword()));
				} else {
					urlString.append("");
				}
			}
			// The token is built from the user's id and password, and like every value it is
			// URL-encoded; sharedFolderId is added only when the file has one.
			urlString.append("&token=");
			urlString.append(URLEncoder.encode(CFProApiCall.getInstance().getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
			if (selectedPreviewFile.getShareFolderID() != null) {
				urlString.append("&sharedFolderId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareFolderID()));
			}
			// Without a connection no request is made and nothing is written.
			if (CFUtil.isInternetAvailable(VideoPreviewActivity.this)) {
				HttpCall obj = new HttpCall();
				obj.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET",
						"application/x-www-form-urlencoded");
				HttpResponse response = obj.executeCallGetResponse(120000);
				InputStream inputStream = null;
				if (response != null) {
					try {
						inputStream = response.getEntity().getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					File destinationFile = null;
					Random random = new Random();
					// Temporary copy in the app's own cache, played back and deleted afterwards
					destFilePath = getCacheDir().getPath() + "/" + random.nextInt(1000) + FileUtil.getFileExtention(selectedPreviewFile.getName());
					destinationFile = new File(destFilePath);
					// The extension comes from the server-supplied name, so the resolved path must
					// sit directly in the cache directory. If it does not, the stream is closed
					// and null is returned, so nothing is written or played.
					if (!isDirectChild(getCacheDir(), destinationFile)) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						destFilePath = null;
						return destFilePath;
					}
					if (!destinationFile.exists()) {
						try {
							destinationFile.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					FileOutputStream fos = null;
					try {
						Log.v("inputStream.available() = ", String.valueOf(inputStream.available()));
						fos = new FileOutputStream(destinationFile);
						byte[] buffer = new byte[1024];
						int len = 0;
						long downloaded = 0;
						// Copies the body in 1024-byte chunks until read returns -1 at end of
						// stream.
						while ((len = inputStream.read(buffer)) != -1) {
							downloaded += len;
							fos.write(buffer, 0, len);
						}
						fos.flush();
						fos.close();
						inputStream.close();
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
					} catch (IOException e) {
						// On an I/O failure the partial file is deleted and destFilePath is
						// cleared, so onPostExecute will not try to play it.
						e.printStackTrace();
						destinationFile.delete();
						destFilePath = null;
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			return destFilePath;
		}

		@Override
		protected void onCancelled(String fileString) {
			deleteFile2(fileString);
		}

		@Override
		protected void onPostExecute(String fileString) {
			// The UI is restored whatever the outcome. Playback starts only when destFilePath is
			// non-empty; that field holds the same value the task returned.
			progressBar.stop();
			progressBar.setVisibility(View.INVISIBLE);
			previewTextView.setVisibility(View.GONE);
			audioPreview_ll.setVisibility(View.VISIBLE);
			toggleNextnPrevious(true);
			if (!TextUtils.isEmpty(destFilePath)) {
				previewTextView.setVisibility(View.GONE);
				audioPreview_ll.setVisibility(View.VISIBLE);
				videoView.setVideoURI(Uri.parse("file://" + destFilePath));
				videoView.requestFocus();
				videoView.start();
				videoView.setMediaController(controller);
			}
		}
	}

	/**
	 * Finds the current file with indexOf and wraps around the ends. In a list of three, next from
	 * index 2 gives 0 and previous from 0 gives 2. If the file is not found (-1), next gives 0 and
	 * previous wraps to the last file.
	 */
	private void showNextorPrevious(boolean isNext) {
		int previewFilePosition = previewFileBeans.indexOf(selectedPreviewFile);
		int indexOfPreviewList = previewFilePosition;
		if (isNext) {
			indexOfPreviewList = indexOfPreviewList + 1;
			if (indexOfPreviewList == previewFileBeans.size()) {
				indexOfPreviewList = 0;
			}
		} else {
			indexOfPreviewList = indexOfPreviewList - 1;
			if (indexOfPreviewList < 0) {
				indexOfPreviewList = previewFileBeans.size() - 1;
			}
		}
		// With a single file the index does not change and no reload happens.
		if (indexOfPreviewList != previewFilePosition) {
			selectedPreviewFile = previewFileBeans.get(indexOfPreviewList);
			openPreview();
		}
	}

	private void toggleNextnPrevious(boolean show) {
		// Navigation buttons only make sense with more than one file
		if ((previewFileBeans == null || previewFileBeans.size() <= 1) && show) {
			show = false;
		}
		// A request to hide always applies, while a request to show is downgraded by the check
		// above.
		previousButton.setVisibility(show ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stops playback, cancels the running download with interruption, deletes the cached copy and
	 * closes the screen with a slide animation.
	 */
	private void goBack() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		deleteFile2(destFilePath);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Routes the back key through the same cleanup as the on-screen back image.
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the check. For
	 * example, "cache/../x.mp4" has the app directory as its parent and is rejected. Any
	 * IOException counts as not a child.
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Does nothing for a null or empty path or a file that no longer exists.
	 */
	private void deleteFile2(String destPath) {
		if (!TextUtils.isEmpty(destPath)) {
			File destFile = new File(destPath);
			if (destFile != null && destFile.exists()) {
				destFile.delete();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics start here is paired with the stop in onStop.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}
}
