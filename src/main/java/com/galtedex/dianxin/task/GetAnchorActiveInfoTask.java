/*
 * Passes one access token to HttpService.getAnchorActiveInfo and relays the HttpResult to the
 * inherited resultCallBack, flagged true with the data or false with the error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetAnchorActiveInfoTask extends HttpAsyncTask<String> {

    public GetAnchorActiveInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Only strings[0] is used; an empty argument list throws before the request.
        String accessToken = strings[0];

        return HttpService.getAnchorActiveInfo(accessToken);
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
