/*
 * Sends a mobile number to HttpService.loginCode and reports the HttpResult through the inherited
 * resultCallBack, true with the data on success and false with the error message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class LoginCodeTask extends HttpAsyncTask<String> {

    public LoginCodeTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Only the mobile number is read; no access token is sent.
        String mobile = strings[0];

        return HttpService.loginCode(mobile);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {

        resultCallBack.onResult(true,result.getData());

    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
