/*
 * Static helpers that read facts about the device and the installed app: the ANDROID_ID setting, a
 * UUID derived from it, the http.agent property, the OS release and model, the screen size class,
 * and the app's version from PackageManager. getDeviceId, getUserAgent and getVersionCode fall
 * back to an empty string or 0 when nothing is found.
 */
package com.sollatro.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.sollatro.lib.BaseApplication;

import java.util.UUID;

/**
 * Facts about the device and the installed app, sent with every request.
 */
public class DeviceUtils {

	public static String getDeviceId() {
		String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getUuid() {
		// nameUUIDFromBytes gives the same UUID for the same id each time; getBytes uses the
		// default charset.
		return UUID.nameUUIDFromBytes(getDeviceId().getBytes()).toString();
	}

	public static String getUserAgent() {
		return System.getProperty("http.agent", "");
	}

	public static String getSystemInfo() {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}

	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout; LARGE and XLARGE count as tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo() {
		try {
			Context context = BaseApplication.getInstance();
			// With flags 0 only the basic fields are asked for; a failed lookup is logged and
			// becomes null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}
}
