package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class HomePageGetCidInfoTask extends HttpAsyncTask<String> {

    public HomePageGetCidInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {

        // tempStr is the only argument read. It goes as it is to HttpService.getHomePageListView.
        String tempStr = strings[0];

        return HttpService.getHomePageListView(tempStr);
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
