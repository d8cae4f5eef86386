/*
 * FragmentActivity base with the same loading dialog lifecycle as BaseActivity: created in
 * onCreate, shown only when not already visible, dismissed in onDestroy. It also sets the
 * title_text view, finishes on doBack, logs bundles handed over on tab switches, and toggles a
 * right bar with its icon and label by view id.
 */
package com.sollatro.lib.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatro.lib.dialog.LoadingDialog;
import com.sollatro.lib.R;
import com.sollatro.lib.utils.Logger;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Null until onCreate; dismissLoading, called from onDestroy, dereferences it.
	 */
	private LoadingDialog loadingDialog = null;
	
	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
	}

	public void showLoadingDialog(boolean cancelable) {
		if ((loadingDialog != null) && (!loadingDialog.isShowing())) {
			loadingDialog.setCancelable(cancelable);
			loadingDialog.setCanceledOnTouchOutside(cancelable);
			loadingDialog.show();
		}
	}
	
	public void dismissLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	public void setTitleText(String text) {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		if (titleText != null) {
			titleText.setText(text);
		}
	}
	
	/**
	 * BaseTabActivity.switchTab calls this with the broadcast extras when a tab is switched to
	 * this activity.
	 */
	protected void logBundle(Bundle args) {
		Logger.logDebug(args);
	}
	
	public void doBack(View v) {
		finish();
	}
	
	public TextView getRightLabel() {
		return (TextView) findViewById(R.id.right_label);
	}
	
	public ImageView getRightIcon() {
		return (ImageView) findViewById(R.id.right_icon);
	}
	
	public View getRightBar() {
		return findViewById(R.id.right_bar);
	}

	public void setRightBarVisible(boolean isVisible) {
		setRightBarState(isVisible, 2);
	}

	/**
	 * iconVisible 3 shows icon and label, 2 the icon only, other values the label only; hiding
	 * uses INVISIBLE so the bar keeps its space.
	 */
	public void setRightBarState(boolean isVisible, int iconVisible) {
		View bar = getRightBar();
		if (bar != null) {
			if (isVisible) {
				bar.setVisibility(View.VISIBLE);
				if (iconVisible == 3) {
					getRightIcon().setVisibility(View.VISIBLE);
					getRightLabel().setVisibility(View.VISIBLE);
				}
				else if (iconVisible == 2) {
					getRightIcon().setVisibility(View.VISIBLE);
					getRightLabel().setVisibility(View.GONE);
				}
				else {
					getRightIcon().setVisibility(View.GONE);
					getRightLabel().setVisibility(View.VISIBLE);
				}
			}
			else {
				bar.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
