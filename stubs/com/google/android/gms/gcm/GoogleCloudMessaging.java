/*
 * Stand-in for GoogleCloudMessaging of Google Play services, which no package registry serves.
 * There is no push service here: register() reaches none and hands out a registration id made
 * from the sender ids and the app's package, the same one each time, so that the caller's own
 * code (sending the id to the backend) runs.
 */
package com.google.android.gms.gcm;

import java.io.IOException;

import android.content.Context;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private String packageName;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		instance.packageName = context.getPackageName();
		return instance;
	}

	/**
	 * This never throws, while the real register() throws IOException when the service can't be
	 * reached.
	 */
	public String register(String... senderIds) throws IOException {
		return "stand-in:" + packageName + ":" + String.join(",", senderIds);
	}
}
