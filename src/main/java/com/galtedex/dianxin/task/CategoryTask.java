/*
 * Fetches the category data from HttpService.getCategory and hands it to the inherited
 * resultCallBack, with true and the data on success or false and the error message on failure.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

public class CategoryTask extends HttpAsyncTask<String> {

    public CategoryTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // The varargs are ignored, so the task may be started with any number of strings,
        // including none.
        return HttpService.getCategory();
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
