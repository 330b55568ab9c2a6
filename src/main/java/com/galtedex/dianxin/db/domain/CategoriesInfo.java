package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文章类别
 */
public class CategoriesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	@Expose
	private int id;

	@SerializedName("name")
	@Expose
	private String name;

	/**
	 * StringUtils.getCategoryId returns this for a matching name, or 0 when none matches.
	 */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
