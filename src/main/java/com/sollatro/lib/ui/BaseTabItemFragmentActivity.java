/*
 * Back-key handling like BaseTabItemActivity, but the exit confirmation is a DialogFragment from
 * DialogUtils.createFragment, shown under the tag "10001" through the support fragment manager.
 */
package com.sollatro.lib.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.DialogUtils;
import com.sollatro.lib.widget.ToastUtils;

public abstract class BaseTabItemFragmentActivity extends BaseFragmentActivity {
	
	private long lastBackPressTime = 0;
	private boolean showExitDialog = true;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && (shouldHandleBack())) {
					if (showExitDialog) {
						showDialogFragment(10001, null);
						return true;
					} else {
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
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showDialogFragment(int id, Bundle args) {
		FragmentManager fm = getSupportFragmentManager();
		// A dialog already shown under the same tag is dismissed first, so repeated back presses
		// leave one exit dialog rather than a stack of them.
		DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(""+id);
		
		if (dialog != null) {
			dialog.dismiss();
		}

		// Create and show the dialog.
		Bundle exitArgs = args != null ? args : new Bundle();
		// The type extra is always 10001, whatever id is passed; a null args gets a fresh Bundle.
		exitArgs.putInt("EXTRA_TYPE_NAME", 10001);
		dialog = DialogUtils.createFragment(this, exitArgs);

		dialog.show(getSupportFragmentManager(), ""+id);
	}
	
	public boolean shouldHandleBack() {
		return true;
	}

}
