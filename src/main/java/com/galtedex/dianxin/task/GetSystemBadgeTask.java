/*
 * Sends one access token to HttpService.getSystemBadge and forwards the HttpResult to the
 * inherited resultCallBack, pairing true with the data or false with the error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetSystemBadgeTask extends HttpAsyncTask<String> {

    public GetSystemBadgeTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Only the first string is read; an empty call throws.
        String accessToken = strings[0];

        return HttpService.getSystemBadge(accessToken);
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
