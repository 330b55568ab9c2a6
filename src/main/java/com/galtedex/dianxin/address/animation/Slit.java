/*
 * Entrance effect that turns the view in from edge-on about its Y axis, pausing near 88 degrees,
 * while it grows from nothing and holds at 0.9 before full size; alpha steps up over 1.5 times
 * mDuration.
 */
package com.galtedex.dianxin.address.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0, .4f, .8f, 1).setDuration(mDuration * 3 / 2),
						ObjectAnimator.ofFloat(view, "scaleX", 0, .5f, .9f, .9f, 1).setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "scaleY", 0, .5f, .9f, .9f, 1).setDuration(mDuration)
		);
	}

}
