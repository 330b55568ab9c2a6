package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 点赞或者取消点赞
 */
public class AwesomeCommentTask extends HttpAsyncTask<String> {

    public AwesomeCommentTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Order is access token, user id, action. All three are required or indexing throws.
        String access_token = strings[0];
        String user_id = strings[1];
        String action = strings[2];

        return HttpService.aweSomeComment(access_token,user_id,action);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {
        String data=result.getData();
        // The data is handed over unparsed, and reading it is left to the callback.
        resultCallBack.onResult(true, data);
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }
}
