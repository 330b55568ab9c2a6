/*
 * Accepts a friend request from one user: doWorkBackground passes the token and user id to
 * HttpService.agreeAddFriend, and a post hook forwards the HttpResult to the inherited
 * resultCallBack.
 */
package com.galtedex.dianxin.task;

import android.content.Context;

import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;

/**
 * 同意添加好友
 */
public class AgreeAddFriendTask extends HttpAsyncTask<String> {

    public AgreeAddFriendTask(final Context context) {
        super(context);
    }

    @Override
    public HttpResult doWorkBackground(String... strings) {
        // Token first, user id second; fewer than two strings throws before any request.
        String access_token = strings[0];
        String user_id = strings[1];

        return HttpService.agreeAddFriend(access_token,user_id);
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
