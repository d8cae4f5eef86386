/*
 * Dialog fragment base whose getHostActivity returns the hosting activity typed as
 * FragmentActivity.
 */
package com.sollatro.lib.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class BaseDialogFragment extends DialogFragment {

	public FragmentActivity getHostActivity() {
		return getActivity();
	}

}
