/*
 * Confirm-style dialog with a title, a message, a secondary message and a submit/cancel button
 * pair, all from one layout inflated in the constructor. The constructor makes the window
 * background transparent, sets the content view, looks up every child view and installs default
 * click handlers, so the setters below work any time after construction. Until a caller replaces
 * their listeners, both buttons only dismiss the dialog.
 */
package com.galtedex.dianxin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtedex.dianxin.R;

public class CustomDialog extends BaseDialog {
	protected Context mContext;
	protected View mRootView;

	protected TextView mTitleLabel;
	protected TextView mMessageLabel;
	protected TextView mSubMessage;

	protected View mButtons;
	protected Button mSubmitButton;
	protected Button mCancelButton;

	protected View.OnClickListener submitButtonClickListener = null;

	protected View.OnClickListener cancelButtonClickListener = null;

	public CustomDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);

		mContext = context;

		// Every findViewById below searches this decor root. It contains the content only after
		// setContentView has run, so the lookups in initLayout must follow that call.
		mRootView = getWindow().getDecorView().getRootView();
		mRootView.setBackgroundResource(android.R.color.transparent);

		setContentView(R.layout.dialog_custom);
		initLayout();
	}

	public void initLayout() {
		retrieveUiObjRefs();
		registerUiActionHandler();
	}

	public void retrieveUiObjRefs() {
		mTitleLabel = (TextView) mRootView.findViewById(R.id.titleLabel);
		mMessageLabel = (TextView) mRootView.findViewById(R.id.messageLabel);
		mSubMessage = (TextView) mRootView.findViewById(R.id.txt_sub_message);

		mSubmitButton = (Button) mRootView.findViewById(R.id.submitButton);
		mCancelButton = (Button) mRootView.findViewById(R.id.cancelButton);
		mButtons = mRootView.findViewById(R.id.buttonsLayout);
	}

	/**
	 * Default handlers dismiss through BaseDialog, so the owner-Activity check still applies.
	 */
	public void registerUiActionHandler() {
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void setTitle(int titleId) {
		mTitleLabel.setText(titleId);
	}

	public void setTitle(String title) {
		mTitleLabel.setText(title);
	}

	public void hideTile() {
		mTitleLabel.setVisibility(View.GONE);
	}

	public void setMessage(int messageId) {
		mMessageLabel.setText(messageId);
	}

	public void setMessage(String message) {
		mMessageLabel.setText(message);
	}

	public void setMessage(CharSequence text) {
		mMessageLabel.setText(text);
	}

	public void hideCancelButton() {
		mCancelButton.setVisibility(View.GONE);
	}

	public void setSumMessage(CharSequence text) {
		mSubMessage.setText(text);
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setVisibleSubMessage(int visible) {
		mSubMessage.setVisibility(visible);
	}

	public void hideBottomButtons() {
		mButtons.setVisibility(View.GONE);
	}
	
	/**
	 * This replaces the default dismiss handler, so a listener that wants the dialog closed must
	 * call dismiss itself. Passing null leaves the button without a handler.
	 */
	public void setSubmitButtonClickListener(View.OnClickListener listener) {
		
		submitButtonClickListener = listener;
		
		mSubmitButton.setOnClickListener(submitButtonClickListener);
	}

	public void setCancelButtonClickListener(View.OnClickListener listener) {
		
		cancelButtonClickListener = listener;
		
		mCancelButton.setOnClickListener(cancelButtonClickListener);
	}

	public void setSubmitButtonText(final String text) {
		mSubmitButton.setText(text);
	}

	public void setCancelButtonText(final String text) {
		mCancelButton.setText(text);
	}
}
