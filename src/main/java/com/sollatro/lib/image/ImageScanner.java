/*
 * Runs on a worker thread and groups every external-storage image by the name of its parent
 * directory, newest first. It fills activity.folderImages with one path list per directory name.
 * It then appends to activity.folders a leading "全部" entry covering all images, followed by one
 * entry per directory. Last, it posts message 1 to the activity's handler, where LoadHandler shows
 * the results.
 */
package com.sollatro.lib.image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ImageScanner implements Runnable {
	final ImageSwitcherActivity activity;

     ImageScanner(ImageSwitcherActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = activity.getContentResolver();
		// 按修改时间倒序查询全部图片
		Cursor cursor = contentResolver.query(imageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED
				+ " desc");

		List<String> imgPaths = new ArrayList<String>();

		while (cursor.moveToNext()) {
			// 获取图片的路径
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

			// 获取该图片的父路径名
			String parentName = new File(path).getParentFile().getName();

			// Keyed by directory name only, so two directories that share a name merge into one
			// list.
			if (!activity.folderImages.containsKey(parentName)) {
				List<String> choosenImages = new ArrayList<String>();
				choosenImages.add(path);
				activity.folderImages.put(parentName, choosenImages);
			} else {
				activity.folderImages.get(parentName).add(path);
			}

			imgPaths.add(path);
		}

		ImageFolder alls = new ImageFolder();
		alls.setCount(imgPaths == null ? 0 : imgPaths.size());
		alls.setName("全部");
		// Since the query is newest first, index 0 is the newest image and becomes the thumbnail;
		// with no images the path is empty.
		alls.setPath(imgPaths == null || imgPaths.isEmpty() ? "" : imgPaths.get(0));
		activity.folders.add(alls);

		Iterator<String> iter = activity.folderImages.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			ImageFolder folder = new ImageFolder();
			List<String> images = activity.folderImages.get(key);
			folder.setCount(images == null ? 0 : images.size());
			folder.setName(key);
			folder.setPath(images == null || images.isEmpty() ? "" : images.get(0));
			activity.folders.add(folder);
		}
		// Added only after the loop above so that "全部" does not appear a second time as a
		// directory entry.
		activity.folderImages.put("全部", imgPaths);
		cursor.close();
		// 通知Handler扫描图片完成
		activity.handler.sendEmptyMessage(1);
	}
}
