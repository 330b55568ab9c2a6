/*
 * Queries HttpService.getSystemVersion with no arguments and forwards the HttpResult to the
 * inherited resultCallBack as true with the data or false with the error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetSystemVersionTask extends HttpAsyncTask<String> {

    public GetSystemVersionTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {

        // The varargs are not read, so the task can be started without any strings.
        return HttpService.getSystemVersion();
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
