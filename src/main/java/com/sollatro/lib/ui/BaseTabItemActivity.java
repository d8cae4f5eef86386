/*
 * Top-level tab screen that intercepts the back key: with showExitDialog set it shows the managed
 * exit dialog with id 10001, built by DialogUtils; otherwise a first press shows a toast and a
 * second press within 2000 ms sends the app home through AppUtils.
 */
package com.sollatro.lib.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.DialogUtils;
import com.sollatro.lib.widget.ToastUtils;

public abstract class BaseTabItemActivity extends BaseActivity {
	
	private long lastBackPressTime = 0;
	/**
	 * Set to true here, so the toast-and-second-press branch is only reached if this value is
	 * changed.
	 */
	private boolean showExitDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (shouldHandleBack())) {
				if (showExitDialog) {
					showDialogSafely(10001, null);
					return true;
				} else {
					// lastBackPressTime starts at 0, so the first press always takes the toast
					// path; a second press 1500 ms later goes home, while one 2500 ms later shows
					// the toast again and restarts the window.
					if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
						ToastUtils.show(this, "再按一次退出程序");
						lastBackPressTime = System.currentTimeMillis();
					} else {
						AppUtils.goHome(this);
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean shouldHandleBack() {
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 10001:
			// The exit confirmation, as DialogUtils builds it for the fragment screens.
			Bundle exitArgs = new Bundle();
			exitArgs.putInt("EXTRA_TYPE_NAME", 10001);
			dialog = DialogUtils.createDialog(this, exitArgs);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

}
