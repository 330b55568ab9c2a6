/*
 * Looks up user details from an emUserName value through HttpService.getUserInfoFromEm_UserName
 * and delivers the HttpResult to the inherited resultCallBack, true with the data on success and
 * false with the error message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetUserInfoFromEm_UserNameTask  extends HttpAsyncTask<String> {

    public GetUserInfoFromEm_UserNameTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Order is access token, then the chat user name, forwarded unchanged to
        // HttpService.getUserInfoFromEm_UserName.
        String access_token = strings[0];
        // Fewer than two strings throws here before any request is made.
        String emUserName = strings[1];

        return HttpService.getUserInfoFromEm_UserName(access_token, emUserName);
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
