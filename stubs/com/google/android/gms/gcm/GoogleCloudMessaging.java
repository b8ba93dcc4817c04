/*
 * Stand-in for GoogleCloudMessaging of Google Play services, which no package registry serves.
 * There is no push service here: register() always fails with an IOException, as the real one
 * does when it cannot reach the service, so callers take their error path and no registration id
 * is ever sent anywhere.
 */
package com.google.android.gms.gcm;

import java.io.IOException;

import android.content.Context;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException("no push service");
	}
}
