/*
 * Downloads one file over HTTP into local storage on a background thread while a notification
 * shows its progress. onPreExecute posts an ongoing notification under this task's id.
 * doInBackground builds the content URL from the share fields set by the constructors, streams the
 * body to disk and publishes whole percentages, which onProgressUpdate writes into the
 * notification. onPostExecute turns a File into a success message and null into a failure message,
 * so every failure path in doInBackground returns null. isOffline is read only in onPostExecute.
 */
package com.elnozo.pro.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;

/**
 * Downloads one file's content into the app's folder on external storage (see
 * CFProApiCall.localFilePath) and shows the progress and the result in a notification.
 * execute takes the file id, name, extension and size (as a string).
 */
public class DownloadFileNotifierTask extends AsyncTask<String, Integer, File> {

	/**
	 * Each task gets its own notification, so several downloads started together do not overwrite
	 * each other.
	 */
	private static int notificationCount = 0;

	private FragmentActivity mActivity;
	private String fileName;
	private CFUser cfUser;
	private String shareAccessToken = null;
	private String sharePassword = null;
	private String sharedFolderId = null;
	private boolean isOffline = false;

	private int notificationId;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder mBuilder;

	public DownloadFileNotifierTask(FragmentActivity mActivity, String fileName, CFUser cfUser) {
		this.mActivity = mActivity;
		this.fileName = fileName;
		this.cfUser = cfUser;
		// The pre-increment makes ids start at 1, so the first task uses 1 and the second 2, and
		// each later update replaces only its own notification.
		notificationId = ++notificationCount;
	}

	/**
	 * For shared files: the content is read through the share with its access token and password.
	 */
	public DownloadFileNotifierTask(FragmentActivity mActivity, String fileName, CFUser cfUser, String shareAccessToken, String sharePassword) {
		// The constructors chain, so the notification id is taken once per task.
		this(mActivity, fileName, cfUser);
		this.shareAccessToken = shareAccessToken;
		this.sharePassword = sharePassword;
	}

	/**
	 * For a file inside a shared folder.
	 */
	public DownloadFileNotifierTask(FragmentActivity mActivity, String fileName, CFUser cfUser, String shareAccessToken, String sharePassword, String sharedFolderId) {
		this(mActivity, fileName, cfUser, shareAccessToken, sharePassword);
		this.sharedFolderId = sharedFolderId;
	}

	/**
	 * Marks a "Make Available Offline" download; only the completion message differs.
	 */
	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	@Override
	protected void onPreExecute() {
		// This runs on the UI thread before doInBackground, so the manager and builder exist when
		// progress and the result arrive.
		notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(mActivity);
		mBuilder.setContentTitle(fileName);
		mBuilder.setContentText("Download in progress");
		mBuilder.setTicker("Downloading " + fileName);
		mBuilder.setSmallIcon(R.drawable.icon_download);
		mBuilder.setOngoing(true);
		notificationManager.notify(notificationId, mBuilder.build());
	}

	@Override
	protected File doInBackground(String... params) {
		// params[0] is the id and params[3] the size; the name comes from the constructor and
		// params[1] and params[2] are not read here.
		String fileId = params[0];
		long fileSize = 0;
		try {
			// An unparsable size leaves 0, which turns off progress updates but still lets the
			// download run.
			fileSize = Long.parseLong(params[3]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Same content URLs as the preview activities: the owner's content, or the latest
		// revision of a share with its token and password.
		StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
		if (TextUtils.isEmpty(shareAccessToken)) {
			urlString.append("filefolder/content?fileId=");
			urlString.append(URLEncoder.encode(fileId));
		} else {
			urlString.append("fileshare/content/revision/latest?fileId=");
			urlString.append(URLEncoder.encode(fileId));
			urlString.append("&accessToken=");
			urlString.append(URLEncoder.encode(shareAccessToken));
			urlString.append("&sharePassword=");
			// A null password or "NOT_REQUIRED" in any letter case sends the parameter with an
			// empty value.
			if (sharePassword == null || sharePassword.equalsIgnoreCase("NOT_REQUIRED")) {
				urlString.append("");
			} else {
				urlString.append(URLEncoder.encode(sharePassword));
			}
		}
		// The token is added for both URL forms and carries cfUser's encoded credentials.
		urlString.append("&token=");
		CFProApiCall.getInstance();
		urlString.append(URLEncoder.encode(CFProApiCall.getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
		// Only the six-argument constructor sets a folder id.
		if (sharedFolderId != null) {
			urlString.append("&sharedFolderId=");
			urlString.append(URLEncoder.encode(sharedFolderId));
		}

		// Without a connection the task returns null, so the notification shows "Download failed".
		if (!CFUtil.isInternetAvailable(mActivity)) {
			return null;
		}

		InputStream inputStream = null;
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/octet-stream");
		HttpResponse httpResponse = httpCall.executeCallGetResponse(Integer.valueOf(120000));
		// A null response or an error while opening the body leaves inputStream null, which ends
		// the task with null.
		if (httpResponse != null) {
			try {
				inputStream = httpResponse.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (inputStream == null) {
			return null;
		}

		File destinationFile = CFProApiCall.getInstance().localFilePath(fileName);
		FileOutputStream fos = null;
		boolean isDownloaded = false;
		try {
			// FileOutputStream replaces any earlier file at the same path.
			fos = new FileOutputStream(destinationFile);
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			long total = 0;
			int lastProgress = 0;
			while ((bufferLength = inputStream.read(buffer)) != -1) {
				total += bufferLength;
				fos.write(buffer, 0, bufferLength);
				// The notification is updated only when the whole percentage changes.
				if (fileSize > 0) {
					// For example, 512 of 2048 bytes gives 25.
					int progress = (int) (total * 100 / fileSize);
					if (progress != lastProgress) {
						lastProgress = progress;
						publishProgress(progress);
					}
				}
			}
			fos.flush();
			// Set only after the whole body is written and flushed; an IOException while reading
			// or writing leaves it false.
			isDownloaded = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// inputStream cannot be null here because the earlier check returned first.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isDownloaded ? destinationFile : null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the percentage passed to publishProgress.
		mBuilder.setContentText("Downloading " + values[0] + "%");
		notificationManager.notify(notificationId, mBuilder.build());
	}

	@Override
	protected void onPostExecute(File result) {
		// Ending ongoing and enabling auto-cancel lets the user dismiss the final notification or
		// have it cleared when tapped.
		mBuilder.setOngoing(false);
		mBuilder.setAutoCancel(true);
		if (result != null) {
			mBuilder.setContentText(isOffline ? "Available offline" : "Download complete");
			mBuilder.setTicker(fileName + (isOffline ? " is available offline" : " downloaded"));
		} else {
			mBuilder.setContentText("Download failed");
			mBuilder.setTicker("Unable to download " + fileName);
		}
		// The same id replaces the progress notification rather than adding a second one.
		notificationManager.notify(notificationId, mBuilder.build());
	}
}
