package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论者信息
 */
public class AudioCommentUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON keys fix the mapping, so user_id fills userid and nickname fills nickName whatever
	 * the Java names.
	 */
	@SerializedName("user_id")
	@Expose
	private int userid;

	@SerializedName("nickname")
	@Expose
	private String nickName;

	@SerializedName("avatar")
	@Expose
	private String avatar;

	@SerializedName("em_username")
	@Expose
	private String em_username;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * em_username can be set and serialized but has no getter here.
	 */
	public void setEm_username(String em_username) {
		this.em_username = em_username;
	}
}
