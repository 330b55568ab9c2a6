package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 音频作者(主播)
 */
public class AuthorsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主播的用户ID
	 */
	@SerializedName("author_id")
	@Expose
	private int authorId;

	@SerializedName("nickname")
	@Expose
	private String nickname;

	@SerializedName("avatar")
	@Expose
	private String avatar;

	/**
	 * 聊天用户名
	 */
	@SerializedName("em_username")
	@Expose
	private String em_username;

	/**
	 * Filled from the JSON key author_id; the annotation, not the Java name, binds it.
	 */
	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * em_username has no setter, so only Gson parsing fills it.
	 */
	public String getEm_username() {
		return em_username;
	}
}
