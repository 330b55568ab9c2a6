/*
 * Base for server requests run as an Android AsyncTask. onPreExecute may show a reusable progress
 * dialog, doInBackground checks connectivity and hands the parameters to the subclass's
 * doWorkBackground, and onPostExecute closes the dialog and passes the HttpResult to
 * onPostSuccessExecute or, after a toast of its error message, to onPostFailExecute. The dialog
 * flag and message must be set before execute, because onPreExecute reads them at that point.
 * doInBackground and onPostExecute are final, so subclasses supply only the background work and
 * the two result hooks, and parseData turns a JSON data string into the task's type.
 */
package com.galtedex.dianxin.network;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.LogFactory;
import com.galtedex.dianxin.utils.StringUtils;

import org.slf4j.Logger;

/**
 * 往服务器发送请求异步任务基类. </br>
 */
public abstract class HttpAsyncTask<T> extends AsyncTask<T, Void, HttpResult> {

    /**
     * Logger named after the concrete subclass, so each log line shows which task wrote it.
     */
    protected Logger logger = LogFactory.getLogger(this.getClass());
    /**
     * 是否显示提交数据时的进度条
     */
    private boolean mIsShowProgressDialog = false;
    /**
     * Dialog text; if it is null or blank, the dialog keeps its own text.
     */
    private String mMessage;
    protected Context mContext;
    protected HttpAsyncTaskResultCallBack resultCallBack = null;
    /**
     * Built the first time this task shows a dialog, then reused by the same task instance.
     */
    private CustomProgressDialog mDialog = null;

    /**
     * The context is only used to build the progress dialog; toasts go through the application
     * instance instead.
     */
    public HttpAsyncTask(Context context) {
        this.mContext = context;
    }

    /**
     * 设置是否显示的进度条
     *
     * @param isShow true 显示 false 隐藏
     */
    public void setShowProgressDialog(boolean isShow) {
        mIsShowProgressDialog = isShow;
    }

    /**
     * 设置对话框提示信息
     *
     * @param message 提示信息
     */
    public void setDialogMessage(String message) {
        mMessage = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mIsShowProgressDialog) {
            if (mDialog == null) {
                mDialog = new CustomProgressDialog(mContext);
                //设置点击屏幕Dialog不消失
                mDialog.setCanceledOnTouchOutside(false);
            }
            if (!StringUtils.isBlank(mMessage)) {
                mDialog.setMessage(mMessage);
            }
            mDialog.show();
        }
    }

    @Override
    protected final HttpResult doInBackground(T... params) {
        HttpResult result;
        // With no connection the subclass work is skipped and the result carries
        // NETWORK_UNAVAILABLE, so onPostExecute takes the failure path with the matching message.
        if (HttpUtils.isConnect()) {
            result = doWorkBackground(params);
        } else {
            result = new HttpResult();
            result.setStatusCode(HttpResult.NETWORK_UNAVAILABLE);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // The null check covers the flag being switched on after onPreExecute ran, in which case
        // no dialog was built.
        if (mIsShowProgressDialog && mDialog != null) {
            mDialog.dismiss();
        }
        // A null result calls neither hook and shows no toast.
        if (result != null) {
            if (result.isSuccess()) {
                onPostSuccessExecute(result);
            } else {
                // The toast calls getErrorMessage first; for codes 411 and 413 that call may also
                // open the login screen before onPostFailExecute runs.
                showToast(result.getErrorMessage());
                onPostFailExecute(result);
            }
        }
    }

    /**
     * 数据提交成功时回调
     *
     * @param result 服务器返回结果
     */
    public abstract void onPostSuccessExecute(HttpResult result);

    /**
     * 数据提交失败时回调
     *
     * @param result 服务器返回结果
     */
    public abstract void onPostFailExecute(HttpResult result);

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the dialog must be
     * closed here or it would stay on screen; neither result hook runs.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mIsShowProgressDialog) {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }
    }

    /**
     * Uses the application instance rather than mContext, so the toast does not depend on the
     * task's context.
     */
    protected void showToast(String toast) {
        Toast.makeText(MainApplication.getInstance(), toast, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 在这里执行相关工作 <br/>
     * <b>方法内部不能出现对UI的操作</b>
     *
     * @return 服务器处理信息后返回的结果 {@link HttpResult}
     */
    public abstract HttpResult doWorkBackground(T... params);

    /**
     * Holds a single callback; calling this again replaces the earlier one.
     */
    public void addHttpAsyncTaskResultCallBack(
            HttpAsyncTaskResultCallBack resultCallback) {
        this.resultCallBack = resultCallback;
    }

    /**
     * 将服务器返回的JSON类型数据data数据转换为指定对象 <br/>
     * <li>注：如果泛型为String数组的话，请传递 Class<T>为String[].class
     *
     * @param data 返回JSON中data数据
     * @param cls  将要转换的对象类型
     * @return 对象数据
     */
    public T parseData(String data, Class<T> cls) {
        // Creates a new Gson on every call, and a null data string yields null. Example: data
        // ["a","b"] with String[].class gives a two-element array.
        Gson gson = new Gson();
        return gson.fromJson(data, cls);
    }

    /**
     * 异步任务结束时回调接口
     */
    public interface HttpAsyncTaskResultCallBack {
        void onResult(boolean isSuccess, String resultJson);
    }
}
