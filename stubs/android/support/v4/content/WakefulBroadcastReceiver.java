/*
 * Stand-in for WakefulBroadcastReceiver of the Android support library (support-v4 r7, the
 * newest one the registries serve, lacks it). Only the class itself is here, as the base of the
 * app's receivers: it holds no wake lock and has no startWakefulService/completeWakefulIntent,
 * which the app does not use.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
