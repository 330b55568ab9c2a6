/*
 * Holds process-wide state. onCreate stores the application in static fields, which getInstance
 * and applicationContext hand out. It owns the one activity stack manager that the base activities
 * register with, and builds the contact map on first use. Logout signs out of chat, then invokes
 * the callback.
 */
package com.galtedex.dianxin;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

	/** 新的朋友(好友申请)在联系人列表中的条目 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	public static Context applicationContext;
	private static MainApplication instance;

	private final ActivityStackManager activityManager = new ActivityStackManager();
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public ActivityStackManager getActivityManager() {
		return activityManager;
	}

	/**
	 * 联系人列表, always holding the new-friends entry.
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new HashMap<String, User>();
			// The map is created on the first call and seeded with the new-friends entry under its
			// own user name; later calls return and share that same map.
			contactList.put(NEW_FRIENDS_USERNAME, new User(NEW_FRIENDS_USERNAME));
		}
		return contactList;
	}

	/**
	 * 退出聊天账号, then tells the callback.
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		callback.onSuccess();
	}
}
