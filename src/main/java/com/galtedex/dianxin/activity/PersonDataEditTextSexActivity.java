/*
 * Lets the user pick a gender by tapping one of two rows, each of which decides which of two check
 * images is visible. The visible image is the only selection state: loadOldValue sets it from the
 * "sex" extra, setSexImg changes it on tap, and checkIsWrite and saveInfo read it back. After the
 * server confirms the UpdateUserInfoTask request, the value sent is written as gender into the
 * cached user JSON and the screen closes.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * 编辑个人资料—性别Activity
 * 
 */
public class PersonDataEditTextSexActivity extends BaseActivity implements View.OnClickListener {
	TextView mTitleView, mTitleRight;
	RelativeLayout mRelativeLayout, mMaleRelative, mFaMaleRelative;
	ImageView mMaleImg, mFaMaleImg;
	Gson mGson = new Gson();
	String oldValue = "";
	/**
	 * Holds the value last sent; saveInfo sets it to "male" or "famale" just before the request,
	 * and the success callback passes that same value to saveCurrentInfo.
	 */
	String sexStr = "male";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before bindUIViews runs, because loadOldValue reads it.
		oldValue = getIntent().getExtras().getString("sex");
		setContentView(R.layout.activity_person_data_edit_sex);
	}

	@Override
	void bindUIViews() {
		mTitleView = (TextView) findViewById(R.id.top_center_id);
		mTitleRight = (TextView) findViewById(R.id.top_right_id);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.top_left_id);
		mMaleRelative = (RelativeLayout) findViewById(R.id.person_data_sex_male);
		mFaMaleRelative = (RelativeLayout) findViewById(R.id.person_data_sex_famale);
		mMaleImg = (ImageView) findViewById(R.id.person_data_sex_male_img);
		mFaMaleImg = (ImageView) findViewById(R.id.person_data_sex_famale_img);

		loadOldValue();
	}

	@Override
	void registerUIAction() {
		mTitleRight.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		mMaleRelative.setOnClickListener(this);
		mFaMaleRelative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_data_sex_male:
			setSexImg(R.id.person_data_sex_male);
			break;
		case R.id.person_data_sex_famale:
			setSexImg(R.id.person_data_sex_famale);
			break;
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
		mTitleView.setText("性别");
		// A missing, empty or "未设置" value leaves both images as the layout defines them; any other
		// value that is not exactly "男" marks the female row.
		if (oldValue != null && !"".equals(oldValue) && !"未设置".equals(oldValue)) {
			if ("男".equals(oldValue)) {
				mMaleImg.setVisibility(View.VISIBLE);
				mFaMaleImg.setVisibility(View.INVISIBLE);
			} else {
				mMaleImg.setVisibility(View.INVISIBLE);
				mFaMaleImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置显示的图片
	 * 
	 */
	private void setSexImg(int id) {
		// Any id other than the male row selects female, so callers must pass one of the two row
		// ids.
		if (id == R.id.person_data_sex_male) {
			mMaleImg.setVisibility(View.VISIBLE);
			mFaMaleImg.setVisibility(View.INVISIBLE);
		} else {
			mMaleImg.setVisibility(View.INVISIBLE);
			mFaMaleImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否填写性别
	 * 
	 * @return
	 */
	private boolean checkIsWrite() {
		// Only the case where both images are hidden is rejected; one visible image counts as a
		// choice.
		if (mMaleImg.getVisibility() == View.INVISIBLE && mFaMaleImg.getVisibility() == View.INVISIBLE) {
			Toast.makeText(this, "请选择性别!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 执行保存个人数据的数据请求任务
	 */
	private void saveInfo() {
		UpdateUserInfoTask upTask = new UpdateUserInfoTask(this);
		// The male image alone decides: hidden gives "famale", visible gives "male". checkIsWrite
		// has already ruled out both being hidden.
		if (mMaleImg.getVisibility() == View.INVISIBLE) {
			sexStr = "famale";
		} else {
			sexStr = "male";
		}
		// Gender goes in the last of the nine slots (index 8), after the token at index 0; all
		// other slots are empty strings.
		String[] params = { MySharePreferenceHelper.getAccessToken(), "", "", "", "", "", "", "", sexStr };
		upTask.setDialogMessage("正在保存个人信息...");
		upTask.setShowProgressDialog(true);
		upTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				if (isSuccess) {
					saveCurrentInfo(sexStr);
					Toast.makeText(PersonDataEditTextSexActivity.this, "保存信息成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		upTask.execute(params);
	}

	/**
	 * 网络层保存成功保存本地当前用户信息
	 */
	private void saveCurrentInfo(String sexStr) {
		// Gson returns null for a missing or empty cached string, and then nothing is written;
		// otherwise only gender changes before the object is saved back.
		UserInfo historyUserInfo = mGson.fromJson(MySharePreferenceHelper.getUserInfo(), UserInfo.class);
		if (historyUserInfo != null) {
			historyUserInfo.setGender(sexStr);
			MySharePreferenceHelper.setUserInfo(mGson.toJson(historyUserInfo));
		}
	}
}
