/*
 * Lets the user edit a personal signature. The old value arrives as the "qianMing" intent extra
 * and fills the field. Tapping the right title button checks that the field is not empty, sends
 * the text through UpdateUserInfoTask and, only after the server reports success, writes it as bio
 * into the user JSON cached by MySharePreferenceHelper and closes. The left title area closes
 * without saving.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 编辑个人资料—个性签名
 * 
 */
public class PersonDataEditTextQianMingActivity extends BaseActivity implements View.OnClickListener {
	TextView mTitleView, mTitleRight;
	RelativeLayout mRelativeLayout;
	EditText mEditQianMing;
	Gson mGson = new Gson();
	String oldValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before bindUIViews runs, because loadOldValue fills the field from it.
		oldValue = getIntent().getExtras().getString("qianMing");
		setContentView(R.layout.activity_person_data_edit_qian_ming);
	}

	@Override
	void bindUIViews() {
		mTitleView = (TextView) findViewById(R.id.top_center_id);
		mTitleRight = (TextView) findViewById(R.id.top_right_id);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.top_left_id);
		mEditQianMing = (EditText) findViewById(R.id.person_edit_nick);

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
			if (checkIsWrite()) {
				saveInfo();
			}
			break;
		}
	}

	/**
	 * 原数据填充
	 */
	private void loadOldValue() {
		mTitleRight.setText("完成");
		mTitleView.setText("个性签名");
		// Null, empty and the "未设置" placeholder leave the field blank instead of showing the
		// placeholder as editable text.
		if (oldValue != null && !"".equals(oldValue) && !"未设置".equals(oldValue)) {
			mEditQianMing.setText(oldValue);
		}
	}

	/**
	 * 判断是否填写
	 * 
	 * @return
	 */
	private boolean checkIsWrite() {
		// Only a completely empty field is rejected; text made only of spaces passes and is sent.
		if (mEditQianMing.getText() == null || "".equals(mEditQianMing.getText().toString())) {
			Toast.makeText(this, "请先填写信息!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 执行保存个人数据的数据请求任务
	 */
	private void saveInfo() {
		UpdateUserInfoTask upTask = new UpdateUserInfoTask(this);
		// The task takes nine positional strings: the access token at index 0 and the signature at
		// index 4, with every other slot sent as an empty string.
		String[] params = { MySharePreferenceHelper.getAccessToken(), "", "", "", mEditQianMing.getText().toString(), "",
				"", "", "" };
		upTask.setDialogMessage("正在保存个人信息...");
		upTask.setShowProgressDialog(true);
		upTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				// On failure nothing happens here, so the screen stays open with the typed text
				// intact.
				if (isSuccess) {
					saveCurrentInfo();
					Toast.makeText(PersonDataEditTextQianMingActivity.this, "保存信息成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		upTask.execute(params);
	}

	/**
	 * 网络层保存成功保存本地当前用户信息
	 */
	private void saveCurrentInfo() {
		// Gson returns null for a missing or empty cached string, in which case the local copy is
		// left untouched; otherwise only bio is replaced and the whole object is written back.
		UserInfo historyUserInfo = mGson.fromJson(MySharePreferenceHelper.getUserInfo(), UserInfo.class);
		if (historyUserInfo != null) {
			historyUserInfo.setBio(mEditQianMing.getText().toString());
			MySharePreferenceHelper.setUserInfo(mGson.toJson(historyUserInfo));
		}
	}
}
