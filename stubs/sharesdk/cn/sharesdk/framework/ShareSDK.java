package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point (the SDK cannot be had); written from the app's calls.
 */
public class ShareSDK {

	/** The stand-in has no app keys or platforms to load. */
	public static void initSDK(Context context) {
	}

	/** The platform of that name; the stand-in knows only WeChat. */
	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
