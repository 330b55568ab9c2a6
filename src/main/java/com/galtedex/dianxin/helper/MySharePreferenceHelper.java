/*
 * Wraps one private SharedPreferences store in static setters and getters for the session id,
 * password, access token, user info, cached home data, friend lists, badge and version strings,
 * the city list, the user id and the long-sit reminder. Each setter goes through setString or
 * setInt, which share one editor and call apply. Most string getters return an empty string when
 * nothing is saved, but getSessionId and getSitRemindContent return null and getUserId returns -1.
 * exit blanks the access token, the user info and the anchor friend list and leaves every other
 * key in place.
 */
package com.galtedex.dianxin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtedex.dianxin.MainApplication;

public class MySharePreferenceHelper {

	private static final String KEY_SESSION_ID = "session_id";//保存sessionId
	private static final String KEY_USER_PWD="user_pwd";
	
	private static final String HOME_ALL_INFO = "home_all_info";
	
	private static final String COMMON_PREFERENCE_NAME = "dianxin_setting.xml";

	private static final String LOGIN_USER_INFO = "login_user_info";
	
	private static final String LOGIN_ACCESS_TOKEN = "login_access_token";

	/**
	 * Static fields are initialized in the order they appear, so this line must stay above
	 * PREFERENCES. MainApplication.getInstance() must also return an instance before this class is
	 * first used, or getSharedPreferences throws.
	 */
	private static final MainApplication CONTEXT = MainApplication.getInstance();

	private static final SharedPreferences PREFERENCES = CONTEXT
			.getSharedPreferences(COMMON_PREFERENCE_NAME,
					Context.MODE_PRIVATE);

	/**
	 * One editor is shared by every setter, and each put is followed at once by apply.
	 */
	private static final SharedPreferences.Editor EDITOR = PREFERENCES.edit();

	private static final String LONG_SIT_REMIND_CONTENT = "long_sit_remind_content";
	
	private static final String KEY_USER_ID = "user_id";

	/** 设置保存字符串 */
	private static void setString(String key, String value) {
		EDITOR.putString(key, value);
		// apply updates the in-memory values right away and writes to disk in the background, with
		// no result to check.
		EDITOR.apply();
	}

	/** 设置保存Int整形 */
	private static void setInt(String key, int value) {
		EDITOR.putInt(key, value);
		EDITOR.apply();
	}

	/** 设置久坐提醒内容 */
	public static void setSitRemind(String content) {
		setString(LONG_SIT_REMIND_CONTENT, content);
	}

	/** 获取久坐提醒内容 */
	public static String getSitRemindContent() {
		// Returns null when nothing is saved, unlike most getters here, which return an empty
		// string.
		return PREFERENCES.getString(LONG_SIT_REMIND_CONTENT, null);
	}

	/** 设置用户密码 */
	public static void setPwd(String pwd) {
		setString(KEY_USER_PWD, pwd);
	}

	/** 获取用户密码 */

	public static String getPwd() {
		return PREFERENCES.getString(KEY_USER_PWD, "");
	}

	/** 设置用户access token */

	public static void setAccessToken(String accessToken) {
		setString(LOGIN_ACCESS_TOKEN, accessToken);
	}

	/** 获取用户access token */

	public static String getAccessToken() {
		return PREFERENCES.getString(LOGIN_ACCESS_TOKEN, "");
	}

	/** 登录成功以后存储用户的头像，昵称，积分等信息 */

	public static void setUserInfo(String userInfo) {
		setString(LOGIN_USER_INFO, userInfo);
	}

	/** 获取用户的头像，昵称，积分等信息 */

	public static String getUserInfo() {
		return PREFERENCES.getString(LOGIN_USER_INFO, "");
	}

	/** 存储缓存 首页所有信息 */
	public static void setHomeAllInfo(String homeInfo) {
		setString(HOME_ALL_INFO, homeInfo);
	}

	public static String getHomeAllInfo() {
		return PREFERENCES.getString(HOME_ALL_INFO, "");
	}
	
	/** 红人好友列表信息 */
	private static final String MY_FRIENDS_LIST = "my_friends_list";
	/**
	 * These are compile-time constants, so it is safe to declare them after the static
	 * initializers.
	 */
	private static final String ANCHOR_FRIENDS_LIST = "anchor_friends_list";
	
	/** 设置我的好友列表信息*/
	public static void setMyFriendList(String friendList) {
		setString(MY_FRIENDS_LIST, friendList);
	}

	public static String getMyFriendList() {
		return PREFERENCES.getString(MY_FRIENDS_LIST, "");
	}
	
	/** 设置红人好友列表信息*/
	public static void setAnchorFriendList(String friendList) {
		setString(ANCHOR_FRIENDS_LIST, friendList);
	}

	public static String getAnchorFriendList() {
		return PREFERENCES.getString(ANCHOR_FRIENDS_LIST, "");
	}
	
	/** 系统徽章及版本信息 */
	private static final String SYSTEM_BADGE_INFO = "system_badge_info";
	private static final String SYSTEM_VERSION_INFO = "system_version_info";
	
	/** 设置系统徽章信息*/
	public static void setSystemBadge(String badgeInfo) {
		setString(SYSTEM_BADGE_INFO, badgeInfo);
	}

	public static String getSystemBadge() {
		return PREFERENCES.getString(SYSTEM_BADGE_INFO, "");
	}
	
	/** 设置系统版本信息*/
	public static void setSystemVersion(String versionInfo) {
		setString(SYSTEM_VERSION_INFO, versionInfo);
	}

	public static String getSystemVersion() {
		return PREFERENCES.getString(SYSTEM_VERSION_INFO, "");
	}
	
	/** 设置省市列表*/
	private static final String PROVINCE_CITYS_LIST = "province_citys_list";
	public static void setCitysList(String citysList) {
		setString(PROVINCE_CITYS_LIST, citysList);
	}

	public static String getCitysList() {
		return PREFERENCES.getString(PROVINCE_CITYS_LIST, "");
	}
	
	public static String getSessionId() {
		// Returns null when no session has been saved.
		return PREFERENCES.getString(KEY_SESSION_ID, null);
	}

	public static void setSessionId(String data) {
		setString(KEY_SESSION_ID, data);
	}
	
	public static void setUserId(int userId) {
		setInt(KEY_USER_ID, userId);
	}

	public static int getUserId() {
		// Returns -1 when no user id has been saved.
		return PREFERENCES.getInt(KEY_USER_ID, -1);
	}

	
	
	/** 用户登出 */
	public static void exit() {
		// 清空AccessToken
		setAccessToken("");
		// 清空用户信息
		setUserInfo("");
		// 清除红人列表
		setAnchorFriendList("");
	}

}
