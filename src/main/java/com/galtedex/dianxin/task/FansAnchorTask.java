/*
 * Sends a token, a user id and an action to HttpService.fansAnchor, then reports the HttpResult
 * through the inherited resultCallBack, true with the data on success and false with the error
 * message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 粉丝主播
 */
public class FansAnchorTask extends HttpAsyncTask<String> {

    public FansAnchorTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Three strings are required in this exact order, which matches the service call.
        String access_token = strings[0];
        String user_id = strings[1];
        String action = strings[2];

        return HttpService.fansAnchor(access_token,user_id,action);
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
