/*
 * Shows a confirm dialog in a transparent window offering the update described by the VersionInfo
 * extra, and finishes itself when there is nothing to offer. An updateFlag of 1 opens an optional
 * update dialog and 2 a forced one, both through showDialogSafely into onCreateDialog. That method
 * builds no update dialog when external storage has no free space. The static startUpdate passes
 * the same extra to BackgroundService with the download action.
 */
package com.sollatro.lib.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;

/**
 * 描述：app更新activity.
 */
public class UpgradeActivity extends BaseActivity {

	/**
	 * Package-private so that UpgradeDialogListener can hand it to startUpdate.
	 */
	VersionInfo versionInfo;

	@Override
	protected boolean shouldFinishOnResume() {
		return false;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		final Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT)); // 背景弄成透明色，用于显示在桌面上面

		Intent intent = getIntent();
		versionInfo = (VersionInfo) intent
				.getSerializableExtra("extra_version");
		checkUpdateFlag();
	}

	private void checkUpdateFlag() {
		// A null VersionInfo, a blank URL or any flag other than 1 or 2 closes the activity
		// without showing anything.
		if ((null != versionInfo)
				&& (!StringUtils.isBlank(versionInfo.getDownloadUrl()))) {
			Logger.logInfo("update app flag is : "
					+ versionInfo.getUpdateFlag());
			if (1 == versionInfo.getUpdateFlag()) {// 有版本更新信息
				showDialogSafely(1, null);
			} else if (2 == versionInfo
					.getUpdateFlag()) { // 强制更新
				showDialogSafely(2, null);
			} else {
				Logger.logDebug("---------------------"
						+ versionInfo.getUpdateFlag());
				finish();
			}
		} else {
			Logger.logDebug("--------version-----is---null-----");
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		Logger.logDebug("GetWebSession onCreateDialog!" + id);
		switch (id) {
		case 1:
		case 2:
			// With no free space, a toast is shown and control falls through to the superclass, so
			// no update dialog is created.
			if (!FileUtils.hasFreeExternalSpace()) {
				Logger.logDebug("choose update no space!");
				ToastUtils.show(this, "\u672c\u5730\u5b58\u50a8\u7a7a\u95f4\u4e0d\u591f\uff01");
				break;
			}

			return createUpdateDialog(id);

		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	/**
	 * 描述：升级更新
	 * @param id the id
	 * @return the dialog
	 */
	private Dialog createUpdateDialog(int id) {
		// The dialog id doubles as the update flag; with 2, the listener exits the app on the
		// non-confirm button.
		boolean isForceUpdate = (id == 2);
		String content = versionInfo.getDescription();
		// Turns literal backslash-n sequences in the server text into real line breaks.
		content = content.replace("\\n", "\n");
		Logger.logDebug(content);
		ConfirmDialog dialog = new ConfirmDialog(this, content,
				"\u5347\u7ea7\u63d0\u793a");
		// Taps outside the dialog do not dismiss it, so the choice must go through the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButtonClickListener(new UpgradeDialogListener(this,
				isForceUpdate));
		return dialog;
	}

	/**
	 * 描述：启动更新的服务.
	 *
	 * @param context the context
	 * @param version the version
	 */
	public final static void startUpdate(final Context context,
			VersionInfo version) {
		// The action set below must match the check in BackgroundService.onStartCommand, or the
		// service ignores the intent.
		Intent intent = new Intent(context, BackgroundService.class);
		intent.putExtra("extra_version", version);
		intent.setAction("com.sollatro.lib.action.update.download");
		context.startService(intent);
	}
}
