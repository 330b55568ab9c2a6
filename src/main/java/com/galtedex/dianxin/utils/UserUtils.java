/*
 * Resolves chat user names to display data for chat screens. Nicknames and avatars come first from
 * the friend list stored in shared preferences. When a name is missing there, setUserInfo falls
 * through to an asynchronous server lookup. That lookup's result fills the views, is merged into
 * the stored anchor list and is kept in the two static fields. getUserInfoByUserName reads the
 * same stores in the order friends, anchors, then that last fetched profile, so a profile fetched
 * once can later be found without another request.
 */
package com.galtedex.dianxin.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetUserInfoFromEm_UserNameTask;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {

	/**
	 * Each successful server fetch overwrites both fields, so only the most recently fetched
	 * profile is remembered; getUserInfoByUserName reads the FriendInfo form.
	 */
	static UserInfo lastFetchedUserInfo = null;
	static FriendInfo lastFetchedFriendInfo = null;
	/**
	 * One Gson instance parses server responses and also serialises the anchor list.
	 */
	static Gson mGson = new Gson();

	/**
	 * 根据username获取相应user
	 */
	public static User getUserInfo(String username) {
		// A name missing from the contact list still yields a new User, so the result is never
		// null.
		User user = MainApplication.getInstance().getContactList().get(username);
		if (user == null) {
			user = new User(username);
		}

		// The nickname is set to the username even for contacts found in the list.
		if (user != null) {
			// 设置昵称
			user.setNick(username);
		}
		return user;
	}

	/**
	 * 根据username设置相应user头像
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		User user = getUserInfo(username);
		 if(user != null){
			 // The placeholder shows while Picasso loads the avatar address held by the User.
			 Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.default_avatar).into(imageView);
		 }else{
			 Picasso.with(context).load(R.drawable.default_avatar).into(imageView);
		 }
	}

	private static void getUserInfoToUserName(final TextView name, final CircleImageView avatar, String username,
			final Context context) {
		// An empty or null name skips the request entirely, leaving the views as they were.
		if (username == null || username.equals("")) {
			return;
		}
		GetUserInfoFromEm_UserNameTask getUserTask = new GetUserInfoFromEm_UserNameTask(context);
		// The task receives, in order, the stored access token and then the chat username.
		String[] params = new String[] { MySharePreferenceHelper.getAccessToken(), username };
		getUserTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				// Failed or empty responses are ignored, so the views keep their current content.
				if (isSuccess && data != null && !data.equals("")) {

					lastFetchedUserInfo = mGson.fromJson(data, UserInfo.class);
					if (lastFetchedUserInfo != null) {
						lastFetchedFriendInfo = toFriendInfo(lastFetchedUserInfo);
						name.setText(lastFetchedFriendInfo.getNickName() == null ? "匿名用户" : lastFetchedFriendInfo.getNickName());

						StringUtils.setUserAvatar(context,
								lastFetchedFriendInfo.getAvatar() == null ? "" : lastFetchedFriendInfo.getAvatar(), avatar);

						// The fetched profile is saved into the anchor list, not the friend list,
						// so later lookups find it there.
						addAnchorInfoToMyShare(lastFetchedFriendInfo);
					}
				}

			}
		});
		// Runs asynchronously, so setUserInfo returns before the views are filled.
		getUserTask.execute(params);
	}

	/**
	 * Upserts by em_username. If A, B, C are stored and a new B arrives, it replaces B at index 1
	 * and A, new B, C is saved; with no match it is appended at the end.
	 */
	private static void addAnchorInfoToMyShare(FriendInfo tempFriendInfo) {
		List<FriendInfo> anchors = new ArrayList<FriendInfo>();
		String anchorJson = MySharePreferenceHelper.getAnchorFriendList();
		if (anchorJson != null && !anchorJson.equals("")) {
			anchors = StringUtils.getPersons(anchorJson);
			if (anchors != null && anchors.size() > 0) {
				for (int i = 0; i < anchors.size(); i++) {
					FriendInfo anchor = anchors.get(i);
					if (anchor.getEm_username().equals(tempFriendInfo.getEm_username())) {
						// Replacing in place keeps the list order, and returning right after stops
						// the append below from adding a duplicate.
						anchors.remove(i);
						anchors.add(i, tempFriendInfo);
						MySharePreferenceHelper.setAnchorFriendList(mGson.toJson(anchors,
								new TypeToken<List<FriendInfo>>() {
								}.getType()));
						return;
					}
				}
			}
		}

		// Reached when nothing is stored or no entry matched; with nothing stored, the saved list
		// holds just this profile.
		anchors.add(tempFriendInfo);
		MySharePreferenceHelper.setAnchorFriendList(mGson.toJson(anchors,
				new TypeToken<List<FriendInfo>>() {
				}.getType()));
	}

	/**
	 * Copies only id, chat username, nickname and avatar. The avatar is the original image, left
	 * unset when that is missing or empty, and callers then pass an empty string.
	 */
	private static FriendInfo toFriendInfo(UserInfo userinfoTemp) {
		FriendInfo tempFriendInfo = new FriendInfo();
		if (userinfoTemp.getAvatar() != null && userinfoTemp.getAvatar().getOriginalImg() != null
				&& !userinfoTemp.getAvatar().getOriginalImg().equals("")) {
			tempFriendInfo.setAvatar(userinfoTemp.getAvatar().getOriginalImg());
		}
		tempFriendInfo.setEm_username(userinfoTemp.getEm_username());
		tempFriendInfo.setNickName(userinfoTemp.getNickname());
		tempFriendInfo.setUserid(userinfoTemp.getUserid());
		return tempFriendInfo;
	}
	/**
	 * 设置用户昵称和头像
	 */
	public static void setUserInfo(final TextView name, final CircleImageView avatar, String username, Context context) {
		// Cached friends are tried first so known names need no network call, and the first match
		// wins.
		String friendsJson = MySharePreferenceHelper.getMyFriendList();

		List<FriendInfo> friends = StringUtils.getPersons(friendsJson);
		if (friends != null && friends.size() > 0) {
			for (int i = 0; i < friends.size(); i++) {
				if (username.equals(friends.get(i).getEm_username())) {
					name.setText(friends.get(i).getNickName() == null ? "匿名用户" : friends.get(i)
							.getNickName());
					StringUtils.setUserAvatar(context,
							friends.get(i).getAvatar() == null ? "" : friends.get(i).getAvatar(), avatar);
					return;
				}
			}
		}

		// 向服务器获取
		getUserInfoToUserName(name, avatar, username, context);
	}

	/**
	 * 根据username获取好友信息
	 */
	public static FriendInfo getUserInfoByUserName(String username) {
		// username must be non-null whenever either stored list is non-empty, since equals is
		// called on it.
		String friendsJson = MySharePreferenceHelper.getMyFriendList();
		List<FriendInfo> friends = StringUtils.getPersons(friendsJson);
		if (friends != null && friends.size() > 0) {
			for (int i = 0; i < friends.size(); i++) {
				if (username.equals(friends.get(i).getEm_username())) {
					return friends.get(i);
				}
			}
		}

		// 主播列表
		String anchorsJson = MySharePreferenceHelper.getAnchorFriendList();
		List<FriendInfo> anchors = StringUtils.getPersons(anchorsJson);
		if (anchors != null && anchors.size() > 0) {
			for (int i = 0; i < anchors.size(); i++) {
				if (username.equals(anchors.get(i).getEm_username())) {
					return anchors.get(i);
				}
			}
		}

		// Falls back to the profile last fetched from the server when it is this user's; otherwise
		// an empty FriendInfo is returned rather than null.
		return lastFetchedFriendInfo != null && username.equals(lastFetchedFriendInfo.getEm_username()) ? lastFetchedFriendInfo
				: new FriendInfo();
	}
}
