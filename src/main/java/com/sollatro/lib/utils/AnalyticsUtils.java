/*
 * Thin wrapper over the Umeng analytics SDK. initAnalytics sets encryption, app key and channel,
 * fetches online config and turns debug output off; onPause and onResume pass an activity's
 * lifecycle on to session tracking.
 */
package com.sollatro.lib.utils;

import android.app.Activity;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {
	
	public static void initAnalytics(Activity context, String appKey, String channel){
		/** 对日志信息进行加密 */
		AnalyticsConfig.enableEncrypt(true);
		
		//appKey, channel 
		AnalyticsConfig.setAppkey(appKey);
		AnalyticsConfig.setChannel(channel);
		
		MobclickAgent.updateOnlineConfig(context);
		
		MobclickAgent.setDebugMode(false);
	}
	
	public static void onPause(Activity context){
		MobclickAgent.onPause(context);
	}
	
	public static void onResume(Activity context){
		MobclickAgent.onResume(context);
	}
}
