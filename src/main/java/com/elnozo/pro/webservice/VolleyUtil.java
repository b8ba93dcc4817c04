package com.elnozo.pro.webservice;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elnozo.pro.cache.BitmapLruCache;

/**
 * Holds the app's single Volley request queue, the image loader on top of it and the bitmap
 * cache that loader shares with the preview screens. The queue is created on first use, with the
 * application context.
 */
public class VolleyUtil {

	private static VolleyUtil instance;

	private final BitmapLruCache bitmapLruCache = new BitmapLruCache();
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private VolleyUtil() {
	}

	public static synchronized VolleyUtil getInstance() {
		if (instance == null) {
			instance = new VolleyUtil();
		}
		return instance;
	}

	public synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// The application context keeps the queue from holding on to whichever activity asked
			// first.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			// Shares the single queue, creating it if needed.
			imageLoader = new ImageLoader(getRequestQueue(context), bitmapLruCache);
		}
		return imageLoader;
	}

	/**
	 * Unsynchronized: the cache is final and exists from construction, so it can be handed out
	 * before any loader is built.
	 */
	public BitmapLruCache getBitmapLruCache() {
		return bitmapLruCache;
	}
}
