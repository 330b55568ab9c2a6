/*
 * Fetches system messages for one access token through HttpService.getSystemMessage and hands the
 * HttpResult to the inherited resultCallBack through whichever post hook runs.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetSystemMessageTask extends HttpAsyncTask<String> {

    public GetSystemMessageTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // access_token is the first and only argument read. An empty call throws.
        String access_token = strings[0];

        return HttpService.getSystemMessage(access_token);
    }

    /**
     * On success the callback receives true and getData(); on failure it receives false and
     * getErrorMessage(), so the caller must check the flag before using the payload.
     */
    @Override
    public void onPostSuccessExecute(HttpResult result) {
        resultCallBack.onResult(true, result.getData());
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
