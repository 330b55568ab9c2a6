/*
 * Search result: the total match count and the returned list of SearchListInfo, both public fields
 * read directly.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchAudioInfo implements Serializable {
	
	@Expose
	@SerializedName("total")
	public int total;

	@Expose
	@SerializedName("list")
	public List<SearchListInfo> list;
	
	public static final class JsonColumn {
		public static final String JSON_TOTAL = "total";
		public static final String JSON_LIST = "list";
	}
}
