/*
 * Loads one fixed category of audio items page by page from the network, lists them in a
 * pull-to-refresh list, and keeps the list and a bottom now-playing bar in step with the shared
 * playback state in HomeActivity and Player. onCreateView wires the views, and getInitInfo then
 * runs MoreAudioInfoGetCidInfoTask. Its callback parses the JSON with parseData_Search, which also
 * sets the page count, appends the items through initView4Network and finishes with updateUI. Each
 * item's is_play flag mirrors HomeActivity.currentPlayAudio, and setPlayState, changeState and the
 * adapter's getView resync it. The adapter reads the same list object as songsList.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.galtedex.dianxin.network.HttpAsyncTask;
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

/**
 * Handles clicks on the three bottom-bar views and receives the list's refresh and load-more
 * callbacks; initListViewMine fills the view fields and the network callbacks reuse them.
 */
public class ParentingOtherFragMent extends BaseFragment implements
		View.OnClickListener, OnRefreshListener {
	// 声明控件变量
	RefreshListView listView;
	/**
	 * The center layout shows the error or no-data message; the bottom layout is the now-playing
	 * bar.
	 */
	RelativeLayout mRelativeCenter, mRelativeButtom;
	TextView mErrorText;
	ImageView mImageViewBf, mImageViewHistory, mButtomImg;
	TextView mButtomTitle, mButtomAuthor;
	AudioMoreInfoAdapter adapter;
	/**
	 * Holds every loaded item across pages and stays null until the first non-empty page arrives.
	 * From then on it is the list the adapter reads, so appended items show after setData.
	 */
	ArrayList<AudioInfo> songsList;

	/**
	 * The 1-based page last requested. onLoadingMore raises it, and a failed later fetch lowers it
	 * again.
	 */
	int page = 1;
	/**
	 * The page count from the latest response's total. It stays 0 until the first parse, so an
	 * early onLoadingMore makes page 2, finds 2 > 0 and only hides the footer.
	 */
	int maxPage_size = 0;
	//Json转换器
	Gson mGson = new Gson();
	// 显示网络加载进度条
	CustomProgressDialog dialog = null;
	/**
	 * The layout is inflated without a parent, and the views are wired and the first load started
	 * before the root is returned.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_more_parentint_audios, null);
		initListViewMine(view);
		return view;
	}

	/**
	 * 网络加载进度框
	 */
	private void showProgressDialog() {
		// The dialog cannot be cancelled, so only cancelProgressDialog closes it, once the first
		// request answers.
		dialog = new CustomProgressDialog(getActivity(), "",
				R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 关闭网络加载进度框
	 */
	private void cancelProgressDialog() {
		// The guard lets both the task callback and updateUI call this; the second call does
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Looks up the views, attaches the click and refresh listeners, and sends the first request
	 * only when HttpUtils reports a connection. Otherwise it shows the error text and sends
	 * nothing.
	 */
	private void initListViewMine(View view) {
		listView = (RefreshListView) view.findViewById(R.id.list);	
		mRelativeCenter=(RelativeLayout)view.findViewById(R.id.private_message_center);
		mErrorText=(TextView)view.findViewById(R.id.no_data_center_txt);
		mRelativeButtom = (RelativeLayout) view.findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) view.findViewById(R.id.home_bottom_right_image_bofang);			
		mButtomImg = (ImageView) view.findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) view.findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) view.findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) view.findViewById(R.id.home_bottom_right_image_yingyue);
		

		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
		
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			mRelativeCenter.setVisibility(View.GONE);
			getInitInfo();
		}else {
			mErrorText.setText("网络出错,请检查网络连接");
			mRelativeCenter.setVisibility(View.VISIBLE);
		}

		listView.setOnRefreshListener(this);
		
		// Positions above zero are shifted down by one before indexing songsList. Position 3 opens
		// index 2, while positions 0 and 1 both open index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i=position;
				if (position>0) {
					i = position - 1;
				}
				// Hands the whole loaded list to HomeActivity as the playlist before the detail
				// screen opens.
				HomeActivity.audioList = songsList;
				AudioInfo audioInfo = songsList
						.get(i);
				Bundle bundle = addBundle(audioInfo);			 
				Intent it = new Intent(getActivity(),
						DetailedNewsActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
	}
	
	/**
	 * Requests the current page. Success with a non-empty body parses and appends the items, and
	 * an empty body only hides the footer. A failure on page 1 changes nothing, and
	 * updateUI(false) runs in every case.
	 */
	private void getInitInfo() {
		MoreAudioInfoGetCidInfoTask hometask = new MoreAudioInfoGetCidInfoTask(getActivity());
		// The first value is the fixed category number from getCategoryId(), the second the
		// 1-based page to fetch.
		String[] param = { ""+getCategoryId(),""+page };
		hometask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				cancelProgressDialog();
				if (isSuccess) {
					if (data != null && !data.equals("")) {
						// Parsing also resets maxPage_size from the response's total.
						ArrayList<AudioInfo> tempInfo = parseData_Search(data);
						initView4Network(tempInfo);
					} else {
						listView.hideFooterView();
					}
				} else if (page > 1) {
					// A failed load-more is asked for again by the next one.
					page--;
					listView.hideFooterView();
				}
				updateUI(false);
			}
		});
		hometask.execute(param);
	}
	
	/**
	 * Shows the list when items are loaded and the center message otherwise; the bottom bar is
	 * refreshed in both cases. click is true only from the adapter's thumbnail handler.
	 */
	public void updateUI(boolean click) {
		cancelProgressDialog();
		if (songsList!=null && songsList.size() > 0) {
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
	 * Does nothing unless there is a current audio and the bar view exists. With click it shows
	 * the bar. Without it, the icon follows Player.mediaPlayer, and the bar is hidden when there
	 * is no player. Thumbnail, title and authors are filled whenever there is a current audio,
	 * even if the bar is hidden.
	 */
	private void updateButtomUI(boolean click) {
		if (HomeActivity.currentPlayAudio !=null&&mRelativeButtom != null) {
			if (click) {
				mImageViewBf.setImageResource(R.drawable.home_break);
				mRelativeButtom.setVisibility(View.VISIBLE);
			} else {
				if (Player.mediaPlayer != null) {
					if (Player.mediaPlayer.isPlaying()) {
						mImageViewBf.setImageResource(R.drawable.home_break);
					} else {
						mImageViewBf
								.setImageResource(R.drawable.home_buttom_right_image_bofang);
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
			// Joins author nicknames with "/": A, B and C give "A/B/C", and no authors give an
			// empty string.
			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				AuthorsInfo author = tempList.get(i);
				String tempNickName = author.getNickname();
				if (i > 0) {
					authors = authors + "/" + tempNickName;
				} else {
					authors = tempNickName;
				}
			}
			mButtomAuthor.setText(authors);
		}
	}
	
	/**
	 * The first non-empty page becomes songsList and creates the adapter; later pages are appended
	 * to the same list and redrawn. An empty page changes nothing and leaves the footer alone.
	 * setPlayState runs before the append, so it only touches items already loaded.
	 */
	private void initView4Network(ArrayList<AudioInfo> tempInfo) {
		setPlayState();
		if (tempInfo!=null && tempInfo.size() > 0) {
			if (adapter!=null) {
				for (int i = 0; i < tempInfo.size(); i++) {
					songsList.add(tempInfo.get(i));
				}
				adapter.setData(songsList);
			}else {
				songsList = tempInfo;
				adapter = new AudioMoreInfoAdapter(getActivity(), songsList);
				listView.setAdapter(adapter);
			}
			listView.hideFooterView();
		} 
	}
	
	
	/**
	 * While the current audio is playing, only items with its id are flagged as playing. Otherwise
	 * every flag is cleared. It needs the adapter, so it does nothing before the first page, and
	 * it does not redraw.
	 */
	private void setPlayState() {
		if (songsList!=null && adapter!=null && songsList.size() > 0 && HomeActivity.currentPlayAudio !=null) {
			if (HomeActivity.currentPlayAudio.isIs_play()) {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					if (tempAudioInfo.getId() ==HomeActivity.currentPlayAudio.getId()) {
						tempAudioInfo.setIs_play(true);	
					}else {
						tempAudioInfo.setIs_play(false);
					}
				}
				
			}else {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					tempAudioInfo.setIs_play(false);		
				}
			}
		}
	}

	/**
	 * Uses the key "audioName", the same one onClick uses for the bottom bar, so
	 * DetailedNewsActivity receives the same extra either way.
	 */
	private Bundle addBundle(AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}
	
	/**
	 * Sent as the first request parameter on every page.
	 */
	private int getCategoryId() {
		return 11;
	}

	/**
	 * Routes the three bottom-bar views: the bar opens the current audio, the play icon toggles
	 * playback, and the music icon opens the history popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击底部控制栏
		case R.id.private_message_bottom:
			if (HomeActivity.currentPlayAudio != null) {
				Intent it = new Intent(getActivity(), DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName",
						HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		// Pauses if the player is playing; otherwise it resumes only when Player reports a pause.
		// In the remaining case only changeState runs.
		case R.id.home_bottom_right_image_bofang:
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
				HomeActivity.setCurrentAudioPlayState(false);
				Player.pause();
			} else {
				if (Player.isPause()) {
					mImageViewBf.setImageResource(R.drawable.home_break);
					HomeActivity.setCurrentAudioPlayState(true);
					if (HomeActivity.currentPlayAudio != null) {
						Player.play();
					}
				}
			}
			changeState();
			break;
		// Shows HomeActivity.audioHistoryList in a popup anchored at the bottom centre of the
		// clicked view.
		case R.id.home_bottom_right_image_yingyue:
			// 播放历史菜单
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(
					getActivity(), HomeActivity.audioHistoryList);
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
	
	/**
	 * Syncs the flags like setPlayState, but reads the current audio's own is_play for its row and
	 * always redraws. When there is no current audio the flags stay as they are. adapter is
	 * non-null here because songsList only becomes non-null together with the adapter.
	 */
	private void changeState() {
		if (songsList!=null && songsList.size() >0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				if (HomeActivity.currentPlayAudio != null) {
					if (HomeActivity.currentPlayAudio.getId()==tempAudioInfo.getId()) {
						if (HomeActivity.currentPlayAudio.isIs_play()) {
							tempAudioInfo.setIs_play(true);
						}else {
							tempAudioInfo.setIs_play(false);
						}
					}else {
						tempAudioInfo.setIs_play(false);
					}
				}
			}
			adapter.setData(songsList);
		}
	}
	
	
	/**
	 * Resyncs the flags with playback that may have changed on another screen, and sets the
	 * adapter again if the list view has none.
	 */
	private void updateAdapter() {
		if (listView!=null && songsList!=null && adapter!=null && songsList.size() > 0 ) {
			setPlayState();
			if (listView.getAdapter()==null) {
				adapter = new AudioMoreInfoAdapter(getActivity(), songsList);
				listView.setAdapter(adapter);
			}else {
				adapter.setData(songsList);
			}
		}
	}
			

	/**
	 * Refreshes the bar and the rows when the fragment becomes visible again, for example after
	 * returning from the detail screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateButtomUI(false);
		updateAdapter();			
	}

	@Override
	public void onDownPullRefresh() {	
	}

	/**
	 * With a total of 45, maxPage_size is 3, so pages 2 and 3 are fetched and the next call only
	 * hides the footer. page keeps rising on each later call.
	 */
	@Override
	public void onLoadingMore() {
		page++;
		if (page <= maxPage_size) {
			getInitInfo();
		} else {
			listView.hideFooterView();
		}
	}


	/**
	 * 解析新闻列表JSON数据
	 * 
	 * @param jsonData
	 *            JSON字符串
	 * @return arrayList list
	 */
	public ArrayList<AudioInfo> parseData_Search(String jsonData) {
		// Returns an empty list when the root object is empty. Each element of "list" becomes one
		// AudioInfo.
		ArrayList<AudioInfo> returnArrayList = new ArrayList<AudioInfo>();
		LinkedTreeMap<Object, Object> root;
		@SuppressWarnings("serial")
		Type type = new TypeToken<Object>() {
		}.getType();
		// Parsing to Object yields a LinkedTreeMap for a JSON object; a top-level array or a plain
		// value would fail here.
		root = mGson.fromJson(jsonData, type);
		if (root != null && root.size() > 0) {
			@SuppressWarnings("unchecked")
			ArrayList<LinkedTreeMap<Object, Object>> tempArrayList = (ArrayList<LinkedTreeMap<Object, Object>>) root
					.get("list");
			// Gson gives JSON numbers as Double when the target is Object, hence the Double cast
			// and the truncation to int.
			double total = (Double) root.get("total");
			maxPage_size = getMaxPage((int) total);
			if (tempArrayList != null && tempArrayList.size() > 0) {
				for (int i = 0; i < tempArrayList.size(); i++) {
					LinkedTreeMap<Object, Object> tempObj = tempArrayList
							.get(i);
					// Each map is written back to JSON and read into AudioInfo, so Gson's normal
					// field mapping applies.
					String data = mGson.toJson(tempObj, Object.class);
					AudioInfo tempAudio = mGson.fromJson(data, AudioInfo.class);
					returnArrayList.add(tempAudio);
				}
			}
		}
		return returnArrayList;
	}

	/**
	 * Rounds up the division by a page size of 20: a total of 45 gives 2 with remainder 5, so 3
	 * pages; 40 gives 2 and 0 gives 0.
	 */
	private int getMaxPage(int total) {
		int pages = total / 20;
		int remainder = total % 20;
		if (remainder > 0) {
			pages++;
		}
		return pages;
	}

	/**
	 * Adapter
	 */
	public class AudioMoreInfoAdapter extends BaseAdapter {
		private Activity activity;
		ArrayList<AudioInfo> audioList;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		
		/**
		 * A null list becomes an empty list, so getView and getCount need no null checks on first
		 * use.
		 */
		public AudioMoreInfoAdapter(Activity activity,
				ArrayList<AudioInfo> songsList) {
			this.activity = activity;
			if (songsList != null) {
				audioList = songsList;
			} else {
				audioList = new ArrayList<AudioInfo>();
			}
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Same body as the Activity overload; a FragmentActivity argument picks this one.
		 */
		public AudioMoreInfoAdapter(FragmentActivity fragmentActivity,
				ArrayList<AudioInfo> songsList) {
			this.activity = fragmentActivity;
			if (songsList != null) {
				audioList = songsList;
			} else {
				audioList = new ArrayList<AudioInfo>();
			}
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Replaces the list reference and redraws; passing songsList keeps the fragment and the
		 * adapter on one list.
		 */
		public void setData(ArrayList<AudioInfo> songs){
			this.audioList = songs;
			notifyDataSetChanged();
		}
	
		@Override
		public int getCount() {
			// The data field is never filled, so the count always comes from audioList.
			if (data != null &&data.size()>0 ) {
				return data.size();
			} else if (audioList != null && audioList.size()>0 ){
				return audioList.size();
			}else {
				return 0;
			}
		}
		/**
		 * Returns the position itself, not the AudioInfo; the fragment reads items from songsList
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses rows through ViewHolder, binds the texts and thumbnail, and picks the play or
		 * pause icon from the row's flag after syncing it with the current audio.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_more_audio_listview_row, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.artist = (TextView) convertView.findViewById(R.id.artist);
				holder.username = (TextView) convertView.findViewById(R.id.user_name);
				holder.durationTime = (TextView) convertView.findViewById(R.id.time_zuozhe_id);
				holder.zan = (TextView) convertView.findViewById(R.id.zan_zuozhe_id);
				holder.thumb_image=(ImageView)convertView.findViewById(R.id.list_image);
				holder.comment = (TextView) convertView.findViewById(R.id.comment_zuozhe_id);
				holder.play_static = (ImageView) convertView.findViewById(R.id.play_static_id);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			if (audioList != null && audioList.size() > 0) {
				final AudioInfo tempAudio = audioList.get(position);
				holder.title.setText(tempAudio.getTitle());
				holder.artist.setText(tempAudio.getSub_title());
				ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) tempAudio.getAuthors();
				String authors = "";
				if (tempList!=null && tempList.size() > 0) {
					for (int i = 0; i < tempList.size(); i++) {
						AuthorsInfo author = tempList.get(i);
						String tempNickName =author.getNickname();
						if (i > 0) {
							authors = authors + "/" + tempNickName;
						} else {
							authors = tempNickName;
						}
					}
				}
				holder.comment.setText(tempAudio.getComment_times()+ "");
				holder.username.setText(authors);
				holder.zan.setText(tempAudio.getAwesome_times() + "");
				holder.durationTime.setText(StringUtils.intSSToDate(
						tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
				StringUtils.setAudioThumb(activity.getApplicationContext(), tempAudio.getThumb(), holder.thumb_image);
				// Only the row whose id matches the current audio is updated here; other rows keep
				// their flags.
				if (HomeActivity.currentPlayAudio !=null && HomeActivity.currentPlayAudio.getId() == tempAudio.getId()) {
					tempAudio.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
				}
				if (tempAudio.isIs_play()) {
					holder.play_static.setImageResource(R.drawable.play_touming_zanting_img);
				} else {
					holder.play_static.setImageResource(R.drawable.play_touming_bofang_img);
				}
			}

			// The listener is set again on every bind because a recycled row can now show a
			// different position.
			holder.thumb_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is looked up again at click time, since audioList may have been
					// replaced after the view was bound.
					final AudioInfo tempAudio = audioList.get(position);	
					// Clicking the playing row clears every flag and pauses. Otherwise every flag
					// is cleared and this row is marked. A paused player resumes when the row is
					// the current audio; in any other case playMusicThread starts this row with
					// audioList as the playlist.
					if (tempAudio.isIs_play()) {
						// 如果播放的是当前列表中点击的音频
						setPlayImgStatic();
						notifyDataSetChanged();
						HomeActivity.setCurrentAudioPlayState(false);
						mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
						Player.pause();
					} else {
						setPlayImgStatic();
						tempAudio.setIs_play(true);
						// A player that is not paused is either playing another item or has
						// nothing loaded; both go to the else branch and start this row.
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
									HomeActivity.playMusicThread(
											false,
											tempAudio, audioList);
								}

							}
						} else {
							HomeActivity.setCurrentAudioPlayState(true);
							mImageViewBf.setImageResource(R.drawable.home_break);
							tempAudio.setIs_play(true);
							HomeActivity.playMusicThread(false,	tempAudio, audioList);
						}
					}
					updateUI(true);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Clears every row's flag without redrawing; the callers call notifyDataSetChanged.
		 */
		private void setPlayImgStatic() {
			if (audioList != null && audioList.size() > 0) {
				for (int i = 0; i < audioList.size(); i++) {
					AudioInfo tempAudioInfo = audioList.get(i);
					tempAudioInfo.setIs_play(false);
				}
			}
		}

		/**
		 * Caches a row's views so findViewById runs only once per inflated row.
		 */
		class ViewHolder{
			ImageView play_static,thumb_image;
			TextView title, artist, username, durationTime,zan,comment;
		}
	}
}
