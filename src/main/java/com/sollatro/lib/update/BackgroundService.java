/*
 * Runs as a started service that, on the update-download action, either installs an APK already on
 * disk or queues a fresh download of it. The DownloadReceiver is built in the constructor,
 * registered for download broadcasts in onCreate and unregistered in onDestroy. It calls back into
 * showProgressNotification and cancelNotification to draw and clear the progress bar. A cached APK
 * is installed only when its package name matches the running app and its versionCode is higher;
 * otherwise the file is deleted and downloaded again.
 */
package com.sollatro.lib.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.download.DownloadInfo;
import com.sollatro.lib.download.DownloadLauncher;
import com.sollatro.lib.R;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StorageUtils;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;

import java.io.File;

/**
 * 描述：App更新的服务类.
 */
public class BackgroundService extends Service {

	/**
	 * Created in the constructor so that onCreate can register it.
	 */
	private BroadcastReceiver downloadReceiver = null;

	/**
	 * Built lazily and then reused, so each progress broadcast only updates the title and progress
	 * on the same builder.
	 */
	private NotificationCompat.Builder notificationBuilder = null;

	public BackgroundService() {
		downloadReceiver = new DownloadReceiver(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			IntentFilter filter = new IntentFilter(
					"com.sollatro.lib.action.download");
			// A failed registration is only logged; the service keeps running but gets no progress
			// broadcasts.
			registerReceiver(downloadReceiver, filter);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering a receiver that never registered throws, and that is only logged here.
			unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which a sticky restart can deliver, or any other action is ignored.
		if ((intent != null)
				&& ("com.sollatro.lib.action.update.download".equals(intent.getAction()))) {
			handleUpdateIntent(intent);
		}
		// START_STICKY lets the system restart the service after killing it, with a null intent
		// that the check above skips.
		return START_STICKY;
	}

	/**
	 * 描述：services start 方式，启动服务去下载 . @param intent the intent
	 */
	private void handleUpdateIntent(Intent intent) {
		try {
			VersionInfo versionInfo = (VersionInfo) intent
					.getSerializableExtra("extra_version");
			// Only a non-blank URL ending in ".apk" proceeds; anything else shows the failure
			// toast.
			if ((versionInfo != null)
					&& (!StringUtils.isBlank(versionInfo.getDownloadUrl()))
					&& (versionInfo.getDownloadUrl().endsWith(".apk"))) {
				String downloadUrl = versionInfo.getDownloadUrl();
				// The leading slash is kept, so ".../v2.apk" becomes "/v2.apk" and is appended
				// straight onto the download directory. A URL with no slash makes substring(-1)
				// throw, which ends in the failure toast.
				String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
				String localPath = StorageUtils.getInstance().getDownloadPath()
						+ filename;

				File file = new File(localPath);
				// A zero fileSize skips the length check, so any existing file counts as fully
				// downloaded.
				if (file.exists()
						&& ((0 == versionInfo.getFileSize()) // 文件总大小为0表示不检查大小
						|| (versionInfo.getFileSize() == file.length()))) {
					PackageManager packageManager = getPackageManager();
					PackageInfo newInfo = packageManager
							.getPackageArchiveInfo(localPath,
									PackageManager.GET_ACTIVITIES);
					PackageInfo oldInfo = packageManager.getPackageInfo(
							getPackageName(), PackageManager.GET_CONFIGURATIONS);
					// getPackageArchiveInfo returns null for an archive it cannot parse, which
					// sends control to the delete-and-redownload branch.
					if (newInfo != null && newInfo.packageName.equals(oldInfo.packageName)
							&& newInfo.versionCode > oldInfo.versionCode) {
						FileUtils.installApk(localPath, this);
					} else {
						// The stale or wrong file is removed first, so the new download does not
						// find a leftover at its path.
						file.delete();
						enqueueDownload(versionInfo, true);
					}
				} else {
					enqueueDownload(versionInfo, true);
				}
			} else {
				Logger.logDebug("222222211111");
				ToastUtils
						.show(getBaseContext(), getString(R.string.update_failed));
			}
		} catch (Exception e) {
			Logger.logException(e);
			ToastUtils.show(getBaseContext(),
					getString(R.string.update_failed));
		}
	}

	/**
	 * 添加下载
	 * @param versionInfo the version info
	 * @param isStart the is start //描述：区分是直接启动下载，还是任务已经存在在队列中
	 */
	private final void enqueueDownload(VersionInfo versionInfo,
			final boolean isStart) {
		// The fixed info id "ver_10000" and type 3 are what DownloadReceiver matches to recognise
		// this download's broadcasts.
		String desc = "App Version:" + versionInfo.getVersionName();
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setCompleteSize(0L);
		downloadInfo.setInfoId("ver_10000");
		downloadInfo.setName(desc);
		downloadInfo.setTimestamp(System.currentTimeMillis());
		downloadInfo.setAttachment(versionInfo);
		downloadInfo.setUrl(versionInfo.getDownloadUrl());
		downloadInfo.setFileSize(versionInfo.getFileSize());
		String localPath = DownloadLauncher
				.getLocalPath(versionInfo.getDownloadUrl());
		downloadInfo.setLocalPath(localPath);
		downloadInfo.setType(3);

		// With isStart true, every queued task is removed first, so the update is the only
		// download and starts at once. With false, it is only queued and all downloads are
		// stopped. Both callers here pass true.
		if (isStart) {
			DownloadLauncher.removeAll();
			DownloadLauncher.enqueueDownload(downloadInfo);
			DownloadLauncher.startDownload(downloadInfo.getId());
		} else {
			DownloadLauncher.enqueueDownload(downloadInfo);
			DownloadLauncher.stopAll();
		}
	}

	/**
	 * 主要用于显示下载进度条.
	 * @param context the context
	 * @param id the id
	 * @param title the title
	 * @param max the max
	 * @param progress the progress
	 */
	final void showProgressNotification(Context context, int id,
			String title, int max, int progress) {
		try {
			// The builder keeps the context of the first call for every later notification.
			if (notificationBuilder == null) {
				notificationBuilder = new NotificationCompat.Builder(context);
			}
			notificationBuilder.setSmallIcon(BaseApplication.getDrawableId("icon")); // 设置状态栏中的小图片
			notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
			notificationBuilder.setAutoCancel(true);
			
			notificationBuilder.setContentTitle(title); //设置标题
			// Draws a determinate bar; for example, max 1024 and progress 512 shows half full.
			notificationBuilder.setProgress(max, progress, false);

			// Build the notification:
			Notification notification = notificationBuilder.build();

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(id, notification);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * 描述：取消通知.
	 *
	 * @param id the id
	 */
	void cancelNotification(int id) {
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Callers pass the same id used in showProgressNotification,
			// R.string.download_notification, so this removes that bar.
			notificationManager.cancel(id);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
