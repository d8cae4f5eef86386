/*
 * Static helpers shared by the app: unit conversion, opening the market, home screen or location
 * settings, tolerant int and date parsing, logging out, and GPS checks. syncTimeFromResponse reads
 * the server's Date header and stores the difference from the local clock in SessionManager, so
 * later code can correct the device time.
 */
package com.sollatro.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;

import com.sollatro.lib.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class AppUtils {
	public static int dipToPx(Context context, float dip) {
		// The cast truncates, for example 1.5 dip at density 1.5 is 2.25 px and becomes 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int spToPx(Context context, float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
	
	public static void openMarket(Activity context) {
		// The package name comes from the application instance, not from the given activity.
		Uri uri = Uri.parse("market://details?id=" + BaseApplication.getInstance().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 安全解析int
	 * @param value
	 * @return
	 */
	public static int parseIntSafe(String value) {
		// Null, blank or unparsable input gives 0; untrimmed input also fails, for example " 12"
		// throws inside parseInt and 0 is returned.
		int result = 0;
		if (StringUtils.isNotBlank(value)) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}
	
	public static void exitApp(Activity context) {
		AppUtils.exitApp(context, true);
	}

	public static void exitApp(Activity context, boolean finishActivity) {
		SessionManager.getInstance().clearSession();
		BaseApplication.getInstance().clearPushAlias();
		BaseApplication.getInstance().setInitialized(true);
		// Passing false clears the session and push alias but leaves the calling activity open.
		if (finishActivity) {
			context.finish();
		}
	}

	public static void goHome(Context context){
		Intent intent = new Intent();   
		intent.setAction(Intent.ACTION_MAIN);   
		intent.addCategory(Intent.CATEGORY_HOME);   
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
		context.startActivity(intent);  
	}

	public static void syncTimeFromResponse(HttpResponse response, String url) {
		try {
			Header dateHeader = response.getLastHeader("Date");
	        if (dateHeader != null) {
	        	// The pattern is the HTTP Date header form, so the parsed value is the server's
	        	// time in milliseconds.
	        	long time = parseDateMillis(dateHeader.getValue(), "EEE, d MMM yyyy HH:mm:ss z");
	        	if (time != -1) {
	        		// Offset is server time minus local time: a server 1000 ms ahead of the device
	        		// stores +1000.
	        		SessionManager.getInstance().setTimeOffset(time - new Date().getTime());
	        	}
	        }
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public static long parseDateMillis(String dateString, String format) {
		long result = -1;
		try {
			// English locale so day and month names in the header parse whatever the device
			// language is.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			result = dateFormat.parse(dateString).getTime();
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	
	/**
	 * open location settings activity
	 * @param activity
	 */
	public static void openLocationSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, 0); 
	}

	public static boolean isGpsEnabled(Context context) {
		boolean result = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Tells whether the user has GPS switched on; hasGpsProvider instead checks that the
		// device has a GPS provider at all.
		result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return result;
	}

	public static boolean hasGpsProvider(Context context) {
		boolean result = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service or provider list both give false.
		if (locationManager == null) {
			return result;
		}
		List<String> providers = locationManager.getAllProviders();
		if (providers == null) {
			return result; 
		}
		result = providers.contains(LocationManager.GPS_PROVIDER);
		return result;
	}
}
