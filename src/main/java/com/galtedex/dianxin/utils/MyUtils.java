/*
 * Flips a RelativeLayout half a turn with 500 ms rotations that keep their end state. The out
 * variant turns it from 0 to 180 degrees and the in variant from 180 to 360, back to upright. Each
 * one-argument form starts with no delay.
 */
package com.galtedex.dianxin.utils;

import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

public class MyUtils {
	
	
	   /**
	    * 显示动画，旋转0到180度
	    * @param rlayout  显示的动画展示
	    */
	   public static void startAnimOut(final RelativeLayout rlayout){
		   startAnimOut(rlayout,0);
	   }
	   
	   /**
	    * 显示动画，旋转0到180度
	    * @param rlayout  显示的动画展示
	    * @param offset   动画延后显示的时间
	    */
	   public static void startAnimOut(final RelativeLayout rlayout,long offset){
		   // The pivot is the middle of the bottom edge, in pixels. Before layout the width and
		   // height are 0, so the view turns about its top-left corner.
		   RotateAnimation rotateAnimation = new RotateAnimation( 0, 180,
					rlayout.getWidth() / 2, rlayout.getHeight());
		   rotateAnimation.setDuration(500);
		   rotateAnimation.setFillAfter(true);
		   rotateAnimation.setStartOffset(offset);
		   rlayout.startAnimation(rotateAnimation);
	   }
	   
	   
	   /**
	    * 隐藏动画，旋转180到360度
	    * @param rlayout  隐藏的动画展示
	    */
	   public static void startAnimIn(final RelativeLayout rlayout) {
		   startAnimIn(rlayout,0);
		}
	   
	   /**
	    * 隐藏动画，旋转180到360度
	    * @param rlayout  隐藏的动画展示
	    * @param offset   动画延后显示的时间
	    */
	   public static void startAnimIn(final RelativeLayout rlayout, int offset) {
			RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
					rlayout.getWidth() / 2, rlayout.getHeight());
			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setStartOffset(offset);
			rlayout.startAnimation(rotateAnimation);
			

		}
}
