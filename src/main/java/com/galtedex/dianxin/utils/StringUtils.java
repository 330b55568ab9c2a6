package com.galtedex.dianxin.utils;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AnchorActiveInfo;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.CategoriesInfo;
import com.galtedex.dianxin.db.domain.ContactsInfo;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.HomePageInfo;
import com.galtedex.dianxin.db.domain.SystemBadge;
import com.galtedex.dianxin.db.domain.SystemMessage;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetFriendsListTask;
import com.galtedex.dianxin.task.GetSystemBadgeTask;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串、日期、图片和服务器数据解析的公用方法
 */
public class StringUtils {

	/** 月-日 */
	public static final String STRING_MM_DD = "MM-dd";

	/**
	 * Gson is thread-safe, so this one instance serves parses from any thread.
	 */
	private static final Gson mGson = new Gson();

	public static String getString(int resId) {
		return MainApplication.getInstance().getString(resId);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 秒数转为指定格式的日期 */
	public static String intSSToDate(int seconds, String pattern) {
		// The L makes the multiply long: 1,500,000,000 s times 1000 is far past the int limit of
		// about 2.1 billion.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	/** 音频缩略图 */
	public static void setAudioThumb(Context context, String url, ImageView imageView) {
		loadImage(context, url, imageView);
	}

	/** 用户头像 */
	public static void setUserAvatar(Context context, String url, ImageView imageView) {
		loadImage(context, url, imageView);
	}

	/** 用户背景图 */
	public static void setUserBgThumb(Context context, String url, ImageView imageView) {
		loadImage(context, url, imageView);
	}

	/**
	 * Picasso refuses an empty path, so a blank url shows the default image.
	 */
	private static void loadImage(Context context, String url, ImageView imageView) {
		if (isBlank(url)) {
			imageView.setImageResource(R.drawable.default_avatar);
		} else {
			// The default image shows until Picasso has the picture.
			Picasso.with(context).load(url).placeholder(R.drawable.default_avatar).into(imageView);
		}
	}

	/** 首页数据, 解析失败时返回空的对象 */
	public static HomePageInfo parseHomeAllData(String json) {
		// parse gives null for malformed JSON and for null or empty input, hence the empty object.
		HomePageInfo info = parse(json, HomePageInfo.class);
		if (info == null) {
			info = new HomePageInfo();
		}
		// After this the audio list is never null, so callers can loop over it.
		if (info.getListsAudioInfo() == null) {
			info.setListsAudioInfo(new ArrayList<AudioInfo>());
		}
		return info;
	}

	/**
	 * 类别名称对应的类别ID, 来自缓存的首页信息; 找不到时返回0
	 */
	public static int getCategoryId(String categoryName) {
		// categoryName must not be null. Each call parses the cached home JSON again.
		List<CategoriesInfo> categories = parseHomeAllData(MySharePreferenceHelper.getHomeAllInfo()).getListsCategories();
		if (categories != null) {
			for (CategoriesInfo category : categories) {
				if (categoryName.equals(category.getName())) {
					return category.getId();
				}
			}
		}
		return 0;
	}

	/** {"total":n,"list":[音频...]} 中的音频列表 */
	public static ArrayList<AudioInfo> parseData_Search(String json) {
		try {
			// Any bad shape, such as not JSON, not an object or no "list" key, throws a
			// RuntimeException and gives an empty list.
			return parseList(JsonParser.parseString(json).getAsJsonObject().get("list").toString(),
					new TypeToken<ArrayList<AudioInfo>>() {}.getType());
		} catch (RuntimeException e) {
			return new ArrayList<AudioInfo>();
		}
	}

	public static ArrayList<AnchorActiveInfo> parseData_Anchor_Active(String json) {
		return parseList(json, new TypeToken<ArrayList<AnchorActiveInfo>>() {}.getType());
	}

	public static ArrayList<SystemMessage> parseData_Sys_Msg(String json) {
		return parseList(json, new TypeToken<ArrayList<SystemMessage>>() {}.getType());
	}

	public static List<ContactsInfo> parseFriendsData(String json) {
		return parseList(json, new TypeToken<ArrayList<ContactsInfo>>() {}.getType());
	}

	/** 好友列表, 可修改, 不会返回null */
	public static List<FriendInfo> getPersons(String json) {
		return parseList(json, new TypeToken<ArrayList<FriendInfo>>() {}.getType());
	}

	public static <T> T parseUserData(String json, Class<T> cls) {
		return parse(json, cls);
	}

	/**
	 * JsonSyntaxException extends JsonParseException, so malformed input gives null instead of
	 * throwing.
	 */
	private static <T> T parse(String json, Type type) {
		try {
			return mGson.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static <T> ArrayList<T> parseList(String json, Type type) {
		ArrayList<T> list = parse(json, type);
		// Never returns null, so callers can loop over or add to the list.
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * 刷新好友列表缓存; the one caller asks for a refresh, so the list is always fetched.
	 */
	public static void getFriendsList(boolean refresh) {
		String token = MySharePreferenceHelper.getAccessToken();
		// The token must not be null; an empty one means logged out. Logged out or offline skips
		// silently.
		if (token.equals("") || !HttpUtils.isConnect()) {
			return;
		}
		GetFriendsListTask task = new GetFriendsListTask(MainApplication.getInstance());
		task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// Only a good answer replaces the cache; a failure keeps the last list.
				if (isSuccess && data != null) {
					MySharePreferenceHelper.setMyFriendList(data);
				}
			}
		});
		task.execute(token);
	}

	/**
	 * 更新红点信息: 保存到缓存, 并通知正在显示红点的界面
	 */
	public static void getSystemBadge() {
		String token = MySharePreferenceHelper.getAccessToken();
		if (token.equals("") || !HttpUtils.isConnect()) {
			return;
		}
		GetSystemBadgeTask task = new GetSystemBadgeTask(MainApplication.getInstance());
		task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// A failed call or an answer that does not parse as a SystemBadge leaves the old
				// badge cached.
				SystemBadge badge = isSuccess ? parse(data, SystemBadge.class) : null;
				if (badge != null) {
					MySharePreferenceHelper.setSystemBadge(data);
					// Posted after saving, so subscribers that read the cache see the new badge.
					EventBus.getDefault().post(badge);
				}
			}
		});
		task.execute(token);
	}
}
