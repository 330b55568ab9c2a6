/*
 * Sends GET, form POST, JSON POST and form PUT requests with Apache HttpClient, and executeRequest
 * turns the JSON envelope of a 200 response into an HttpResult. Each public method sets 15-second
 * connect and socket timeouts, adds the stored session cookie when the preferences hold one, and
 * catches every exception. Callers therefore get a result object instead of an exception, although
 * rawGet can return null. Session state moves in a loop: executeRequest copies a "sessionid"
 * cookie into the static sessionId and the preferences, and later requests read it back from the
 * preferences as a Cookie header. setHeaders adds to POST and PUT requests a click time corrected
 * by serverTimeInterval.
 */
package com.galtedex.dianxin.network;

import android.util.Log;

import com.google.gson.Gson;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.utils.IOUtils;
import com.galtedex.dianxin.utils.LogFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 网络通讯 </br>
 * Holds shared request helpers; every call builds its own client and shuts it down in finally,
 * so no connection is reused.
 */
public class HttpConnection {
    public final static String SUCCESS = "success";
    public final static String TIMEOUT_MESSAGE = "Timeout_Message";
    public final static String FAIL_MESSAGE = "Internet Access Fail";
    private final static Logger LOG = LogFactory.getLogger("HttpConnection");
    private static final String ENCODING = "utf-8";

    /**
     * Both limits are in milliseconds: 15 * 1000 gives 15 seconds to connect and 15 seconds of
     * socket inactivity.
     */
    private static final int CONN_TIMEOUT = 15 * 1000;
    private static final int SOCKET_TIMEOUT = 15 * 1000;

    /**
     * Shared instance for callers; the methods here parse with org.json instead.
     */
    public static final Gson GSON = new Gson();

    /**
     * Milliseconds subtracted from the device clock in setHeaders; at 0 the click-time header
     * carries the raw device time.
     */
    public static long serverTimeInterval = 0;

