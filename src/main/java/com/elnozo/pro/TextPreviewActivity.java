/*
 * Shows the text content of one file fetched from the web service, and can step with wrap-around
 * through a list of files passed in the launching intent. onCreate reads the selected file, the
 * user and the list from the intent extras, wires the views and buttons, then calls openPreview,
 * which runs a DownloadTask. The task hides the content and navigation while it builds the request
 * URL and fetches the text off the main thread, then shows the result and restores the buttons.
 * selectedPreviewFile is the shared state that navigation changes and each download reads.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.view.DotsProgressBar;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpCall;
import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;
import java.util.List;

public class TextPreviewActivity extends Activity{

	private ScrollView scrollView;
	private RobotoMediumTextView textString = null;
	private RobotoMediumTextView textFileName = null;
	private ImageView backFromTextFile;
	private RobotoRegularTextView previewTextView = null;
	private DotsProgressBar progressBar = null;

	private PreviewFileBean selectedPreviewFile = null;
	private CFUser cfUser;
	private List<PreviewFileBean> previewFileBeans = null;

	private ImageButton nextButton, previousButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_text_preview);

		// Without extras all three fields stay null.
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			selectedPreviewFile = (PreviewFileBean)b.getParcelable(PreviewFileBean.class.getName());
			cfUser = (CFUser)b.getParcelable(CFUser.class.getName());
			previewFileBeans = b.getParcelableArrayList("previewFileBeans");
		} 

		scrollView = (ScrollView)findViewById(R.id.scrollView);
		textString = (RobotoMediumTextView)findViewById(R.id.textString);
		textFileName = (RobotoMediumTextView)findViewById(R.id.textFileName);
		backFromTextFile = (ImageView) findViewById(R.id.backFromTextFile);
		textFileName.setText(selectedPreviewFile.getName());
		backFromTextFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		progressBar = (DotsProgressBar)findViewById(R.id.dotsProgressBar);
		// The loading indicator animates four dots.
		progressBar.setDotsCount(4);
		previewTextView = (RobotoRegularTextView)findViewById(R.id.previewTextView);       

		previousButton = (ImageButton)findViewById(R.id.previousButton);
		nextButton = (ImageButton)findViewById(R.id.nextButton);
		// With no list, both buttons are hidden and no click listeners are attached, so navigation
		// is never possible.
		if (previewFileBeans == null || previewFileBeans.size() == 0) {
			toggleNextnPrevious(false);
		} else {
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// textString is hidden from onPreExecute until onPostExecute, so this check
					// ignores taps while a download is running.
					if(textString.getVisibility()==View.VISIBLE)
						showNextorPrevious(false);
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(textString.getVisibility()==View.VISIBLE)
						showNextorPrevious(true);
				}
			});
		}
		if (selectedPreviewFile != null) {
			openPreview();
		}
	}

	private void openPreview() {
		textFileName.setText(selectedPreviewFile.getName());
		final DownloadTask downloadTask = new DownloadTask();
		downloadTask.execute();
	}

	/**
	 * The index wraps in both directions: with 3 files and the current one at index 2, next gives
	 * 3, which equals size and becomes 0; at index 0, previous gives -1 and becomes 2.
	 */
	private void showNextorPrevious(boolean isNext) {
		int i = previewFileBeans.indexOf(selectedPreviewFile);
		if(isNext){
			i++;
			if (i == previewFileBeans.size())
				i=0;
		}else{
			i--;
			if (i < 0)
				i = previewFileBeans.size()-1;
		}
		// With a single file the new index equals the old one, so nothing is reloaded.
		if (i != previewFileBeans.indexOf(selectedPreviewFile)) {
			selectedPreviewFile = previewFileBeans.get(i);
			openPreview();
		}
	}

	/**
	 * A request to show is turned into hide when the list is null or has at most one file, so the
	 * buttons appear only for two or more files; false always hides them.
	 */
	private void toggleNextnPrevious(boolean visible) {
		if ((previewFileBeans == null || previewFileBeans.size() <= 1) && visible) {
			visible = visible?false : true;
		}

		previousButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	/**
	 * As an inner class the task reads selectedPreviewFile and cfUser when it runs, so it always
	 * fetches whichever file is selected at that moment.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Content and navigation are hidden and the progress text is shown for the duration of
			// the load.
			toggleNextnPrevious(false);
			scrollView.setVisibility(View.GONE);
			textString.setVisibility(View.GONE);
			previewTextView.setText("Generating preview ...");
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			progressBar.start();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String fileString = null;
			StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
			// Files without a share access token use the filefolder endpoint with only the id;
			// shared files use the fileshare endpoint with id, access token and share password;
			// both then get the token and an optional shared folder id.
			if(TextUtils.isEmpty(selectedPreviewFile.getShareAccessToken())){
				urlString.append("filefolder/content?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
			}else{
				urlString.append("fileshare/content/revision/latest?" + "fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
				urlString.append("&accessToken=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareAccessToken()));
				urlString.append("&sharePassword=");
				// A null password or "NOT_REQUIRED" in any letter case sends an empty
				// sharePassword value.
				if (selectedPreviewFile.getSharePassword() == null
						|| selectedPreviewFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) {
					urlString.append("");
				} else {
					urlString.append(URLEncoder.encode(selectedPreviewFile.getSharePassword()));
				}
			}

			urlString.append("&token=");
			CFProApiCall.getInstance();
			// The user id and password are encoded into one credential string, then URL-encoded as
			// the token value; the same id and password are also passed to buildRequest.
			urlString.append(URLEncoder.encode(CFProApiCall.getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
			if (selectedPreviewFile.getShareFolderID() != null) {
				urlString.append("&sharedFolderId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareFolderID()));
			}
			// When offline no request is made and the task returns null.
			boolean isInternetAvailable = CFUtil.isInternetAvailable(TextPreviewActivity.this);
			if(isInternetAvailable) {
				HttpCall cfWebServiceCall = new HttpCall();

				cfWebServiceCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword()
						, "GET" , "application/x-www-form-urlencoded");
				fileString = cfWebServiceCall.executeCallGetString();
			}
			return fileString;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.stop();
			progressBar.setVisibility(View.INVISIBLE);
			previewTextView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			textString.setVisibility(View.VISIBLE);
			// The fetched text is shown as returned, including null in the offline case.
			textString.setText(result);
			// Visibility is checked again against the list size, so single-file previews keep the
			// buttons hidden.
			toggleNextnPrevious(true);
		}
	};

	/**
	 * Finishes with the custom slide transition; the back key also ends up here.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts here and stops in onStop, pairing with the activity's visible
		// lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
