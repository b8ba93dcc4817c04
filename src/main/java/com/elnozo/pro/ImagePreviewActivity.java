/*
 * Shows a preview of one remote file as a bitmap and lets the user step in a circle through a list
 * of files passed in the launching intent. onCreate reads the selected file, user and list from
 * the extras, wires the buttons, records the screen size, then openPreview starts a DownloadTask.
 * The task builds a content URL, looks it up in a shared bitmap cache keyed by that URL, and on a
 * miss fetches the bytes over HTTP and decodes them downsampled to the screen size. Navigation
 * buttons are hidden while a load runs, and a password-protected item loads only after a dialog
 * accepts its password.
 */
package com.elnozo.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.cache.BitmapLruCache;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.validation.SameTextValidation;
import com.elnozo.pro.view.DotsProgressBar;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.view.TouchImageView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpCall;
import com.elnozo.pro.webservice.VolleyUtil;
import com.elnozo.pro.widget.FormEditText;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;

public class ImagePreviewActivity extends Activity {

	/**
	 * Screen size in pixels, set in onCreate before the first task starts and used as the decode
	 * target.
	 */
	int height ; 
	int width ;
	private CFUser cfUser;
	private ImageView backFromTextFile;
	private RobotoMediumTextView textFileName= null;
	private RobotoRegularTextView previewTextView = null;
	private TouchImageView previewImage = null;
	private DotsProgressBar progressBar = null;
	/**
	 * The file currently shown; showNextorPrevious replaces it, and DownloadTask reads it on its
	 * background thread.
	 */
	private PreviewFileBean selectedPreviewFile = null;
	/**
	 * The current position is found with indexOf, so the beans' equality decides which item counts
	 * as current.
	 */
	private List<PreviewFileBean> previewFileBeans = null;
	private ImageButton nextButton,previousButton;
	private String sharedwithme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		
		
		// With no extras, selectedPreviewFile stays null and no preview is opened.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedPreviewFile = bundle
					.getParcelable(PreviewFileBean.class
							.getName());
			cfUser = bundle.getParcelable(CFUser.class
					.getName());
			
