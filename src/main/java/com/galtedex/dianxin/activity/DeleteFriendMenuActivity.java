/*
 * Full-screen popup with confirm and cancel buttons over a translucent black background. Confirm
 * asks the application's activity manager to close every activity except HomeActivity, then
 * dismisses the popup; cancel only dismisses it. The constructor inflates the layout and wires
 * both buttons, and showing the popup is left to the caller.
 */
package com.galtedex.dianxin.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;

public class DeleteFriendMenuActivity extends PopupWindow  
	implements View.OnClickListener {

	private View mPop;
	private Button mConfirm,mDimi;
	/**
	 * Kept so onClick can reach the application object.
	 */
	private Context context;
		
	public DeleteFriendMenuActivity(Context context) {
		super();
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPop = inflater.inflate(R.layout.activity_delete_friends_popuwind,null);
		
		mConfirm = (Button)mPop.findViewById(R.id.sign_out_login);
		mDimi = (Button)mPop.findViewById(R.id.sign_out_canel);
		
		mConfirm.setOnClickListener(this);
		mDimi.setOnClickListener(this);
		
		setContentView(mPop);
		
		setWidth(LayoutParams.MATCH_PARENT);
		
		setHeight(LayoutParams.MATCH_PARENT);
		
		// Lets the popup take input focus instead of passing it to the window behind.
		setFocusable(true);
		
		// The ARGB colour is black at partial opacity, dimming the screen behind the buttons.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		setBackgroundDrawable(dw);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_out_login:
			MainApplication app = (MainApplication) context.getApplicationContext();
			// The other activities are closed first, then the popup goes away.
			app.getActivityManager().popAllActivityExceptOne(HomeActivity.class);
			dismiss();
			break;
		case R.id.sign_out_canel:
			dismiss();
			break;
		}
	}
	
}
