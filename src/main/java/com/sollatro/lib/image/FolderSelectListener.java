/*
 * Switches the grid to the folder tapped in the popup list. It looks the folder up by position,
 * shows its name on the folder button, refills the grid from that folder's paths and closes the
 * popup.
 */
package com.sollatro.lib.image;

import android.view.View;

import com.sollatro.lib.adapter.ItemActionListener;

class FolderSelectListener implements ItemActionListener{
	final ImageSwitcherActivity activity;
	
	FolderSelectListener(ImageSwitcherActivity act){
		activity=act;
	}
	@Override
	public void onItemLongClick(View v, int id, int childIndex, int groupIndex) {
		
	}

	@Override
	public void onItemClick(View v, int id, int childIndex, int groupIndex) {
		// id comes from the ItemTag position set in FolderAdapter.
		ImageFolder selected = activity.folders.get(id);
		activity.currentFolder = selected.getName();
		activity.updateTitle();
		// Clears and refills in place because currentPaths is the same list object that
		// ImagePathAdapter holds.
		activity.currentPaths.clear();
		activity.currentPaths.addAll(activity.folderImages.get(activity.currentFolder));
		activity.imageAdapter.notifyDataSetChanged();
		activity.folderPopup.dismiss();
	}
	
}
