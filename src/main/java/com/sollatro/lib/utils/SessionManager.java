package com.sollatro.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.sollatro.lib.BaseApplication;

/**
 * The logged-in user's session (token, mobile, account "mobile,type"), kept in SharedPreferences
 * so that it survives a restart. Setters change the session in memory; save() writes it, and
 * setAccount, called after save(), writes itself.
 */
public class SessionManager {
	private static SessionManager instance = null;

	private String token;
	private String mobile;
	private String account;
	/**
	 * timeOffset, badge, unread and tab fields live only in memory; save() does not write them.
	 */
	private long timeOffset;
	private boolean badgeState;
	private int badgeCount;
	private boolean hasUnread;
	private int unreadCount;
	private boolean needRefreshTabs;

	private SessionManager() {
		SharedPreferences prefs = getPrefs();
		// Missing keys load as empty strings.
		token = prefs.getString("token", "");
		mobile = prefs.getString("mobile", "");
		account = prefs.getString("account", "");
	}

	public static SessionManager getInstance() {
		// Created on first use, reading the prefs once; later changes go through this one object.
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	private static SharedPreferences getPrefs() {
		// The file name comes from the package name; changing it loses every stored session.
		return BaseApplication.getInstance().getSharedPreferences(BaseApplication.getAppPackageName() + "_session", Context.MODE_PRIVATE);
	}

	public void save() {
		// commit writes synchronously, so the values are on disk when save returns.
		getPrefs().edit().putString("token", token).putString("mobile", mobile).putString("account", account).commit();
	}

	public void clearSession() {
		token = "";
		mobile = "";
		account = "";
		// Unlike the setters, clearing is written at once.
		save();
	}

	public boolean isLoggedIn() {
		return StringUtils.isNotBlank(token);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAccount(String account) {
		this.account = account;
		// save writes all three fields, so token and mobile set earlier are stored too.
		save();
	}

	/**
	 * The first part of the account ("mobile,consignee"): the push alias.
	 */
	public String getPushAlias() {
		// The limit of 2 keeps later commas in the tags: "a,t1,t2" gives alias "a" and tags
		// "t1,t2"; without a comma the alias is the whole account. The account must not be null.
		String[] parts = account.split(",", 2);
		return parts[0];
	}

	/**
	 * The second part of the account: the push tags.
	 */
	public String getPushTags() {
		String[] parts = account.split(",", 2);
		return parts.length > 1 ? parts[1] : "";
	}

	public String getAlias() {
		return getPushAlias();
	}

	/**
	 * Nothing sets a user id, so the user is known by the mobile; never null.
	 */
	public String getUserId() {
		return mobile == null ? "" : mobile;
	}

	public String getResolution() {
		DisplayMetrics dm = BaseApplication.getInstance().getResources().getDisplayMetrics();
		// Current orientation, so width and height swap on rotation.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public void setTimeOffset(long timeOffset) {
		this.timeOffset = timeOffset;
	}

	public void setBadgeState(boolean badgeState, int badgeCount) {
		this.badgeState = badgeState;
		this.badgeCount = badgeCount;
	}

	public void setUnreadCount(boolean hasUnread, int unreadCount) {
		this.hasUnread = hasUnread;
		this.unreadCount = unreadCount;
	}

	public boolean needRefreshTabs() {
		return needRefreshTabs;
	}

	public void setNeedRefreshTabs(boolean needRefreshTabs) {
		this.needRefreshTabs = needRefreshTabs;
	}
}
