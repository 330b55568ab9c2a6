package com.galtedex.dianxin.listview;

import android.content.Context;

/**
 * The list adapters keep one in a field, but their rows load images through StringUtils, so
 * nothing is asked of it beyond being made.
 */
public class ImageLoader {

	/**
	 * Takes the context but keeps nothing, so making one has no other effect.
	 */
	public ImageLoader(Context context) {
	}
}
