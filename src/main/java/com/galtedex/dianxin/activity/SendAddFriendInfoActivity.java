/*
 * Lets the user write a note to go with a friend request and sends it: the title bar's back area
 * closes the screen, and its right-hand text posts the request. The request is built from the
 * "searchInfo" intent extra, the stored access token and the note.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.SearchInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.SendContactsTask;

public class SendAddFriendInfoActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout mTitleLeftLayout;
	TextView mTitleText ;
	EditText mRemarkEditText;
	TextView mTitleRightText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_addfriends_info);
	}
	@Override
	void bindUIViews() {
		mTitleLeftLayout = (RelativeLayout) findViewById(R.id.top_left_id);
		mTitleText = (TextView) findViewById(R.id.top_center_id);
		mRemarkEditText = (EditText) findViewById(R.id.add_friend_dianji_xian_san);
		mTitleRightText =  (TextView) findViewById(R.id.top_right_id);
		mTitleText.setText("验证身份");
		mTitleRightText.setText("发送");
		
	}
	@Override
	void registerUIAction() {
		mTitleLeftLayout.setOnClickListener(this);
		mTitleRightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_id:
			this.finish();
			break;
		case R.id.top_right_id:
			//按照规定发送数据
			sendContacts();
			break;
		default:
			break;
		}
	}
	/**
	 * Parameters go to SendContactsTask in the order access token, target user id as text, then
	 * note. The target comes from the Serializable "searchInfo" extra that the caller put on the
	 * intent.
	 */
	private void sendContacts(){
		SearchInfo info = (SearchInfo) this.getIntent().getSerializableExtra("searchInfo");
		String access_token = MySharePreferenceHelper.getAccessToken();
		String remark = getTextString();
		String[] param = new String[]{access_token,info.getUser_id()+"",remark};
		SendContactsTask task = new SendContactsTask(this);
		task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack(){
			@Override
			public void onResult(boolean isSuccess, String data) {
				// On success a toast confirms and the screen closes; on failure nothing is shown
				// and the screen stays open, so the user can tap send again.
				if(isSuccess){
					Toast.makeText(SendAddFriendInfoActivity.this, "好友申请已发送!",Toast.LENGTH_SHORT).show();
					SendAddFriendInfoActivity.this.finish();
				}
			}
		});
		task.execute(param);
	}
	/**
	 * An empty field falls back to the default request text; any other text, even a single space,
	 * is sent unchanged.
	 */
	private String getTextString(){
		String remark = null;
		if(mRemarkEditText.getText().toString() != null && !mRemarkEditText.getText().toString().equals("")){
			remark = mRemarkEditText.getText().toString();
		}else{
			remark = "请求加你为好友";
		}
		return remark;
	}
}
