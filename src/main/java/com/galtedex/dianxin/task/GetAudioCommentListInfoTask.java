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
        // Expects access token, then user id. Both are forwarded to HttpService.getAudiorInfo in
        // that order.
        String accessToken = strings[0];
        String user_id = strings[1];

        return HttpService.getAudiorInfo(accessToken, user_id);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {
        String data=result.getData();
        // Success passes true with the raw data. Failure passes false with the error message.
        resultCallBack.onResult(true, data);
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
