/*
 * Turns incoming push message broadcasts into status-bar notifications. onReceive checks the
 * action, reads the title and message extras, and builds a notification with icons, vibration and
 * the default sound. The notification opens NewFilesActivity flagged as shared by others.
 */
package com.elnozo.pro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.elnozo.main.R;

public class  GcmBroadCastReceiver extends WakefulBroadcastReceiver
{
	NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			String title = intent.getStringExtra("title");
			String appMessage = intent.getStringExtra("message");
			// A missing title skips the notification entirely, while the message extra is not
			// checked.
			if(title != null)
			{
				Log.i("data::",title);
				
				// The clock time cut to an int serves as both the notification id and the
				// pending-intent request code, so each message keeps its own entry and tap intent.
				int requestID = (int) System.currentTimeMillis();

				notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context);

				mBuilder.setContentTitle("" + title);
				mBuilder.setContentText("" +  appMessage);
				mBuilder.setTicker("New Message Received!");
				mBuilder.setSmallIcon(R.drawable.icon_share_withme);
				Bitmap bmp = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.notiifcation_logo);
				mBuilder.setLargeIcon(bmp);
				mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
				Uri alarmSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				mBuilder.setSound(alarmSound);

				Intent notificationIntent = new Intent(context,
						NewFilesActivity.class);
				notificationIntent.putExtra("isSharedByOthers", true);
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						requestID, notificationIntent, 0);
				mBuilder.setContentIntent(contentIntent);
				notificationManager.notify(requestID, mBuilder.build());
			}
		}
	}

}
