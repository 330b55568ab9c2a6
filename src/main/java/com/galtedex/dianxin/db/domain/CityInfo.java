package com.galtedex.dianxin.db.domain;

import java.io.Serializable;

/**
 * 城市
 */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No annotations: Gson fills cid and cname by field name from province_city.json.
	 */
	private int cid;
	private String cname;

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
