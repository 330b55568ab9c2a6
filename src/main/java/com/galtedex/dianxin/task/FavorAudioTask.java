/*
 * Sends an action on one audio item to HttpService.favorAudio; the returned HttpResult reaches the
 * inherited resultCallBack through one of the two post hooks, which pair true with the data and
 * false with the error message.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class FavorAudioTask extends HttpAsyncTask<String> {

    public FavorAudioTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // The order access token, audio id, action matches the parameter order of
        // HttpService.favorAudio one to one.
        String access_token = strings[0];
        String audioId = strings[1];
        // With only two strings this index throws and no request is sent.
        String action = strings[2];

        return HttpService.favorAudio(access_token, audioId, action);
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
