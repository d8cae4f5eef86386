/*
 * Keeps the activity's selectedPaths in step with one grid checkbox: checking adds the path at the
 * bound position, and unchecking removes it. ImagePathAdapter builds a new instance on every
 * getView and attaches it only after restoring the box's state.
 */
package com.sollatro.lib.image;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class CheckChangeListener implements OnCheckedChangeListener {
	final ImageSwitcherActivity.ImagePathAdapter adapter;
	final int position;
	final CheckBox checkBox;

	CheckChangeListener(ImageSwitcherActivity.ImagePathAdapter adapter, int position, CheckBox checkBox) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
			if (!adapter.activity.selectedPaths.contains(adapter.items.get(position))) {
				adapter.resetCheckBox(checkBox);

			}
			if (isChecked){
				adapter.activity.selectedPaths.add(adapter.items.get(position));
			}else{
				adapter.activity.selectedPaths.remove(adapter.items.get(position));
			} 
	}
}
