/*
 * Passes a token and a user id to HttpService.removeFriend and reports the HttpResult to the
 * inherited resultCallBack, true with the data on success and false with the error message on
 * failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 删除好友
 */
public class RemoveFriendTask extends HttpAsyncTask<String> {

    public RemoveFriendTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Token first, user id second; fewer than two strings throws before the request.
        String access_token = strings[0];
        String user_id = strings[1];

        return HttpService.removeFriend(access_token,user_id);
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
