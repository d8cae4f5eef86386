package com.sollatro.lib.utils;

import android.content.Context;
import android.os.Environment;

import com.sollatro.lib.BaseApplication;

import java.io.File;

/**
 * The app's folders: on external storage when it is mounted, else in the app's private storage.
 */
public class StorageUtils {
	/**
	 * Holds no state; every call reads the storage state again, so the root can change between
	 * calls.
	 */
	private static StorageUtils instance = null;

	public static StorageUtils getInstance() {
		if (instance == null) {
			instance = new StorageUtils();
		}
		return instance;
	}

	public boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean isAvailable() {
		// False whenever external storage is not mounted, even though getRootPath then gives
		// writable private storage.
		return isMounted() && new File(getRootPath()).canWrite();
	}

	public String getRootPath() {
		Context context = BaseApplication.getInstance();
		// getExternalFilesDir can return null even when mounted; the private files dir is the
		// fallback.
		File root = isMounted() ? context.getExternalFilesDir(null) : null;
		if (root == null) {
			root = context.getFilesDir();
		}
		root.mkdirs();
		return root.getPath();
	}

	/**
	 * Ends with "/"; the folder exists.
	 */
	public String getCachePath() {
		// The "cache" folder under the root, as root + "/cache/".
		return makeDir("cache") + "/";
	}

	/**
	 * No trailing "/"; the folder exists.
	 */
	public String getDownloadPath() {
		return makeDir("download");
	}

	public String getDownloadDir() {
		return getDownloadPath() + "/";
	}

	private String makeDir(String name) {
		File dir = new File(getRootPath(), name);
		dir.mkdirs();
		return dir.getPath();
	}
}
