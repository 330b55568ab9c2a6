/*
 * Gson model of three flags for badge dots: new fans, contacts and system notices. Each is false
 * when its key is missing.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 系统信息 使用与红点控制
 *
 */
public class SystemBadge implements Serializable {
	/**
	 * Fixed at 1L so Java serialization does not derive an id from the class layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 粉丝
	 */
	@SerializedName("fans")
	@Expose
	private boolean fans ;
	
	/**
	 * 通讯录
	 */
	@SerializedName("contacts")
	@Expose
	private boolean contacts;
	
	/**
	 * 系统消息
	 */
	@SerializedName("notice")
	@Expose
	private boolean notice;

	public boolean isFans() {
		return fans;
	}

	public void setFans(boolean fans) {
		this.fans = fans;
	}

	public boolean isContacts() {
		return contacts;
	}

	public void setContacts(boolean contacts) {
		this.contacts = contacts;
	}

	public boolean isNotice() {
		return notice;
	}

	public void setNotice(boolean notice) {
		this.notice = notice;
	}
}
