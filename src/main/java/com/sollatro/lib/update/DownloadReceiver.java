/*
 * Reacts to download-status broadcasts for the app-update task, recognised by type 3 and info id
 * "ver_10000" as set in BackgroundService.enqueueDownload. Status 2 refreshes the progress
 * notification. Status 4 clears it and installs the APK if it is a newer build of this app,
 * otherwise it shows the failure toast. Status -100, or a broadcast with no status, shows the
 * failure toast and clears the notification.
 */
package com.sollatro.lib.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sollatro.lib.download.DownloadInfo;
import com.sollatro.lib.R;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.widget.ToastUtils;

/**
 * 描述：App更新的广播接收器.
 */
class DownloadReceiver extends BroadcastReceiver {

	/**
	 * Supplies the context, strings and notification methods for every reaction below.
	 */
	final BackgroundService service;

	/**
	 * Instantiates a new download receiver.
	 * @param service 指向外部类
	 */
	DownloadReceiver(BackgroundService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadInfo task = (DownloadInfo) intent
				.getSerializableExtra("DOWNLOADBEAN");
		// The -2 default makes a broadcast without a status fall into the failure branch below.
		int status = intent.getIntExtra("status", -2);
		if (intent.getAction().equals("com.sollatro.lib.action.download")
				&& (task != null)) {
			int type = task.getType();
			if ((type == 3)
					&& ("ver_10000".equals(task.getInfoId()))) {
				if (status == 4) { // Update Completed.
					service.cancelNotification(R.string.download_notification);
					// The version is checked again after download, so a completed file from
					// another package or an older build is never installed.
					if (isNewerVersionOfThisApp(service, task.getLocalPath())) {
						FileUtils.installApk(task.getLocalPath(),
								service.getBaseContext());
					} else {
						ToastUtils.show(context,
								service.getString(R.string.update_failed));
					}
				} else if ((status == -100)
						|| (status == -2)) {
					Logger.logDebug("----sss----");
					ToastUtils.show(context,
							service.getString(R.string.update_failed));
					service.cancelNotification(R.string.download_notification);
				} else if (status == 2) {
					service.showProgressNotification(service.getBaseContext(),
							R.string.download_notification, service
									.getString(R.string.downloading_title),
							(int) task.getFileSize(), (int) task.getCompleteSize());
				}
			}
		}
	}

	/**
	 * Returns true only when the archive parses, shares the running app's package name and has a
	 * higher versionCode. A null path or any exception gives false.
	 */
	private boolean isNewerVersionOfThisApp(Context context, String path) {
		if (path == null) {
			return false;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo newInfo = packageManager.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			PackageInfo oldInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			return (newInfo != null)
					&& newInfo.packageName.equals(oldInfo.packageName)
					&& (newInfo.versionCode > oldInfo.versionCode);
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}

}
