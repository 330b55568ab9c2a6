/*
 * Edits the nickname. The field is prefilled from the intent extra. Finish checks that the field
 * is non-empty and sends the value through UpdateUserInfoTask. On success it writes the nickname
 * into the stored UserInfo JSON, which PersonDataActivity reads again on resume, and closes.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.UpdateUserInfoTask;

public class PersonDataEditTextNickNameActivity extends BaseActivity implements OnClickListener{

	TextView mTitleView;
	TextView mTitleRight;
	RelativeLayout mRelativeLayout;
	EditText mEditNickName;
	Gson mGson = new Gson();
	
	String oldStrName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read directly; PersonDataActivity passes the displayed nickname under
		// "nickName".
		oldStrName = getIntent().getExtras().getString("nickName");
		setContentView(R.layout.activity_person_data_edit_nick_name);
	}

	@Override
	void bindUIViews() {
		mTitleView = (TextView)findViewById(R.id.top_center_id);
		mTitleRight = (TextView)findViewById(R.id.top_right_id);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.top_left_id);
		mEditNickName = (EditText)findViewById(R.id.person_edit_nick);
		loadOldValue();
	}

	@Override
	void registerUIAction() {
		mTitleRight.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_id:
			finish();
			break;
		case R.id.top_right_id:
			if(checkIsWrite()){
				saveInfo();
			}
			break;
		default:
			break;
		}
	}
	private void loadOldValue(){
		mTitleRight.setText("完成");
		mTitleView.setText("昵称");
		// A null or empty name, or the 未设置 placeholder from the profile screen, leaves the field
		// empty so the user does not start from placeholder text.
		if(oldStrName != null && !"".equals(oldStrName)) {
			if("未设置".equals(oldStrName)){
				
			}else{
				mEditNickName.setText(oldStrName);
			}
		}
	}
	private boolean checkIsWrite(){
		// Empty input shows a toast and sends no request. Input made only of spaces is not
		// rejected here.
		if(mEditNickName.getText()==null || "".equals(mEditNickName.getText().toString())){
			Toast.makeText(this ,"请先填写信息!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private void saveInfo(){
		UpdateUserInfoTask upTask = new UpdateUserInfoTask(this);
		String[] params = {MySharePreferenceHelper.getAccessToken(),"","",
				mEditNickName.getText().toString(),"", "","", "",""};
		upTask.setDialogMessage("正在保存个人信息...");
		upTask.setShowProgressDialog(true);
		upTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// On failure nothing is written locally and the screen stays open.
				if(isSuccess){
					saveCurrentInfo();
					Toast.makeText(PersonDataEditTextNickNameActivity.this, "保存信息成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		upTask.execute(params);
	}
	private void saveCurrentInfo(){
		// Re-parses the stored JSON and replaces only the nickname. If nothing is stored, no write
		// happens.
		UserInfo historyUserInfo = mGson.fromJson(MySharePreferenceHelper.getUserInfo(), UserInfo.class)	;
		if(historyUserInfo != null){
			historyUserInfo.setNickname(mEditNickName.getText().toString());
			MySharePreferenceHelper.setUserInfo(mGson.toJson(historyUserInfo));
		}
	}
	
}
