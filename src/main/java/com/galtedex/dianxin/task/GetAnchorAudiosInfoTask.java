/*
 * Reads a token, a user id and a page, calls HttpService.getAnchorAudios and relays the HttpResult
 * to the inherited resultCallBack as a true or false flag plus payload.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetAnchorAudiosInfoTask extends HttpAsyncTask<String> {

    public GetAnchorAudiosInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        String accessToken = strings[0];
        String user_id = strings[1];
        String page = strings[2];

        // Callers give the token first, but the service call takes the user id first, so the order
        // is swapped here.
        return HttpService.getAnchorAudios(user_id, accessToken, page);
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
