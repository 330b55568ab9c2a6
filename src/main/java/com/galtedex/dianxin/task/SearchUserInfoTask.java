/*
 * Searches users through HttpService.getSearchUserInfo and passes the outcome to the inherited
 * resultCallBack: true with the data when the success hook runs, false with the error message when
 * the failure hook runs.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 搜索用户任务
 * 
 */
public class SearchUserInfoTask extends HttpAsyncTask<String> {

	public SearchUserInfoTask(Context context) {
		super(context);
	}

	@Override
	public HttpResult doWorkBackground(String... params) {
		// Arguments are positional, with the access token first and the search key second; fewer
		// than two throws ArrayIndexOutOfBoundsException.
		String access_token = params[0];
		String key = params[1];
		return HttpService.getSearchUserInfo(access_token, key);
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
