/*
 * Calls HttpService.clearAllFavor with one access token and reports the HttpResult through the
 * inherited resultCallBack as a success flag plus the data or the error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class ClearAllAudioFavorTask extends HttpAsyncTask<String> {

    public ClearAllAudioFavorTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Only the first string is read; extra strings are ignored and an empty call throws.
        String access_token = strings[0];

        return HttpService.clearAllFavor(access_token);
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
