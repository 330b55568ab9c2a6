/*
 * Gson model of one search hit, exposed as public fields rather than getters. It carries the same
 * kind of data as AudioInfo, but create_time is a long and the type stays under the name type.
 * JsonColumn repeats each key, though the annotations spell them out directly.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchListInfo implements Serializable {
	@Expose
	@SerializedName("id")
	public int id;
	
	@Expose
	@SerializedName("thumb")
	public String thumb;
	
	@Expose
	@SerializedName("title")
	public String title;
	
	@Expose
	@SerializedName("sub_title")
	public String sub_title;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("awesome_times")
	public int awesome_times;

	@Expose
	@SerializedName("comment_times")
	public int comment_times;

	@Expose
	@SerializedName("audio")
	public String audio;
	
	@Expose
	@SerializedName("type")
	public int type;
	
	/**
	 * A long here, unlike the int used in AudioInfo, so larger timestamps parse without failing.
	 */
	@Expose
	@SerializedName("create_time")
	public long create_time;
	
	/**
	 * Stays null when the hit has no "authors" key.
	 */
	@Expose
	@SerializedName("authors")
	public List<AuthorsInfo> authors;
	
	public static final class JsonColumn {
		 public static final String JSON_ID = "id";
		 public static final String JSON_THUMB = "thumb";
		 public static final String JSON_TITLE = "title";
		 public static final String JSON_SUB_TITLE = "sub_title";
		 public static final String JSON_DESCRIPTION = "description";
		 public static final String JSON_AWESOME_TIMES = "awesome_times";
		 public static final String JSON_COMMENT_TIMES = "comment_times";
		 public static final String JSON_AUDIO = "audio";
		 public static final String JSON_TYPE = "type";
		 public static final String JSON_CREATE_TIME = "create_time";
		 public static final String JSON_AUTHORS = "authors";
	}
	
}
