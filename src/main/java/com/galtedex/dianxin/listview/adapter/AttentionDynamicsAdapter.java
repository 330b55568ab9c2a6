/*
 * Binds a list of AnchorActiveInfo entries to rows of adapter_attention_dynamics_listview, showing
 * each entry's avatar, nickname, bio and a marker for new activity. Rows are recycled through a
 * ViewHolder kept in the view's tag, so a row's child views are looked up once when it is inflated
 * and reused on later binds.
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
import com.galtedex.dianxin.db.domain.AnchorActiveInfo;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

public class AttentionDynamicsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<AnchorActiveInfo> data;
	/**
	 * Static, so one inflater is shared by every instance and is replaced by whichever adapter was
	 * constructed last.
	 */
	private static LayoutInflater inflater = null;

	public AttentionDynamicsAdapter(Activity a, ArrayList<AnchorActiveInfo> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	/**
	 * 刷新数据
	 * @param infoList
	 */
	public void setData(ArrayList<AnchorActiveInfo> infoList){
		data = infoList;
		getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AnchorActiveInfo; code that needs the entry has to
		// index the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_attention_dynamics_listview, null);
			viewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.list_image);
			viewHolder.userbio = (TextView) convertView
					.findViewById(R.id.artist);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.textDian = (TextView) convertView
					.findViewById(R.id.dong_tai_dian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null avatar is passed on as an empty string, while bio and nickname are set exactly as
		// the entry holds them.
		AnchorActiveInfo anchor = data.get(position);
		StringUtils.setUserAvatar(activity,
				anchor.getAvatar() == null ? "" : anchor.getAvatar(),
				viewHolder.avatar);
		viewHolder.userbio.setText( anchor.getBio());
		viewHolder.username.setText(anchor.getNickname());
		// INVISIBLE rather than GONE keeps the marker's space, so rows with and without new
		// activity keep the same layout.
		if (anchor.isHas_new()) {
			viewHolder.textDian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textDian.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the four child views of one row; stored with setTag on first inflation and read back
	 * with getTag when the row is recycled.
	 */
	class ViewHolder {
		CircleImageView avatar;
		TextView username;
		TextView userbio;
		TextView textDian;
	}

}
