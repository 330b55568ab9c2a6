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
        // The order access token, user id, action matches the parameter order of
        // HttpService.favorAudio one to one.
        String access_token = strings[0];
        String user_id = strings[1];
        String action = strings[2];

        return HttpService.favorAudio(access_token, user_id, action);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {
        String data=result.getData();
        resultCallBack.onResult(true, data);
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        // Here the string is the error message, not response data.
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
