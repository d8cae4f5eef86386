/*
 * Process-wide store for a few app settings in one SharedPreferences file, named after the package
 * with a "_kydmo" suffix. The single instance is made on the first getInstance call, and every
 * later call returns it. Each setter writes with commit(), so the value is on disk when it
 * returns. Missing keys read as "" or false.
 */
package com.sollatro.navsiji.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatro.lib.BaseApplication;

public class AppPreferences {

    private SharedPreferences prefs;
    private static AppPreferences instance = null;

    private AppPreferences() {
        prefs = BaseApplication.getInstance().getSharedPreferences(
                BaseApplication.getAppPackageName() + "_kydmo",
                Context.MODE_APPEND);
    }

    /**
     * The context argument is ignored; the file is always opened through BaseApplication's
     * instance.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public static AppPreferences getInstance() {
        return getInstance(BaseApplication.getInstance());
    }

    public void setUserMobile(String userMobile) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userMobile", userMobile);
        editor.commit();
    }

    public String getUserMobile() {
        return prefs.getString("userMobile", "");
    }

    public void setWelcomePage(boolean shown) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("client_welcome_page", shown);
        editor.commit();
    }

    public boolean isWelcomePage() {
        // False until setWelcomePage(true) has been called once.
        return prefs.getBoolean("client_welcome_page", false);
    }

    public void setYunXingZhongId(String yunXingZhongId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("YunXingZhongId", yunXingZhongId);
        editor.commit();
    }

    public String getYunXingZhongId() {
        return prefs.getString("YunXingZhongId", "");
    }
}
