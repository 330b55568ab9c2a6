/*
 * Updates the user's profile through HttpService.updateUserInfo and reports to the inherited
 * resultCallBack: true with the response data on success, false with the error message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 修改用户信息任务
 * 
 */
public class UpdateUserInfoTask extends HttpAsyncTask<String> {

	public UpdateUserInfoTask(Context context) {
		super(context);
	}

	@Override
	public HttpResult doWorkBackground(String... params) {
		// Nine positional arguments are needed, from token through sex, and they are passed on to
		// updateUserInfo in this same order; fewer than nine throws
		// ArrayIndexOutOfBoundsException.
		String access_token = params[0];
		String avatar = params[1];
		String banner = params[2];
		String nickname = params[3];
		String bio = params[4];
		String profession = params[5];
		String province_id = params[6];
		String city_id = params[7];
		String sex = params[8];
		return HttpService.updateUserInfo(access_token, avatar, banner, nickname, bio, profession, province_id, city_id,
				sex);
	}

	@Override
	public void onPostSuccessExecute(HttpResult result) {
		resultCallBack.onResult(true, result.getData());
	}

	@Override
	public void onPostFailExecute(HttpResult result) {
		resultCallBack.onResult(false, result.getErrorMessage());
	}

}
