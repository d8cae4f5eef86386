/*
 * Dialog button handler that cancels the dialog it was clicked in.
 */
package com.sollatro.lib.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
