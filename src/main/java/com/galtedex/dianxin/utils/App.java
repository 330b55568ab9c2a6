/*
 * Application subclass holding one static String-to-Long map shared across the process; it stays
 * null until something assigns it.
 */
package com.galtedex.dianxin.utils;

import android.app.Application;

import java.util.Map;

/*****
 * 保存全局变量
 */
public class App extends Application {
	public static Map<String, Long> map;
}
