/*
 * Mutable holder for one picture: name, local path, uploaded URL and status number.
 */
package com.sollatro.navsiji.android.activity;

public class ImageItem {

    public String name;
    public String path;
    public String url;
    public int status;

}
