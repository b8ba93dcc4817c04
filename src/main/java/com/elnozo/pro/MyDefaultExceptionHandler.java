/*
 * Logs each uncaught exception, counts crashes in private preferences, and sets an alarm to fire
 * the given PendingIntent two seconds later before killing the process. Once the count exceeds
 * MAX_ERROR_COUNT, it resets the count and exits with no restart.
 */
package com.elnozo.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyDefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Context ctx;
	private PendingIntent restartIntent;
	private String TAG = MyDefaultExceptionHandler.class.getName();
	private final String ERROR_COUNT="ERROR_COUNT";
	private final int MAX_ERROR_COUNT=3;
	public MyDefaultExceptionHandler(Context ctx,PendingIntent pi) {
		this.ctx = ctx;
		restartIntent = pi;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String errMsg = Log.getStackTraceString(throwable);
		Log.e(TAG, errMsg);
		SharedPreferences errorPreference = ctx.getSharedPreferences(ERROR_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor errorPrefsEditor = errorPreference.edit();
		int errorCount=errorPreference.getInt(ERROR_COUNT, 0);
		// Counting from 0, crashes one to four store 1 to 4 and restart; the fifth reads 4, which
		// is above 3, so it resets to 0 and exits with status 1.
		if(errorCount>MAX_ERROR_COUNT){
			errorPrefsEditor.putInt(ERROR_COUNT, 0);
			errorPrefsEditor.commit();
			System.exit(1);
		}
		else{
		errorPrefsEditor.putInt(ERROR_COUNT, (errorPreference.getInt(ERROR_COUNT, 0))+1);
		errorPrefsEditor.commit();
		AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent);
		System.exit(2);
		}
	}
}
