/*
 * Holds one row of the folder popup: the name shown, the path of the image used as its thumbnail,
 * and how many images it holds; ImageScanner fills it and FolderAdapter reads it.
 */
package com.sollatro.lib.image;

public class ImageFolder {
	private String name;
	private String path;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


}
