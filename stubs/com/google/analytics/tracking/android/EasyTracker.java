/*
 * Stand-in for EasyTracker of the Google Analytics SDK for Android v3, which no package registry
 * serves. It has only the members the app calls and sends nothing: activityStart and activityStop
 * do nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	/**
	 * The context goes unused here; the real EasyTracker reads its analytics.xml settings through
	 * it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
