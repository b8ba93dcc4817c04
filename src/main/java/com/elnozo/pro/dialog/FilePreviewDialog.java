/*
 * Shows a full-screen preview dialog for one remote file, choosing the path from the file's object
 * name. Music is downloaded by MusicTask into a randomly named cache file and played with a
 * MediaPlayer, whose position a Handler copies to a seek bar once a second. Images, PDFs and text
 * files go through DownloadTask, which decodes images into an LRU cache keyed by URL. PDFs and
 * text files are instead written to a local file and handed to a separate viewer activity after
 * the dialog closes. The type flags and destFilePath are shared between executePreview, the two
 * tasks, dismiss and next/previous navigation.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.PDFPreviewActivity;
import com.elnozo.pro.TextPreviewActivity;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.cache.BitmapLruCache;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.fragment.SingleFileFragment;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.MediaUtil;
import com.elnozo.pro.view.DotsProgressBar;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpCall;
import com.elnozo.pro.webservice.VolleyUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.http.HttpResponse;

/**
 * initUI reads _activity and every download URL reads cfUser; mContext, which the PDF and text
 * branches cast to NewFilesActivity, is set only by the two longest constructors.
 */
public class FilePreviewDialog extends Dialog {

	private FragmentActivity _activity;
	private CFFile selectedFile = null;
	private CFUser cfUser = null;

	// Next and previous navigation
	private ImageButton previousButton;
	private ImageButton nextButton;
	/**
	 * Read once, inside initUI during onCreate, so setShowNext must be called before the dialog is
	 * first shown; later changes neither attach the listeners nor hide the buttons.
	 */
	private boolean showNext = true;

	// Shared File related
	private String shareAccessToken;
	/**
	 * A null value or "NOT_REQUIRED" in any letter case is sent as an empty sharePassword
	 * parameter.
	 */
	private String sharePassword;

	/**
	 * Recomputed from the object name on each executePreview; both tasks read them in the
	 * background and again in onPostExecute, so they must not change while a task runs.
	 */
	boolean isImageFile = false;
	boolean isMusicFile = false;
	boolean isPDFFile = false;
	boolean isTextFile = false;

	/**
	 * Drives the once-a-second seek bar refresh through run; dismiss removes the pending callback.
	 */
	Handler seekHandler = new Handler();

	private ImageView previewImage;
	RobotoRegularTextView previewTextView;
	private ImageButton closeIcon;
	private RelativeLayout filePreview_rl;
	private LinearLayout audioPreview_ll;
	private DotsProgressBar progressBar;

	private MediaPlayer player;
	/**
	 * Path of the downloaded music in the cache directory: "" until MusicTask writes one, and null
	 * after a failed copy. dismiss, navigation and a late MusicTask result all delete the file it
	 * names.
	 */
	private String destFilePath = "";
	private String fileName;
	private ImageView album_art;
	private TextView album_name;
	private TextView album_artist_name;
	private TextView album_genre;
	private SeekBar seek_bar;
	private Button play_button;
	private Button pause_button;
	private Context mContext;
	/**
	 * Set only by the close icon; DownloadTask checks it so that a PDF or text download finishing
	 * after the user closed the dialog opens no viewer.
	 */
	private boolean isCloseClicked = false;

	public FilePreviewDialog(Context context) {
		super(context);
	}

	public FilePreviewDialog(Context context, CFFile file, FragmentActivity activity) {
		super(context);
		selectedFile = file;
		_activity = activity;
	}

	public FilePreviewDialog(Context context, CFFile file, CFUser cfUser, FragmentActivity activity) {
		super(context);
		mContext = context;
		selectedFile = file;
		this.cfUser = cfUser;
		_activity = activity;
	}

	/**
	 * A non-empty share token switches both tasks to the fileshare endpoint, which also carries
	 * the token and the share password.
	 */
	public FilePreviewDialog(Context context, CFFile file, CFUser cfUser, String mShareKey, String mSharePassword, FragmentActivity activity) {
		super(context);
		mContext = context;
		selectedFile = file;
		this.cfUser = cfUser;
		shareAccessToken = mShareKey;
		sharePassword = mSharePassword;
		_activity = activity;
	}

	public boolean isShowNext() {
		return showNext;
	}

	public void setShowNext(boolean showNext) {
		this.showNext = showNext;
	}

