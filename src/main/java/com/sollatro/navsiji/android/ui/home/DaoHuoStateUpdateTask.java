/*
 * Background task that reports an order as arrived. It first shows a loading dialog, then uploads
 * the activity's image to the order's state endpoint off the main thread. Back on the main thread
 * it dismisses the dialog. On success it clears the order's stored locations and the running-order
 * id and finishes with RESULT_OK; on failure it shows a toast.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;
import android.os.AsyncTask;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.baidu.LocationStore;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.widget.ArriveUploader;

class DaoHuoStateUpdateTask extends AsyncTask<String, Void, Boolean> {

    final DaoHuoActivity activity;

    DaoHuoStateUpdateTask(DaoHuoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The URL comes from the activity's orderId, so order 42 posts to SERVER +
        // "/orders/42/state", and the params passed to execute are ignored.
        String url = ApiRequest.SERVER + "/orders/" + activity.orderId + "/state";
        return ArriveUploader.upload(activity.imagePath, url);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onStateUpdated(success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialog(false);
    }

    protected void onStateUpdated(Boolean success) {
        super.onPostExecute(success);
        activity.dismissLoading();
        if(success) {
            LocationStore store = new LocationStore(activity);
            store.deleteByOrder(activity.orderId);

            ToastUtils.showWithIcon(BaseApplication.getInstance(), "成功", R.drawable.succeed);
            AppPreferences.getInstance().setYunXingZhongId("");
            // Selects tab index 2 for the next YunDanActivity view before this page closes.
            YunDanActivity.setSelectedTab(2);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.show(activity, "失败");
        }
    }
}
