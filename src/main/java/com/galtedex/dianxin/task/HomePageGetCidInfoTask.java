/*
 * Fetches home page list data for one cid from HttpService.getHomePageListView, with no access
 * token, and passes the HttpResult to the inherited resultCallBack with a success flag.
 */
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

        // cid is the only argument read. It goes as it is to HttpService.getHomePageListView.
        String cid = strings[0];

        return HttpService.getHomePageListView(cid);
    }

    /**
     * Success forwards getData() with true and the fail hook forwards getErrorMessage() with
     * false; an empty argument list throws before either is reached.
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
