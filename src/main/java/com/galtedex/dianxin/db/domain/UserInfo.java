package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户信息: the login answer and user/profile both give it, and it is cached as JSON in the
 * preferences; it is also the table that DatabaseSQLiteHelper creates.
 */
@DatabaseTable(tableName = "user_info")
public class UserInfo implements Serializable {
	/**
	 * Kept at 1: changing it makes objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("user_id")
	@Expose
	@DatabaseField(id = true)
	private int userid;

	@SerializedName("nickname")
	@Expose
	@DatabaseField
	private String nickname;

	/**
	 * male, famale 或 unkown
	 */
	@SerializedName("gender")
	@Expose
	@DatabaseField
	private String gender;

	/**
	 * 个性签名
	 */
	@SerializedName("bio")
	@Expose
	@DatabaseField
	private String bio;

	/**
	 * 点心号
	 */
	@SerializedName("number")
	@Expose
	@DatabaseField
	private String number;

	@SerializedName("mobile")
	@Expose
	@DatabaseField
	private String mobile;

	@SerializedName("province_id")
	@Expose
	private int province_id;

	@SerializedName("province_name")
	@Expose
	private String province_name;

	@SerializedName("city_id")
	@Expose
	private int city_id;

	@SerializedName("city_name")
	@Expose
	private String city_name;

	@SerializedName("profession")
	@Expose
	private String profession;

	/**
	 * An object, not a string: the JSON holds avatar.original_img. GetPhotoFrom4 puts in a new
	 * AvatarInfo after an upload.
	 */
	@SerializedName("avatar")
	@Expose
	private AvatarInfo avatar;

	/**
	 * 背景图
	 */
	@SerializedName("banner")
	@Expose
	private String banner;

	@SerializedName("em_username")
	@Expose
	@DatabaseField
	private String em_username;

	/**
	 * 当前用户是否关注了该用户
	 */
	@SerializedName("is_followed")
	@Expose
	private boolean is_followed;

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getNumber() {
		return number;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * The ids can be set but not read here; they reach the cache only when the object is
	 * serialized again.
	 */
	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public AvatarInfo getAvatar() {
		return avatar;
	}

	public void setAvatar(AvatarInfo avatar) {
		this.avatar = avatar;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getEm_username() {
		return em_username;
	}

	/**
	 * About the current user's follow of this user, so it depends on who fetched the profile.
	 */
	public boolean isIs_followed() {
		return is_followed;
	}
}
