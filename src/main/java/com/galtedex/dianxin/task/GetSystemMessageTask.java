package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetSystemMessageTask extends HttpAsyncTask<String> {

    public GetSystemMessageTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // accton_token is the first and only argument read. An empty call throws.
        String accton_token = strings[0];

        return HttpService.getSystemMessage(accton_token);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {
        String data=result.getData();
        // resultCallBack must be assigned before execution. The data goes through unparsed.
        resultCallBack.onResult(true, data);
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
