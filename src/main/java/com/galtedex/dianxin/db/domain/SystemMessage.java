package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("content")
	@Expose
	private String content;

	/**
	 * 消息链接, 为空时不可点击
	 */
	@SerializedName("url")
	@Expose
	private String url;

	/**
	 * Kept as an int; StringUtils.intSSToDate takes int seconds and widens to long before
	 * multiplying by 1000.
	 */
	@SerializedName("create_time")
	@Expose
	private int create_time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null or empty means not clickable, so test it with StringUtils.isBlank before opening.
	 */
	public String getUrl() {
		return url;
	}

	public int getCreate_time() {
		return create_time;
	}
}
