/*
 * Gson model of one friend entry: user id, nickname, first pinyin letter, avatar and a third-party
 * user name. The JSON keys come from the nested JsonColumn constants, which must stay compile-time
 * constants because @SerializedName takes them; editing a value changes the key read from the
 * response.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendInfo implements Serializable {
	/**
	 * JSON cell描述 用户ID
	 */
	@SerializedName(JsonColumn.JSON_USER_ID)
	@Expose
	private int userid;

	/**
	 * JSON cell描述 用户昵称
	 */
	@SerializedName(JsonColumn.JSON_NICKNAME)
	@Expose
	private String nickName;
	
	/**
	 * JSON cell描述 拼音首字母
	 */
	@SerializedName(JsonColumn.JSON_FIRST_LETTER)
	@Expose
	private String first_letter;

	/**
	 * JSON cell描述 头像
	 */
	@SerializedName(JsonColumn.JSON_AVATAR)
	@Expose
	private String avatar;

	/**
	 * JSON cell描述 第三方用户名
	 */
	@SerializedName(JsonColumn.JSON_EM_USERNAME)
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

	public String getFirst_letter() {
		return first_letter;
	}

	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEm_username() {
		return em_username;
	}

	public void setEm_username(String em_username) {
		this.em_username = em_username;
	}

	/**
	 * Json的列信息
	 */
	public static final class JsonColumn {
		/**
		 * The JSON key is "user_id" while the field is named userid.
		 */
		public static final String JSON_USER_ID  = "user_id";
		public static final String JSON_NICKNAME  = "nickname";
		/**
		 * Holds the first pinyin letter of the nickname as a String.
		 */
		public static final String JSON_FIRST_LETTER = "first_letter";
		public static final String JSON_AVATAR = "avatar";
		/**
		 * Third-party user name, kept apart from the numeric userid.
		 */
		public static final String JSON_EM_USERNAME = "em_username";
	}
}
