/*
 * Feeds a list of AudioInfo entries into home-screen rows that show the title, subtitle, joined
 * author nicknames, like count, date, thumbnail and a play-state icon. Tapping a row's thumbnail
 * rewrites the is_play flags of the entries through setPlayImgStatic, hands the rebuilt list to
 * setData and redraws. It then tells HomeActivity and Player to pause, resume or start a track.
 * The is_play flag on each AudioInfo is the shared state: getView reads it to pick the icon and
 * the click handler writes it, changing the list objects in place.
 */
package com.galtedex.dianxin.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.listview.ImageLoader;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeListViewAdapter extends BaseAdapter {

	/**
	 * Supplies the inflater service and the application context used for ImageLoader and
	 * thumbnails.
	 */
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each construction replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	ArrayList<AudioInfo> audioList;
	/**
	 * Same list object as audioList after construction or setData, so flags set through copyAudioList
	 * change the rows that audioList shows.
	 */
	ArrayList<AudioInfo> copyAudioList;

	/**
	 * A null list leaves copyAudioList null, and until setData is called with a list, play clicks
	 * then build an empty list and blank the feed.
	 */
	public HomeListViewAdapter(FragmentActivity a, ArrayList<AudioInfo> songsList) {
		activity = a;
		if (songsList != null) {
			audioList = songsList;
			copyAudioList = songsList;
		}else{
			audioList = new ArrayList<AudioInfo>();
		}
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}


	public void setData(ArrayList<AudioInfo> songsList) {
		audioList = songsList;
		copyAudioList = songsList;
	}

	public HomeListViewAdapter(Activity a, ArrayList<AudioInfo> songsList) {
		activity = a;
		if (songsList != null) {
			audioList = songsList;
			copyAudioList = songsList;
		}else{
			audioList = new ArrayList<AudioInfo>();
		}
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * The data map list is never assigned here, so in practice the count comes from audioList.
	 */
	public int getCount() {
		if (data != null && data.size() > 0) {
			return data.size();
		} else if (audioList != null && audioList.size() > 0) {
			return audioList.size();
		}
		return 0;
	}

	/**
	 * Returns the position itself, not the AudioInfo at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only when the list offers no recycled row; recycled
		// rows reuse the ViewHolder stored as their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_home_center_listview_row, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.artist = (TextView) convertView.findViewById(R.id.artist);
			holder.username = (TextView) convertView.findViewById(R.id.user_name);
			holder.createTime = (TextView) convertView.findViewById(R.id.time_zuozhe_id);
			holder.zan = (TextView) convertView.findViewById(R.id.zan_zuozhe_id);
			holder.thumb_image = (ImageView) convertView.findViewById(R.id.list_image); // 缩略图
			holder.play_static = (ImageView) convertView.findViewById(R.id.play_static_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (audioList != null && audioList.size() > 0) {
			final AudioInfo tempAudio = audioList.get(position);
			holder.title.setText(tempAudio.getTitle());
			holder.artist.setText(tempAudio.getSub_title());
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) tempAudio.getAuthors();
			String authors = "";
			// Nicknames are joined with "/" in list order, so authors A, B and C give "A/B/C", and
			// a null or empty author list leaves the field blank.
			if (tempList != null && tempList.size() > 0) {
				for (int i = 0; i < tempList.size(); i++) {
					AuthorsInfo author = tempList.get(i);
					String tempNickName = author.getNickname();
					if (i > 0) {
						authors = authors + "/" + tempNickName;
					} else {
						authors = tempNickName;
					}
				}
			}
			holder.username.setText(authors);
			holder.zan.setText("" + tempAudio.getAwesome_times());

			holder.createTime.setText(StringUtils.intSSToDate(tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
			StringUtils.setAudioThumb(activity.getApplicationContext(), tempAudio.getThumb(), holder.thumb_image);
			// Each row's icon follows its own is_play flag, so redrawing after the flags change
			// updates every visible row.
			if(tempAudio.isIs_play()){
				holder.play_static.setImageResource(R.drawable.play_touming_zanting_img);
			}else{
				holder.play_static.setImageResource(R.drawable.play_touming_bofang_img);
			}
		}

		// A new listener is set on every bind and replaces the one from the view's earlier
		// position, so a recycled row's click acts on the position it shows now.
		holder.thumb_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 播放音乐
				final AudioInfo tempAudio = audioList.get(position);
				// Pausing clears the flag on every entry, redraws, and marks the shared play state
				// false before pausing Player.
				if(tempAudio.isIs_play()){//当前正在播放，执行暂停
					ArrayList<AudioInfo> returnArrayList = setPlayImgStatic(tempAudio, false);
					setData(returnArrayList);
					notifyDataSetChanged();//进入刷新，以暂停键显示
					HomeActivity.setCurrentAudioPlayState(false);
					Player.pause();
				}else{//当前暂停播放，执行播放
					// Only the tapped entry is flagged, and the flags change before any playback
					// call, so the icons update even when no playback is started below.
					ArrayList<AudioInfo> returnArrayList = setPlayImgStatic(tempAudio, true);
					setData(returnArrayList);
					notifyDataSetChanged();
					
					// While Player is paused, the same id resumes the paused track and a different
					// id starts a new one through playMusicThread; if no audio has been played
					// yet, nothing is started.
					if(Player.isPause()){//暂停状态
						if(HomeActivity.currentPlayAudio != null){//当前有播放过音频
							if(HomeActivity.currentPlayAudio.getId() == tempAudio.getId()){//为同一音频点击切换
								HomeActivity.setCurrentAudioPlayState(true);
								Player.play();
							}else if(HomeActivity.currentPlayAudio.getId() != tempAudio.getId()){//为不同音频点击切换，执行其他播放
								HomeActivity.setCurrentAudioPlayState(true);
								HomeActivity.playMusicThread(false, tempAudio, audioList);
							}
						}
					}else{
						// When Player is not paused, the tapped entry is started fresh with the
						// whole audioList.
						HomeActivity.setCurrentAudioPlayState(true);
						HomeActivity.playMusicThread(false, tempAudio, audioList);
					}
				}
			
			}
		});

		return convertView;
	}

	/**
	 * Walks copyAudioList, setting isPlay on the entry whose id matches selectedAudio and false on
	 * all others, and returns a new list holding the same objects. For example, ids 1, 2, 3 with
	 * id 2 selected and isPlay true end up flagged false, true, false. A null or empty
	 * copyAudioList returns an empty list.
	 */
	private ArrayList<AudioInfo> setPlayImgStatic(AudioInfo selectedAudio, boolean isPlay){
		ArrayList<AudioInfo> returnArrayList = new ArrayList<AudioInfo>();
		if (copyAudioList != null && copyAudioList.size() > 0) {
			for(int i = 0 ; i < copyAudioList.size(); i++){
				final AudioInfo tempAudio = copyAudioList.get(i);
				if(selectedAudio.getId() == tempAudio.getId()){
					tempAudio.setIs_play(isPlay);
				}else{
					tempAudio.setIs_play(false);
				}
				returnArrayList.add(tempAudio);
			}
		}
		return returnArrayList;
	}

	/**
	 * Holds the row's child views, found once at inflation, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView artist;
		TextView username;
		TextView createTime;
		TextView zan;
		ImageView thumb_image;
		ImageView play_static;
	}
}
