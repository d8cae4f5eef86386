/*
 * Stand-in for the Baidu map SDK's initializer (the real SDK can't be had here). The app shows no
 * map, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.app.Application;

public class SDKInitializer {

    public static void initialize(Application app) {
    }
}
