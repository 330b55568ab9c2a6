package com.galtedex.dianxin.utils;

/** app的基本配置 */
public class AppConfig {
	/** 
	 * 测试打印
	 */
	public static final boolean LOG = true;
	
	/**
	 * 商城地址
	 */
    public static final String MOBI_SHOP_URL = "http://www.baidu.com";
	
}
