/*
 * Gson model of one slider entry on the home page: its type as a String, the id of the post it
 * leads to and the image address.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告类
 */
public class SliderInfo implements Serializable {

	/**
	 * JSON cell描述 轮播类型
	 */
	@SerializedName("type")
	@Expose
	private String stype;

	/**
	 * JSON cell描述 文章id
	 */
	@SerializedName("post_id")
	@Expose
	private int post_id;

	/**
	 * JSON cell描述 图片地址
	 */
	@SerializedName("img")
	@Expose
	private String img_url;

	/**
	 * Fills all three fields at once for entries built in code rather than parsed.
	 */
	public SliderInfo(String stype, int post_id, String img_url) {
        this.stype = stype;
        this.post_id = post_id;
        this.img_url = img_url;
    }

    /**
     * Gives Gson a no-argument constructor to build instances through when parsing.
     */
    public SliderInfo() {
    }

    public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public int getPost_id() {
		return post_id;
	}

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
