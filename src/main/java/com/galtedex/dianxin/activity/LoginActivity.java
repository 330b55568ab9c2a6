/*
 * Logs the user in by mobile number and captcha, or by WeChat authorization; both routes feed one
 * shared result callback. saveLogin takes the access token and the user from the same JSON
 * response, stores them in preferences, then signs in to the chat service. Only when the chat
 * login succeeds does it return to the home screen and close. Requesting a captcha only shows a
 * toast on success.
 */
package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.LoginCodeTask;
import com.galtedex.dianxin.task.LoginTask;
import com.galtedex.dianxin.task.LoginWeixinTask;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 登录: mobile number and captcha, or WeChat. A login stores the token, the user and the user id,
 * signs in to chat and goes back to the home screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	TextView mBackText;
	EditText mMobileEdit, mCaptchaEdit;
	Button mGetCodeBtn, mLoginBtn, mWeixinBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	void bindUIViews() {
		mBackText = (TextView) findViewById(R.id.textView1);
		mMobileEdit = (EditText) findViewById(R.id.login_mobile);
		mCaptchaEdit = (EditText) findViewById(R.id.login_captcha);
		mGetCodeBtn = (Button) findViewById(R.id.login_get_code);
		mLoginBtn = (Button) findViewById(R.id.login_submit);
		mWeixinBtn = (Button) findViewById(R.id.login_weixin);
	}

	@Override
	void registerUIAction() {
		mBackText.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mWeixinBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, including back, and used by the two buttons that need it.
		String mobile = mMobileEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.textView1:
			finish();
			break;
		case R.id.login_get_code:
			// An empty number gets the toast and no request is made.
			if (mobile.equals("")) {
				Toast.makeText(this, "请先填写信息!", Toast.LENGTH_SHORT).show();
			} else {
				LoginCodeTask codeTask = new LoginCodeTask(this);
				codeTask.setShowProgressDialog(true);
				codeTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
					@Override
					public void onResult(boolean isSuccess, String data) {
						if (isSuccess) {
							Toast.makeText(LoginActivity.this, "验证码已发送!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The mobile number is the task's only parameter.
				codeTask.execute(mobile);
			}
			break;
		case R.id.login_submit:
			String captcha = mCaptchaEdit.getText().toString().trim();
			// Both fields are required; either one empty gets the toast.
			if (mobile.equals("") || captcha.equals("")) {
				Toast.makeText(this, "请先填写信息!", Toast.LENGTH_SHORT).show();
			} else {
				LoginTask loginTask = new LoginTask(this);
				loginTask.setShowProgressDialog(true);
				loginTask.addHttpAsyncTaskResultCallBack(mLoginCallBack);
				loginTask.execute(mobile, captcha);
			}
			break;
		case R.id.login_weixin:
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			weixin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(final Platform platform) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoginWeixinTask weixinTask = new LoginWeixinTask(LoginActivity.this);
							weixinTask.setShowProgressDialog(true);
							weixinTask.addHttpAsyncTaskResultCallBack(mLoginCallBack);
							weixinTask.execute(platform.getDb().getUserId());
						}
					});
				}
			});
			// The listener is set before authorize, because the authorization result arrives
			// through it.
			weixin.authorize();
			break;
		}
	}

	/** Both logins answer the user with its access_token. */
	private final HttpAsyncTask.HttpAsyncTaskResultCallBack mLoginCallBack = new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
		@Override
		public void onResult(boolean isSuccess, String data) {
			// Only a successful, non-empty body is saved. Anything else leaves the screen as it
			// is, with no message.
			if (isSuccess && data != null && !data.equals("")) {
				saveLogin(data);
			}
		}
	};

	private void saveLogin(String data) {
		// The token is read from the raw JSON, and the same string is mapped to UserInfo. The
		// whole JSON is stored as the user info, which HomeActivity parses back on resume.
		String accessToken = JsonParser.parseString(data).getAsJsonObject().get("access_token").getAsString();
		UserInfo user = new Gson().fromJson(data, UserInfo.class);
		MySharePreferenceHelper.setAccessToken(accessToken);
		MySharePreferenceHelper.setUserInfo(data);
		// Token, user and id are stored before the chat login, so they stay saved whatever that
		// login returns.
		MySharePreferenceHelper.setUserId(user.getUserid());
		// The chat account is the user's chat name; the session token is its password.
		EMChatManager.getInstance().login(user.getEm_username(), accessToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent home = new Intent(LoginActivity.this, HomeActivity.class);
						// CLEAR_TOP with SINGLE_TOP returns to a running HomeActivity and finishes
						// the screens above it, instead of stacking a new home screen; this screen
						// then finishes too.
						home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(home);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
