/*
 * Builds the app's calls to its server API. Each static method turns its arguments into one of two
 * request shapes and returns the HttpResult it gets back unchanged: a query string appended to one
 * of the endpoint constants and sent through HttpConnection.rawGet, or a list of form name-value
 * pairs sent through HttpConnection.post. Every endpoint constant is fixed when the class loads,
 * by joining ROOT_API with a path, so setting the dianxin.api property after that has no effect.
 * toUploadFile alone opens its own HttpURLConnection, writes a multipart body by hand and parses
 * the JSON reply into an HttpResult. No state is kept beyond the constants, so calls need no
 * particular order.
 */
package com.galtedex.dianxin.network;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {
	/**
	 * The server's API root; the system property "dianxin.api" points it elsewhere (runs and
	 * tests use a server on this machine).
	 */
	public static final String ROOT_API = System.getProperty("dianxin.api", "http://203.0.113.1/dianxin/api/");

	  //登录获取验证码
	public static final String URL_LOGIN_GET_CODE = ROOT_API + "session/captcha";

	//登录
	public static final String URL_LOGIN = ROOT_API + "session";

	//微信授权登录
	public static final String URL_LOGIN_WEIXIN = ROOT_API + "session/thirdParty";

	//系统消息
	public static final String URL_SYSTEM_MESSAGE  = ROOT_API + "notice";

	public static final String URL_EASEMOB  = ROOT_API + "system/easemob";

	//首页列表
	public static final String URL_HOME_PAGE  = ROOT_API + "system/homepage";

	//更多推荐列表
	public static final String URL_POSTS_LIST = ROOT_API + "post/list";

	//上传图片
	public static final String URL_UPLOAD_IMG = ROOT_API + "upload";

    //文章搜索
    public static final String URL_POSTS_LIST_SEARCH = ROOT_API  + "post/list/search?keywords=";

	//文章分类
	public static final String URL_POSTS_CATEGORY       = ROOT_API+"post/category";

	//获取个人信息
	public static final String URL_USER_INFO = ROOT_API+"user/profile";

	//修改个人信息
	public static final String URL_USER_INFO_UPDATE = ROOT_API+"user/profile/update";

	//搜索联系人
	public static final String URL_USER_SEARCH = ROOT_API+"user/contacts/search";

	//发送好友邀请
	public static final String URL_USER_CONTACTS_REQUEST = ROOT_API+"user/contacts/request";

	//好友添加
	public static final String URL_USER_ADD_FRIEND = ROOT_API+"user/contacts/add";

	//删除好友
	public static final String URL_USER_DELETE_FRIEND = ROOT_API+"user/contacts/remove";

	//获取好友申请列表
	public static final String URL_USER_FRIDENDS_REQUESTNOTIFY = ROOT_API+"user/contacts/requestNotify";

	//获取好友列表
	public static final String URL_USER_FRIDENDS = ROOT_API+"user/contacts";

	//消息小红点
	public static final String URL_SYSTEM_BADGE = ROOT_API+"system/badge";

	//得到版本升级的接口
	public static final String URL_SYSTEM_VERSION = ROOT_API+"system/version";

	//点赞
	public static final String URL_POSTS_VIEW_AWESOME = ROOT_API+"post/view/awesome";

	//收藏
	public static final String URL_POSTS_VIEW_FAVOR = ROOT_API+"post/view/favor";

	//添加关注
	public static final String URL_USER_FANS = ROOT_API+"user/fans";

	//发布评论
	public static final String URL_POSTS_COMMENT_CREATE = ROOT_API+"post/comment/create";

	//评论点赞
	public static final String URL_POSTS_COMMENT_AWESOME = ROOT_API+"post/comment/awesome";

	//主播话题
	public static final String URL_POSTS_LIST_USER = ROOT_API+"post/list/user";

	//获取评论列表
	public static final String URL_POSTS_COMMENT = ROOT_API+"post/comment";

	//获取收藏列表
	public static final String URL_POSTS_LIST_FAVOR = ROOT_API+"post/list/favor";

	//获取收藏列表后的，清除接口
	public static final String URL_POSTS_LIST_FAVOR_CLEAR = ROOT_API+"post/view/favorClear";

	//获取主播活动详情
	public static final String URL_USER_FANS_ACTIVE = ROOT_API+"user/fans/active";

	//获取语音详情
	public static final String URL_POSTS_VIEW = ROOT_API+"post/view";

	//获取省份最新接口
	public static final String URL_PROVINCE = ROOT_API+"system/province";

	/**
	 * Posts the mobile number alone to the captcha endpoint; login(mobile, captcha) later posts
	 * that same number together with the captcha the user received.
	 */
	public static HttpResult loginCode(String mobile){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile",mobile));

		return HttpConnection.post(URL_LOGIN_GET_CODE, params);
	}
	/**
	 * Posts the mobile number and captcha as two form fields; the session endpoint decides whether
	 * the pair matches.
	 */
	public static HttpResult login(String mobile,String captcha){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile",mobile ));
		params.add(new BasicNameValuePair("captcha",captcha));
		return HttpConnection.post(URL_LOGIN, params);
	}
	/**
	 * Third-party login: posts the given out_site_id with type fixed to "weixin", plus one field
	 * named Headers that carries a block of header-like text.
	 */
	public static HttpResult login(String out_site_id){
		Log.e("HttpService", "login weixin");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The header-like text is one form value joined by plain concatenation, not real request
		// headers, so the server receives exactly this text in the body.
		String headers = "{\"Accept-Language\" = \"zh-Hans;q=1\";"+
						 "\"Content-Type\" = \"application/x-www-form-urlencoded\";"+
						 "\"User-Agent\" = \"DianXin/1.0 (iPhone; iOS 8.1.3; Scale/2.00)\";";
		// Logs the whole header text at error level on every third-party login.
		Log.e("headers", "headers:"+headers);
		params.add(new BasicNameValuePair("Headers", headers ));
		params.add(new BasicNameValuePair("out_site_id", out_site_id));
		params.add(new BasicNameValuePair("type", "weixin"));
		return HttpConnection.post(URL_LOGIN_WEIXIN, params);
	}


	//首页列表接口
	@SuppressLint("DefaultLocale")
	public static HttpResult getHomePageListView(String cid) {
		// cid is appended as given, so it must already be URL-safe; for cid "3" the URL ends in
		// system/homepage?cid=3.
		String url = URL_HOME_PAGE  + "?cid=" + cid;
		return HttpConnection.rawGet(url);
	}

	//更多推荐接口
	@SuppressLint("DefaultLocale")
	public static HttpResult getMoreInfoListView(String cid, String page) {
        // page_size is always 20, and page is added only when it is non-null and non-empty. For
        // example, cid "2" with page "3" gives post/list?cid=2&page_size=20&page=3, while page
        // null or "" leaves the page parameter out.
        String url = URL_POSTS_LIST  +"?cid=" + cid+"&page_size=20";
		if(page != null && !page.equals("")){
			url += "&page=" + page;
		}
		return HttpConnection.rawGet(url);
	}

    //获取用户信息
	public static HttpResult getUserInfo(String access_token, String userId) {
		// Token and id go into the query unencoded, so both must already be URL-safe; a null
		// argument becomes the text "null".
		String url = URL_USER_INFO + "?access_token=" + access_token +"&id=" + userId;
		return HttpConnection.rawGet(url);
	}

	//获取用户信息
	public static HttpResult getUserInfoFromEm_UserName(String access_token, String em_userName) {
		// Same profile endpoint as getUserInfo, but the user is selected by em_username instead of
		// id.
		String url = URL_USER_INFO + "?access_token=" + access_token +"&em_username=" + em_userName;
		return HttpConnection.rawGet(url);
	}

	//根据语音Id获取主播等信息
	public static HttpResult getAudiorInfo(String access_token, String audioId) {
		// Fetches one post's details from post/view by its id, using the same query shape as
		// getUserInfo.
		String url = URL_POSTS_VIEW + "?access_token=" + access_token +"&id=" + audioId;
		return HttpConnection.rawGet(url);
	}

	//文章分类
	public static HttpResult getCategory() {
		return HttpConnection.rawGet(URL_POSTS_CATEGORY);
	}

	//搜索用户
	public static HttpResult getSearchUserInfo(String access_token, String key) {
		// Only the search key goes through Uri.encode, so spaces and non-ASCII text become percent
		// escapes: "a b" is sent as a%20b. The token is still appended raw.
		String url = URL_USER_SEARCH + "?access_token=" + access_token +"&key=" + Uri.encode(key);
		return HttpConnection.rawGet(url);
	}

	//发送好友请求
	public static HttpResult sendContacts(String access_token, String userId, String remark) {
		// Sends a contact request as three form fields; the remark is included even when empty.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("remark", remark));
		return HttpConnection.post(URL_USER_CONTACTS_REQUEST, params);
	}

	//添加好友
	public static HttpResult agreeAddFriend(String access_token, String userId) {
		// Accepts another user as a contact by posting their user_id with the caller's token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("user_id", userId));
		return HttpConnection.post(URL_USER_ADD_FRIEND, params);
	}

	//删除好友
	public static HttpResult removeFriend(String access_token, String userId){
		// Takes the same two fields as agreeAddFriend but goes to the remove endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("user_id", userId));
		return HttpConnection.post(URL_USER_DELETE_FRIEND, params);
	}

	//获取好友申请列表
	public static HttpResult getFriendsApplyList(String access_token) {
		String url = URL_USER_FRIDENDS_REQUESTNOTIFY + "?access_token=" + access_token;
		return HttpConnection.rawGet(url);
	}

	//获取好友列表
	public static HttpResult getFriendsLists(String access_token) {
		String url = URL_USER_FRIDENDS + "?access_token=" + access_token;
		return HttpConnection.rawGet(url);
	}

	//获取系统消息红点信息
	public static HttpResult getSystemBadge(String access_token) {
        String url = URL_SYSTEM_BADGE + "?access_token=" + access_token;
        return HttpConnection.rawGet(url);
	}

	//获取系统消息
	public static HttpResult getSystemMessage(String access_token) {
		String url = URL_SYSTEM_MESSAGE + "?access_token=" + access_token;
		return HttpConnection.rawGet(url);
	}

    //获取版本升级信息
	public static HttpResult getSystemVersion() {
		return HttpConnection.rawGet(URL_SYSTEM_VERSION);
	}

	//获取搜索文章列表
	public static HttpResult searchAudio(String keyWords) {
		// The constant already ends in "?keywords=", so only the encoded keywords are appended.
		// For example, "hi there" gives post/list/search?keywords=hi%20there.
		String url = URL_POSTS_LIST_SEARCH + Uri.encode(keyWords);
		return HttpConnection.rawGet(url);
	}

	//点赞、取消点赞
	public static HttpResult awesomeAudio(String access_token, String id, String action) {
		// The same endpoint serves both liking and unliking; the action value, passed through as
		// given, decides which.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("action", action));
		return HttpConnection.post(URL_POSTS_VIEW_AWESOME, params);
	}

	//收藏
	public static HttpResult favorAudio(String access_token, String id, String action) {
		// Follows the same field layout as awesomeAudio, with action choosing between adding and
		// removing a favourite.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("action", action));
		return HttpConnection.post(URL_POSTS_VIEW_FAVOR, params);
	}

	//添加关注
	public static HttpResult fansAnchor(String access_token, String id, String action) {
		// Follow or unfollow is likewise chosen only by the action value sent with the target id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("action", action));
		return HttpConnection.post(URL_USER_FANS, params);
	}

	//获取评论列表
	public static HttpResult getAudioCommentList(String audioId, String page, String access_token) {
		// post_id and page_size=20 always come first, and page and token are each added only when
		// non-empty. For example, audioId "7", page "" and token "t" give
		// post/comment?post_id=7&page_size=20&access_token=t.
		String url = URL_POSTS_COMMENT + "?post_id=" + audioId+"&page_size=20";
		if(page != null && !page.equals("")){
			url += "&page=" +  page;
		}
		if(access_token != null && !access_token.equals("")){
			url += "&access_token=" +  access_token;
		}

		return HttpConnection.rawGet(url);
	}

	//获取主播语音列表
	public static HttpResult getAnchorAudios(String anchorId, String access_token, String page) {
		// Unlike getAudioCommentList, the token here is always appended, so a null token becomes
		// the literal text "null" in the query. Page is still optional.
		String url = URL_POSTS_LIST_USER + "?uid=" + anchorId+"&access_token="+access_token+"&page_size=20";
		if(page != null && !page.equals("")){
			url += "&page=" +  page;
		}
		return HttpConnection.rawGet(url);
	}

	//点赞评论
	public static HttpResult aweSomeComment(String access_token, String commentId, String action) {
		// The id field carries the comment id here, not a post id, with action again choosing like
		// or unlike.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("id", commentId));
		params.add(new BasicNameValuePair("action", action));
		return HttpConnection.post(URL_POSTS_COMMENT_AWESOME, params);
	}

	/**
	 * Clears the caller's favourites with a POST that carries only the token.
	 */
	public static HttpResult clearAllFavor(String access_token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		return HttpConnection.post(URL_POSTS_LIST_FAVOR_CLEAR, params);
	}

	/**
	 * Lists favourites with the token in the query; no page parameter is sent.
	 */
	public static HttpResult getFavorAudiosList(String access_token) {
		String url = URL_POSTS_LIST_FAVOR + "?access_token=" + access_token;
		return HttpConnection.rawGet(url);
	}

   public static HttpResult getAnchorActiveInfo(String access_token) {
	   String url = URL_USER_FANS_ACTIVE + "?access_token=" + access_token;
	   return HttpConnection.rawGet(url);
   }

	public static HttpResult getProvinceInfo() {
		return HttpConnection.rawGet(URL_PROVINCE);
	}

	/**
	 * The post id goes under the field name post_id, and the comment text is sent as a form value
	 * rather than in the URL.
	 */
	public static HttpResult sendComment(String access_token,String audio_id, String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("post_id", audio_id));
		params.add(new BasicNameValuePair("content", content));
		return HttpConnection.post(URL_POSTS_COMMENT_CREATE, params);
	}

	/**
	 * Builds a partial profile update. The token is always sent, while each other argument that is
	 * null or "" is left out of the body entirely.
	 */
	public static HttpResult updateUserInfo(String access_token,String avatar,String banner, String nickname,
											String bio, String profession, String province_id, String city_id,
											    String sex) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("access_token", access_token));
		if(avatar != null && !avatar.equals(""))
		     params.add(new BasicNameValuePair("avatar", avatar));
	    if(banner != null && !banner.equals(""))
	        params.add(new BasicNameValuePair("banner", banner));
	    if(nickname != null && !nickname.equals(""))
		    params.add(new BasicNameValuePair("nickname", nickname));
	    if(bio != null && !bio.equals(""))
		    params.add(new BasicNameValuePair("bio", bio));
	    if(profession != null && !profession.equals(""))
		    params.add(new BasicNameValuePair("profession", profession));
	    // The nested conditions mean province_id and city_id are sent only when both are
	    // non-empty. A province without a city, or a city without a province, sends neither.
	    if(province_id != null && !province_id.equals(""))
	    if(city_id != null && !city_id.equals("")) {
		    params.add(new BasicNameValuePair("province_id", province_id));
		    params.add(new BasicNameValuePair("city_id", city_id));
	    }
	    // The sex argument is sent under the field name gender.
	    if(sex != null && !sex.equals(""))
		    params.add(new BasicNameValuePair("gender", sex));

		return HttpConnection.post(URL_USER_INFO_UPDATE, params);
	}

	/**
	 * Uploads one file as multipart/form-data: all map entries go first as plain parts, then the
	 * file part, then the closing delimiter. A reply with status 200 is parsed into an HttpResult.
	 * A non-200 code, a malformed URL or an IOException returns a fresh default HttpResult, and
	 * invalid reply JSON throws JSONException.
	 */
	public static HttpResult toUploadFile(File file, String fileKey, Map<String, String> param)
							throws JSONException {
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		int TIME_OUT = 10*1000;
		// 请求超时时间
		String CHARSET = "utf-8"; // 设置编码
		// A random UUID per call serves as the boundary, so it is very unlikely to occur inside
		// the field values or file bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		try {
			URL url = new URL(URL_UPLOAD_IMG);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式

			conn.setRequestProperty("Charset", CHARSET);  // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty(
					"user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// The boundary declared in this header must be the same string written between parts
			// below, or the server cannot split the body.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE+ ";boundary=" + BOUNDARY);//请求内容类型

			/**
			 * 先写入普通表单参数，再写入文件
			 */
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Each map entry becomes a part: "--" plus the boundary, a Content-Disposition line
			// naming the key, a blank line, then the value and CRLF. getBytes() uses the platform
			// default charset.
			if (param != null && param.size() > 0) {
				Iterator<String> it = param.keySet().iterator();
                while (it.hasNext()) {
                    StringBuffer sb = new StringBuffer();
                    String key = it.next();
                    String value = param.get(key);
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"")
                      .append(LINE_END).append(LINE_END);
                    sb.append(value).append(LINE_END);
                    dos.write(sb.toString().getBytes());
                }
            }
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			// The file part's filename comes from file.getName(), and its form name is fileKey.
			sb.append("Content-Disposition:form-data; name=\"" + fileKey+ "\"; filename=\"" + file.getName()  + "\"" + LINE_END);
			// The part type is fixed to image/pjpeg whatever file is passed.
			sb.append("Content-Type:image/pjpeg" + LINE_END); // 这里配置的Content-type很重要的 ，用于服务器端辨别文件的类型的
			sb.append(LINE_END);
			String filePartHeader = sb.toString();
			Log.i("uploadFile", file.getName() + "=" + filePartHeader + "##");
			dos.write(filePartHeader.getBytes());
			/**上传文件*/
			InputStream is = new FileInputStream(file);
			// Copies the file in 1024-byte reads; read may return fewer bytes, so only len bytes
			// are written each time.
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// A CRLF ends the file data, then "--" plus the boundary plus "--" closes the
			// multipart body.
			dos.write(LINE_END.getBytes());
			byte[] end_data =   (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功
			 * 当响应成功，获取响应的流
			 */
			int res = conn.getResponseCode();
			// Only status 200 is read and parsed; any other code skips to the default HttpResult
			// at the end.
			if(res==200){
				Log.e("upload file", "request success");
				InputStream input =  conn.getInputStream();
				ByteArrayOutputStream out= new ByteArrayOutputStream();
				int b ;
				// Reads the reply one byte at a time into memory and decodes it as UTF-8 only
				// after the stream ends, so multi-byte characters are not split.
				while( (b=input.read()) != -1){
					out.write(b);
				}
				String result = out.toString("UTF-8");
				JSONObject jsonObject = new JSONObject(result);
				// Missing data or error fields become null. A missing status code defaults to
				// HttpResult.NETWORK_ERROR, so a body without that field still reads as a failure.
				String data = jsonObject.optString(HttpResult.JC_DATA,null);
				int statusCode = jsonObject.optInt(HttpResult.JC_STATUS_CODE, HttpResult.NETWORK_ERROR);
				String error = jsonObject.optString(HttpResult.JC_ERROR, null);
				HttpResult r = new HttpResult();
				r.setData(data);
				r.setErrorMessage(error);
				r.setStatusCode(statusCode);
				return r;
			}
		} catch (MalformedURLException e) {
			// Failures are printed and then fall through to the default result instead of being
			// rethrown.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached for every non-200 reply and every caught exception, so callers cannot tell those
		// cases apart from the result alone.
		return new HttpResult();
	}
}