	public CFFile getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(CFFile selectedFile) {
		this.selectedFile = selectedFile;
	}

	public String getShareAccessToken() {
		return shareAccessToken;
	}

	public void setShareAccessToken(String shareAccessToken) {
		this.shareAccessToken = shareAccessToken;
	}

	public String getSharePassword() {
		return sharePassword;
	}

	public void setSharePassword(String sharePassword) {
		this.sharePassword = sharePassword;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content view is set, so this
		// call must stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_preview_dialog);
		initUI();
	}

	private void initUI() {
		filePreview_rl = (RelativeLayout) findViewById(R.id.filePreview_rl);
		previewImage = (ImageView) findViewById(R.id.previewImage);
		previewTextView = (RobotoRegularTextView) findViewById(R.id.previewTextView);
		progressBar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
		progressBar.setDotsCount(4);
		closeIcon = (ImageButton) findViewById(R.id.previewClose);
		previousButton = (ImageButton) findViewById(R.id.previousButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		// Must run before executePreview, because both tasks' onPreExecute hide audioPreview_ll,
		// which initPlayer looks up.
		initPlayer();
		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before dismiss so that a DownloadTask still running sees it in
				// onPostExecute.
				isCloseClicked = true;
				dismiss();
			}
		});
		if (isShowNext()) {
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previewNextorPrevoious(false);
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previewNextorPrevoious(true);
				}
			});
		} else {
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		
		// The preview layout is sized to the full display width and height in pixels, so the
		// dialog covers the screen.
		Display display = _activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		filePreview_rl.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// Runs last because AsyncTask.execute calls onPreExecute at once on this thread, and it
		// touches views found above.
		executePreview();
	}

	private void initPlayer() {
		audioPreview_ll = (LinearLayout) findViewById(R.id.audioPreview_ll);
		album_art = (ImageView) findViewById(R.id.album_art);
		album_name = (TextView) findViewById(R.id.album_name);
		album_artist_name = (TextView) findViewById(R.id.album_artist_name);
		album_genre = (TextView) findViewById(R.id.album_genre);
		seek_bar = (SeekBar) findViewById(R.id.seek_bar);
		play_button = (Button) findViewById(R.id.play_button);
		pause_button = (Button) findViewById(R.id.pause_button);
		AudioClickListener audioClickListener = new AudioClickListener();
		play_button.setOnClickListener(audioClickListener);
		pause_button.setOnClickListener(audioClickListener);
	}

	/**
	 * One instance serves both buttons, telling them apart by view id.
	 */
	private class AudioClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// No player when the music could not be loaded
			if (player == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.play_button:
				player.start();
				break;
			case R.id.pause_button:
				player.pause();
				break;
			}
		}
	}

	/**
	 * Music requires connectivity up front and otherwise closes the dialog with a toast. Every
	 * other type goes to DownloadTask, which checks connectivity only after a cache miss, so a
	 * cached image still shows offline.
	 */
	public void executePreview() {
		isImageFile = FileUtil.isImageFile(selectedFile.getObjectName());
		isMusicFile = FileUtil.isMusicFile(selectedFile.getObjectName());
		isPDFFile = FileUtil.isPDFFile(selectedFile.getObjectName());

		isTextFile = FileUtil.isTextFile(selectedFile.getObjectName());
		if (isMusicFile) {
			if (CFUtil.isInternetAvailable(_activity)) {
				MusicTask musicTask = new MusicTask();
				// The extension becomes args[0] and is appended to the cache file name, so the
				// player sees the original suffix.
				musicTask.execute(FileUtil.getFileExtention(selectedFile.getObjectName()));
			} else {
				dismiss();
				Toast.makeText(_activity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
			}
		} else {
			DownloadTask dft = new DownloadTask();
			dft.execute();
		}
	}

	/**
	 * Returns a Bitmap only for images; for PDF and text it writes destinationFile and returns
	 * null. onPostExecute branches on the same type flags.
	 */
	class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private File destinationFile;

		public DownloadTask() {
		}

		@Override
		protected void onPreExecute() {
			previewTextView.setText("Generating preview ...");
			audioPreview_ll.setVisibility(View.GONE);
			previewImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			progressBar.start();
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bm = null;
			// Other types skip the network and sleep one second, so the progress dots show briefly
			// before "Preview not available".
			if (isImageFile || isPDFFile || isTextFile) {
				BitmapLruCache bitmapLruCache = VolleyUtil.getInstance().getBitmapLruCache();
				InputStream inputStream = null;
				StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
				// Without a share token the owner endpoint is used; with one, the share endpoint.
				// URLEncoder turns a fileId of "a b" into "a+b".
				if (TextUtils.isEmpty(shareAccessToken)) {
					urlString.append("filefolder/content?fileId=");
					urlString.append(URLEncoder.encode(selectedFile.getCfFileId()));
				} else {
					urlString.append("fileshare/content/revision/latest?fileId=");
					urlString.append(URLEncoder.encode(selectedFile.getCfFileId()));
					urlString.append("&accessToken=");
					urlString.append(URLEncoder.encode(shareAccessToken));
					urlString.append("&sharePassword=");
					if (sharePassword == null || sharePassword.equalsIgnoreCase("NOT_REQUIRED")) {
						// Share not password protected .
						urlString.append("");
					} else {
						// Share password protected
						urlString.append(URLEncoder.encode(sharePassword));
					}
				}

				urlString.append("&token=");
				// The token is "Basic " plus the Base64 credentials, URL-encoded, so its space
				// becomes "+" and any "=" padding becomes "%3D".
				urlString.append(URLEncoder.encode(getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
				// The whole URL is the cache key, so the same file fetched through a share or with
				// other credentials gets its own entry; only decoded images are ever put.
				bm = bitmapLruCache.getBitmap(urlString.toString());
				if (bm == null && CFUtil.isInternetAvailable(_activity)) {
					HttpCall httpCall = new HttpCall();
					httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/x-www-form-urlencoded");
					HttpResponse httpResponse = httpCall.executeCallGetResponse(Integer.valueOf(120000));
					if (httpResponse != null) {
						try {
							inputStream = httpResponse.getEntity().getContent();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// decodeStream returns null for data it cannot decode; nothing is cached then,
					// and onPostExecute falls back to the type icon.
					if (inputStream != null && isImageFile) {
						bm = BitmapFactory.decodeStream(inputStream, null, null);
						if (bm != null) {
							bitmapLruCache.put(urlString.toString(), bm);
						}
					} else if (inputStream != null) {
						if (isPDFFile || isTextFile) {
							// Stays null when no response stream was obtained, and onPostExecute
							// then skips launching a viewer.
							destinationFile = CFProApiCall.getInstance().localFilePath(selectedFile.getObjectName());
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(destinationFile);
								// Copies in 1024-byte chunks until read returns -1 at end of
								// stream.
								byte[] buffer = new byte[1024];
								int bufferLength = 0;
								long total = 0;
								while ((bufferLength = inputStream.read(buffer)) != -1) {
									total += bufferLength;
									fos.write(buffer, 0, bufferLength);
								}
								fos.flush();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Both streams are closed whether or not the copy failed.
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (inputStream != null) {
									try {
										inputStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			progressBar.stop();
			progressBar.setVisibility(View.INVISIBLE);
			// For an image with no bitmap, the type icon is shown and the progress text changes to
			// "Preview not available" while staying visible.
			if (isImageFile) {
				if (bm != null) {
					previewImage.setImageBitmap(bm);
					previewTextView.setVisibility(View.GONE);
					previewImage.setVisibility(View.VISIBLE);
				} else {
					previewImage.setImageResource(FileUtil.getItemIconResourceId(selectedFile.getObjectName()));
					previewTextView.setText("Preview not available");
					previewImage.setVisibility(View.VISIBLE);
				}
			} else if (isPDFFile) {
				// The dialog closes first. The viewer starts only if the user did not press close
				// and a file was written, and it receives the local path as the Uri data of an
				// ACTION_VIEW intent.
				dismiss();
				if (!isCloseClicked && destinationFile != null) {
					Uri uri = Uri.parse(destinationFile.getAbsolutePath());
					Intent i = new Intent(mContext, PDFPreviewActivity.class);
					i.setAction(android.content.Intent.ACTION_VIEW);
					i.setData(uri);
					((NewFilesActivity) mContext).startActivity(i);
					((NewFilesActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			} else if (isTextFile) {
				dismiss();
				if (!isCloseClicked && destinationFile != null) {
					// The text viewer receives the file id, name, share token, share password and
					// user, not the local path of the downloaded copy.
					PreviewFileBean pfb = new PreviewFileBean();
					pfb.setId(selectedFile.getCfFileId());
					pfb.setName(selectedFile.getObjectName());
					pfb.setShareAccessToken(shareAccessToken);
					pfb.setSharePassword(sharePassword);
					Intent i = new Intent(mContext, TextPreviewActivity.class);
					i.putExtra(PreviewFileBean.class.getName(), pfb);
					i.putExtra(CFUser.class.getName(), cfUser);
					((NewFilesActivity) mContext).startActivity(i);
				}
			} else {
				// Types with no preview show their icon and a fixed message.
				previewImage.setImageResource(FileUtil.getItemIconResourceId(selectedFile.getObjectName()));
				previewTextView.setText("Preview not available");
				previewImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Downloads the music into the cache directory and returns the file path, or null or "" when
	 * nothing is available; onPostExecute treats both as no music.
	 */
	class MusicTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			previewTextView.setText("Loading music");
			previewImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			audioPreview_ll.setVisibility(View.GONE);
			progressBar.start();
		}

		@Override
		protected String doInBackground(String... args) {
			String destpath = null;
			if (isMusicFile) {
				InputStream inputStream = null;
				StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
				if (TextUtils.isEmpty(shareAccessToken)) {
					urlString.append("filefolder/content?fileId=");
					urlString.append(URLEncoder.encode(selectedFile.getCfFileId()));
				} else {
					urlString.append("fileshare/content/revision/latest?fileId=");
					urlString.append(URLEncoder.encode(selectedFile.getCfFileId()));
					urlString.append("&accessToken=");
					urlString.append(URLEncoder.encode(shareAccessToken));
					urlString.append("&sharePassword=");
					if (sharePassword == null || sharePassword.equalsIgnoreCase("NOT_REQUIRED")) {
						// Share not password protected .
						urlString.append("");
					} else {
						// Share password protected
						urlString.append(URLEncoder.encode(sharePassword));
					}
				}
				urlString.append("&token=");
				urlString.append(URLEncoder.encode(getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
				HttpCall httpCall = new HttpCall();
				httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/x-www-form-urlencoded");
				// No connectivity check here; executePreview checks it before starting this task.
				HttpResponse httpResponse = httpCall.executeCallGetResponse(Integer.valueOf(120000));
				if (httpResponse != null) {
					try {
						inputStream = httpResponse.getEntity().getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					Random random = new Random();
					// nextInt(1000) gives 0 to 999 and the extension follows directly; 42 and
					// ".mp3" give <cache>/42.mp3. Two downloads drawing the same number share one
					// file name.
					destFilePath = getContext().getCacheDir().getPath() + "/" + String.valueOf(random.nextInt(1000)) + args[0];

					File destinationFile = new File(destFilePath);
					if (!destinationFile.exists()) {
						try {
							destinationFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileOutputStream fos = null;
					try {
						// available() is only an estimate of readable bytes, so the value is used
						// for the log alone.
						Log.v("inputStream.available() = ", String.valueOf(inputStream.available()));
						fos = new FileOutputStream(destinationFile);
						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						long total = 0;
						while ((bufferLength = inputStream.read(buffer)) != -1) {
							total += bufferLength;
							fos.write(buffer, 0, bufferLength);
						}
						fos.flush();
						fos.close();
						inputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						// After a failed read or write, the partial file is removed and the path
						// cleared, so onPostExecute shows "Music not available".
						e.printStackTrace();
						destinationFile.delete();
						destFilePath = null;
					} finally {
						// The streams may already be closed by the try block; closing them again
						// here covers the exception paths.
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
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			// Returns the field, so when no response stream came back the result is whatever the
			// field already held, "" on a first run.
			destpath = destFilePath;
			return destpath;
		}

		@Override
		protected void onPostExecute(String destFilePath) {
			progressBar.stop();
			progressBar.setVisibility(View.INVISIBLE);
			// The dialog may have been dismissed during the download; then no player is created
			// and the downloaded file is deleted.
			if (isShowing()) {
				if (!TextUtils.isEmpty(destFilePath)) {
					previewTextView.setVisibility(View.GONE);
					audioPreview_ll.setVisibility(View.VISIBLE);
					previewImage.setVisibility(View.GONE);
					player = MediaUtil.getMediaPlayer();
					boolean prepared = false;
					try {
						player.setDataSource(destFilePath);
						player.prepare();
						prepared = true;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// On success the seek bar's maximum becomes the duration in milliseconds
					// before polling and playback start. On failure the player is reset and
					// cleared, so AudioClickListener ignores play and pause.
					if (prepared) {
						seek_bar.setMax(player.getDuration());
						addSeekBarListener();
						seekUpdation();
						updateMusicMetadata(destFilePath);
						player.start();
					} else {
						player.reset();
						player = null;
					}
				} else {
					// The audio panel is shown even though nothing is playing, and the message
					// replaces the loading text.
					previewTextView.setText("Music not available");
					previewImage.setVisibility(View.GONE);
					audioPreview_ll.setVisibility(View.VISIBLE);
				}
			} else {
				deleteFile(destFilePath);
			}
		}
	}

	/**
	 * Each run calls seekUpdation, which posts this Runnable again, forming a one-second loop that
	 * only dismiss stops.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			seekUpdation();
		}
	};

	/**
	 * getCurrentPosition is in milliseconds, the same unit as the maximum set from getDuration.
	 */
	public void seekUpdation() {
		seek_bar.setProgress(player.getCurrentPosition());
		seekHandler.postDelayed(run, 1000);
	}

	public void addSeekBarListener() {
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek, because the setProgress calls from seekUpdation also fire
				// this callback, with fromUser false.
				if (fromUser) {
					player.seekTo(progress);
				}
			}
		});
	}

	/**
	 * Uses the embedded picture when present and otherwise the music icon. A missing album, artist
	 * or genre arrives as null and leaves that field empty. Any exception switches to the defaults
	 * with the cloud logo.
	 */
	public void updateMusicMetadata(String destFilePath) {
		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();

		try {
			metaRetriver.setDataSource(destFilePath);
			byte[] art = metaRetriver.getEmbeddedPicture();
			if (art != null && art.length > 0) {
				Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
				album_art.setImageBitmap(songImage);
			} else {
				album_art.setImageResource(R.drawable.icon_music);
			}
			album_name.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
			album_artist_name.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
			album_genre.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
		} catch (Exception e) {
			showDefaultMetadata();
		}
	}

	private void showDefaultMetadata() {
		album_art.setImageResource(R.drawable.cloud_logo);
		album_name.setText("Unknown Album");
		album_artist_name.setText("Unknown Artist");
		album_genre.setText("Unknown Genre");
	}

	/**
	 * Polling stops first so that run cannot read the player after it is reset; stop and reset
	 * happen only while it is playing. The cached music file is deleted before the window goes
	 * away.
	 */
	@Override
	public void dismiss() {
		seekHandler.removeCallbacks(run);
		if (player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		}
		deleteFile(destFilePath);
		super.dismiss();
	}

	/**
	 * For "u" and "p" the text "u:p" encodes to "dTpw", giving "Basic dTpw"; NO_WRAP keeps the
	 * output on one line.
	 */
	private final String getEncodedCredentials(String userName, String password) {
		StringBuilder builder = new StringBuilder();
		builder.append(userName);
		builder.append(":");
		builder.append(password);
		byte[] data = builder.toString().getBytes();
		return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Stops playback and deletes the cached music, then asks an AllFilesFragment in content_frame
	 * to show the neighbouring file; this method does not close the dialog. _activity must be a
	 * NewFilesActivity for the cast.
	 */
	private void previewNextorPrevoious(boolean isNext) {
		if (player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		}
		deleteFile(destFilePath);
		
		Fragment mFragment = ((NewFilesActivity) _activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (mFragment instanceof AllFilesFragment) {
			((AllFilesFragment) mFragment).showFilePreview(isNext);
		} else if (mFragment instanceof SingleFileFragment) {
		}
	}

	/**
	 * Does nothing for a null or empty path, and ignores whether the deletion succeeded.
	 */
	private void deleteFile(String destFilePath) {
		if (!TextUtils.isEmpty(destFilePath)) {
			File f = new File(destFilePath);
			if (f != null && f.exists()) {
				f.delete();
			}
		}
	}
}
