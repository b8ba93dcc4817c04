/*
 * Downloads one audio file from the web service into the app cache and plays it with a
 * MediaPlayer, a seek bar and the file's embedded tags. onCreate reads the selected file, the user
 * and an optional file list from the intent extras, then openPreview starts a DownloadTask. Its
 * background step builds a content URL and copies the response body to a randomly named cache file
 * whose path it keeps in destFilePath; onPostExecute prepares and starts the player from that
 * file. Previous and next cycle through the list with wrap-around, each time deleting the last
 * cached file and starting a new download, while a Handler moves the seek bar once a second.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.MediaUtil;
import com.elnozo.pro.view.DotsProgressBar;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpCall;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;

public class AudioPreviewActivity extends Activity{
	
	private RobotoMediumTextView textFileName = null;
	
	private ImageView backFromTextFile;
	
	private RobotoRegularTextView previewTextView = null;
	
	private DotsProgressBar progressBar = null;
	
	/**
	 * The file on screen; showNextorPrevious replaces it and finds its position with indexOf, so
	 * matching depends on PreviewFileBean equality.
	 */
	private PreviewFileBean selectedPreviewFile = null;
	
	private CFUser cfUser = null;
	
	/**
	 * Navigation list; when it is null or holds fewer than two files, both arrow buttons stay
	 * hidden.
	 */
	private List<PreviewFileBean> previewFileBeans = null;
	
	private ImageButton previousButton;
	private ImageButton nextButton;

	/**
	 * Cache path of the current download; null until a download succeeds, and cleared after a copy
	 * error; openPreview and goBack delete the file it names.
	 */
	private String destFilePath;

	private DownloadTask downloadTask;

	/**
	 * Audio player variables
	 */
	private ImageView album_art ;
	private TextView album_name ;
	private TextView album_artist_name;
	private TextView album_genre ;
	private SeekBar seek_bar;
	private ImageView playIcon ;
	/**
	 * Stays null until the first download finishes, then is taken from MediaUtil again on each
	 * finished download.
	 */
	private MediaPlayer player ; 
	private RelativeLayout audioPreview_ll ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_preview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Parcelables are keyed by their class name, the list by a literal key, so the caller
			// must use the same keys.
			selectedPreviewFile = bundle.getParcelable(PreviewFileBean.class.getName());
			cfUser = bundle.getParcelable(CFUser.class.getName());
			previewFileBeans = bundle.getParcelableArrayList("previewFileBeans");
		}
		textFileName = (RobotoMediumTextView)findViewById(R.id.textFileName);
		backFromTextFile = (ImageView)findViewById(R.id.backFromTextFile);
		textFileName.setText(selectedPreviewFile.getName());
		// Must run before the arrow listeners and openPreview, because they and the download task
		// read audioPreview_ll and the player views.
		initPlayer();

		backFromTextFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		progressBar = (DotsProgressBar)findViewById(R.id.dotsProgressBar);
		progressBar.setDotsCount(4);
		previewTextView = (RobotoRegularTextView)findViewById(R.id.previewTextView);
		previousButton = (ImageButton) findViewById(R.id.previousButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);

		// With no list the arrows get no listeners at all and are hidden.
		if(previewFileBeans == null || previewFileBeans.size() == 0){
			toggleNextnPrevious(false);
		} else {
			previousButton.setOnClickListener(new ImageButton.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The layout is hidden from onPreExecute until onPostExecute, so this check
					// ignores taps while a download runs.
					if(audioPreview_ll.getVisibility() == View.VISIBLE)
						showNextorPrevious(false);
				}
			});
			nextButton.setOnClickListener(new ImageButton.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(audioPreview_ll.getVisibility() == View.VISIBLE)
						showNextorPrevious(true);
				}
			});
		}

		if(selectedPreviewFile != null){
			openPreview();
		}
	}
	
	/**
	 * Built on the main thread, so the seek-bar runnable it posts also runs there.
	 */
	private Handler seekHandler = new Handler();

	private void initPlayer(){
		audioPreview_ll = (RelativeLayout)findViewById(R.id.audioPreview_ll);
		album_art = (ImageView)findViewById(R.id.album_art);
		album_name = (TextView)findViewById(R.id.album_name);
		album_artist_name = (TextView)findViewById(R.id.album_artist_name);
		album_genre = (TextView)findViewById(R.id.album_genre);

		seek_bar = (SeekBar)findViewById(R.id.seek_bar);
		playIcon = (ImageView)findViewById(R.id.playIcon);
		AudioClickListener clickListener = new AudioClickListener();
		playIcon.setOnClickListener(clickListener);
	}

	private class AudioClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.playIcon:
				togglePlayButton(false);
				break;
			}
		}
	}

	/**
	 * The content description doubles as the play state. With true it only shows the pause icon
	 * and the playing label, without touching the player; with false it starts the player if the
	 * label says paused, otherwise pauses it.
	 */
	private void togglePlayButton(boolean showPlay){
		if(showPlay){
			playIcon.setContentDescription(getString(R.string.isPlaying));
			playIcon.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			if(playIcon.getContentDescription().equals(getString(R.string.inPause))){
				playIcon.setContentDescription(getString(R.string.isPlaying));
				playIcon.setImageResource(android.R.drawable.ic_media_pause);
				player.start();
			} else {
				playIcon.setContentDescription(getString(R.string.inPause));
				playIcon.setImageResource(android.R.drawable.ic_media_play);
				player.pause();
			}
		}
	}

	/**
	 * Deleting the old file and clearing destFilePath first means onPostExecute only finds a path
	 * if the new download sets one.
	 */
	private void openPreview(){
		if(player != null){
			if(player.isPlaying()){
				player.stop();
				player.reset();
			}
		}
		togglePlayButton(true);
		deleteFile2(destFilePath);
		destFilePath = null;
		
		textFileName.setText(selectedPreviewFile.getName());
		downloadTask = new DownloadTask();
		downloadTask.execute();
	}
	/**
	 * Wraps at both ends: with three files at position 2, next gives 3, which equals the size, so
	 * 0; at position 0, previous gives -1, so 2. With one file the index comes back to the same
	 * position and nothing reloads.
	 */
	private void showNextorPrevious(boolean isNext){
		int filePosition = previewFileBeans.indexOf(selectedPreviewFile);
		int index = -1;
		if(isNext){
			index = filePosition + 1;
			if(index == previewFileBeans.size()){
				index = 0;
			}
		} else {
			index = filePosition - 1;
			if(index < 0){
				index = previewFileBeans.size() - 1;
			}
		}
		if(index != filePosition){
			selectedPreviewFile = previewFileBeans.get(index);
			openPreview();
		}
	}
	
	/**
	 * Buttons show exactly when isEnabled is true, except that a null list or one with fewer than
	 * two files always hides both.
	 */
	private void toggleNextnPrevious(boolean isEnabled){
		boolean isVisible = isEnabled;
		if(previewFileBeans == null || previewFileBeans.size() <= 1){
			if(isEnabled){
				isEnabled = false;
			}
			isVisible = false;
		} else if(isEnabled){
			isVisible = true;
		}
		previousButton.setVisibility(isVisible?View.VISIBLE:View.GONE);
		nextButton.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	
	private void goBack(){
		if(player != null){
			if(player.isPlaying()){
				player.stop();
				player.reset();
			}
		}
		// Cancelling stops the task's onPostExecute from starting playback after the screen
		// closes.
		if(downloadTask != null){
			downloadTask.cancel(true);
		}
		deleteFile2(destFilePath);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	};

	@Override
	protected void onDestroy(){
		// Drops the pending update so the runnable stops rescheduling itself once the activity is
		// gone.
		seekHandler.removeCallbacks(run);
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
	
	// Listening to the seek bar update
	public void addSeekBarListener(){
		// Only user drags call seekTo; setProgress from seekUpdation arrives with fromUser false,
		// so it does not feed back into the player.
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					if(fromUser){
						player.seekTo(progress);
					}
				}
			});
	  }
	
	// Seek bar update
	public void seekUpdation(){
		// Removing before posting keeps a single pending runnable, even though onPostExecute calls
		// this again for every new file; each run then reschedules itself 1000 ms later.
		seek_bar.setProgress(player.getCurrentPosition());
		seekHandler.removeCallbacks(run);
		seekHandler.postDelayed(run, 1000);
	}
	
	Runnable run = new Runnable() {
		@Override
		public void run() {
			seekUpdation();
		}
	};
	
	/**
	 * Reads tags through a file descriptor: the embedded picture is decoded if present, or the
	 * music icon is used. Any exception replaces all four views with the default texts and the
	 * cloud logo.
	 */
	public void updateMusicMetadata(String contentPath){
		
		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever(); 
		FileInputStream metadataInput = null;
        try{
            metadataInput = new FileInputStream(contentPath);
            metaRetriver.setDataSource(metadataInput.getFD());

            byte[] art = metaRetriver.getEmbeddedPicture();
            if (art != null && art.length > 0) {
            	Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);  
            	album_art.setImageBitmap(songImage);
            }else{
            	album_art.setImageResource(R.drawable.icon_music);
            }
            album_name.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            album_artist_name.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            album_genre.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
        }catch(Exception e){
        	showDefaultMetadata();
        }finally{
        	if(metadataInput != null){
        		try {
        			metadataInput.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
    }
	
	private void showDefaultMetadata(){
		album_art.setImageResource(R.drawable.cloud_logo);
        album_name.setText("Unknown Album");
        album_artist_name.setText("Unknown Artist");
        album_genre.setText("Unknown Genre");
	}
	 
	/**
	 * Deletes the file
	 * 
	 */
	private void deleteFile2(String path){
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if(file != null){
				if(file.exists()){
					file.delete();
				}
			}
		} 
	}
	
	/**
	 * Takes no parameters; it reads selectedPreviewFile and cfUser directly and returns the cached
	 * file path or null.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {

			// Hides the arrows and the player layout and shows the loading text until
			// onPostExecute.
			toggleNextnPrevious(false);
			audioPreview_ll.setVisibility(View.GONE);
			previewTextView.setText("Loading music ...");
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			progressBar.start();
		}

		@Override
		protected String doInBackground(String... params) {
			StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
			
			// Without a share token, the owner's content endpoint is used with fileId only; with
			// one, the latest-revision share endpoint also gets accessToken and sharePassword,
			// left empty when the password is null or "NOT_REQUIRED".
			if(TextUtils.isEmpty(selectedPreviewFile.getShareAccessToken())){
				urlString.append("filefolder/content");
				urlString.append("?fileId=" + URLEncoder.encode(selectedPreviewFile.getId()));
			} else {
				urlString.append("fileshare/content/revision/latest");
				urlString.append("?fileId=" + URLEncoder.encode(selectedPreviewFile.getId()));
				urlString.append("&accessToken=" + URLEncoder.encode(selectedPreviewFile.getShareAccessToken()));
				urlString.append("&sharePassword=");
				if(selectedPreviewFile.getSharePassword() != null && !selectedPreviewFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")){
					urlString.append(URLEncoder.encode(selectedPreviewFile.getSharePassword()));
				} else {
					urlString.append("");
				}
			}
			CFProApiCall.getInstance();
			// The encoded credentials token is always added; sharedFolderId only when the file has
			// one.
			urlString.append("&token=" + URLEncoder.encode(CFProApiCall.getEncodedCredentials(cfUser.getCfUserId(), cfUser.getPassword())));
			
			if(selectedPreviewFile.getShareFolderID() != null){
				urlString.append("&sharedFolderId=" + URLEncoder.encode(selectedPreviewFile.getShareFolderID()));
			}
			
			// Offline, nothing is fetched and destFilePath stays null, so onPostExecute shows the
			// empty player without starting it.
			if (CFUtil.isInternetAvailable(AudioPreviewActivity.this)) {
				HttpCall httpCall = new HttpCall();
				httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET",
						"application/x-www-form-urlencoded");
				HttpResponse httpResponse = httpCall.executeCallGetResponse(Integer.valueOf(120000));
				InputStream inputStream = null;
				if(httpResponse != null){
					try {
						inputStream = httpResponse.getEntity().getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(inputStream != null){
					// Name is a random number from 0 to 999 followed by the extension FileUtil
					// gives for the file name, inside the app cache directory.
					destFilePath = new StringBuilder(getCacheDir().getPath())
					.append("/").append(String.valueOf((new Random()).nextInt(1000))).append(FileUtil.getFileExtention(selectedPreviewFile.getName())).toString();
					File destinationFile = new File(destFilePath);
					if(!destinationFile.exists()){
						try {
							destinationFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileOutputStream fileOutputStream = null;
					try {
						Log.v("inputStream.available() = ",String.valueOf(inputStream.available()));
						fileOutputStream = new FileOutputStream(destinationFile);
						byte[] buffer = new byte[1024];
						int count = 0;
						long bytesCopied = 0;
						// Copies in 1024-byte chunks until read returns -1.
						while ((count = inputStream.read(buffer)) != -1) {
							bytesCopied += count;
							fileOutputStream.write(buffer, 0, count);
						}
						fileOutputStream.flush();
						fileOutputStream.close();
						inputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						// A read or write error removes the partial file and clears the path, so
						// onPostExecute will not try to play it.
						e.printStackTrace();
						destinationFile.delete();
						destFilePath = null;
					} finally{
						if(inputStream != null){
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(fileOutputStream != null){
							try {
								fileOutputStream.close();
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
			// Stops the loading dots and shows the player layout and the arrows whether or not a
			// file arrived.
			progressBar.stop();
			progressBar.setVisibility(View.INVISIBLE);
			previewTextView.setVisibility(View.GONE);
			audioPreview_ll.setVisibility(View.VISIBLE);
			toggleNextnPrevious(true);
			// Tests the field, not the argument; both hold the same value when the task ends
			// normally.
			if(!TextUtils.isEmpty(destFilePath)){
				previewTextView.setVisibility(View.GONE);
				audioPreview_ll.setVisibility(View.VISIBLE);
				player = MediaUtil.getMediaPlayer();
				FileInputStream audioInput = null;
				boolean prepared = false;
				try {
					audioInput = new FileInputStream(destFilePath);
					player.setDataSource(audioInput.getFD());
					// Prepares synchronously on the main thread; the stream is closed in finally
					// once the player holds the descriptor.
					player.prepare();
					prepared = true;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}catch (SecurityException e) {
					e.printStackTrace();
				}catch (IllegalStateException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(audioInput != null){
						try {
							audioInput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// On a failed prepare, the layout stays visible but the seek bar, tags and
				// playback are not set up.
				if(!prepared){
					return;
				}
				// Max is the duration in milliseconds, so seek bar progress maps straight to
				// seekTo positions.
				seek_bar.setMax(player.getDuration());
				addSeekBarListener();
				seekUpdation();
				updateMusicMetadata(destFilePath);
				player.start();
			}
		}
	};
}
