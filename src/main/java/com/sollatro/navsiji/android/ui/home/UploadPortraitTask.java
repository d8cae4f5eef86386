/*
 * Uploads a portrait file away from the UI thread. onPreExecute shows the activity's loading
 * indicator. doInBackground passes the first parameter, as a file path, to FileUploader for
 * SERVER/users/portrait. onPostExecute hides the indicator and shows a toast of 成功 or 失败,
 * depending on the boolean result.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.AsyncTask;

import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.widget.FileUploader;

class UploadPortraitTask extends AsyncTask<String, Integer, Boolean> {

		UploadPortraitTask(MineActivity activity) {
			this.activity = activity;
		}

		final MineActivity activity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.showLoading();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return uploadPortrait(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			activity.dismissLoading();
			if (result) {
				ToastUtils.show(activity, "成功");
			} else {
				ToastUtils.show(activity, "失败");
			}
		}

		protected Boolean uploadPortrait(String... params) {
			// Only params[0] is read; executing with no arguments throws
			// ArrayIndexOutOfBoundsException in the background step.
			return FileUploader.upload(params[0], ApiRequest.SERVER + "/users/portrait");
		}

	}
