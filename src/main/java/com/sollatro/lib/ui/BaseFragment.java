/*
 * Fragment base that owns a loading dialog built on the host activity in onCreate and dismissed in
 * onDestroy, with show and dismiss calls that mirror the activity bases.
 */
package com.sollatro.lib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sollatro.lib.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

	private LoadingDialog loadingDialog = null;
	
	@Override
	public void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(getActivity());
	}
	
	public void showLoadingDialog(boolean cancelable) {
		if ((loadingDialog != null) && (!loadingDialog.isShowing())) {
			loadingDialog.setCancelable(cancelable);
			loadingDialog.setCanceledOnTouchOutside(cancelable);
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		// Dereferences the dialog without a null check, so it must only run after onCreate.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public FragmentActivity getHostActivity() {
		return getActivity();
	}

}
