/*
 * Sends an audio keyword search through HttpService.searchAudio from doWorkBackground, then
 * reports to the inherited resultCallBack: true with the result's data on success, false with its
 * error message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 搜索音频任务
 */
public class SearchAudioTask extends HttpAsyncTask<String> {

    public SearchAudioTask(Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... params) {
        // Only the first argument is read; executing with none throws
        // ArrayIndexOutOfBoundsException.
        String keyWords = params[0];
        return HttpService.searchAudio(keyWords);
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
