/*
 * Shows AudioInfo items as rows with title, subtitle, joined author nicknames, comment and like
 * counts, creation date, thumbnail and a play-state icon. When binding, getView copies the play
 * flag from HomeActivity.currentPlayAudio into the row's AudioInfo if the ids match, so the icon
 * follows the shared player state. Tapping a thumbnail pauses, resumes or starts playback through
 * Player and HomeActivity, then calls notifyDataSetChanged so every visible row redraws its icon.
 * The two constructors do the same work for a FragmentActivity or a plain Activity.
 */
package com.galtedex.dianxin.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for audio rows; the row count comes from data when it is non-empty, otherwise from
 * audioList.
 */
public class AudioMoreInfoAdapter extends BaseAdapter {

	private  ArrayList<HashMap<String, String>> data;
	private Activity activity;
	ArrayList<AudioInfo> audioList;
	/**
	 * Static, so the inflater is shared across all instances and set again by each constructor
	 * call.
	 */
	private static LayoutInflater inflater = null;

	public AudioMoreInfoAdapter(FragmentActivity a,
			ArrayList<AudioInfo> songsList) {
		activity = a;
		// A null list is replaced by an empty one, so audioList is never null after construction.
		if (songsList == null) {
			audioList = new ArrayList<AudioInfo>();
		} else {
			audioList = songsList;
		}
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Same work as the FragmentActivity constructor, for callers holding a plain Activity.
	 */
	public AudioMoreInfoAdapter(Activity a, ArrayList<AudioInfo> songsList) {
		activity = a;
		if (songsList == null) {
			audioList = new ArrayList<AudioInfo>();
		} else {
			audioList = songsList;
		}
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (data != null && data.size() > 0) {
			return data.size();
		} else if (audioList != null && audioList.size() > 0) {
			return audioList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the AudioInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_more_audio_listview_row, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.artist = (TextView) convertView.findViewById(R.id.artist);
			holder.username = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.time_zuozhe_id);
			holder.zan = (TextView) convertView.findViewById(R.id.zan_zuozhe_id);
			holder.thumb_image = (ImageView) convertView	.findViewById(R.id.list_image);
			holder.comment = (TextView) convertView
					.findViewById(R.id.comment_zuozhe_id);
			holder.play_static = (ImageView) convertView
					.findViewById(R.id.play_static_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are filled only from audioList; with an empty audioList the recycled view is returned
		// as it is.
		if (audioList != null && audioList.size() > 0) {
			AudioInfo tempAudio = audioList.get(position);
			holder.title.setText(tempAudio.getTitle());
			holder.artist.setText(tempAudio.getSub_title());
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) tempAudio.getAuthors();
			// Nicknames are joined with "/" in list order: authors with nicknames A, B and C give
			// "A/B/C", and a null or empty author list leaves the user name field empty.
			String authors = "";
			// 作者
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
			// 评论
			holder.comment.setText("" + tempAudio.getComment_times());
			holder.username.setText(authors);
			// 赞
			holder.zan.setText("" + tempAudio.getAwesome_times());
			holder.createTime.setText(StringUtils.intSSToDate(tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
			StringUtils.setAudioThumb(activity.getApplicationContext(), tempAudio.getThumb(),holder.thumb_image);
			
			// Only the row whose id matches the current audio takes its play flag; every other row
			// keeps the flag its AudioInfo already holds.
			if(HomeActivity.currentPlayAudio != null){
				if(HomeActivity.currentPlayAudio.getId() == tempAudio.getId()){
					tempAudio.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
				}
			}
			if (tempAudio.isIs_play()) {
				holder.play_static
						.setImageResource(R.drawable.play_touming_zanting_img);
			} else {
				holder.play_static
						.setImageResource(R.drawable.play_touming_bofang_img);
			}
		}
		// The listener is set on every bind, replacing the one left from the view's previous
		// position, so the captured position always matches the row now shown.
		holder.thumb_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioInfo tempAudio = audioList.get(position);
				// Tapping the audio that is playing pauses it; otherwise the audio is resumed if
				// it is the paused current one, or a new playback is started with audioList as the
				// list.
				if (tempAudio.isIs_play()) {
					notifyDataSetChanged();
					HomeActivity.setCurrentAudioPlayState(false);
					Player.pause();
				} else {
					tempAudio.setIs_play(true);
					if(Player.isPause()){
						if(HomeActivity.currentPlayAudio!= null){
							if (HomeActivity.currentPlayAudio.getId()== tempAudio.getId()) {												
								HomeActivity.setCurrentAudioPlayState(true);
								Player.play();
							} else {
								HomeActivity.setCurrentAudioPlayState(true);
								tempAudio.setIs_play(true);
								HomeActivity.playMusicThread(false,tempAudio, audioList);
							}
						}						
					}else{
						HomeActivity.setCurrentAudioPlayState(true);
						tempAudio.setIs_play(true);
						HomeActivity.playMusicThread(false,tempAudio, audioList);
					}
				}
				// Redraws every row; getView then re-reads HomeActivity.currentPlayAudio, so the
				// icons reflect the new state. In the pause branch this is the second redraw,
				// after the one made before pausing.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Holds the eight child views of one row, stored in the view's tag on first inflation.
	 */
	class ViewHolder {
		TextView title;
		TextView artist;
		TextView username;
		TextView createTime;
		TextView zan;
		TextView comment;
		ImageView thumb_image;
		ImageView play_static;
	}
}
