/*
 * Sends a token and an audio id to HttpService.getAudiorInfo and hands the HttpResult to the
 * inherited resultCallBack: true with the data from the success hook, false with the error message
 * from the fail hook.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetAudioInfoTask extends HttpAsyncTask<String> {

    public GetAudioInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Access token first, audio id second. Fewer than two arguments throws before the request.
        String accessToken = strings[0];
        String audioId = strings[1];

        // Arguments are passed in the order they were read, with no checks for empty values.
        return HttpService.getAudiorInfo(accessToken, audioId);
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
