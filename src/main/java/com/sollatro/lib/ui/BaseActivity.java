/*
 * Base activity that owns a loading dialog, wraps managed dialogs so failures are logged instead
 * of thrown, reports resume and pause to AnalyticsUtils, and drives a title text and left and
 * right bars found by view id in the subclass layout. The loading dialog is created in onCreate
 * and dismissed in onDestroy, so showLoading and dismissLoading belong to the span between them.
 * On resume, once the application reports itself initialized, the activity finishes itself unless
 * a subclass overrides shouldFinishOnResume.
 */
package com.sollatro.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.dialog.LoadingDialog;
import com.sollatro.lib.R;
import com.sollatro.lib.utils.AnalyticsUtils;
import com.sollatro.lib.utils.Logger;

public class BaseActivity extends Activity {

	/**
	 * Created in onCreate; dismissLoading dereferences it directly, so it must only run after
	 * onCreate.
	 */
	private LoadingDialog loadingDialog = null;
	
	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a still-showing loading dialog from staying
		// attached to an activity that is being destroyed.
		dismissLoading();
		super.onDestroy();
	}
	
	public Activity getActivity() {
		return this;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
	}
	
	public void showLoading() {
		this.showLoadingDialog(true);
	}
	
	public void showLoadingDialog(boolean cancelable) {
		// The isShowing check makes repeated calls a no-op while the dialog is up, so the cancel
		// flags only change when it is shown afresh.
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

	public void showDialogSafely(int id, Bundle args) {
		try {
			// Removing first discards the cached managed dialog, so showDialog calls
			// onCreateDialog again and the dialog is rebuilt with the new args.
			removeDialogSafely(id);
			showDialog(id, args);
		}
		catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public void removeDialogSafely(int id) {
		try {
			removeDialog(id);
		}
		catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public void setTitleText(String text) {
		// Layouts without a title_text view are tolerated; the call then does nothing.
		TextView titleText = (TextView) findViewById(R.id.title_text);
		if (titleText != null) {
			titleText.setText(text);
		}
	}
	
	public void doBack(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AnalyticsUtils.onResume(this);
		
		try {
			BaseApplication app = (BaseApplication) getApplication();
			// Kept inside try so a failed cast or other error is logged rather than breaking
			// resume.
			if ((app != null) && (app.isInitialized())) {
				// With the default true from shouldFinishOnResume, every subclass that does not
				// override it closes as soon as it resumes after initialization.
				if (shouldFinishOnResume()) {
					finish();
				}
			}
		}
		catch (Exception ie) {
			Logger.logException(ie);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		AnalyticsUtils.onPause(this);
	}
	
	protected void logBundle(Bundle args) {
		Logger.logDebug(args);
	}
	
	protected boolean shouldFinishOnResume() {
		return true;
	}
	
	public TextView getLeftLabel() {
		return (TextView) findViewById(R.id.left_label);
	}
	
	public ImageView getLeftIcon() {
		return (ImageView) findViewById(R.id.left_icon);
	}

	public View getLeftBar() {
		return findViewById(R.id.left_bar);
	}
	
	/**
	 * iconVisible picks which children show: 3 shows icon and label, 2 the icon only, any other
	 * value the label only. Hiding makes the bar INVISIBLE, so it keeps its space and its children
	 * stay as they were; the icon and label are assumed present whenever the bar is.
	 */
	public void setLeftBarState(boolean isVisible, int iconVisible) {
		View bar = getLeftBar();
		if (bar != null) {
			if (isVisible) {
				bar.setVisibility(View.VISIBLE);
				if (iconVisible == 3) {
					getLeftIcon().setVisibility(View.VISIBLE);
					getLeftLabel().setVisibility(View.VISIBLE);
				}
				else if (iconVisible == 2) {
					getLeftIcon().setVisibility(View.VISIBLE);
					getLeftLabel().setVisibility(View.GONE);
				}
				else {
					getLeftIcon().setVisibility(View.GONE);
					getLeftLabel().setVisibility(View.VISIBLE);
				}
			}
			else {
				bar.setVisibility(View.INVISIBLE);
			}
		}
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
		// 2 is the icon-only mode of setRightBarState.
		setRightBarState(isVisible, 2);
	}

	/**
	 * Same rules as setLeftBarState, applied to the right bar.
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
