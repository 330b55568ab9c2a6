package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 按点心号或手机号搜索到的用户
 */
public class SearchInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("user_id")
	@Expose
	private int user_id;

	@SerializedName("nickname")
	@Expose
	private String nickname;

	/**
	 * 是否已经是好友
	 */
	@SerializedName("is_contacts")
	@Expose
	private boolean is_contacts;

	public int getUser_id() {
		return user_id;
	}

	/**
	 * The only settable field; nickname and is_contacts come only from the search answer.
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isIs_contacts() {
		return is_contacts;
	}
}
