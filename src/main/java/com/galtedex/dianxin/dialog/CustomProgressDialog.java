/*
 * Loading dialog with a spinning image and an optional message, using the app's own dialog theme
 * on a transparent window background. The one-argument constructor inflates the layout, looks up
 * the views and starts an endless clockwise rotation on the image. The three-argument constructor
 * then also sets a frame animation and starts it, so the image both rotates and cycles frames.
 */
package com.galtedex.dianxin.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.utils.StringUtils;

public class CustomProgressDialog extends BaseDialog {
	protected Context mContext;
	protected View mRootView;

	protected View mContentView;

	protected ImageView mImageView;
	protected TextView mTitleLabel;
	protected TextView mMessageLabel;
	
	public CustomProgressDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		mContext = context;
        if (mContext == null) {
            return;
        }
		mRootView = getWindow().getDecorView().getRootView();
		mRootView.setBackgroundResource(android.R.color.transparent);
		setContentView(R.layout.dialog_progress_custom);
		layoutInit();
	}
	
	/**
	 * @param message shown when not blank
	 * @param animRes a frame animation (animation-list) played in the spinner
	 */
	public CustomProgressDialog(Context context, String message, int animRes) {
		// Runs the one-argument constructor first so that mImageView is already looked up. animRes
		// must produce an AnimationDrawable for the cast below.
		this(context);
		if (mImageView != null) {
			mImageView.setImageResource(animRes);
			((AnimationDrawable) mImageView.getDrawable()).start();
		}
		if (!StringUtils.isBlank(message)) {
			setMessage(message);
		}
	}

	public void layoutInit() {
		retrieveUiObjRefs();
		registerUiActionHandler();
	}

	public void retrieveUiObjRefs() {
		mContentView = mRootView.findViewById(R.id.contentView);
		mImageView = (ImageView) mRootView.findViewById(R.id.imageView);
		
		mMessageLabel = (TextView) mRootView.findViewById(R.id.messageLabel);
		
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.clockwise_rotation);
		// Repeats without end, so the spinner keeps turning for as long as the dialog shows.
		animation.setRepeatCount(Animation.INFINITE);
		mImageView.startAnimation(animation);
		
	}

	public void registerUiActionHandler() {
		
	}

	public void setMessage(String message) {
		mMessageLabel.setText(message);
	}

}
