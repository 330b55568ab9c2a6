package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 好友申请
 */
public class ContactsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 申请人的用户ID
	 */
	@SerializedName("user_id")
	@Expose
	private int user_id;

	@SerializedName("nickname")
	@Expose
	private String nickname;

	@SerializedName("avatar")
	@Expose
	private String avatar;

	/**
	 * 申请附言
	 */
	@SerializedName("remark")
	@Expose
	private String remark;

	/**
	 * 0 待接受, 1 已是好友
	 */
	@SerializedName("status")
	@Expose
	private int status;

	public int getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The only setter, so a request's status can be changed in place, e.g. from 0 to 1 once
	 * accepted.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