    /**
     * GET 方式获取资源
     *
     * @param url 要访问资源的完整路径
     * @return 访问资源结果
     */
    public static HttpResult rawGet(String url) {
        // Stays null unless executeRequest returns or the connect-timeout catch builds a result,
        // so protocol, I/O, JSON and other failures return null to the caller.
        HttpResult result = null;

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        HttpGet httpGet = new HttpGet(url);
        try {
            // The header value comes from the preferences, not from the static sessionId, and the
            // Content-Type header is added only on this branch.
            if (MySharePreferenceHelper.getSessionId() != null) {
                httpGet.addHeader("Cookie", MySharePreferenceHelper.getSessionId());
                httpGet.addHeader("Content-Type","application/json");
                Log.e("sessionId", ":" + (sessionId != null));
            } else {
                Log.e("sessionId", ":is  null   null ~~~~~~~~~~~~~~~~~~~~~~");
            }
            result = executeRequest(httpClient, httpGet);
            LOG.info("rawGet {} succeed .\n\t {}", url, result.getData());
            return result;
        } catch (ClientProtocolException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (ConnectTimeoutException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
            if (result == null) {
                result = new HttpResult();
            }
            result.setStatusCode(HttpResult.TIME_OUT);
        } catch (java.io.IOException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (Exception e) {
            LOG.error("post {} failed .", url, e);
        }  finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        return result;

    }

    /**
     * Runs the request and, only for HTTP 200, reads the body as UTF-8 JSON and copies data,
     * error_code and error into a new HttpResult. Any other status gives a default result whose
     * code is NETWORK_ERROR. Example: a body of {"error_code":0,"data":"x"} gives status 0, data
     * "x", a null error and isSuccess true, while a body without error_code gives NETWORK_ERROR.
     * Malformed JSON throws, and the callers catch it.
     */
    private static HttpResult executeRequest(DefaultHttpClient httpClient,
                                             HttpUriRequest request) throws Exception {

        HttpResponse response = httpClient.execute(request);
        HttpResult hr;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copyAndCloseStream(response.getEntity().getContent(), baos);

            String resultStr = baos.toString(ENCODING);
            LOG.info(" execute request result is {}", resultStr);
            JSONObject jsonObject = new JSONObject(resultStr);
            // The null fallback leaves data null when the key is missing; a nested object or array
            // comes back as its JSON text, which parseData can pass to Gson.
            String data = jsonObject.optString(HttpResult.JC_DATA, null);
            int errorCode = jsonObject.optInt(HttpResult.JC_STATUS_CODE,
                    HttpResult.NETWORK_ERROR);
            String errorMsg = jsonObject.optString(HttpResult.JC_ERROR, null);

            hr = new HttpResult();
            hr.setData(data);

            hr.setErrorMessage(errorMsg);
            hr.setStatusCode(errorCode);

            // The cookie store is scanned only while the static field is null, so the first 200
            // response that carries a "sessionid" cookie fixes the value for the rest of the
            // process.
            if(sessionId==null){
                Log.e("getparams", httpClient.getParams()+"~~~");
                HttpParams params = httpClient.getParams();
                Log.e("getparams", params.getParameter("Cookie") + "~~~");
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for(int i=0;i<cookies.size();i++){
                    Log.e("Cookie",cookies.get(i).getName());
                    if(cookies.get(i).getName().equals("sessionid")){
                        // Stored in Cookie-header form, so value abc becomes "sessionid=abc;" and
                        // can be passed straight to addHeader.
                        sessionId = "sessionid=" + (cookies.get(i).getValue())+";";
                        MySharePreferenceHelper.setSessionId(sessionId);
                    }
                }
            }
            Log.e("Session Id is : ", "after execute::" + (sessionId != null));
            Log.e("Session Id is : ", "after execute::" +data);

        } else {
            hr = new HttpResult();
        }
        return hr;

    }

    /**
     * Set only by executeRequest; the request methods log whether it is set, but they send the
     * copy held in the preferences.
     */
    public static  String sessionId;

    /**
     * 网络请求
     *
     *
     * @param parameters 请求参数
     * @return 检查http的执行结果，避免发生异常
     */
    public static HttpResult post(String url,
                                  List<NameValuePair> parameters) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        // Starts at the default NETWORK_ERROR code, so protocol, I/O, JSON and other failures
        // return that code, and a connect timeout replaces it with TIME_OUT.
        HttpResult hr = new HttpResult();
        HttpPost httpPost = new HttpPost(url);

        if (MySharePreferenceHelper.getSessionId() != null) {
            httpPost.addHeader("Cookie", MySharePreferenceHelper.getSessionId());
            Log.e("sessionId", ":" + (sessionId != null));
        }

        // Here the headers are set after the cookie, while postString and put set them before it;
        // the header names differ, so the order does not change the request.
        setHeaders(httpPost);
        try {
            // A null list sends the POST with no body.
            if (parameters != null) {
                // content length is included automatically
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                        parameters, ENCODING);
                httpPost.setEntity(entity);
            }
            hr = executeRequest(httpClient, httpPost);
            LOG.info("post {} succeed .\n\t {}", url, hr.getData());

        } catch (ClientProtocolException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (ConnectTimeoutException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
            hr.setStatusCode(HttpResult.TIME_OUT);
        } catch (java.io.IOException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (Exception e) {
            LOG.error("post {} failed .", url, e);
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return hr;

    }

    /**
     * Sends the string as a UTF-8 body labelled application/json; with a null string no body and
     * no Content-Type header are sent, and errors map to codes the same way as in post.
     */
    public static HttpResult postString(String url,
                                        String parameter) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        HttpResult hr = new HttpResult();
        HttpPost httpPost = new HttpPost(url);
        setHeaders(httpPost);
        try {
            if (MySharePreferenceHelper.getSessionId() != null) {
                httpPost.addHeader("Cookie", MySharePreferenceHelper.getSessionId());
                Log.e("sessionId", ":" + (sessionId != null));
            } else {
                Log.e("sessionId", ":is  null   null ~~~~~~~~~~~~~~~~~~~~~~");
            }
            if (parameter != null) {
                // content length is included automatically
                StringEntity entity = new StringEntity(parameter, ENCODING);
                httpPost.addHeader("Content-Type","application/json");
                httpPost.setEntity(entity);
            }
            hr = executeRequest(httpClient, httpPost);


            LOG.info("post {} succeed .\n\t {}", url, hr.getData());

        } catch (ClientProtocolException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (ConnectTimeoutException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
            hr.setStatusCode(HttpResult.TIME_OUT);
        } catch (java.io.IOException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (Exception e) {
            LOG.error("post {} failed .", url, e);
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return hr;

    }

    /**
     * Same flow as post but with the PUT method; the form list is URL-encoded as UTF-8, and a null
     * list sends no body.
     */
    public static HttpResult put(String url,
                                 List<NameValuePair> parameters) {

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        HttpResult hr = new HttpResult();
        HttpPut httpPut = new HttpPut(url);
        setHeaders(httpPut);
        try {
            if (MySharePreferenceHelper.getSessionId() != null) {
                httpPut.addHeader("Cookie", MySharePreferenceHelper.getSessionId());
                Log.e("sessionId", ":" + (sessionId != null));
            } else {
                Log.e("sessionId", ":is  null   null ~~~~~~~~~~~~~~~~~~~~~~");
            }
            if (parameters != null) {
                // content length is included automatically
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                        parameters, ENCODING);
                httpPut.setEntity(entity);
            }
            hr = executeRequest(httpClient, httpPut);
            LOG.info("post {} succeed .\n\t {}", url, hr.getData());

        } catch (ClientProtocolException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (ConnectTimeoutException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
            hr.setStatusCode(HttpResult.TIME_OUT);
        } catch (java.io.IOException e) {
            LOG.warn("post {} failed . {}", url, e.getMessage());
        } catch (Exception e) {
            LOG.error("post {} failed .", url, e);
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return hr;


    }

    /**
     * Adds a click-time header in milliseconds and asks the server to close the connection after
     * the response. Example: with a device clock of 10000 and serverTimeInterval of 2000, the
     * header is 8000.
     */
    private static void setHeaders(final HttpRequestBase method) {
        // 点击时间按服务器时间差校正；不保持连接
        method.setHeader("click-time", String.valueOf(System.currentTimeMillis() - serverTimeInterval));
        method.setHeader("Connection", "close");
    }
}
