/*
 * Fetches one page of list data for a cid from HttpService.getMoreInfoListView, with no access
 * token, and hands the HttpResult to the inherited resultCallBack with a success flag.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class MoreAudioInfoGetCidInfoTask extends HttpAsyncTask<String> {

    public MoreAudioInfoGetCidInfoTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Order is cid, then page, forwarded in that order to HttpService.getMoreInfoListView.
        String cid = strings[0];
        String page = strings[1];

        return HttpService.getMoreInfoListView(cid,page);
    }

    /**
     * True goes with getData() and false with getErrorMessage(), so callers read the payload by
     * the flag.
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
