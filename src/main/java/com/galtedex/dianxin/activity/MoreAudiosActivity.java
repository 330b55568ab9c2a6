/*
 * Shows a paged list of audio items for the category number passed in the "more_audio" intent
 * extra. MoreAudioInfoGetCidInfoTask fetches each page, and the JSON reply is parsed into
 * AudioInfo objects that are appended to songsList and drawn by the inner adapter. Playback state
 * is shared through static fields of HomeActivity and Player. Each play or pause, whether from the
 * bottom bar or from a row thumbnail, updates that shared state, and the activity then re-syncs
 * every row's is_play flag by id. Load-more advances the page number until it passes the page
 * count derived from the reply's "total". Tapping a row opens DetailedNewsActivity with that item.
 */
package com.galtedex.dianxin.activity;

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
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.pulltorefreshlistview.OnRefreshListener;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;
import com.galtedex.dianxin.task.MoreAudioInfoGetCidInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAudiosActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	RelativeLayout mRelativeCenter, mRelativeButtom;
	ImageView mImageViewBf, mButtomImg, mImageViewHistory;
	TextView mErrorText,mTextTitle, mBackText, mButtomAuthor, mButtomTitle;
	
	RefreshListView listView;
	AudioMoreInfoAdapter adapter;
	/**
	 * 1-based number of the page requested next; onLoadingMore raises it before fetching, and a
	 * failed load-more lowers it again.
	 */
	int page = 1;
	/**
	 * Number of 20-item pages computed from the last parsed reply's "total"; it stays 0 until a
	 * reply is parsed, so a load-more before that only hides the footer.
	 */
	int maxPage_size = 0;
	/**
	 * Null until the first non-empty page arrives; from then on the same list object is given to
	 * the adapter and later pages are appended to it in place.
	 */
	ArrayList<AudioInfo> songsList;
	Gson mGson = new Gson();
	/**
	 * Category number read from the "more_audio" extra (default 0) and sent as the first request
	 * parameter.
	 */
	int currentNum = 0;
	UserInfo userinfo =null;
	CustomProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_audios);
	}
	private void showProgressDialog() {
		// Not cancelable by the user; updateUI dismisses it after every reply, whether the request
		// succeeded or failed.
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * Does nothing when no dialog was created or it is already gone, so it can run after each page
	 * load, including load-more replies that never showed a dialog.
	 */
	private void cancelProgressDialog(){
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	void bindUIViews() {
		mRelativeCenter = (RelativeLayout) findViewById(R.id.private_message_center);
		mErrorText = (TextView) findViewById(R.id.no_data_center_txt);
		mRelativeButtom = (RelativeLayout) findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) findViewById(R.id.home_bottom_right_image_bofang);
		mButtomImg = (ImageView) findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) findViewById(R.id.home_bottom_right_image_yingyue);

		mBackText = (TextView) findViewById(R.id.textView1);
		mTextTitle = (TextView) findViewById(R.id.textView2);
		mTextTitle.setText(getIntent().getStringExtra("title_name"));
		// Read before initListViewMine, because getInitInfo sends this value with the first
		// request.
		currentNum = getIntent().getIntExtra("more_audio",0);
		initListViewMine();

	}

	/**
	 * With no connection no request is sent and the error text is shown; because maxPage_size then
	 * stays 0, a later load-more only hides the footer.
	 */
	private void initListViewMine() {
		listView = (RefreshListView) findViewById(R.id.list);
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			mRelativeCenter.setVisibility(View.GONE);
			getInitInfo();
		} else {
			mErrorText.setText("网络出错,请检查网络连接");
			mRelativeCenter.setVisibility(View.VISIBLE);
		}
		listView.setOnRefreshListener(this);

		// 点击音频列表，进入详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of songsList indexes, e.g. position 3 reads index
				// 2; position 0 is clamped to index 0 instead of -1.
				int i = (position > 0) ? position - 1 : position;
				// The whole loaded list is handed to HomeActivity before the detail screen opens,
				// not just the tapped item.
				HomeActivity.audioList=songsList;
				AudioInfo audioInfo = songsList.get(i);
				Bundle addBundle = addBundle(audioInfo);
				Intent it = new Intent(MoreAudiosActivity.this, DetailedNewsActivity.class);
				it.putExtras(addBundle);
				startActivity(it);
			}
		});
	}

	@Override
	void registerUIAction() {
		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
		mBackText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			finish();
			break;
		case R.id.private_message_bottom:
			// The bottom bar opens details only when some audio is current; otherwise the tap does
			// nothing.
			if (HomeActivity.currentPlayAudio != null) {
				Intent it = new Intent(this, DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName", HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.home_bottom_right_image_bofang:
			// If the player is running it is paused and the play icon shown; else, if it is
			// paused, the pause icon is shown and playback resumes only when a current audio
			// exists. If neither holds, the player is not touched, but row flags are still
			// re-synced below.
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
			// Opens the play-history pop-up over HomeActivity.audioHistoryList, anchored at the
			// bottom centre of the screen.
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(this, HomeActivity.audioHistoryList);
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			break;
		}
	}

	/**
	 * Copies the current audio's is_play onto the row with the same id and clears it on every
	 * other row. With no current audio the flags stay as they are, but the adapter is still
	 * refreshed. The adapter is non-null here because songsList and the adapter are first set
	 * together.
	 */
	private void changeState() {
		if (songsList != null && songsList.size() > 0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				if (HomeActivity.currentPlayAudio != null) {
					if (HomeActivity.currentPlayAudio.getId() == tempAudioInfo.getId()) {
						tempAudioInfo.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
					} else {
						tempAudioInfo.setIs_play(false);
					}
				}
			}
			adapter.setData(songsList);
		}
	}

	private void getInitInfo() {
		MoreAudioInfoGetCidInfoTask hometask = new MoreAudioInfoGetCidInfoTask(this);
		// Parameters go as strings, category then page, e.g. currentNum 5 on page 2 gives {"5",
		// "2"}.
		String[] param = { "" + currentNum, "" + page };
		hometask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// Success with an empty body means no more rows, so only the footer is hidden;
				// success with data parses and appends. Either way updateUI runs last to dismiss
				// the dialog and choose between the list and the empty view.
				if (isSuccess) {
					if (data == null || data.equals("")) {
						listView.hideFooterView();
					} else {
						ArrayList<AudioInfo> tempInfo = parseData_Search(data);
						setAnchorAudioInfo(tempInfo);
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
	 * click true is passed by a row's thumbnail tap and forces the bottom bar visible with the
	 * pause icon; false derives the bar from the player state.
	 */
	public void updateUI(boolean click) {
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

	private void updateButtomUI(boolean click) {
		// Without a current audio nothing here changes, so the bar keeps whatever visibility it
		// had.
		if (HomeActivity.currentPlayAudio != null && mRelativeButtom != null) {
			if (click) {
				mImageViewBf.setImageResource(R.drawable.home_break);
				mRelativeButtom.setVisibility(View.VISIBLE);
			} else {
				// When called with click false, the bar shows only while Player.mediaPlayer
				// exists, and its icon follows isPlaying.
				if (Player.mediaPlayer != null) {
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

			StringUtils.setAudioThumb(this, HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
			mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
			// The author names are joined with "/", e.g. three authors give "A/B/C"; a null author
			// list gives "".
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio
					.getAuthors();
			String authors = "";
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

	protected void setAnchorAudioInfo(ArrayList<AudioInfo> tempInfo) {
		// Flags on the rows already shown are synced first, before the new page's items are
		// appended.
		setPlayState();
		// An empty page changes nothing and does not hide the footer here; the first non-empty
		// page becomes songsList and creates the adapter.
		if (tempInfo != null && tempInfo.size() > 0) {
			if (adapter != null) {
				for (int i = 0; i < tempInfo.size(); i++) {
					songsList.add(tempInfo.get(i));
				}
				adapter.setData(songsList);
			} else {
				songsList = tempInfo;
				adapter = new AudioMoreInfoAdapter(MoreAudiosActivity.this, songsList);
				listView.setAdapter(adapter);
			}
			listView.hideFooterView();
		}
	}

	/**
	 * When the current audio is flagged as playing, only the row with its id is marked. Otherwise
	 * every row is cleared. It needs an adapter, so before the first page arrives it does nothing.
	 */
	private void setPlayState() {
		if (songsList != null && adapter != null && songsList.size() > 0 && HomeActivity.currentPlayAudio != null) {
			if (HomeActivity.currentPlayAudio.isIs_play()) {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					tempAudioInfo.setIs_play(tempAudioInfo.getId() == HomeActivity.currentPlayAudio.getId());
				}
			} else {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					tempAudioInfo.setIs_play(false);
				}
			}
		}
	}

	private Bundle addBundle(AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	/**
	 * Runs on every resume so that play changes made on other screens show in the rows; it acts
	 * only once an adapter is attached to the list.
	 */
	private void updateAdapter() {
		if (listView != null && songsList != null && adapter != null) {
			if (songsList.size() > 0 && listView.getAdapter() != null) {
				setPlayState();
				adapter.setData(songsList);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateButtomUI(false);
		updateAdapter();
	}

	@Override
	public void onDownPullRefresh() {

	}

	@Override
	public void onLoadingMore() {
		// The page is raised before the check. For example, total 45 gives maxPage_size 3; the
		// call after page 3 makes page 4, which only hides the footer, and page keeps rising on
		// each further call.
		page++;
		if (page <= maxPage_size) {
			getInitInfo();
		} else {
			listView.hideFooterView();
		}
	}

	public ArrayList<AudioInfo> parseData_Search(String jsonData) {
		ArrayList<AudioInfo> returnArrayList = new ArrayList<AudioInfo>();
		// Parsing into Object gives Gson's generic tree, whose root is read as a map with a "list"
		// array and a numeric "total".
		LinkedTreeMap<String, Object> root = mGson.fromJson(jsonData, new TypeToken<Object>() {
		}.getType());
		if (root != null && root.size() > 0) {
			ArrayList<LinkedTreeMap<String, Object>> tempArrayList = (ArrayList<LinkedTreeMap<String, Object>>) root
					.get("list");
			// Gson stores untyped JSON numbers as Double, so "total" is unboxed as a double and
			// then narrowed to int.
			double total = (Double) root.get("total");
			maxPage_size = getMaxPage((int) total);
			if (tempArrayList != null && tempArrayList.size() > 0) {
				for (int i = 0; i < tempArrayList.size(); i++) {
					LinkedTreeMap<String, Object> tempObj = tempArrayList.get(i);
					// Each list element is turned back into JSON text and parsed again as
					// AudioInfo, so its field mapping comes from AudioInfo's Gson binding.
					String data = mGson.toJson(tempObj, Object.class);
					AudioInfo tempAudio = mGson.fromJson(data, AudioInfo.class);
					returnArrayList.add(tempAudio);
				}
			}
		}
		return returnArrayList;
	}

	/**
	 * Ceiling of total / 20. For example, 45 gives 2 pages with remainder 5, so 3; 40 gives
	 * exactly 2; 0 gives 0.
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
	 * Binds AudioInfo rows from audioList, which is the same list object as songsList once setData
	 * or the constructor has set it. Each row's thumbnail acts as its own play or pause control.
	 */
	public class AudioMoreInfoAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		ArrayList<AudioInfo> audioList;

		/**
		 * A null list is replaced with an empty one, so the adapter never starts without a list.
		 */
		public AudioMoreInfoAdapter(Activity hostActivity, ArrayList<AudioInfo> songsList) {
			activity = hostActivity;
			if (songsList != null) {
				audioList = songsList;
			} else {
				audioList = new ArrayList<AudioInfo>();
			}

			inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public AudioMoreInfoAdapter(FragmentActivity hostActivity, ArrayList<AudioInfo> songsList) {
			activity = hostActivity;
			if (songsList != null) {
				audioList = songsList;
			} else {
				audioList = new ArrayList<AudioInfo>();
			}
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(ArrayList<AudioInfo> d) {
			audioList = d;
			notifyDataSetChanged();
		}

		/**
		 * data is never assigned in this adapter, so the count always comes from audioList.
		 */
		public int getCount() {
			if (data != null && data.size() > 0) {
				return data.size();
			} else if (audioList != null && audioList.size() > 0) {
				return audioList.size();
			} else {
				return 0;
			}
		}

		/**
		 * Returns the position itself, not the AudioInfo; the item-click handler reads songsList
		 * directly instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_more_audio_listview_row, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.artist = (TextView) convertView.findViewById(R.id.artist);
				holder.username = (TextView) convertView.findViewById(R.id.user_name);
				holder.durationTime = (TextView) convertView.findViewById(R.id.time_zuozhe_id);
				holder.zan = (TextView) convertView.findViewById(R.id.zan_zuozhe_id);
				holder.thumb_image = (ImageView) convertView.findViewById(R.id.list_image);
				holder.comment = (TextView) convertView.findViewById(R.id.comment_zuozhe_id);
				holder.play_static = (ImageView) convertView.findViewById(R.id.play_static_id);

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
				// Creation time is formatted with StringUtils.STRING_MM_DD, the month and day
				// format.
				holder.durationTime.setText(
						StringUtils.intSSToDate(tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
				StringUtils.setAudioThumb(activity.getApplicationContext(), tempAudio.getThumb(), holder.thumb_image);

				if (HomeActivity.currentPlayAudio != null
						&& HomeActivity.currentPlayAudio.getId() == tempAudio.getId()) {
					tempAudio.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
				}
				if (tempAudio.isIs_play()) {
					holder.play_static.setImageResource(R.drawable.play_touming_zanting_img);
				} else {
					holder.play_static.setImageResource(R.drawable.play_touming_bofang_img);
				}
			}
			// A new listener is attached on every bind and captures this call's final position, so
			// a recycled view always acts on the row it currently shows.
			holder.thumb_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row flagged as playing is paused after all flags are cleared. Otherwise
					// all flags are cleared and this row is flagged. A paused player then resumes
					// if this row is the current audio, or starts this row through playMusicThread
					// if not. A paused player with no current audio starts nothing. A player that
					// is not paused always starts this row through playMusicThread.
					AudioInfo tempAudio = audioList.get(position);
					if (tempAudio.isIs_play()) {
						setPlayImgStatic();
						notifyDataSetChanged();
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
					// Refreshes the empty view and the bottom bar, then redraws every row so the
					// cleared flags show.
					updateUI(true);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Clears is_play on every row, so that at most one row is re-flagged afterwards.
		 */
		private void setPlayImgStatic() {
			if (audioList != null && audioList.size() > 0) {
				for (int i = 0; i < audioList.size(); i++) {
					AudioInfo tempAudio = audioList.get(i);
					tempAudio.setIs_play(false);
				}
			}
		}

		/**
		 * Holds a row's subviews so that findViewById runs only when a row view is first inflated.
		 */
		class ViewHolder {
			TextView title, artist, comment, zan, username, durationTime;
			ImageView thumb_image, play_static;
		}
	}
	

}
