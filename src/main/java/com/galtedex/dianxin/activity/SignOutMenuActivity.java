/*
 * A full-screen popup, not an Activity, that asks the user to confirm signing out. Confirming
 * calls MySharePreferenceHelper.exit, logs out of the Easemob chat service, opens LoginActivity
 * and finishes the hosting activity, while cancelling only closes the popup.
 */
package com.galtedex.dianxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;

public class SignOutMenuActivity extends PopupWindow implements View.OnClickListener,View.OnTouchListener {
	private Activity context;
	private View mPop;
	private Button mConfirm,mDimi;
	public SignOutMenuActivity(Activity context) {
		this.context = context;
		mPop = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.activity_sign_out_popuwind, null);
		mConfirm = (Button) mPop.findViewById(R.id.sign_out_login);
		mDimi = (Button) mPop.findViewById(R.id.sign_out_canel);
		mConfirm.setOnClickListener(this);
		mDimi.setOnClickListener(this);
		setContentView(mPop);
		// Matching the parent in both directions, with a translucent dark background, makes the
		// popup dim the whole screen behind its buttons.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The steps run in order: local session data is cleared and the chat logout happens before
		// the login screen opens, then the host activity finishes and the popup closes.
		case R.id.sign_out_login:
			
		    Log.e("SignOutMenuActivity", "sign out");
		    MySharePreferenceHelper.exit();
		    EMChatManager.getInstance().logout();
		    context.startActivity(new Intent(context,LoginActivity.class));
			context.finish();
			dismiss();
			break;
		case R.id.sign_out_canel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches outside the window are consumed and close the popup; all other events return
		// false, so they continue to normal handling.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (isShowing()) {
				dismiss();
			}
			return true;
		}
		return false;
	}
	
}
