/*
 * Lists comments on an audio item, each row showing the commenter's avatar, nickname (a fixed
 * placeholder when it is null), date, text and like count. Tapping the like icon sends an
 * AwesomeCommentTask that toggles the like on the server; on success the item's flag and count are
 * updated in memory and the list is redrawn. Tapping the avatar opens a screen for that user: the
 * own profile, the friend screen when the user is in mineFriendsList, or the add-friend screen
 * otherwise. The friend list is read from preferences at construction and, if it is still empty
 * when an avatar is tapped, fetched with GetFriendsListTask before the comparison runs.
 */
package com.galtedex.dianxin.listview.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.AddFriendActivity;
import com.galtedex.dianxin.activity.PersonDataActivity;
import com.galtedex.dianxin.activity.SendMessageOrDelFriendActivity;
import com.galtedex.dianxin.db.domain.AudioCommentListInfo;
import com.galtedex.dianxin.db.domain.AudioCommentUserInfo;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.SearchInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask.HttpAsyncTaskResultCallBack;
import com.galtedex.dianxin.task.AwesomeCommentTask;
import com.galtedex.dianxin.task.GetFriendsListTask;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<AudioCommentListInfo> dataInfo;
	private static LayoutInflater inflater = null;
	/**
	 * Starts empty and is filled from the stored friend list, from setHistoryFriendsList or from a
	 * network fetch; compareUserInfo searches only this list.
	 */
	List<FriendInfo> mineFriendsList = new ArrayList<FriendInfo>();

	public CommentAdapter(Activity a, ArrayList<AudioCommentListInfo> songsList) {
		activity = a;
		dataInfo = songsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A missing or empty stored string leaves mineFriendsList empty, so the first avatar tap
		// fetches the friend list from the server.
		String tempStr = MySharePreferenceHelper.getMyFriendList();
		if (tempStr != null && !tempStr.equals("")) {
			mineFriendsList = StringUtils.getPersons(tempStr);
		}
	}

	/**
	 * Does the same as setData: replaces the list reference and redraws all rows.
	 */
	public void refresh(ArrayList<AudioCommentListInfo> songsList) {
		dataInfo = songsList;
		notifyDataSetChanged();
	}

	public void setData(ArrayList<AudioCommentListInfo> songsList) {
		dataInfo = songsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// dataInfo has to be non-null here; its size is read directly, and an empty list gives no
		// rows.
		return dataInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list used for avatar taps; passing null or an empty list makes the next avatar
	 * tap fetch the friend list from the server.
	 */
	public void setHistoryFriendsList(List<FriendInfo> hisFriendsList) {
		this.mineFriendsList = hisFriendsList;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder zanViewHolder;
		if (convertView == null) {
			zanViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_comment, null);
			zanViewHolder.awesome_image = (ImageView) convertView
					.findViewById(R.id.right_zan_img);
			zanViewHolder.commentNum = (TextView) convertView
					.findViewById(R.id.zan_num_text);
			zanViewHolder.username = (TextView) convertView
					.findViewById(R.id.title);
			zanViewHolder.createTime = (TextView) convertView
					.findViewById(R.id.artist);
			zanViewHolder.commentText = (TextView) convertView
					.findViewById(R.id.zuozhe_left);
			zanViewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.list_image);

			convertView.setTag(zanViewHolder);
		} else {
			zanViewHolder = (ViewHolder) convertView.getTag();
		}
		AudioCommentListInfo audioInfo = dataInfo.get(position);
		// For a null entry the recycled row keeps its previous content, although its click
		// handlers below are still rebound to this position.
		if (audioInfo != null) {
			AudioCommentUserInfo userInfo = audioInfo.getCommentUserInfo();
			zanViewHolder.commentNum.setText("" + audioInfo.getAwesome_times());
			zanViewHolder.username.setText(userInfo.getNickName() == null ? "匿名用户"
					: userInfo.getNickName());
			zanViewHolder.createTime.setText(StringUtils.intSSToDate(
					audioInfo.getCreate_time(), StringUtils.STRING_MM_DD));
			zanViewHolder.commentText.setText(audioInfo.getComment());
			StringUtils.setUserAvatar(activity, userInfo.getAvatar(),
					zanViewHolder.avatar);
			if (audioInfo.isIs_awesome()) {
				zanViewHolder.awesome_image
						.setImageResource(R.drawable.dian_zan_hou);
			} else {
				zanViewHolder.awesome_image.setImageResource(R.drawable.dian_zan);
			}
		}
		// 点赞按钮
		zanViewHolder.awesome_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				writeZanNum(position);
			}
		});

		// 点击头像
		zanViewHolder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserInfo(position);
			}
		});
		return convertView;
	}

	/**
	 * 点赞
	 * 
	 * @param position
	 */
	private void writeZanNum(final int position) {
		String action;
		final AudioCommentListInfo textInfo = dataInfo.get(position);
		// The action is chosen from the local flag before the request: "cancel" when the comment
		// is already liked, "enter" otherwise. The task receives the access token (an empty string
		// when none is stored), the comment id and the action, in that order.
		if (textInfo.isIs_awesome()) {
			action = "cancel";
		} else {
			action = "enter";
		}
		AwesomeCommentTask aweTask = new AwesomeCommentTask(activity);
		String[] params = new String[3];
		params[0] = MySharePreferenceHelper.getAccessToken() == null ? ""
				: MySharePreferenceHelper.getAccessToken();
		params[1] = "" + textInfo.getId();
		params[2] = action;

		aweTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				if (isSuccess) {
					if (textInfo.isIs_awesome()) {
						textInfo.setIs_awesome(false);
						textInfo.setAwesome_times(textInfo.getAwesome_times() - 1);
						Toast.makeText(activity, "取消点赞!", Toast.LENGTH_SHORT)
								.show();
					} else {
						textInfo.setAwesome_times(textInfo.getAwesome_times() + 1);
						textInfo.setIs_awesome(true);
						Toast.makeText(activity, "点赞成功!", Toast.LENGTH_SHORT).show();
					}

					// textInfo is already the object at this position, so removing and re-adding
					// it leaves the list order unchanged; refresh then redraws the rows.
					dataInfo.remove(position);
					dataInfo.add(position, textInfo);
					refresh(dataInfo);
				}
			}
		});
		aweTask.execute(params);
	}

	/**
	 * 查看用户信息
	 */
	private void getUserInfo(int position) {
		final AudioCommentListInfo tempAudio = dataInfo.get(position);
		// 查看是否获取联系人列表
		if (mineFriendsList != null && mineFriendsList.size() > 0) {
			compareUserInfo(tempAudio);
		} else {
			getContactList(tempAudio);
		}
	}

	/**
	 * 比较用户信息
	 */
	private void compareUserInfo(AudioCommentListInfo tempAudio) {
		// Checking the stored user id first sends taps on one's own comment straight to
		// PersonDataActivity without searching the friend list.
		if (MySharePreferenceHelper.getUserId() != tempAudio
				.getCommentUserInfo().getUserid()) {
			// Linear search by user id. The first match opens the friend screen and returns, so
			// the add-friend screen is opened only when no friend matches.
			for (int i = 0; i < mineFriendsList.size(); i++) {
				FriendInfo currentFriendInfo = mineFriendsList.get(i);
				if (currentFriendInfo.getUserid() == tempAudio
						.getCommentUserInfo().getUserid()) {
					intentFriendActivityFromCommentUserIcon(currentFriendInfo);
					return;
				}
			}
			// 不在好友列表中，跳转到添加好友界面
			intentAddFriendActivityFromCommentUserIcon(tempAudio);
		} else {
			Intent it = new Intent(activity, PersonDataActivity.class);
			activity.startActivity(it);
		}
	}
	/**
	 * 从评论用户头像进入好友页面
	 */
	private void intentFriendActivityFromCommentUserIcon(
			FriendInfo currentFriendInfo) {
		Intent it = new Intent(activity, SendMessageOrDelFriendActivity.class);
		it.putExtras(geBundleInfo(currentFriendInfo));
		activity.startActivity(it);
	}

	private void intentAddFriendActivityFromCommentUserIcon(
			final AudioCommentListInfo tempAudio) {
		// Only the user id is set on the SearchInfo passed to AddFriendActivity under the key
		// "searchInfo".
		SearchInfo searchInfo = new SearchInfo();
		searchInfo.setUser_id(tempAudio.getCommentUserInfo().getUserid());
		Intent it = new Intent(activity, AddFriendActivity.class);
		it.putExtras(geBundleAddFriendInfo(searchInfo));
		activity.startActivity(it);
	}

	private Bundle geBundleAddFriendInfo(SearchInfo searchInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("searchInfo", searchInfo);
		return bundle;
	}

	/**
	 * Wraps the FriendInfo as a Serializable under the key "friendInfoMessage" for
	 * SendMessageOrDelFriendActivity.
	 */
	private Bundle geBundleInfo(FriendInfo friendInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("friendInfoMessage", friendInfo);
		return bundle;
	}

	/**
	 * 获取联系人列表
	 */
	private void getContactList(final AudioCommentListInfo tempAudio) {
		GetFriendsListTask friendsListTask = new GetFriendsListTask(activity);
		friendsListTask
				.addHttpAsyncTaskResultCallBack(new HttpAsyncTaskResultCallBack() {
					@Override
					public void onResult(boolean isSuccess, String data) {
						// On success the fetched list replaces mineFriendsList, so later taps skip
						// the fetch, and the comparison runs for the tapped comment. On failure
						// nothing opens, the list stays as it was, and the next tap fetches again.
						if (isSuccess) {
							mineFriendsList = StringUtils.getPersons(data);
							compareUserInfo(tempAudio);
						}
					}
				});
		friendsListTask.execute(MySharePreferenceHelper.getAccessToken() == null ? ""
				: MySharePreferenceHelper.getAccessToken());
	}

	/**
	 * Holds the six child views of one comment row, stored in the view's tag on first inflation.
	 */
	class ViewHolder {
		ImageView awesome_image;
		TextView commentNum;
		TextView username;
		TextView createTime;
		TextView commentText;
		CircleImageView avatar;
	}
}
