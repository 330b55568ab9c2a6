package com.galtedex.dianxin.address.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 弹框动画基类: a subclass fills the set in setupAnimation, start plays it on a view.
 */
public abstract class BaseEffects {

	/**
	 * Subclasses may read this when they build their animators in setupAnimation.
	 */
	protected long mDuration = 700;

	private AnimatorSet mAnimatorSet;

	protected abstract void setupAnimation(View view);

	/**
	 * A new set for every start, so playing again does not pile up the old animators.
	 */
	public void start(View view) {
		mAnimatorSet = new AnimatorSet();
		// Must come after the new set is made, since subclasses fill the set through
		// getAnimatorSet.
		setupAnimation(view);
		mAnimatorSet.start();
	}

	protected AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
