/*
 * Sends an action on one audio item to HttpService.awesomeAudio and passes the returned HttpResult
 * to the inherited resultCallBack, pairing true with its data on success and false with its error
 * message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class AwesomeAudioTask extends HttpAsyncTask<String> {

    public AwesomeAudioTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Expects three strings in order: access token, audio id, action. The action is
        // forwarded to HttpService.awesomeAudio without any check.
        String access_token = strings[0];
        String audioId = strings[1];
        String action = strings[2];

        return HttpService.awesomeAudio(access_token, audioId, action);
    }

    /**
     * The boolean is the only marker of which field of the HttpResult the second argument was
     * taken from.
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
