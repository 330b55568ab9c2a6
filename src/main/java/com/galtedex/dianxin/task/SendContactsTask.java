/*
 * Submits a contact, given by user id with a remark, through HttpService.sendContacts and forwards
 * the outcome to the inherited resultCallBack: true with the data on success, false with the error
 * message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 提交联系人
 * 
 */
public class SendContactsTask extends HttpAsyncTask<String> {

	public SendContactsTask(Context context) {
		super(context);
	}

	@Override
	public HttpResult doWorkBackground(String... params) {
		// Arguments are positional (token, user id, remark); passing them in another order sends
		// the wrong fields.
		String accessToken = params[0];
		String userId = params[1];
		String remark = params[2];
		return HttpService.sendContacts(accessToken, userId, remark);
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
