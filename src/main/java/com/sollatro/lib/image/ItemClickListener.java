/*
 * Ends the picker on a grid tap: it returns RESULT_OK with the tapped image's path and finishes
 * the activity, so each tap picks a single image.
 */
package com.sollatro.lib.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ItemClickListener implements OnItemClickListener{
	final ImageSwitcherActivity activity;
	
	ItemClickListener(ImageSwitcherActivity act){
		activity=act;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the grid position, valid because currentPaths backs the grid adapter.
		String item = activity.currentPaths.get(position);
		Intent intent = new Intent();
		// Packed as a one-element array under "extra_first", so callers read a String array.
		intent.putExtra("extra_first", new String[] { item });
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	
	}
}
