/*
 * String helpers: blank checks, trimming, an alphanumeric length match and MD5 hex digests.
 * generateKey joins the user id, token and device id and hashes them with md5, so the result
 * changes whenever any of the three changes.
 */
package com.sollatro.lib.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isBlank(String s) {
		// Whitespace-only counts as blank, for example "  " gives true.
		return (s == null || "".equals(s.trim()));
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static String trimOrEmpty(String str) {
		return isNotBlank(str) ? str.trim() : "";
	}

	public static boolean matchesAlphanumericLength(String str, int begin, int end) {
		// The bounds form the regex quantifier, for example 6 and 16 give ^[a-zA-Z\d]{6,16}$.
		Pattern pattern = Pattern.compile("^[a-zA-Z\\d]{" + begin + "," + end + "}$");
		return pattern.matcher(str).matches();
	}

	public static String md5(String data) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the default charset, so non-ASCII text hashes according to that
			// charset.
			digest.update(data.getBytes());
			BigInteger bigInt = new BigInteger(1, digest.digest());
			// Padded to 32 hex digits, as in getFileMd5.
			result = String.format("%032x", bigInt);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	
	/**
	 * 获取秘钥
	 * @return
	 */
	public static final String generateKey(){
		// The separators keep the three parts apart in the hashed text.
		String concat=SessionManager.getInstance().getUserId()+"@@"+SessionManager.getInstance().getToken()+"$$"+DeviceUtils.getDeviceId();

		return StringUtils.md5(concat);
	}
}
