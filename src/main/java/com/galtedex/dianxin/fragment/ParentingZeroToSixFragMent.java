/*
 * Shows a paged list of audio items for one fixed category and keeps a bottom "now playing" bar
 * and each row's play icon in step with playback state held in static fields of HomeActivity and
 * Player. When a connection is available, onCreateView wires the views and starts getInitInfo. Its
 * callback parses the JSON with parseData_Search, fills or extends songsList through
 * initView4Network, and then refreshes visibility with updateUI. onLoadingMore fetches further
 * pages while page stays within maxPage_size, which each parse sets from the response total.
 * Per-item is_play flags are re-synced from HomeActivity.currentPlayAudio by setPlayState,
 * changeState and the adapter's getView.
 */
package com.galtedex.dianxin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.DetailedNewsActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.HomePlayHistoryMenuActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.network.HttpAsyncTask.HttpAsyncTaskResultCallBack;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.pulltorefreshlistview.OnRefreshListener;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;
import com.galtedex.dianxin.task.MoreAudioInfoGetCidInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ParentingZeroToSixFragMent extends BaseFragment implements OnClickListener, OnRefreshListener {

	RefreshListView listView;
	AudioMoreInfoAdapter adapter;
	/**
	 * After the first non-empty page, this is the same list object the adapter holds, and later
	 * pages are appended to it in place; item clicks also publish it to HomeActivity.audioList.
	 */
	ArrayList<AudioInfo> songsList;
	RelativeLayout mRelativeCenter, mRelativeButtom;
	TextView mErrorText,mButtomTitle, mButtomAuthor;
	ImageView mImageViewBf, mImageViewHistory, mButtomImg;
	/**
	 * One-based page number sent with each request; onLoadingMore raises it and a failed load-more
	 * lowers it again.
	 */
	int page = 1;
	/**
	 * Page count set by parseData_Search from the response total; it stays 0 until a response has
	 * been parsed, so onLoadingMore fetches nothing before that.
	 */
	int maxPage_size = 0;
	Gson mGson = new Gson();
	CustomProgressDialog dialog = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
		View view = inflater.inflate(R.layout.activity_more_parentint_audios, null);
		initListViewMine(view);
		return view;
	}

	private void showProgressDialog() {
		// Not cancelable, so the user waits until the task callback or updateUI dismisses it.
		dialog = new CustomProgressDialog(getActivity(), "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void cancelProgressDialog() {
		// The guard lets both the task callback and updateUI call this without a dialog having
		// been created or while it is already hidden.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void initListViewMine(View view) {
		listView = (RefreshListView) view.findViewById(R.id.list);

		mRelativeCenter = (RelativeLayout) view.findViewById(R.id.private_message_center);
		mErrorText = (TextView) view.findViewById(R.id.no_data_center_txt);

		mRelativeButtom = (RelativeLayout) view.findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) view.findViewById(R.id.home_bottom_right_image_bofang);
		mButtomImg = (ImageView) view.findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) view.findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) view.findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) view.findViewById(R.id.home_bottom_right_image_yingyue);

		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);

		// Without a connection, no request is made and the center panel shows the network error
		// text instead of the list.
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			mRelativeCenter.setVisibility(View.GONE);
			getInitInfo();
		} else {
			mErrorText.setText("网络出错,请检查网络连接");
			mRelativeCenter.setVisibility(View.VISIBLE);
		}

		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// skip the list header row
				int i = 0;
				if (position > 0) {
					// Example: a tap at position 3 opens songsList index 2, and position 0 also
					// maps to index 0.
					i = position - 1;
				} else {
					i = position;
				}
				HomeActivity.audioList = songsList;
				AudioInfo audioInfo = songsList.get(i);

				// The detail screen receives the AudioInfo as a Serializable under "audioName",
				// the same key onClick uses for the bottom bar.
				Bundle addBundle = addBundle(audioInfo);
				Intent it = new Intent(getActivity(), DetailedNewsActivity.class);
				it.putExtras(addBundle);
				startActivity(it);
			}
		});
	}

	private void getInitInfo() {
		MoreAudioInfoGetCidInfoTask hometask = new MoreAudioInfoGetCidInfoTask(getActivity());
		// The first argument is the fixed value from getCategoryId. The second is the 1-based
		// page, which starts at 1 and is raised by onLoadingMore.
		String[] param = { getCategoryId() + "", page + "" };
		hometask.addHttpAsyncTaskResultCallBack(new HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(final boolean isSuccess, final String data) {
				// The dialog is dismissed before the detached-screen check, so it never stays up
				// after a late answer.
				cancelProgressDialog();
				// A screen left before the answer came takes nothing.
				if (getActivity() == null)
					return;
				if (isSuccess) {
					if (data != null && !data.equals("")) {
						final ArrayList<AudioInfo> tempInfo = parseData_Search(data);
						initView4Network(tempInfo);
					} else {
						// An empty body adds nothing and only ends the loading footer, leaving
						// page at its raised value.
						listView.hideFooterView();
					}
				} else if (page > 1) {
					// A failed load-more is asked for again by the next one.
					page--;
					listView.hideFooterView();
				}
				// Runs after success and failure alike, so a failed or empty first page leaves the
				// center panel visible.
				updateUI(false);
			}
		});
		hometask.execute(param);
	}

	/**
	 * Exactly one of the list and the center panel is shown; the click flag is passed through to
	 * the bottom bar.
	 */
	public void updateUI(final boolean click) {
		cancelProgressDialog();
		if (songsList != null && songsList.size() > 0) {
			mRelativeCenter.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			updateButtomUI(click);
		} else {
			mRelativeCenter.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			updateButtomUI(click);
		}
	}

	/**
	 * Does nothing when no audio is current or the views are not yet bound. With click true, the
	 * bar is forced visible with the pause icon; otherwise the icon follows
	 * Player.mediaPlayer.isPlaying, and the bar is hidden when no media player exists.
	 */
	private void updateButtomUI(final boolean click) {
		if (HomeActivity.currentPlayAudio != null&&mRelativeButtom!=null) {
			if (click) {
				mImageViewBf.setImageResource(R.drawable.home_break);
				mRelativeButtom.setVisibility(View.VISIBLE);
			} else {
				if (Player.mediaPlayer!=null) {
					if (Player.mediaPlayer.isPlaying()) {
						mImageViewBf.setImageResource(R.drawable.home_break);
					} else {
						mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
					}
					mRelativeButtom.setVisibility(View.VISIBLE);
				} else {
					mRelativeButtom.setVisibility(View.GONE);
				}
			}
			StringUtils.setAudioThumb(getActivity(), HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
			mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio.getAuthors();
			String authors = "";
			// Nicknames are joined with "/", so authors A, B and C give "A/B/C"; a null or empty
			// author list leaves the text empty.
			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				AuthorsInfo author = tempList.get(i);
				String tempNickName = author.getNickname();
				if (i > 0) {
					authors += "/" + tempNickName;
				} else {
					authors = tempNickName;
				}
			}
			mButtomAuthor.setText(authors);
		}
	}

	private void initView4Network(final ArrayList<AudioInfo> tempInfo) {
		// setPlayState runs before new items are appended, so only the items already listed are
		// re-flagged here; the new rows get their flag in getView.
		setPlayState();
		if (tempInfo != null && tempInfo.size() > 0) {
			// The first non-empty page becomes songsList and gets a new adapter; later pages are
			// appended to that same list and redrawn through setData.
			if (adapter != null) {
				for (int i = 0; i < tempInfo.size(); i++) {
					songsList.add(tempInfo.get(i));
				}
				adapter.setData(songsList);
			} else {
				songsList = tempInfo;
				adapter = new AudioMoreInfoAdapter(getActivity(), songsList);
				listView.setAdapter(adapter);
			}
			listView.hideFooterView();
		}
	}

	private void setPlayState() {
		// This is a no-op until the adapter exists. When the current audio is playing, only the
		// item with its id is flagged; otherwise every flag is cleared. The adapter is not
		// notified here.
		if (songsList != null && adapter != null && songsList.size() > 0 && HomeActivity.currentPlayAudio != null)
			if (HomeActivity.currentPlayAudio.isIs_play()) {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					if (tempAudioInfo.getId() == HomeActivity.currentPlayAudio.getId()) {
						tempAudioInfo.setIs_play(true);
					} else {
						tempAudioInfo.setIs_play(false);
					}
				}
			} else {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					tempAudioInfo.setIs_play(false);
				}
			}
	}

	private Bundle addBundle(final AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	private int getCategoryId() {
		// Fixed category id sent as the first request parameter.
		return 5;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.private_message_bottom:
			if (HomeActivity.currentPlayAudio != null) {
				Intent it = new Intent(getActivity(), DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName", HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		// This pauses if the player is playing, and otherwise resumes only when the player reports
		// paused. In either branch the icon and the HomeActivity state are set first. When neither
		// case holds, only changeState runs.
		case R.id.home_bottom_right_image_bofang:
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
				HomeActivity.setCurrentAudioPlayState(false);
				Player.pause();
			} else if (Player.isPause()) {
				mImageViewBf.setImageResource(R.drawable.home_break);
				HomeActivity.setCurrentAudioPlayState(true);
				if (HomeActivity.currentPlayAudio != null) {
					Player.play();
				}
			}
			changeState();
			break;
		case R.id.home_bottom_right_image_yingyue:
			// Opens a popup over HomeActivity.audioHistoryList, anchored at the bottom center
			// relative to the clicked view.
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(getActivity(), HomeActivity.audioHistoryList);
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	private void changeState() {
		// Unlike setPlayState, the matching item copies currentPlayAudio's own flag. When no audio
		// is current, the flags are left as they are but the list is still redrawn. The adapter is
		// non-null here because songsList is only assigned together with it.
		if (songsList != null && songsList.size() > 0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				if (HomeActivity.currentPlayAudio != null) {
					if (HomeActivity.currentPlayAudio.getId() == tempAudioInfo.getId()) {
						if (HomeActivity.currentPlayAudio.isIs_play()) {
							tempAudioInfo.setIs_play(true);
						} else {
							tempAudioInfo.setIs_play(false);
						}
					} else {
						tempAudioInfo.setIs_play(false);
					}
				}
			}
			adapter.setData(songsList);
		}
	}

	/**
	 * Used on resume to pick up playback changes made on other screens; the adapter is rebuilt if
	 * the list view no longer has one.
	 */
	private void updateAdapter() {
		if (listView != null && songsList != null && adapter != null && songsList.size() > 0) {
			setPlayState();
			if (listView.getAdapter() == null) {
				adapter = new AudioMoreInfoAdapter(getActivity(), songsList);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(songsList);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bottom bar is refreshed first so it reflects playback that may have changed while
		// another screen was in front.
		updateButtomUI(false);
		updateAdapter();
	}

	/********************* OnRefreshListener回调函数 ****************************************/
	@Override
	public void onDownPullRefresh() {
	}

	@Override
	public void onLoadingMore() {
		// Example: a total of 45 gives maxPage_size 3, so pages 2 and 3 are fetched. The next call
		// raises page to 4 and only hides the footer.
		page++;
		if (page <= maxPage_size) {
			getInitInfo();
		} else {
			listView.hideFooterView();
		}
	}

	public ArrayList<AudioInfo> parseData_Search(final String jsonData) {
		ArrayList<AudioInfo> returnArrayList = new ArrayList<AudioInfo>();
		LinkedTreeMap<String, Object> root;
		// Parsing to Object makes Gson build a LinkedTreeMap tree, in which every JSON number
		// arrives as a Double, hence the double cast on "total".
		Type type = new TypeToken<Object>() {}.getType();
		root = mGson.fromJson(jsonData, type);
		if (root != null && root.size() > 0) {
			// The response must hold a numeric "total" next to "list"; without it, the unboxing on
			// the following line fails.
			ArrayList<LinkedTreeMap<String, Object>> tempArrayList = (ArrayList<LinkedTreeMap<String, Object>>) root.get("list");

			int total = (int) (double) ((Double) root.get("total"));
			maxPage_size = getMaxPage(total);
			if (tempArrayList != null && tempArrayList.size() > 0) {
				for (int i = 0; i < tempArrayList.size(); i++) {
					LinkedTreeMap<String, Object> tempObj = tempArrayList.get(i);
					// Each map element is written back to JSON and read as AudioInfo, so the field
					// mapping comes from AudioInfo's own Gson binding.
					String data = mGson.toJson(tempObj, Object.class);
					AudioInfo tempAudio = mGson.fromJson(data, AudioInfo.class);
					returnArrayList.add(tempAudio);
				}
			}
		}
		return returnArrayList;
	}

	private int getMaxPage(final int total) {
		// Ceiling division by a page size of 20: a total of 40 gives 2, 41 gives 3, and 0 gives 0.
		int pages = total / 20;
		int remainder = total % 20;
		if (remainder > 0) {
			pages = pages + 1;
		}
		return pages;
	}

	/**
	 * Rows are bound from audioList, which is normally the fragment's songsList object, so flag
	 * changes made through either reference show up in both.
	 */
	public class AudioMoreInfoAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		ArrayList<AudioInfo> audioList;

		public AudioMoreInfoAdapter(final Activity activity, final ArrayList<AudioInfo> songsList) {
			this.activity = activity;
			// A null list is replaced by an empty one, so getCount and getView never see null from
			// the constructor.
			if (songsList != null) {
				audioList = songsList;
			} else {
				audioList = new ArrayList<AudioInfo>();
			}
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public AudioMoreInfoAdapter(final FragmentActivity fragmentActivity, final ArrayList<AudioInfo> songsList) {
			this.activity = fragmentActivity;
			if (songsList != null) {
				audioList = songsList;
			} else {
				audioList = new ArrayList<AudioInfo>();
			}
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(final ArrayList<AudioInfo> d) {
			// Swaps in the given list and redraws; passing songsList again simply forces a redraw
			// after flags change.
			this.audioList = d;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (data != null && data.size() > 0) {
				return data.size();
			} else if (audioList != null && audioList.size() > 0) {
				return audioList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(final int position) {
			// Returns the position itself rather than the item; callers index songsList directly.
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row stores its ViewHolder as the view tag, and reused rows
			// read it back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_more_audio_listview_row, null);
				holder.title = (TextView) convertView.findViewById(R.id.title); // 标题
				holder.artist = (TextView) convertView.findViewById(R.id.artist); // 描述
				holder.username = (TextView) convertView.findViewById(R.id.user_name); // 用户昵称
				holder.durationTime = (TextView) convertView.findViewById(R.id.time_zuozhe_id); // 时间
				holder.zan = (TextView) convertView.findViewById(R.id.zan_zuozhe_id); // 赞次数
				holder.thumb_image = (ImageView) convertView.findViewById(R.id.list_image); // 缩略图
				holder.comment = (TextView) convertView.findViewById(R.id.comment_zuozhe_id);// 评论次数
				holder.play_static = (ImageView) convertView.findViewById(R.id.play_static_id); // 播放状态
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (audioList != null && audioList.size() > 0) {
				AudioInfo tempAudio = audioList.get(position);
				holder.title.setText(tempAudio.getTitle());
				holder.artist.setText(tempAudio.getSub_title());

				ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) tempAudio.getAuthors();
				String authors = "";
				if (tempList != null && tempList.size() > 0) {
					for (int i = 0; i < tempList.size(); i++) {
						AuthorsInfo author = tempList.get(i);
						String tempNickName = author.getNickname();
						if (i > 0) {
							authors += "/" + tempNickName;
						} else {
							authors = tempNickName;
						}
					}
				}
				holder.comment.setText(tempAudio.getComment_times() + "");
				holder.username.setText(authors);
				holder.zan.setText(tempAudio.getAwesome_times() + "");
				holder.durationTime.setText(StringUtils.intSSToDate(tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
				StringUtils.setAudioThumb(activity.getApplicationContext(), tempAudio.getThumb(), holder.thumb_image);
				// A row whose id matches the current audio copies its play flag, so the icon
				// follows playback changed elsewhere.
				if (HomeActivity.currentPlayAudio != null && HomeActivity.currentPlayAudio.getId() == tempAudio.getId()) {
					tempAudio.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
				}
				if (tempAudio.isIs_play()) {
					holder.play_static.setImageResource(R.drawable.play_touming_zanting_img);
				} else {
					holder.play_static.setImageResource(R.drawable.play_touming_bofang_img);
				}
			}
			// The listener is set again on every bind, so it always refers to the position the
			// recycled row now shows.
			holder.thumb_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					AudioInfo tempAudio = audioList.get(position);
					// A playing item pauses after all flags are cleared. Otherwise only this item
					// is flagged. A paused player resumes if this item is the current audio, or
					// else starts it via playMusicThread with the whole list. A player that is not
					// paused starts this item directly.
					if (tempAudio.isIs_play()) {
						setPlayImgStatic();
						AudioMoreInfoAdapter.this.notifyDataSetChanged();
						HomeActivity.setCurrentAudioPlayState(false);
						mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
						Player.pause();
					} else {
						setPlayImgStatic();
						tempAudio.setIs_play(true);
						if (Player.isPause()) {
							if (HomeActivity.currentPlayAudio != null) {
								if (HomeActivity.currentPlayAudio.getId() == tempAudio.getId()) {
									HomeActivity.setCurrentAudioPlayState(true);
									mImageViewBf.setImageResource(R.drawable.home_break);
									Player.play();
								} else {
									HomeActivity.setCurrentAudioPlayState(true);
									mImageViewBf.setImageResource(R.drawable.home_break);
									tempAudio.setIs_play(true);
									HomeActivity.playMusicThread(false, tempAudio, audioList);
								}
							}
						} else {
							HomeActivity.setCurrentAudioPlayState(true);
							mImageViewBf.setImageResource(R.drawable.home_break);
							tempAudio.setIs_play(true);
							HomeActivity.playMusicThread(false, tempAudio, audioList);
						}
					}
					// Passing true shows the bottom bar with the pause icon even before the media
					// player reports that it is playing.
					updateUI(true);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView title, artist, username, durationTime, zan, comment;
			ImageView thumb_image, play_static;
		}

		private void setPlayImgStatic() {
			// Clears every item's flag without notifying, so callers redraw afterwards.
			if (audioList != null && audioList.size() > 0) {
				for (int i = 0; i < audioList.size(); i++) {
					AudioInfo tempAudio = audioList.get(i);
					tempAudio.setIs_play(false);
				}
			}
		}

	}
}
