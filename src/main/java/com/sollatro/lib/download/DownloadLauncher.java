/*
 * Sends download commands to DownloadService as explicit startService intents built against the
 * BaseApplication instance, and derives a default local file path from a download URL. Each sender
 * is static and returns as soon as the intent is handed to startService, so its return says
 * nothing about whether the service carried the command out.
 */
package com.sollatro.lib.download;

import android.content.Intent;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.utils.StorageUtils;

/**
 * Every request is a startService intent to DownloadService. The "action_type" extra selects the
 * operation: 1 adds an info, 2 starts by id, 8 stops all, 6 removes one, 7 completes one, 9 removes
 * all, and 10 retries. The service has to interpret the same numbers.
 */
public class DownloadLauncher {

    /**
     * Passes the whole DownloadInfo as the download_info extra, so DownloadInfo must be a type an
     * Intent extra can hold.
     */
    public static void enqueueDownload(DownloadInfo downloadInfo) {
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("download_info", downloadInfo);
        intent.putExtra("action_type", 1);
        // setPackage limits delivery to this app's own package.
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    /**
     * Commands on a single download carry only its id in the download_id extra.
     */
    public static void startDownload(String id) {
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("download_id", id);
        intent.putExtra("action_type", 2);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    /**
     * Carries no download_id, so the command is not tied to one download.
     */
    public static void stopAll(){
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("action_type", 8);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    public static void removeDownload(String id) {
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("download_id", id);
        intent.putExtra("action_type", 6);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    public static void completeDownload(String id) {
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("download_id", id);
        intent.putExtra("action_type", 7);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    public static void removeAll(){
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("action_type", 9);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    public static void retryDownload(String id){
        Intent intent = new Intent(BaseApplication.getInstance(), DownloadService.class);
        intent.putExtra("download_id", id);
        intent.putExtra("action_type", 10);
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        BaseApplication.getInstance().startService(intent);
    }

    public static String getLocalPath(String url) {
        if (null != url && url.contains("/")) {
            return StorageUtils.getInstance().getDownloadDir() + url.substring((url.lastIndexOf("/") + 1));
        } else {
            return "";
        }
    }

}
