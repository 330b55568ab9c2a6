/*
 * Reports whether the device has an active, available network connection, using the application
 * instance when no context is given.
 */
package com.galtedex.dianxin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtedex.dianxin.MainApplication;

import org.slf4j.Logger;

/**
 * 网络连接检查
 * 
 */
public class HttpUtils {
	public static final String NETWORK_UNAVAILABLE = "network_unavailable";
	private static final Logger LOG = LogFactory.getLogger("HttpUtils");

	/**
	 * 检查网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		// A null context falls back to the application instance, which is what the no-argument
		// isConnect relies on.
		Context c = context == null ? MainApplication.getInstance() : context;

		try {
			// 获取网络连接管理器
			ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获得网络连接信息
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// With no active network the info is null, which ends in false.
			if (info != null) {
				return info.isAvailable();
			}
		} catch (Exception e) {
			// Any failure is logged and reported as no connection.
			LOG.error("getActiveNetworkInfo failed", e);
		}

		return false;
	}

	/**
	 * 检查网络是否连接
	 * 
	 * @return
	 */
	public static boolean isConnect() {
		return isConnect(null);
	}

}
