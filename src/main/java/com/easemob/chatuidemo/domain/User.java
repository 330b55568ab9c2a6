/*
 * Holds one chat contact: its user name, fixed at construction, plus a nickname, avatar and
 * unread-message count that callers fill in later.
 */
package com.easemob.chatuidemo.domain;

/**
 * 聊天联系人
 */
public class User {

	private String username;
	private String nick;
	private String avatar;
	private int unreadMsgCount;

	public User(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
