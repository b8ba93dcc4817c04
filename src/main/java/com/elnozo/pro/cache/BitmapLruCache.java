package com.elnozo.pro.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache keyed by string (an image URL or a media id), sized in kilobytes to an
 * eighth of the memory the VM may use; the least recently used bitmaps go first. It is also the
 * cache of Volley's ImageLoader.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		// The budget is in kilobytes, the same unit sizeOf returns. For example, maxMemory of 64
		// MB is 65536 KB, which gives a budget of 8192 KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Integer division means a bitmap under 1 KB counts as 0. For example, a 200x200 ARGB_8888
		// bitmap is 160000 bytes, which counts as 156.
		return bitmap.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
