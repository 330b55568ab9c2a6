/*
 * Shows a friend's profile and offers to chat with or delete that friend. The FriendInfo passed in
 * under "friendInfoMessage" supplies the user id; when the device is online a GetUserInfoTask
 * fetches the full profile as JSON, which fills the views and is copied back into that FriendInfo.
 * Sending a message forwards the updated FriendInfo to ChatActivity, while deleting asks for
 * confirmation, calls RemoveFriendTask, drops the friend from the cached friend list and closes
 * the screen. A blocking progress dialog covers the fetch and is closed by its callback.
 */
package com.galtedex.dianxin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AvatarInfo;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetUserInfoTask;
import com.galtedex.dianxin.task.RemoveFriendTask;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendMessageOrDelFriendActivity extends BaseActivity implements View.OnClickListener{
	CircleImageView mAvatarImg;
	ImageView mUserBackimg;
	/**
	 * Comes from the launching intent and is later overwritten field by field from the server
	 * profile, so it is the object both the chat screen and the delete request use.
	 */
	FriendInfo friendInfo;
	Button mSendMessage,mRemoveFriends;
	LinearLayout mViewShwo;
	RelativeLayout mNetWorkCheckView;
	Gson mGson = new Gson();
	UserInfo userinfo;
	TextView mDianxinNum,mAddress,mZhiYe,mBackText,mTextNickName,mTextSignature;
	ImageView mPirvateMsgImg,mImgSex;
	private AlertDialog dlg = null;
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	TextView mTitle;
	CustomProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendInfo = (FriendInfo) getIntent().getSerializableExtra("friendInfoMessage");
		setContentView(R.layout.activity_send_message_or_del_friend);
	}
	/**
	 * Not cancelable, so it stays up until the profile callback or showMainView dismisses it.
	 */
	private void showProgressDialog(){
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}
	private void cancelProgressDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	void bindUIViews() {
		mNetWorkCheckView = (RelativeLayout)findViewById(R.id.private_not_have_net);
		mViewShwo = (LinearLayout)findViewById(R.id.main_view_show_id);
		mDianxinNum = (TextView) findViewById(R.id.add_friend_dianji_xian_san);
		mAddress = (TextView) findViewById(R.id.home_person_dianji_xian_qi);
		mZhiYe = (TextView) findViewById(R.id.home_person_dianji_xian_ba);
		mBackText = (TextView) findViewById(R.id.textView1);
		mAvatarImg = (CircleImageView) findViewById(R.id.img_head_bg_id);
		mImgSex = (ImageView) findViewById(R.id.sex_img_id);
		mTextNickName = (TextView) findViewById(R.id.add_friends_nick_id);
		mTextSignature = (TextView) findViewById(R.id.add_friends_signature_id);
		mPirvateMsgImg = (ImageView) findViewById(R.id.anchor_private_msg_img_id);
		mUserBackimg = (ImageView) findViewById(R.id.back_user_img);
		mSendMessage = (Button) findViewById(R.id.send_message_friend_id);
		mRemoveFriends = (Button) findViewById(R.id.remove_friend_id);
		
		// Offline, no request is made and the no-network view is shown instead of the progress
		// dialog.
		if(HttpUtils.isConnect()){
			showProgressDialog();
			mNetWorkCheckView.setVisibility(View.GONE);
			getUserInfo();
		}else{
			mNetWorkCheckView.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	void registerUIAction() {
		mSendMessage.setOnClickListener(this);
		mRemoveFriends.setOnClickListener(this);
		mBackText.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			this.finish();
			break;
		case R.id.send_message_friend_id:
			// The chat screen receives friendInfo with whatever profile data has been copied into
			// it, and this screen then closes, so going back skips it.
			startActivity(new Intent(this, ChatActivity.class).putExtras(geBundleInfo()));
			this.finish();
			break;
		case R.id.remove_friend_id:
			removeFriendsAlertDialog();
			break;

		default:
			break;
		}
	}
	private void getUserInfo(){
		if(friendInfo != null){
			GetUserInfoTask getUserTask = new GetUserInfoTask(this);
			// Request parameters are the access token followed by the friend's user id as text.
			String[] params = new String[] { MySharePreferenceHelper.getAccessToken(), friendInfo.getUserid() + "" };
			getUserTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
				@Override
				public void onResult(boolean isSuccess, String data) {
					// Any answer closes the progress dialog; only a successful, non-empty one
					// reveals the profile.
					cancelProgressDialog();
					if(isSuccess){
						if(data != null && !data.equals("")){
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
		// Dismissing a second time is harmless because cancelProgressDialog checks that the dialog
		// is still showing.
		cancelProgressDialog();
		if(flag){
			mViewShwo.setVisibility(View.VISIBLE);
		}else{
			mViewShwo.setVisibility(View.GONE);
		}
	}
	private void setUserInfo(){
		if(userinfo != null){
			// Only the exact values "male" and "famale" choose a drawable; null, "unkown" or any
			// other value leaves the sex image as the layout sets it.
			if(userinfo.getGender() != null && !userinfo.getGender().equals("unkown")){
				if("male".equals(userinfo.getGender()))
					mImgSex.setImageResource(R.drawable.male_img);
				else if ("famale".equals(userinfo.getGender()))
					mImgSex.setImageResource(R.drawable.female_img);
			}
			if(userinfo.getNickname() != null && !userinfo.getNickname().equals("")){
				mTextNickName.setText(userinfo.getNickname());
			}else{
				mTextNickName.setText("");
			}
			if(userinfo.getBio() != null && !userinfo.getBio().equals("")){
				mTextSignature.setText(userinfo.getBio());
			}else{
				mTextSignature.setText("未设置");
			}
			mDianxinNum.setText(userinfo.getNumber()+ "");
			// The address line is shown when either part is non-empty, with a null part replaced
			// by empty text. For example, province "广东" and a null city give "广东  ", keeping the
			// two-space separator.
			if((userinfo.getProvince_name() != null && !userinfo.getProvince_name().equals("")) || (userinfo.getCity_name() != null && !userinfo.getCity_name().equals(""))){
				String provinceName = null, cityName = null;
				if(userinfo.getProvince_name() == null){
					provinceName = "" ;
				}else{
					provinceName = userinfo.getProvince_name() ;
				}
				if(userinfo.getCity_name() == null){
					cityName = "";
				}else{
					cityName = userinfo.getCity_name();
				}
				
				mAddress.setText(provinceName + "  " + cityName);
			}else{
				mAddress.setText("未设置");
			}
			// Only a null profession shows 未设置; an empty string leaves the field blank.
			mZhiYe.setText(userinfo.getProfession() == null ? "未设置" : userinfo.getProfession());
			// A response without an avatar leaves it empty.
			AvatarInfo avatarInfo = userinfo.getAvatar() == null ? new AvatarInfo() : userinfo.getAvatar();

			// 设置背景
			StringUtils.setUserBgThumb(this, userinfo.getBanner(),mUserBackimg);
			// 设置头像
			StringUtils.setUserAvatar(this, avatarInfo.getOriginalImg() == null ? "" : avatarInfo.getOriginalImg(),mAvatarImg);
			//将头像地址及环信取到数据存下
			friendInfo.setAvatar(avatarInfo.getOriginalImg() == null ? "" : avatarInfo.getOriginalImg());
			// Nickname, chat user name and user id are taken from the server even when null,
			// replacing what the launching intent supplied.
			friendInfo.setNickName(userinfo.getNickname());
			friendInfo.setEm_username(userinfo.getEm_username());
			friendInfo.setUserid(userinfo.getUserid());
		}
	}
	
	/**
	 * Uses the same key that onCreate reads, so the receiving screen can read the extra the same
	 * way.
	 */
	private Bundle geBundleInfo(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("friendInfoMessage", friendInfo);
		return bundle;
	}
	/**
	 * 删除好友信息
	 */
	private void removeFriendsAlertDialog(){
		// Only the positive button deletes; the neutral button just closes the dialog, and both
		// listeners reach the dialog through the dlg field.
		dlg = new AlertDialog.Builder(this).setTitle("删除好友").setMessage("确定删除当前好友?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeFriends();
						dlg.dismiss();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dlg.dismiss();
					}
				}).show();
	}
	
	/**
	 * 请求网络改变数据删除好友
	 */
	private void removeFriends(){
		String accessToken = MySharePreferenceHelper.getAccessToken();
		// Final so the result callback can compare cached entries against it.
		final int userId = friendInfo.getUserid();
		String[] params = new String[] { accessToken, userId + "" };
		RemoveFriendTask reTask = new RemoveFriendTask(this);
		reTask.setShowProgressDialog(true);
		reTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				if(isSuccess){
					// The cached friend list is stored as JSON. It is parsed, the first entry with
					// this user id is removed, and the rest is written back; an empty cache or an
					// empty parsed list leaves the stored value untouched.
					String friendsStr = MySharePreferenceHelper.getMyFriendList();
					if(friendsStr != null && !friendsStr.equals("")){
						List<FriendInfo> tempList = StringUtils.getPersons(friendsStr) ;
						if(tempList != null && tempList.size() > 0){
							for(int i =0 ; i < tempList.size() ; i ++){
								FriendInfo tempFriendsInfo = tempList.get(i);
								if(tempFriendsInfo.getUserid() == userId){
									tempList.remove(i);
									break;
								}
							}
							String returnStr = mGson.toJson(tempList,new TypeToken<List<FriendInfo>>(){}.getType());
							MySharePreferenceHelper.setMyFriendList(returnStr);
						}
					}
					// The nickname here is the one setUserInfo copied from the profile, if the
					// fetch succeeded.
					Toast.makeText(SendMessageOrDelFriendActivity.this, "您已经删除好友"+friendInfo.getNickName(), Toast.LENGTH_SHORT).show();
					// The screen closes 1500 ms later, so the toast is seen over it first; a
					// failed delete shows nothing and keeps the screen open.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							SendMessageOrDelFriendActivity.this.finish();
							}
						}, 1500);
				}
			}
		});
		reTask.execute(params);
	}
}
