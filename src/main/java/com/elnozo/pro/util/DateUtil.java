/*
 * Turns epoch-millisecond values into US-locale date strings and whole-day counts toward a plan
 * expiry; every method treats 0 as no value, returning an empty string or false.
 */
package com.elnozo.pro.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	private static final SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	private static final SimpleDateFormat mmmddyyyy = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

	public static String getDateFromMillis(long timeInMillis) {
		if (timeInMillis == 0)
			return "";

		Date date = new Date(timeInMillis);
		return mmddyyyy.format(date);

	}
	
	public static String getMMMDDYYYYFromMillis(long timeInMillis) {
		if (timeInMillis == 0)
			return "";
		
		Date date = new Date(timeInMillis);
		return mmmddyyyy.format(date);
		
	}

	public static String getExpiryInDays(long plansExpiryInMillis) {
		if (plansExpiryInMillis == 0)
			return "";

		String expiryInDays = "";
		long difference = plansExpiryInMillis - System.currentTimeMillis();
		// Division truncates toward zero, so 1.9 days left gives 1, and anything from just under a
		// day left to just under a day past gives 0, shown as "Expired".
		int days = (int) (difference / ONE_DAY);

		if (days <= 0) {
			expiryInDays = "Expired";
		} else if (days == 1) {
			expiryInDays = "1 Day";
		} else if (days > 1) {
			expiryInDays = days + " Days";
		}

		return expiryInDays;

	}
	
	public static boolean isDisplaySubcribe(long plansExpiryInMillis){
		if(plansExpiryInMillis == 0)
			return false;
		long difference = plansExpiryInMillis - System.currentTimeMillis();
		Log.d("system ", System.currentTimeMillis()+"");
		int days = (int)(difference/ONE_DAY);
		// True when fewer than four whole days remain, including any time after expiry.
		if (days <= 3) {
			return true;
		}
		
		return false;
	}
	
	
	
	public static boolean isValidityExpired(long validity){
		if(validity == 0)
			return false;
		int remainDays = (int)((validity - System.currentTimeMillis()) / (ONE_DAY));
        // True once three or more whole days have passed: 2.9 days past truncates to -2 and gives
        // false, while 3.0 days past gives -3 and true.
        if (3 + remainDays <= 0) {
            return true;
        }
        return false;
	}
}
