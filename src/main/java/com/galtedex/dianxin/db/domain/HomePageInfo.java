/*
 * Gson model of the home page response, holding three lists: posts as AudioInfo, slider entries as
 * SliderInfo and categories as CategoriesInfo. Gson leaves a list null when its key is absent, so
 * callers must handle null as well as empty.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageInfo implements Serializable {
	/**
	 * JSON cell描述 文章列表
	 */
	@Expose
	@SerializedName("posts")
	private List<AudioInfo> listsAudioInfo;

	/**
	 * JSON cell描述 轮播列表
	 */
	@Expose
	@SerializedName("slider")
	private List<SliderInfo> listsSlider;

	/**
	 * JSON cell描述 类别列表
	 */
	@Expose
	@SerializedName("categories")
	private List<CategoriesInfo> listsCategories;

	/**
	 * Returns the "posts" list as given, with no copy, so changes made through it show in this
	 * object.
	 */
	public List<AudioInfo> getListsAudioInfo() {
		return listsAudioInfo;
	}

	public void setListsAudioInfo(List<AudioInfo> listsAudioInfo) {
		this.listsAudioInfo = listsAudioInfo;
	}

	public List<SliderInfo> getListsSlider() {
		return listsSlider;
	}

	public void setListsSlider(List<SliderInfo> listsSlider) {
		this.listsSlider = listsSlider;
	}

	public List<CategoriesInfo> getListsCategories() {
		return listsCategories;
	}

	public void setListsCategories(List<CategoriesInfo> listsCategories) {
		this.listsCategories = listsCategories;
	}

}
