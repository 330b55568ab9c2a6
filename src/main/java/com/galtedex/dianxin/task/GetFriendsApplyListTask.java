/*
 * Fetches the list via HttpService.getFriendsApplyList for one access token, then forwards the
 * HttpResult to the inherited resultCallBack with a success flag.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class GetFriendsApplyListTask extends HttpAsyncTask<String> {

    public GetFriendsApplyListTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        String accessToken = strings[0];

        return HttpService.getFriendsApplyList(accessToken);
    }

    /**
     * The success hook forwards getData() and the fail hook getErrorMessage(), so the callback's
     * flag says which one the second argument is.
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
