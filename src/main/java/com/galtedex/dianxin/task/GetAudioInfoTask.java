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
        // Access token first, user id second. Fewer than two arguments throws before the request.
        String accessToken = strings[0];
        String user_id = strings[1];

        return HttpService.getAudiorInfo(accessToken, user_id);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {
        String data=result.getData();
        // The raw data string goes to the caller, who parses it.
        resultCallBack.onResult(true, data);
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
