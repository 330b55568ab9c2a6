package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关注的主播及其动态
 */
public class AnchorActiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("author_id")
	@Expose
	private int author_id;

	@SerializedName("nickname")
	@Expose
	private String nickname;

	@SerializedName("avatar")
	@Expose
	private String avatar;

	@SerializedName("bio")
	@Expose
	private String bio;

	/**
	 * 是否有新的音频
	 */
	@SerializedName("has_new")
	@Expose
	private boolean has_new;

	public int getAuthor_id() {
		return author_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBio() {
		return bio;
	}

	public boolean isHas_new() {
		return has_new;
	}
}
