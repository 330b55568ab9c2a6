/*
 * Fetches data through HttpService.getAudiorInfo, the same call and argument order used by
 * GetAudioInfoTask, and passes the HttpResult to the inherited resultCallBack with a success flag.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetAudioCommentListInfoTask extends HttpAsyncTask<String> {

    public GetAudioCommentListInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Expects access token, then audio id. Both are forwarded to HttpService.getAudiorInfo in
        // that order.
        String accessToken = strings[0];
        String audioId = strings[1];

        return HttpService.getAudiorInfo(accessToken, audioId);
    }

    /**
     * Success gives true with getData() and failure gives false with getErrorMessage(), so callers
     * branch on the flag before reading the second argument.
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
