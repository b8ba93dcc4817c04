/*
 * Handles device-messaging broadcasts by their action. On a registration broadcast with no error
 * extra, it opens a DBHelper, reads the stored registration id and the stored user, and replaces
 * the stored id when it differs. On a receive broadcast, it only logs the data extra. The finally
 * block closes any helper it opened.
 */
package com.elnozo.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.model.CFNotifications;
import com.elnozo.pro.model.CFUser;

public class MyBroadcastReceiver extends BroadcastReceiver {
	private Context mactivity;
	private DBHelper dbHelper;
	CFUser cfuser;
	CFNotifications cfnotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		mactivity = context;
		String action = intent.getAction();
		// The ANDROID_ID and the device id read below are only written to the log.
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		Log.i("action::", action);
		Log.i("Android id", ""+android_id);
		
		
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		Log.i("Android uid", ""+uid);
		try {
			// Only these two action strings are acted on; any other action skips straight to the
			// finally block.
			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				String regId = intent.getStringExtra("registration_id");
				Log.i("regId::", ""+regId);
				String error = intent.getStringExtra("error");
				if (error == null) {
					dbHelper=new DBHelper(context);

					String alreadyexist=dbHelper.getRegistrationId();
					cfuser=dbHelper.getUserInDB();
					// The stored id is rewritten when none is stored or it differs from the new
					// one, so an unchanged id causes no delete or insert.
					if(alreadyexist==null || !alreadyexist.equals(regId))
					{
						dbHelper.deleteRegistraionId();
						dbHelper.insertRegistraionId(regId);
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}).start();
				}
			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				// The payload is logged and nothing else is done with it.
				String data = intent.getStringExtra("data");
				Log.i("data::", ""+data);
			}
		}
		finally{
			// the helper is only opened for a successful registration
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
}
