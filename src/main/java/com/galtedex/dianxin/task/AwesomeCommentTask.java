/*
 * Sends an action on one comment to HttpService.aweSomeComment and relays the returned HttpResult
 * to the inherited resultCallBack, either as a true flag with data or as a false flag with the
 * error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 点赞或者取消点赞
 */
public class AwesomeCommentTask extends HttpAsyncTask<String> {

    public AwesomeCommentTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Order is access token, comment id, action. All three are required or indexing throws.
        String access_token = strings[0];
        String commentId = strings[1];
        String action = strings[2];

        // The action string is passed through unchanged, so the caller alone decides what the
        // request does.
        return HttpService.aweSomeComment(access_token,commentId,action);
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
