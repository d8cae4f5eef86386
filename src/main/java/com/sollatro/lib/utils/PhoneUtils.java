package com.sollatro.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void call(Activity activity, String number) {
		// ACTION_DIAL only fills in the dialer, so no call permission is needed; the user places
		// the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
