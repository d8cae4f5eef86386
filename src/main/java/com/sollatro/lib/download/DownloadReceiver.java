/*
 * Relays two broadcast actions to the DownloadService it was built with: ACTION_DOWNLOAD pauses
 * the current download and ACTION_DOWNLOAD_START starts the next one, while any other action is
 * ignored.
 */
package com.sollatro.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {

    final DownloadService service;

    DownloadReceiver(DownloadService service) {
        this.service = service;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadService.ACTION_DOWNLOAD.equals(intent.getAction())) {
            service.pauseCurrent();
        } else if (DownloadService.ACTION_DOWNLOAD_START.equals(intent.getAction())) {
            service.startNext();
        }
    }
}
