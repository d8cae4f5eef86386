/*
 * Reads typed values from a JSONObject without throwing. Each getter uses the opt form and also
 * catches exceptions, so a null object or missing key yields a default instead of failing.
 */
package com.sollatro.lib.utils;

import org.json.JSONObject;

public class JsonUtils {

	public static String getString(JSONObject j, String key) {
		String ret = "";
		// A null object throws here, is caught, and "" is returned.
		try {
			ret = StringUtils.trimOrEmpty(j.optString(key));
			// optString renders a JSON null as the text "null", so it is turned into "" like a
			// missing key.
			if ("null".equals(ret)) {
				ret = "";
			}
		} catch (Exception e) {
			Logger.logError(e.getMessage());
		}
		return ret;
	}

	public static int getInt(JSONObject json, String key) {
		int value = 0;
		try {
			value = json.optInt(key, 0);
		} catch (Exception e) {
			Logger.logError(e.getMessage());
		}
		return value;
	}

	public static float getFloat(JSONObject json, String key) {
		double value = 0;
		try {
			// optDouble gives NaN for a missing or non-numeric key, so the result is NaN, not 0.
			value = json.optDouble(key);
		} catch (Exception e) {
			Logger.logError(e.getMessage());
		}
		return (float) value;
	}

	public static long getLong(JSONObject json, String key) {
		long value = 0;
		try {
			value = json.optLong(key);
		} catch (Exception e) {
			Logger.logError(e.getMessage());
		}
		return value;
	}
}
