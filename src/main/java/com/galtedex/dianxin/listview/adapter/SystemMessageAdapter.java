/*
 * Shows system messages as rows with a title, content and a month-day date taken from each
 * SystemMessage's create time. The constructor also loads the saved friends list from preferences
 * into mineFriendsList, which setHistoryFriendsList can replace. refresh swaps the message list
 * and redraws.
 */
package com.galtedex.dianxin.listview.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.SystemMessage;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<SystemMessage> dataInfo;
	private static LayoutInflater inflater = null;
	/**
	 * Starts as an empty list so it is never null, even when no friends list is stored.
	 */
	List<FriendInfo> mineFriendsList = new ArrayList<FriendInfo>();

	public SystemMessageAdapter(Activity a,
			ArrayList<SystemMessage> songsList) {
		activity = a;
		dataInfo = songsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String tempStr = MySharePreferenceHelper.getMyFriendList();
		// The stored string is parsed only when it is non-empty; otherwise the empty initial list
		// stays.
		if (tempStr != null && !tempStr.equals("")){
			mineFriendsList = StringUtils.getPersons(tempStr);
		}
	}
	
	/**
	 * Stores the new list by reference and redraws at once.
	 */
	public void refresh(ArrayList<SystemMessage> songsList) {
		dataInfo = songsList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// The row count comes straight from dataInfo, so whichever list the constructor or refresh
		// last stored sets it.
		return dataInfo.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * @description:设置本地好友
	 * @param hisFriendsList
	 */
	public void setHistoryFriendsList(List<FriendInfo> hisFriendsList) {
		this.mineFriendsList = hisFriendsList;
	}
	
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_system_message,
					null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.sys_title_id);
			holder.username = (TextView) convertView
					.findViewById(R.id.sys_name_id);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.sys_create_time_id);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.sys_message_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 主界面数据加载
		SystemMessage message = dataInfo.get(position);
		// A null entry skips binding, so a recycled row keeps the text it showed before.
		if (message != null) {
			// The create time is formatted with the STRING_MM_DD pattern, so rows show only month
			// and day.
			holder.createTime.setText(""+StringUtils.intSSToDate(
					message.getCreate_time(), StringUtils.STRING_MM_DD));
			holder.titleText.setText("" + message.getTitle() == null ? ""
					: message.getTitle());
			holder.commentText
					.setText("" + message.getContent() == null ? "" : message.getContent());
		}
		
		return convertView;
	}

	class ViewHolder {
	    TextView titleText;
		TextView username;
		TextView createTime;
		TextView commentText;
	}
}
