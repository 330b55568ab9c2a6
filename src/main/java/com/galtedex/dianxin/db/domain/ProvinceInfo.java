package com.galtedex.dianxin.db.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市
 */
public class ProvinceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int pid;
	private String pname;
	/**
	 * Bound by field name; the dialog fills the city wheel from this list.
	 */
	private List<CityInfo> pcitys;

	public int getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}

	public List<CityInfo> getPcitys() {
		return pcitys;
	}
}
