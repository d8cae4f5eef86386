/*
 * Shows the about screen, titled with the app name, with a version line built from the app name
 * and DeviceUtils.getVersionName().
 */
package com.sollatro.navsiji.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sollatro.lib.utils.DeviceUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;

/**
 * 关于Activity
 */
public class AboutActivity extends TopBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById call below, or the version TextView
		// lookup returns null.
		setContentView(R.layout.a_about);

		setTitleText("关于" + getString(R.string.app_name));

		((TextView) findViewById(R.id.versionTxt)).setText(getString(R.string.app_name) + " V" + DeviceUtils.getVersionName());
	}
}
