/*
 * Loads thumbnails for media items, first from the shared Volley bitmap LRU cache keyed by the
 * item's id, otherwise from MediaStore as a mini-kind image or video thumbnail. fetchDrawable
 * returns the bitmap and stores it on the item. fetchDrawableOnThread shows a cached bitmap at
 * once, or else runs fetchDrawable on a new thread and passes the result to a Handler that sets it
 * on the ImageView.
 */
package com.elnozo.pro.async;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elnozo.pro.bean.MediaUploadItem;
import com.elnozo.pro.cache.BitmapLruCache;
import com.elnozo.pro.webservice.VolleyUtil;

public class MediaBitmapManager
{
	private ContentResolver mContentResolver;
	private final BitmapFactory.Options mOptions = new BitmapFactory.Options();

	public MediaBitmapManager(ContentResolver cr)
	{
		// inSampleSize 4 decodes at one quarter of each dimension, e.g. a 512x384 thumbnail
		// becomes 128x96.
		mOptions.inSampleSize = 4;
		mContentResolver = cr;
	}

	public Bitmap fetchDrawable(final MediaUploadItem mediaUploadItem,
			final int mediaTypeId)
	{
		BitmapLruCache bitmapLruCache = VolleyUtil.getInstance()
				.getBitmapLruCache();
		Bitmap result = null;
		
		Long mediaId = mediaUploadItem.getId();
		
		result = bitmapLruCache.getBitmap(String.valueOf(mediaId));
		
		if (result == null)
		{
			// Id 1 reads the image thumbnail and 2 the video one; any other id leaves result null,
			// and that null is still stored on the item.
			if (mediaTypeId == 1)
			{
				result = MediaStore.Images.Thumbnails.getThumbnail(
						mContentResolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, mOptions);
			}
			else if (mediaTypeId == 2)
			{
				result = MediaStore.Video.Thumbnails.getThumbnail(
						mContentResolver, mediaId, MediaStore.Video.Thumbnails.MINI_KIND,
						mOptions);
			}
		}
		mediaUploadItem.setThumbNailBitmap(result);
		return result;
	}

	public void fetchDrawableOnThread(final MediaUploadItem mediaUploadItem,
			final ImageView imageView, final int mediaTypeId)
	{

		BitmapLruCache bitmapLruCache = VolleyUtil.getInstance()
				.getBitmapLruCache();
		Long mediaId = mediaUploadItem.getId();
		Bitmap bm = bitmapLruCache.getBitmap(String.valueOf(mediaId));

		if (bm != null)
		{
			imageView.setImageBitmap(bm);
		}
		else
		{

			// The Handler binds to the calling thread's looper, so this method has to be called
			// from a looper thread, normally the UI thread; the worker thread never touches the
			// ImageView itself.
			final Handler handler = new Handler()
			{

				@Override
				public void handleMessage(Message message)
				{
					Bitmap bitmap = (Bitmap) message.obj;
					imageView.setImageBitmap(bitmap);
				}
			};

			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					final Bitmap bitmap = fetchDrawable(mediaUploadItem,
							mediaTypeId);
					Message message = handler.obtainMessage(1, bitmap);
					handler.sendMessage(message);
				}
			};
			thread.start();
		}

	}
}
