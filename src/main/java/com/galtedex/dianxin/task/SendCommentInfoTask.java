/*
 * Posts a comment on an audio item through HttpService.sendComment, then forwards the outcome to
 * the inherited resultCallBack as true plus the response data or false plus the error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 发送评论
 * 
 */
public class SendCommentInfoTask extends HttpAsyncTask<String> {

	public SendCommentInfoTask(Context context) {
		super(context);
	}

	@Override
	public HttpResult doWorkBackground(String... params) {
		// Expects exactly this order: access token, audio id, comment text; a shorter argument
		// list throws ArrayIndexOutOfBoundsException.
		String access_token = params[0];
		String audio_id = params[1];
		String content = params[2];
		return HttpService.sendComment(access_token, audio_id, content);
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