			previewFileBeans = bundle.getParcelableArrayList("previewFileBeans");
			sharedwithme = bundle.getString("sharedwithme");

		}
		textFileName = (RobotoMediumTextView) findViewById(R.id.textFileName);
		backFromTextFile = (ImageView) findViewById(R.id.backFromTextFile);
		backFromTextFile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		previewImage = (TouchImageView) findViewById(R.id.img);
		progressBar = (DotsProgressBar)findViewById(R.id.dotsProgressBar);progressBar.setDotsCount(4);
		previewTextView = (RobotoRegularTextView) findViewById(R.id.previewTextView);



		previousButton = (ImageButton) findViewById(R.id.previousButton);
		nextButton = (ImageButton)findViewById(R.id.nextButton);

		// With an empty or missing list, the buttons are hidden and get no listeners.
		if(previewFileBeans==null || previewFileBeans.size()==0){
			toggleNextnPrevious(false);
		}else{
			previousButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// onPreExecute hides the image view and onPostExecute shows it again, so
					// clicks made during a load are ignored and no second task starts.
					if(previewImage.getVisibility()==View.VISIBLE){
						showNextorPrevious(false);
					}

				}
			});
			nextButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(previewImage.getVisibility()==View.VISIBLE){
						showNextorPrevious(true);
					}
				}
			});
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         height = displaymetrics.heightPixels;
         width = displaymetrics.widthPixels;
		
		if(selectedPreviewFile!=null){
			openPreview();
		}
	}
	
	
	/**
	 * Each call creates a new task because an AsyncTask instance can be executed only once.
	 */
	private void openPreview(){
		
		textFileName.setText(selectedPreviewFile.getName());
		DownloadTask task = new DownloadTask();
		task.execute();
	}
	

	
	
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
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	/**
	 * Reads the selectedPreviewFile and cfUser fields rather than its params; the result goes to
	 * onPostExecute on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			
			// Runs on the UI thread before the download: hides navigation and the image, and shows
			// the progress dots and message.
			toggleNextnPrevious(false);
			previewImage.setVisibility(View.GONE);
			previewTextView.setText("Generating preview ...");
			progressBar.setVisibility(View.VISIBLE);
			previewTextView.setVisibility(View.VISIBLE);
			progressBar.start();
			
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm=null;
			
			
			InputStream in = null;
			BitmapLruCache bitmapLruCache = VolleyUtil.getInstance().getBitmapLruCache();
			StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
			
			// Without a share access token the owner content endpoint is used; otherwise the share
			// endpoint, with an empty sharePassword when the stored password is null or
			// "NOT_REQUIRED" (any case).
			if(TextUtils.isEmpty(selectedPreviewFile.getShareAccessToken())){
				urlString.append("filefolder/content?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
			}else{
				urlString.append("fileshare/content/revision/latest?fileId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getId()));
				urlString.append("&accessToken=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareAccessToken()));
				urlString.append("&sharePassword=");
				if(selectedPreviewFile.getSharePassword()==null||selectedPreviewFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")){
					urlString.append("");
				}else{
					urlString.append(URLEncoder.encode(selectedPreviewFile.getSharePassword()));
				}
			}
			
			urlString.append("&token=");
			// The credential token is appended on both paths, so cfUser must be set or this
			// throws.
			urlString.append(URLEncoder.encode(CFProApiCall.getEncodedCredentials(cfUser.getCfUserId(),cfUser.getPassword())));

			if(selectedPreviewFile.getShareFolderID()!=null){
				urlString.append("&sharedFolderId=");
				urlString.append(URLEncoder.encode(selectedPreviewFile.getShareFolderID()));
			}
			
			
			
			// The whole URL is the cache key, so the same file reached by a different share path
			// is cached again.
			bm=bitmapLruCache.getBitmap(urlString.toString());
			// A cache miss while offline returns null, which leads to the icon fallback.
			if(bm==null && CFUtil.isInternetAvailable(ImagePreviewActivity.this)){
				
				HttpCall httpCall = new HttpCall();
				httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/octet-stream");
				// If the response is null or its content can't be read, in stays null and the
				// method returns null.
				final HttpResponse response = httpCall.executeCallGetResponse(120000);
				if(response !=null){
					try {
						in= response.getEntity().getContent();
					}  catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(in!=null){
					bm = decodeSampledBitmapFromResource(getResources(), in, width, height);
					if(bm!=null){
						// Only successfully decoded bitmaps are cached.
						bitmapLruCache.put(urlString.toString(), bm);
					}
				}
			}
			return bm;
		}


		@Override
		protected void onPostExecute(Bitmap result) {
			// Both branches make the image view visible and re-enable navigation, so the user can
			// move on after a failure.
			progressBar.stop();
			progressBar.setVisibility(View.INVISIBLE);
			if(result!=null){
				previewImage.setImageBitmap(result);
				previewTextView.setVisibility(View.GONE);
				previewImage.setVisibility(View.VISIBLE);
				toggleNextnPrevious(true);
				
			}else{
				// The icon is picked from the file name, and the text view stays visible with the
				// failure message.
				previewImage.setImageResource(FileUtil.getItemIconResourceId(selectedPreviewFile.getName()));
				previewTextView.setText("Preview not available");
				previewImage.setVisibility(View.VISIBLE);
				
				toggleNextnPrevious(true);
				
			}
		}

	}
	
	/**
	 * Showing is forced off when there are fewer than two items: with one file the buttons stay
	 * hidden even after a load.
	 */
	private void toggleNextnPrevious(boolean show){
		if((previewFileBeans==null || previewFileBeans.size()<=1) && show){
			show= !show;
		}
		previousButton.setVisibility(show ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Moves one step with wraparound. With 3 items, next from index 2 gives 3, which equals the
	 * size, so 0; previous from 0 gives -1, so 2. With one item the index wraps back to itself and
	 * nothing happens.
	 */
	private void showNextorPrevious(boolean showNext){
		
		int currentpreviewIndex = previewFileBeans.indexOf(selectedPreviewFile) ;
		int nextOrpreviousIndex = 	currentpreviewIndex;
		if(showNext){
			nextOrpreviousIndex++;
			if(nextOrpreviousIndex==previewFileBeans.size()){
				nextOrpreviousIndex = 0;
			}
		}else{
			nextOrpreviousIndex--;
			if(nextOrpreviousIndex<0){
				nextOrpreviousIndex= previewFileBeans.size()-1;
			}
		}
		if(nextOrpreviousIndex!=currentpreviewIndex){
			selectedPreviewFile = previewFileBeans.get(nextOrpreviousIndex);
			// The selection switches before the dialog appears; the new preview loads only after
			// OK passes validation, and Cancel just dismisses.
			if(selectedPreviewFile.getSharePassword()!=null && !selectedPreviewFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")){
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.dialog_newfolder_enter);
				dialog.setTitle("Enter Password");
				dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
				final FormEditText passWordEditText = (FormEditText) dialog
						.findViewById(R.id.dialog_newFolderEditText);
				passWordEditText.setHint("Enter Password");
				passWordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				// The validator is given the stored share password, and testValidity below decides
				// whether OK proceeds.
				passWordEditText.addValidator(new SameTextValidation("Please enter correct password", selectedPreviewFile.getSharePassword()));
				Button dialogCancel = (Button) dialog
						.findViewById(R.id.dialog_2button_cancel);
				Button dialogOk = (Button) dialog
						.findViewById(R.id.dialog_2button_ok);
				dialog.show();
				dialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialogOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(passWordEditText.testValidity()){
							dialog.dismiss();
							openPreview();
						}
					}
				});
			}else{
				openPreview();
			}
		}
	}
	public static Bitmap decodeSampledBitmapFromResource1(Resources res,
			 InputStream is ,  int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(is, null, options);
	}
	
	
	/**
	 * Buffers the whole stream into memory so it can be decoded twice, once for bounds and once
	 * for pixels.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
		 InputStream is, int reqWidth, int reqHeight) {

	  byte[] byteArr = new byte[0];
	  byte[] buffer = new byte[1024];
	  int len;
	  int count = 0;
	  
	  
	  try {
	      // read returns -1 at end of stream, and zero-length reads are skipped. An exception
	      // stops reading, and decoding uses the bytes read so far. The stream is closed in
	      // finally either way.
	      while ((len = is.read(buffer)) > -1) {
	          if (len != 0) {
	              // The array doubles from the needed size. The first 1024-byte read makes an
	              // array of 2048, the second read fits, and the third needs 3072, so the array
	              // grows to 6144.
	              if (count + len > byteArr.length) {
	                  byte[] newbuf = new byte[(count + len) * 2];
	                  System.arraycopy(byteArr, 0, newbuf, 0, count);
	                  byteArr = newbuf;
	              }

	              System.arraycopy(buffer, 0, byteArr, count, len);
	              count += len;
	          }
	      }

	  } catch (Exception e){
		  e.printStackTrace();
	  }finally{
		  try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}  
	  }
	  
	  

	  // First decode with inJustDecodeBounds=true to check dimensions
	  final BitmapFactory.Options options = new BitmapFactory.Options();
	  options.inJustDecodeBounds = true;
	  // This pass only fills outWidth and outHeight, without allocating pixels.
	  BitmapFactory.decodeByteArray(byteArr, 0, count, options);

	  // Calculate inSampleSize
	  options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	  // Decode bitmap with inSampleSize set
	  options.inJustDecodeBounds = false;
	  // Returns null if no bytes were read or they aren't a decodable image.
	  return BitmapFactory.decodeByteArray(byteArr, 0, count, options);
	 }

	 /**
	  * Returns the largest power of two that keeps both halved dimensions, divided by it, above
	  * the request. For a 3000×4000 image and a 1080×1920 request, the halves are 1500 and 2000.
	  * Both exceed the request at 1, so the size becomes 2; at 2 they are 1000 (below 1920), so 2
	  * is returned, decoding to 1500×2000.
	  */
	 public static int calculateInSampleSize(
	   BitmapFactory.Options options, int reqWidth, int reqHeight) {
	  // Raw height and width of image
	  final int height = options.outHeight;
	  final int width = options.outWidth;
	  int inSampleSize = 1;

	  // Images already within the requested size on both axes keep a sample size of 1.
	  if (height > reqHeight || width > reqWidth) {

	   // Calculate ratios of height and width to requested height and width
	   final int halfHeight = height / 2;
	   final int halfWidth = width / 2;

	   // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	   // height and width larger than the requested height and width.
	   while ((halfHeight / inSampleSize) > reqHeight
	     && (halfWidth / inSampleSize) > reqWidth) {
	    inSampleSize *= 2;
	   }
	  }

	  return inSampleSize;
	 }
	 
	
	
	
	
}
