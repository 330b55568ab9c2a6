/*
 * Requests one page for an audio item via HttpService.getAudioCommentList and relays the
 * HttpResult to the inherited resultCallBack with a success flag.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 获取录音评论
 */
public class GetComtactsListsTask  extends HttpAsyncTask<String> {

    public GetComtactsListsTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Unlike most tasks here, the access token comes last: audio id, page, then token. Three
        // strings are required.
        String audioId = strings[0];
        String page = strings[1];
        String accessToken = strings[2];

        return HttpService.getAudioCommentList(audioId, page, accessToken);
    }

    @Override
    public void onPostSuccessExecute(HttpResult result) {
        resultCallBack.onResult(true, result.getData());
    }

    @Override
    public void onPostFailExecute(HttpResult result) {
        resultCallBack.onResult(false, result.getErrorMessage());
    }

}
