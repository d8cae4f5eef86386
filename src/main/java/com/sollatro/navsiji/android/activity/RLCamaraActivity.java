package com.sollatro.navsiji.android.activity;

import android.content.IntentFilter;
import android.os.Bundle;

import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.upload.UploadManager;
import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.common.ApiRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of a screen that uploads its pictures (imageItems) one after another through the library's
 * upload service. uploadImage(0) starts the batch; while the screen is shown, UploadStatusReceiver
 * stores each finished item's URL, starts the next item and reports the overall progress.
 */
public abstract class RLCamaraActivity extends BaseActivity {

    protected List<ImageItem> imageItems = new ArrayList<ImageItem>();

    /**
     * Registered in onResume and unregistered in onPause. Status broadcasts sent while the screen
     * is paused are not received, so nothing starts the next item then.
     */
    private UploadStatusReceiver uploadReceiver = new UploadStatusReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binds the upload service now, so it is there when the first picture is sent.
        UploadManager.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both actions have to match the ones the upload service broadcasts.
        IntentFilter filter = new IntentFilter("com.sollatro.lib.action.upload.status");
        filter.addAction("com.sollatro.lib.action.upload.progress");
        registerReceiver(uploadReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; here
        // that is logged, not rethrown.
        try {
            unregisterReceiver(uploadReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Uploads the item at index; its index travels in the upload's description. Past the last item
     * the batch is done: the progress becomes 100.
     */
    public void uploadImage(int index) {
        // This also covers an empty list: uploadImage(0) with no items reports 100 at once.
        if (index >= imageItems.size()) {
            updateUploadProgress(100);
            return;
        }
        ImageItem item = imageItems.get(index);
        File file = new File(item.path);
        UploadInfo info = new UploadInfo();
        info.setTaskId(String.valueOf(System.currentTimeMillis()));
        info.setTitle(item.name);
        info.setInitUrl(ApiRequest.SERVER + "/upload/init");
        info.setLocalPath(item.path);
        // This is how a status broadcast is tied back to its item.
        info.setDescription(String.valueOf(index));
        // For a missing file, java.io.File gives length 0 and lastModified 0 rather than throwing.
        info.setFileSize(file.length());
        info.setFileCreateTime(file.lastModified());
        // false means the service did not take the task; no later item is sent.
        if (!UploadManager.getInstance().addUpload(info)) {
            onUploadFailed();
        }
    }

    /**
     * An item failed to upload; the batch stops there.
     */
    protected abstract void onUploadFailed();

    /**
     * The whole batch's progress in percent.
     */
    protected abstract void updateUploadProgress(int progress);
}
