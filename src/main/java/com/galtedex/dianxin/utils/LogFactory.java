package com.galtedex.dianxin.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工厂
 */
public class LogFactory {

	/**
	 * Thin wrappers over slf4j; the String form lets a caller pick its own logger name.
	 */
	public static Logger getLogger(Class<?> cls) {
		return LoggerFactory.getLogger(cls);
	}

	public static Logger getLogger(String name) {
		return LoggerFactory.getLogger(name);
	}
}
