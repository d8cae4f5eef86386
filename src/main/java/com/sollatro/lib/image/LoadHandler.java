/*
 * Runs on the activity's handler thread. On message 1 from ImageScanner it loads the "全部" list
 * into the grid, closes the progress dialog and sets the folder button text.
 */
package com.sollatro.lib.image;

import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {
		final ImageSwitcherActivity activity;

		LoadHandler(ImageSwitcherActivity act) {
			activity = act;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (activity.folderImages == null || activity.folderImages.isEmpty()) {
					return;
				}
				// Copied into the existing list so the grid adapter keeps seeing it.
				activity.currentPaths.clear();
				activity.currentPaths.addAll(activity.folderImages.get("全部"));
				activity.currentFolder = "全部";
				activity.imageAdapter.notifyDataSetChanged();
				activity.progressDialog.dismiss();
				activity.updateTitle();
				break;
			}
		}
	}
