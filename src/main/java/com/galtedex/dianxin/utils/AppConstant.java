/*
 * Player state codes held as plain ints: PLAY_MAG is 1 and PAUSE is 2.
 */
package com.galtedex.dianxin.utils;

/**
 * 应用常量
 * 
 */
public interface AppConstant {


	/** 播放状态常量 */
	public static class PlayerMag {
		public static final int PLAY_MAG = 1;
		public static final int PAUSE = 2;
	}
}
