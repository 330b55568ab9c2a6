/*
 * Binds AudioInfo entries into play-history rows with a title, a thumbnail and a WebView that
 * shows an animated asset image beside the entry marked as current. The marker follows
 * HomePlayHistoryMenuActivity.currentAudioInfo when that is set. Otherwise it follows
 * HomeActivity.currentPlayAudio, which also requires that entry's is_play flag to be true. setdata
 * swaps the list and redraws at once.
 */
package com.galtedex.dianxin.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.HomePlayHistoryMenuActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.listview.ImageLoader;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePlayMeunAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	ArrayList<AudioInfo> audioList;

	public HomePlayMeunAdapter(Context a, ArrayList<AudioInfo> songsList) {
		context = a;
		if (songsList != null) {
			audioList = songsList;
		}else{
			audioList = new ArrayList<AudioInfo>();
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		if (data != null && data.size() > 0) {
			return data.size();
		} else if (audioList != null && audioList.size() > 0) {
			return audioList.size();
		}
		return 0;
	}

	/**
	 * Unlike the constructor, this stores a null list as it is, which makes getCount return 0.
	 */
	public void setdata(ArrayList<AudioInfo> songsList) {
		audioList = songsList;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the position, not the AudioInfo at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_play_history_row, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.thumb_image = (ImageView) convertView
					.findViewById(R.id.list_image); // 缩略图
			holder.mWebView = (WebView) convertView.findViewById(R.id.user_name);
			// The page is loaded only when a row is inflated, so recycled rows keep the loaded
			// image and only their visibility changes on rebind.
			holder.mWebView.loadDataWithBaseURL(null,
					"<HTML><body bgcolor='#49aebc' ><div align=center><IMG src='file:///android_asset/load_music_wite.gif' width='26px' height='24px' /></div></body></html>",
					"text/html", "UTF-8", null);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (audioList != null && audioList.size() > 0) {
			final AudioInfo tempAudio = audioList.get(position);
			holder.title.setText(tempAudio.getTitle());
			StringUtils.setAudioThumb(context, tempAudio.getThumb(),
					holder.thumb_image);
			// Rows match by id; a set currentAudioInfo takes precedence over HomeActivity's
			// current audio and shows the marker without checking any play flag.
			if(HomePlayHistoryMenuActivity.currentAudioInfo != null){
				if (tempAudio.getId() == HomePlayHistoryMenuActivity.currentAudioInfo
						.getId()) {
					holder.mWebView.setVisibility(View.VISIBLE);
				}else{
					holder.mWebView.setVisibility(View.GONE);
				}
			}else if(HomeActivity.currentPlayAudio != null){
				//如果当前播放的歌曲，标示进度条无限旋转
				if (tempAudio.getId() == HomeActivity.currentPlayAudio.getId()) { 
					if(HomeActivity.currentPlayAudio.isIs_play()){
						holder.mWebView.setVisibility(View.VISIBLE);
					}else{
						holder.mWebView.setVisibility(View.GONE);
					}
					
				}else{
					holder.mWebView.setVisibility(View.GONE);
				}
				
			}else{
				// With no current audio in either activity, every row hides the marker.
				holder.mWebView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		WebView mWebView;
		TextView title;
		ImageView thumb_image;
	}
}
