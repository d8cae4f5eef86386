/*
 * Follows background image uploads for RLCamaraActivity through two broadcasts that carry a
 * serialized UploadInfo. Each UploadInfo's description holds the index of its ImageItem. A
 * finished upload stores the task's target id as that item's URL and starts the next index. A
 * failure notifies the activity. Progress broadcasts become one overall percentage across all
 * items. Any exception, such as a bad index or a missing extra, is logged and the broadcast is
 * dropped.
 */
package com.sollatro.navsiji.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollatro.lib.upload.UploadInfoDao;
import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.Logger;

class UploadStatusReceiver extends BroadcastReceiver {

    final RLCamaraActivity activity;

    UploadStatusReceiver(RLCamaraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.sollatro.lib.action.upload.status".equals(intent.getAction())) {
                Logger.logDebug(intent.getExtras());
                UploadInfo uploadInfo = UploadInfo.fromBytes(intent
                        .getByteArrayExtra("extra_object"));
                // Broadcasts that arrive before the activity has built its item list are ignored.
                if (uploadInfo != null && activity.imageItems != null) {
                    if (uploadInfo.getState() == 1) {
                        // The task's stored target id becomes the item's uploaded URL.
                        UploadInfo info = new UploadInfoDao(activity.getBaseContext())
                                .queryById(uploadInfo.getTaskId());
                        // A description that does not parse is handled by parseIntSafe; an index
                        // outside the list throws from get() and is caught below.
                        int index = AppUtils.parseIntSafe(uploadInfo.getDescription());
                        ImageItem item = activity.imageItems.get(index);
                        item.url = info.getTargetId();
                        // Uploads run one after another: each success starts the next index, and
                        // the activity decides what index == size means.
                        activity.uploadImage(index + 1);
                    } else if (uploadInfo.getState() == -1) {
                        // 上传出错
                        activity.onUploadFailed();
                    }
                }
            } else if ("com.sollatro.lib.action.upload.progress".equals(intent.getAction())) {
                Logger.logDebug(intent.getExtras());
                UploadInfo uploadInfo = UploadInfo.fromBytes(intent
                        .getByteArrayExtra("extra_object"));
                if (uploadInfo != null && activity.imageItems != null) {
                    // Unlike the status branch, a non-numeric description throws here and is only
                    // logged.
                    int index = Integer.parseInt(uploadInfo.getDescription());
                    int totalSize = activity.imageItems.size();
                    Logger.logDebug(uploadInfo.getSourceId() + "-" + uploadInfo.getDescription()
                            + "-" + uploadInfo.getProgress());
                    int itemProgress = (int) uploadInfo.getProgress();
                    // Capping at 99 keeps the total below 100 until the status broadcast arrives:
                    // for index 3 of 4, (300 + 99) / 4 gives 99.75, which the cast turns into 99.
                    if (itemProgress == 100)
                        itemProgress = itemProgress - 1;
                    // Finished items count as 100 each and the sum is averaged over all items:
                    // index 1 at 50% of 4 items gives (100 + 50) / 4 = 37.5, sent as 37.
                    double totalProgress = (index * 100 + itemProgress) * 1.0 / totalSize / 100.0
                            * 100;
                    activity.updateUploadProgress((int) totalProgress);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
