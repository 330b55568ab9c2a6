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
		   // Pivot is the horizontal centre of the bottom edge, so the view flips around its base.
		   RotateAnimation mRotateAnimation = new RotateAnimation( 0, 180,
					rlayout.getWidth() / 2, rlayout.getHeight());
		   mRotateAnimation.setDuration(500);
		   // FillAfter keeps the view at the rotated position after the 500 ms animation ends.
		   mRotateAnimation.setFillAfter(true);
		   mRotateAnimation.setStartOffset(offset);
		   rlayout.startAnimation(mRotateAnimation);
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
	    * @param i   动画延后显示的时间
	    */
	   public static void startAnimIn(final RelativeLayout rlayout, int i) {
			// Continues from 180 to 360 around the same pivot, returning the view to its upright
			// state.
			RotateAnimation mRotateAnimation = new RotateAnimation(180, 360,
					rlayout.getWidth() / 2, rlayout.getHeight());
			mRotateAnimation.setDuration(500);
			mRotateAnimation.setFillAfter(true);
			mRotateAnimation.setStartOffset(i);
			rlayout.startAnimation(mRotateAnimation);
			

		}
}
