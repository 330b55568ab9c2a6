/*
 * Shows the full profile of a searched user who is not yet a contact and lets the viewer go on to
 * send a friend request. bindUIViews reads the SearchInfo passed under "searchInfo"; when online
 * it shows a progress dialog that cannot be cancelled and asks GetUserInfoTask for that user's
 * profile, and when offline it shows the no-network layout instead. The task callback closes the
 * dialog, parses the reply into userinfo, fills the views through setUserInfo and then reveals the
 * main layout. The add button forwards the same SearchInfo to SendAddFriendInfoActivity.
 */
package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AvatarInfo;
import com.galtedex.dianxin.db.domain.SearchInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetUserInfoTask;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

/**
 * 发送加好友请求之前的页面
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 无网络 的布局
	 */
	RelativeLayout mNetWorkCheckView;
	/**
	 * 显示信息的布局
	 */
	LinearLayout mViewShwo;
	/**
	 * 搜出来的用户信息
	 */
	SearchInfo searchInfo;
	/***
	 * 发送好友请求的控件
	 */
	Button  mAddBtn;
	/**
	 * "<" 返回按钮
	 */
	TextView mBackText;
	
	/** 用户头像 **/
	CircleImageView mAvatarImg;
	
	/**
	 * 显示 用户的性别
	 */
	ImageView 	mImgSex;
	/**
	 * 显示用户的名字
	 */
	TextView           mTextNickName;
	
	/**
	 * 显示 用户的 个性签名
	 */
	TextView mTextSignature;
	
	/**
	 * 点心号 
	 */
	TextView mTextDianXinNum;
	
	/**
	 * 用户的地址
	 */
	TextView mTextAddRess;
	
	/**
	 * 
	 * 用户的行业
	 */
	TextView mTextVocation;
	
	/**
	 * 用户背景图
	 */
	ImageView mUserBackimg;
	/**
	 * Parses the profile reply text into a UserInfo.
	 */
	Gson mGson = new Gson();
	/**
	 * Stays null until a successful, non-empty reply has been parsed.
	 */
	UserInfo userinfo = null;
	
	
	/**
	 * Progress dialog shown while the profile loads; it is closed only from showMainView.
	 */
	CustomProgressDialog dialog = null;
	/**
	 * onCreate sets only the layout; view lookups and listeners live in bindUIViews and
	 * registerUIAction.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
	}
	
	
	private void showProgressDialog(){
		 // Each call creates a new dialog, and the field holds the most recent one for
		 // cancelProgressDialog.
		 dialog = new CustomProgressDialog(this,"",R.anim.frame);
		 // The dialog cannot be cancelled; the profile request's answer closes it.
		 dialog.setCancelable(false);
		 dialog.show();
	}
	
	private void  cancelProgressDialog(){
		// The check lets the method be called twice in a row, as the callback and showMainView
		// both do, without dismissing an already closed dialog.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	
	@Override
	void bindUIViews() {
		mNetWorkCheckView = (RelativeLayout) findViewById(R.id.private_not_have_net);
		mViewShwo = (LinearLayout) findViewById(R.id.main_view_show_id);
		// When this extra is missing the value is null, and getUserInfo then sends no request.
		searchInfo = (SearchInfo)getIntent().getSerializableExtra("searchInfo");
		mAddBtn = (Button)findViewById(R.id.search_add_friends);
		mBackText = (TextView)findViewById(R.id.textView1);
		mAvatarImg = (CircleImageView)findViewById(R.id.img_head_bg_id);
		mImgSex =  (ImageView)findViewById(R.id.sex_img_id);
		mTextNickName =  (TextView)findViewById(R.id.add_friends_nick_id);
		mTextSignature =(TextView)findViewById(R.id.add_friends_signature_id);
		mTextDianXinNum = (TextView)findViewById(R.id.add_friend_dianji_xian_san);
		mTextAddRess = (TextView)findViewById(R.id.home_person_dianji_xian_qi);
		mTextVocation = (TextView)findViewById(R.id.home_person_dianji_xian_ba);
		mUserBackimg = (ImageView)findViewById(R.id.back_user_img);
		
		
		
		// Online, the main layout is made visible only later, by showMainView(true) after a
		// successful reply.
		if(HttpUtils.isConnect()){
			showProgressDialog();
			mNetWorkCheckView.setVisibility(View.GONE);
			getUserInfo();/**获取 用户信息*/
		}else{
			mNetWorkCheckView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	void registerUIAction() {
		mBackText.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.textView1://返回按钮
			finish();
			break;
		case R.id.search_add_friends://添加好友
			Intent intent = new Intent(AddFriendActivity.this,SendAddFriendInfoActivity.class);
			intent.putExtras(geBundleInfo());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/***
	 * 获取 用户的 信息
	 */
	private void getUserInfo(){
		if(searchInfo!=null){
			GetUserInfoTask  getUserTask =  new GetUserInfoTask(this);
			String access_token = MySharePreferenceHelper.getAccessToken();
			// The numeric user id is turned into a string by appending it to "".
			String params[] = {access_token,""+searchInfo.getUser_id()};
			getUserTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
				
				@Override
				public void onResult(boolean isSuccess, String data) {
					// The dialog is closed first, whether the request failed or succeeded.
					cancelProgressDialog();
					if(isSuccess){
						// A null or empty reply leaves the views unfilled and the main layout
						// unchanged.
						if(data!=null&&!data.equals("")){
							userinfo = mGson.fromJson(data, UserInfo.class);
							setUserInfo();
							showMainView(true);
						}
					}
				}
			});
			getUserTask.execute(params);
		}
	}
	
	
	private void showMainView(boolean flag){
		cancelProgressDialog();
		if(flag){
			mViewShwo.setVisibility(View.VISIBLE);
		}else{
			mViewShwo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置用户相关信息
	 */
	private void setUserInfo(){
		if(userinfo!=null){
			//设置用户性别
			if(userinfo.getGender()!=null&&!userinfo.getGender().equals("unkown")){
				if("male".equals(userinfo.getGender())){
					mImgSex.setImageResource(R.drawable.male_img);
				}else{
					mImgSex.setImageResource(R.drawable.female_img);
				}
			}
			//用户昵称
			 if(userinfo.getNickname()!=null&&!userinfo.getNickname().equals("")){
				 mTextNickName.setText(userinfo.getNickname());
			 }else{
				 mTextNickName.setText("");
			 }
			 //用户简介 
			 if(userinfo.getBio()!=null&&!userinfo.getBio().equals("")){
				 mTextSignature.setText(userinfo.getBio());
			 }else{
				 // An empty or missing bio falls back to a fixed placeholder text.
				 mTextSignature.setText("还没有签名信息");
			 }
			
			//设置用户点信号
			 if(userinfo.getNumber()!=null&&!userinfo.getNumber().equals("")){
				 mTextDianXinNum.setText(userinfo.getNumber());
			 }else{
				 mTextDianXinNum.setText("");
			 }
			// The address is shown when either province or city is non-empty, with a null part
			// becoming "", e.g. province P and city null give "P" followed by two spaces; when
			// both are empty, "未设置" is shown.
			if(userinfo.getProvince_name()!=null&&!userinfo.getProvince_name().equals("")||(userinfo.getCity_name()!=null&&!userinfo.getCity_name().equals(""))){
				String pName ="";
				if(userinfo.getProvince_name()==null){
					 pName = "";
				}else{
					pName = userinfo.getProvince_name();
				}
				String cityName  = "";
				if(userinfo.getCity_name()==null){
					cityName = "";
				}else{
					cityName = userinfo.getCity_name();
				}
				mTextAddRess.setText(pName+"  "+cityName);
			}else{
				mTextAddRess.setText("未设置");
			}
			
			//设置用户行业信息
			mTextVocation.setText(userinfo.getProfession()==null?"未设置":userinfo.getProfession());
			//设置用户头像
			AvatarInfo tempAvatar = userinfo.getAvatar();
			// A missing avatar passes "" to setUserAvatar instead of an image path.
			StringUtils.setUserAvatar(AddFriendActivity.this, tempAvatar == null ? "" : tempAvatar.getOriginalImg(), mAvatarImg);
			//设置 用户背景图
			StringUtils.setUserBgThumb(AddFriendActivity.this, userinfo.getBanner(), mUserBackimg);
		}
	}
	
	
	private Bundle geBundleInfo(){
		Bundle  bundle = new Bundle();
		// The SearchInfo received from the search screen is forwarded under the same key it
		// arrived with.
		bundle.putSerializable("searchInfo",searchInfo);
		return bundle;
	}
	
}
