/*
 * Dialog button handler that sends the user to the home screen through AppUtils.goHome, using the
 * context given at construction.
 */
package com.sollatro.lib.utils;

import android.content.Context;
import android.content.DialogInterface;

final class HomeClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	HomeClickListener(Context context) {
		this.context = context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.goHome(context);
	}
}
