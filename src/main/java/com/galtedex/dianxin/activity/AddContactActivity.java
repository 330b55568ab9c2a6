/*
 * Searches for another user by the number or phone typed into the box and opens a screen based on
 * whether that user is already a contact. onCreate reads the signed-in user's profile from shared
 * preferences before binding views, so checkInput can reject searches for oneself. A search click
 * needs valid input and a connection; searchUserInfo's callback parses the reply into a
 * SearchInfo. Contacts open SendMessageOrDelFriendActivity with a FriendInfo, and other users open
 * AddFriendActivity with the SearchInfo. onResume also calls StringUtils.getSystemBadge each time
 * the screen comes to the front.
 */
package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.SearchInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.SearchUserInfoTask;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

public class AddContactActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 用来显示的布局
	 */
	private TextView mTextView;
	private EditText editText;
	private Button searchBtn;

	/**
	 * One Gson instance shared by all instances and by the static parseData.
	 */
	static Gson mGson = new Gson();
	/**
	 * Stays null unless getUserInfo finds a non-empty stored profile string.
	 */
	UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the layout is set, so the self-check in checkInput has the profile to
		// compare against.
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
	
	/**
	 * Left empty because the view lookups and the click listener are set up directly in onCreate.
	 */
	@Override
	void bindUIViews() {
		
	}

	@Override
	void registerUIAction() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search://查找好友 按钮

			// A search goes out only when the input passes and HttpUtils reports a connection;
			// otherwise nothing happens here.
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
		// The access token comes first and the typed text second, in the order passed to execute.
		String params[] = {access_token,searchNumber};
		// The task shows a progress dialog while the request runs.
		searchUserInfoTask.setShowProgressDialog(true);
		searchUserInfoTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			
			@Override
			public void onResult(boolean isSuccess, String data) {
				// A failed request is ignored, so the user remains on the search screen.
				if(isSuccess){
					SearchInfo searchInfo  = parseData(data, SearchInfo.class);
					//判断是否是好友
					if(searchInfo.isIs_contacts()){
						openFriendMessage(searchInfo);
					}else{
						//发送好友请求的页面
						Intent intent = new Intent(AddContactActivity.this, AddFriendActivity.class);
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
		// The key "searchInfo" is the one AddFriendActivity reads back with getSerializableExtra.
		bundle.putSerializable("searchInfo",searchInfo);
		return bundle;
	}
	private Bundle geBundleFriendsInfo(SearchInfo searchInfo){
		// Only the nickname and user id move into the FriendInfo handed to the message screen.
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
		// Empty input shows a prompt toast and returns false.
		if(inputText ==null||inputText.equals("")){
			Toast.makeText(this,"请输入点心号/手机号", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			// Matching either the stored own number or own mobile is refused, e.g. entering one's
			// own mobile gives the "cannot add yourself" toast.
			if(inputText.equals(userInfo.getNumber())||inputText.equals(userInfo.getMobile())){
				Toast.makeText(this,"您不能加自己为好友!", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				return true;
			}
		}
	}
	
	
	
	
	/**
	 * data 转成类  
	 * @param data
	 * @param destCLass
	 * @return
	 */
	public static SearchInfo parseData(String data ,Class<SearchInfo> destCLass){
		// Deserializes the JSON reply into the given class with the shared Gson.
		return mGson.fromJson(data, (destCLass));
		
	}
	

	/**
	 * 返回 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
	private void getUserInfo() {
		String tempStr = MySharePreferenceHelper.getUserInfo();
		if ((tempStr != null) && !tempStr.equals("")) {
			userInfo = mGson.fromJson(tempStr, UserInfo.class);
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground, not only on first creation.
		StringUtils.getSystemBadge();
	}

}
