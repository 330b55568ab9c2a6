/*
 * Calls HttpService.getFavorAudiosList with one access token and relays the HttpResult to the
 * inherited resultCallBack, true plus the data on success or false plus the error message on
 * failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetFavorAudiosListTask extends HttpAsyncTask<String> {

    public GetFavorAudiosListTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Any strings after the first are ignored; none at all throws.
        String accessToken = strings[0];

        return HttpService.getFavorAudiosList(accessToken);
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
