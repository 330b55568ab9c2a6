/*
 * Looks up another user by the number or phone typed into the search box, then opens one of two
 * screens depending on whether that user is already a contact. onCreate loads the signed-in user's
 * profile from shared preferences before building the view, so checkInput can compare the input
 * against it. The search button runs checkInput, then a connectivity check, then searchUserInfo,
 * whose callback parses the JSON reply into a SearchInfo. A contact goes to
 * SendMessageOrDelFriendActivity with a FriendInfo built from the reply; anyone else goes to
 * AddFriendActivity with the SearchInfo itself.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.AddFriendActivity;
import com.galtedex.dianxin.activity.SendMessageOrDelFriendActivity;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.SearchInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.SearchUserInfoTask;
import com.galtedex.dianxin.utils.HttpUtils;

public class AddContactActivityHis extends BaseActivity_hx implements View.OnClickListener{
	/**
	 * 用来显示的布局
	 */
	private TextView mTextView;
	private EditText editText;
	private Button searchBtn;

	/**
	 * One Gson instance shared by every instance of the class and by the static parseData.
	 */
	static Gson mGson = new Gson();
	/**
	 * Set only when getUserInfo finds a non-empty stored string; otherwise it stays null.
	 */
	UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so userInfo is loaded before any click can reach
		// checkInput.
		getUserInfo();
		setContentView(R.layout.activity_add_contact);
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);
		String strAdd = getResources().getString(
				R.string.add_friend);
		mTextView.setText(strAdd);
		searchBtn =(Button)findViewById(R.id.search);
		searchBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search://查找好友 按钮

			// Both checks must pass; when there is no connection nothing is sent, and no message
			// is shown here.
			if(checkInput()){
				if(HttpUtils.isConnect()){
					searchUserInfo();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据输入的 点信号 或 电话号码查找 好友
	 */
	private void searchUserInfo(){
		SearchUserInfoTask  searchUserInfoTask = new SearchUserInfoTask(this);
		String access_token = MySharePreferenceHelper.getAccessToken();
		String searchNumber = editText.getText().toString();
		// The token comes first and the search text second, in the order handed to the task's
		// execute.
		String params[] = {access_token,searchNumber};
		searchUserInfoTask.setShowProgressDialog(true);
		searchUserInfoTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			
			@Override
			public void onResult(boolean isSuccess, String data) {
				// On failure the callback does nothing, so the user stays on this screen.
				if(isSuccess){
					SearchInfo searchInfo  = parseData(data, SearchInfo.class);
					//判断是否是好友
					if(searchInfo.isIs_contacts()){
						openFriendMessage(searchInfo);
					}else{
						//发送好友请求的页面
						Intent intent = new Intent(AddContactActivityHis.this, AddFriendActivity.class);
						intent.putExtras(geBundleInfo(searchInfo));
						startActivity(intent);
					}
				
										
				}
			}
		});
		searchUserInfoTask.execute(params);
	}
	
	private Bundle geBundleInfo(SearchInfo searchInfo){
		Bundle  bundle = new Bundle();
		// AddFriendActivity reads the object back from the intent under this same key
		// "searchInfo".
		bundle.putSerializable("searchInfo",searchInfo);
		return bundle;
	}
	private Bundle geBundleFriendsInfo(SearchInfo searchInfo){
		// Only the nickname and user id are copied into the FriendInfo; its other fields keep
		// their defaults.
		FriendInfo friends = new FriendInfo();
		friends.setNickName(searchInfo.getNickname());
		friends.setUserid(searchInfo.getUser_id());
		Bundle bundle = new Bundle();
		bundle.putSerializable("friendInfoMessage", friends);
		return bundle;
	}
	private void openFriendMessage(SearchInfo searchInfo){
			if (searchInfo != null) {
				Intent intent = new Intent(this, SendMessageOrDelFriendActivity.class);
				intent.putExtras(geBundleFriendsInfo(searchInfo));
				startActivity(intent);
			}
	}
	
	/**
	 * 验证输入的信息
	 * @return
	 */
	private boolean checkInput(){
		String inputText = editText.getText().toString();
		if(inputText ==null||inputText.equals("")){
			Toast.makeText(this,"请输入点心号/手机号", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			// Input equal to the stored own number or own mobile is rejected before any request is
			// made, e.g. typing one's own phone number gives the "cannot add yourself" toast.
			if(inputText.equals(userInfo.getNumber())||inputText.equals(userInfo.getMobile())){
				Toast.makeText(this,"您不能加自己为好友!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	
	
	
	/**
	 * data 转成类  
	 * @param data
	 * @param destCLass
	 * @return
	 */
	public static SearchInfo parseData(String data ,Class<SearchInfo> destCLass){
		// Turns the JSON reply text into the given class with the shared Gson.
		return mGson.fromJson(data, destCLass);
		
	}
	

	/**
	 * 返回 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}
	
	private void getUserInfo() {
		String tempStr = MySharePreferenceHelper.getUserInfo();
		// A null or empty stored string leaves userInfo unset.
		if ((tempStr != null) && !tempStr.equals("")) {
			userInfo = mGson.fromJson(tempStr, UserInfo.class);
		} 
	}
}
