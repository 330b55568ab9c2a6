/*
 * Passes a token and a user id to HttpService.getUserInfo and relays the HttpResult to the
 * inherited resultCallBack, true with the data on success and false with the error message on
 * failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetUserInfoTask  extends HttpAsyncTask<String> {

    public GetUserInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Token first, user id second; both are required.
        String access_token = strings[0];
        String user_id = strings[1];

        return HttpService.getUserInfo(access_token, user_id);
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
