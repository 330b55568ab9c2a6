/*
 * Fetches province data from HttpService.getProvinceInfo, which takes no arguments, and passes the
 * HttpResult to the inherited resultCallBack with a true or false flag.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetProvinceInfoTask extends HttpAsyncTask<String> {

    public GetProvinceInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {

        // No token is sent and the varargs are ignored, so the task can start with no strings.
        return HttpService.getProvinceInfo();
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
