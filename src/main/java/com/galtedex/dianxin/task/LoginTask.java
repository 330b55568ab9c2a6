/*
 * Logs in with a mobile number and a captcha via the two-argument HttpService.login, then reports
 * the HttpResult through the inherited resultCallBack as a true or false flag plus payload.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class LoginTask extends HttpAsyncTask<String> {

    public LoginTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Mobile number first, captcha second; fewer than two strings throws.
        String mobile = strings[0];
        String captcha = strings[1];

        return HttpService.login(mobile, captcha);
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
