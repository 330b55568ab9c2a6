/*
 * Carries one server reply: a status code, the data string and the server's error text, which
 * HttpConnection fills from the error_code, data and error JSON keys. The status starts at
 * NETWORK_ERROR, so a result that is never filled counts as a failure, and isSuccess is true only
 * for code 0. getErrorMessage turns the code into text for the user. For 411 it also opens the
 * login screen from the current activity; for 413 it first logs out of chat and calls
 * MySharePreferenceHelper.exit.
 */
package com.galtedex.dianxin.network;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.LoginActivity;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.utils.StringUtils;

/**
 * http的执行结果 </br>
 */
public class HttpResult {

    /**
     * Keys of the server's JSON envelope, read by HttpConnection.executeRequest.
     */
    public final static String JC_STATUS_CODE = "error_code";
    public final static String JC_ERROR = "error";
    public final static String JC_DATA = "data";

    /****************** http执行结果根据状态码返回不同的值 ****************************/
    public final static int IS_SUCCESS = 0;
    /**
     * Also the fallback when error_code is missing and the default for a new result.
     */
    public final static int NETWORK_ERROR = -2;
    public final static int TIME_OUT = -1;
    /**
     * 网络不可用
     */
    public final static int NETWORK_UNAVAILABLE = -3;

    /**
     * 检查http的执行结果，避免发生异常
     * 0 : 请求正常处理并返回信息
     * -1：网络请求超时
     * -2：客户端请求服务器异常
     */
    private int statusCode = NETWORK_ERROR;
    private String data;
    /**
     * The server's own text, returned by getErrorMessage only for 415 and for codes that have no
     * case.
     */
    private String errorMessage;
    /**
     * The failure toast and the task's callback both ask for the message; only the first ask
     * opens the login screen.
     */
    private boolean loginStarted = false;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Not a plain getter: for 411 and 413 the first call also starts the login screen.
     */
    public String getErrorMessage() {
        String message;
        // 415 and any code without a case return errorMessage unchanged; for example, an unlisted
        // 5000 gives the server's error text, or null when the reply had no error key.
        switch (statusCode) {
            case NETWORK_ERROR:
                message = StringUtils
                        .getString(R.string.network_error);
                break;
            case TIME_OUT:
                message = StringUtils
                        .getString(R.string.network_timeout);
                break;
            case NETWORK_UNAVAILABLE:
                message = StringUtils
                        .getString(R.string.current_network_unavailable);
                break;
            // Opens the login screen without clearing any local state, unlike 413.
            case 411:
                message = StringUtils
                        .getString(R.string.please_login);
                // The flag belongs to this result only, so a result from a later request can open
                // the login screen again.
                if (!loginStarted) {
                    loginStarted = true;
                    againLogin();
                }
                break;
            case 412:
                message = StringUtils
                        .getString(R.string.user_not_exit);
                break;
            // Logs out and clears stored state before showing the login screen.
            case 413:
                message = StringUtils
                        .getString(R.string.please_login_again);
                if (!loginStarted) {
                    loginStarted = true;
                    logoutAndLoginAgain();
                }
                break;
            case 414:
                message = StringUtils
                        .getString(R.string.not_role);
                break;
            case 415:
                message = errorMessage;
                break;
            case 501:
                message = StringUtils
                        .getString(R.string.service_error);
                break;
            case 2001:
                message = "验证码发送错误!";
                break;
            case 2002:
                message = "验证码错误!";
                break;
            case 2003:
                message = "手机号码错误!";
                break;
            case 2004:
                message = "手机号码错误!";
                break;
            case 3001:
                message = "用户不存在!";
                break;
            case 3002:
                message = "头像上传错误!";
                break;
            case 3003:
                message = "头像背景上传错误!";
                break;
            case 3004:
                message = "昵称错误!";
                break;
            case 3005:
                message = "昵称已存在!";
                break;
            case 3006:
                message = "个性签名太\u2ed3长!";
                break;
            case 3007:
                message = "搜索关键字错误!";
                break;
            case 3008:
                message = "对方已经是你的好友!";
                break;
            case 3009:
                message = "对方还不是你的好友!";
                break;
            case 3010:
                message = "好友请求发送过于频繁!";
                break;
            case 3011:
                message = "验证申请必填!";
                break;
            case 3012:
                message = "对方并没有申请成为你的好友!";
                break;
            case 4001:
                message = "音频不存在或者已被删除!";
                break;
            default:
                message = errorMessage;
        }

        return message;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return statusCode == IS_SUCCESS;
    }

    private void againLogin() {
        // With no current activity no screen is opened, as in logoutAndLoginAgain.
        Activity active = MainApplication.getInstance().getActivityManager().currentActivity();
        if (active != null) {
            Intent it = new Intent(active, LoginActivity.class);
            active.startActivity(it);
        }
    }

    private void logoutAndLoginAgain() {
        // The chat logout and the preference clearing happen even when there is no current
        // activity to start the login screen from.
        EMChatManager.getInstance().logout();
        MySharePreferenceHelper.exit();
        Activity act = MainApplication.getInstance().getActivityManager()
                .currentActivity();
        if (act != null) {
            act.startActivity(new Intent(act, LoginActivity.class));
            // 结束除首页以外的所有Activity
            MainApplication app = (MainApplication) act
                    .getApplicationContext();
            app.getActivityManager().popAllActivityExceptOne(HomeActivity.class);
        }
    }
}
