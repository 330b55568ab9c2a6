package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户头像
 */
public class AvatarInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 原图地址
	 */
	@SerializedName("original_img")
	@Expose
	private String originalImg;

	public String getOriginalImg() {
		return originalImg;
	}

	/**
	 * GetPhotoFrom4 sets this to the uploaded URL when it replaces the cached user's avatar.
	 */
	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}
}
