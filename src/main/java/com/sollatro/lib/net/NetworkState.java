/*
 * Keeps a process-wide cached view of connectivity: getNetworkTypeCode queries ConnectivityManager
 * and stores both the connected flag and a type code, which HttpTask reads through the
 * synchronized accessors before sending. Until the first query, the state reads as disconnected
 * with type "0".
 */
package com.sollatro.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sollatro.lib.utils.Logger;

public class NetworkState {
	private static String cachedName = null;
	private static String cachedModel = null;
	private static boolean connected = false;
	
	private static String networkType = "0";
	
	public synchronized static boolean isConnected() {
		return connected;
	}
	public synchronized static void setConnected(boolean connected) {
		NetworkState.connected = connected;
	}
	public synchronized static String getNetworkType() {
		return networkType;
	}
	public synchronized static void setNetworkType(String networkType) {
		NetworkState.networkType = networkType;
	}
	
	/**
	 * 获取设备型号，空格替换为下划线
	 * @return
	 */
	public static String getDeviceModel() {
		// Cached after the first success; if reading fails, the method returns null and tries
		// again on the next call. For example, a model "Model X 2" becomes "Model_X_2".
		if (cachedModel == null) {
			try {
				cachedModel = Build.MODEL.replace(" ", "_");
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return cachedModel;
	}
	
	/**
	 * 查询当前网络并返回类型: 0 无网络, 1 WiFi, 2/3/4 其他网络
	 * @param context
	 * @return
	 */
	public static String getNetworkTypeCode(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
		String type = "2";
		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			type = "0";
			setConnected(false);
		} else {
			setConnected(true);
			// Mobile subtypes GPRS, EDGE and CDMA give "2", LTE gives "4" and any other subtype
			// "3"; a connected network that is neither Wi-Fi nor mobile also gives "2".
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = "1";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (activeNetInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:		// 2g
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					type = "2";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:			// 4g
					type = "4";
					break;
				default:
					type = "3";
				}
			} else {
				type = "2";
			}
		} 
		
		setNetworkType(type);
		return type;
	}

}
