/*
 * Shows the signed-in user's favourite audio items fetched from the server in a list. From there
 * the user can open an item, play or pause it, remove one favourite or clear them all. A bottom
 * bar mirrors whatever audio is current app-wide. After views are bound and a connection exists,
 * getCollectionList fills songsList through its callback, setAdapterInfo attaches a
 * CollectionAdapter, and updateUI switches between the list and the empty panel. Playback state is
 * shared through static members of HomeActivity (currentPlayAudio, audioList, audioHistoryList)
 * and Player. Several methods rewrite each AudioInfo's is_play flag so row icons match
 * HomeActivity.currentPlayAudio.
 */
package com.galtedex.dianxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.task.ClearAllAudioFavorTask;
import com.galtedex.dianxin.task.FavorAudioTask;
import com.galtedex.dianxin.task.GetFavorAudiosListTask;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

/**
 * Screen for the favourites list; it also handles clicks on the bottom bar, its play button, the
 * history icon and the clear button.
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Center panel shown instead of the list when there is no data or no network; mErrorText
	 * inside it carries the message.
	 */
	RelativeLayout mRelativeCenter;
	
	TextView mErrorText;
	TextView mTitle;
	TextView mRightClear;
	ListView list;
	TextView mButtomTitle;
	TextView mButtomAuthor;
	ImageView mButtomImg;
	ImageView mImageViewBf;
	RelativeLayout mRelativeButtom;
	ImageView mImageViewHistory;
	/**
	 * Remembers the item whose playback a thumbnail tap started while the player was not paused.
	 */
	AudioInfo tempCurrentAudioInfo = null;
	CollectionAdapter adapter;
	/**
	 * Starts as an empty list, is replaced by the parsed server result, and becomes null after
	 * clearing or after the last favourite is removed, so readers check for null first.
	 */
	ArrayList<AudioInfo> songsList = new ArrayList<AudioInfo>();
	 /**
	  * Holds only the most recent loading dialog.
	  */
	 CustomProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
	}
	
	private void showProgressDialog(){
    	// Creates a new dialog each call; cancelProgressDialog dismisses only the most recent one.
    	dialog=new CustomProgressDialog(this, "",R.anim.frame);
    	// Not cancelable, so the loading spinner stays until updateUI dismisses it from the task
    	// callback.
    	dialog.setCancelable(false);
    	dialog.show();
    }

	private  void  cancelProgressDialog(){
    	if(dialog!=null && dialog.isShowing() ){
    		dialog.dismiss();
    	}
    }
	
	

	/**
	 * find views
	 */
	@Override
	void bindUIViews() {
		// Looks up the views and sets the title and clear-button text, then loads favourites only
		// when HttpUtils reports a connection; offline, the center panel shows the network error
		// and no request is made.
		list = (ListView) findViewById(R.id.private_message_list);
		mTitle = (TextView) findViewById(R.id.top_center_id);
		mRightClear = (TextView) findViewById(R.id.top_right_id);
		mRelativeCenter = (RelativeLayout) findViewById(R.id.private_message_center);
		 mErrorText = (TextView) findViewById(R.id.no_data_center_txt);
		mTitle.setText("我的收藏");
		mRightClear.setText("清空");
		mRelativeButtom = (RelativeLayout) findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) findViewById(R.id.home_bottom_right_image_bofang);
		mButtomImg = (ImageView) findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) findViewById(R.id.home_bottom_right_image_yingyue);
        if (HttpUtils.isConnect()) {
			showProgressDialog();
			mRelativeCenter.setVisibility(View.GONE);
			getCollectionList();
		} else {
			mErrorText.setText("网络出错,请检查网络连接");
			mRelativeCenter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * set onClick listener
	 */
	@Override
	void registerUIAction() {
		// Wires the bottom bar, its two icons, the back button, row taps and the clear button.
		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
		initBack();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Publishes the whole favourites list as the shared HomeActivity.audioList before
				// opening the tapped row, so the shared list and the row position refer to the
				// same data.
				HomeActivity.audioList=songsList;
				AudioInfo audioInfo = songsList.get(position);
				// The detail screen receives the AudioInfo serialized under the key "audioName",
				// the same key the bottom-bar click uses.
				Bundle bundle = addBundle(audioInfo);
				Intent it = new Intent(CollectionActivity.this,
						DetailedNewsActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		mRightClear.setOnClickListener(this);
	}

	/**
	 * 封装点击传值Bundle
	 * @param audioInfo
	 * @return
	 */
	private Bundle addBundle(AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	/**
	 * onClick EveryOne
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_message_bottom:// 底部点击
			// Tapping the bottom bar opens details only when some audio is current; otherwise
			// nothing happens.
			if (HomeActivity.currentPlayAudio != null) {
				Intent it = new Intent(this, DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName", HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.home_bottom_right_image_bofang:
			// Toggles playback: while playing it shows the play icon and pauses; when paused it
			// shows the pause icon and marks the state playing, but resumes only if a current
			// audio exists. When neither case holds, only changeState runs.
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				mImageViewBf
						.setImageResource(R.drawable.home_buttom_right_image_bofang);
				HomeActivity.setCurrentAudioPlayState(false);
				Player.pause();
			} else if (Player.isPause()) {
				mImageViewBf.setImageResource(R.drawable.home_break);
				HomeActivity.setCurrentAudioPlayState(true);
				if(HomeActivity.currentPlayAudio!=null){
					Player.play();
				}
			}
			// Re-syncs row flags with the shared current audio so the row icons follow the bottom
			// button.
			changeState();
			break;
		case R.id.home_bottom_right_image_yingyue:
			// Opens the history popup over HomeActivity.audioHistoryList, anchored at the bottom
			// center of the screen.
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(
					this, HomeActivity.audioHistoryList);
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.top_right_id:
			clearAllAudio();
			break;
		default:
			break;
		}
	}

	/**
	 * set Adapter
	 */
	private void setAdapterInfo() {
		// On the first load the adapter field is still null here, so setPlayState returns without
		// changes and the rows rely on the per-row check in getView.
		setPlayState();
		adapter = new CollectionAdapter(this, songsList);
		list.setAdapter(adapter);
	}

	/**
	 * 设置播放状态
	 */
	private void setPlayState() {
		// Marks only the row whose id matches the current audio, and only while it plays; for
		// example, if current id is 7 and playing, row 7 becomes true and every other row false.
		// If the current audio is paused, all rows become false.
		if (songsList != null && adapter != null && songsList.size() > 0 
				&&  HomeActivity.currentPlayAudio != null) {
			if(HomeActivity.currentPlayAudio.isIs_play()){
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					if (tempAudioInfo.getId() == HomeActivity.currentPlayAudio.getId()) {
						tempAudioInfo.setIs_play(true);
					} else {
						tempAudioInfo.setIs_play(false);
					}
				}
			}else{
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					tempAudioInfo.setIs_play(false);
				}
			}
			
		}
	}

	/**
	 * 获取数据源
	 */
	private void getCollectionList() {
		String[] params = new String[1];
		// A missing access token is sent as an empty string.
		params[0] = MySharePreferenceHelper.getAccessToken() == null ? ""
				: MySharePreferenceHelper.getAccessToken();
		GetFavorAudiosListTask favorListTask = new GetFavorAudiosListTask(this);
		favorListTask
				.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
					@Override
					public void onResult(boolean isSuccess, String data) {
						// A failed or empty response leaves songsList unchanged, which is still
						// the initial empty list on first load, so the empty panel appears.
						if (isSuccess&&data!=null&&!data.equals("")) {
							songsList = StringUtils.parseData_Search(data);
							// The parse result may be null or empty, in which case no adapter is
							// attached.
							if (songsList != null && songsList.size() > 0) {
								setAdapterInfo();
							}
						}

						// Runs on every outcome, so the loading dialog is always dismissed.
						updateUI(false);
					}
				});
		favorListTask.execute(params);
	}

	/**
	 * 清空收藏列表
	 */
	private void clearAllAudio() {
		ClearAllAudioFavorTask clearAllTask = new ClearAllAudioFavorTask(this);
		clearAllTask.setDialogMessage("正在清空收藏");
		String[] params = new String[1];
		params[0] = MySharePreferenceHelper.getAccessToken() == null ? ""
				: MySharePreferenceHelper.getAccessToken();
		// This task shows its own progress dialog with the message set above, separate from the
		// activity's dialog.
		clearAllTask.setShowProgressDialog(true);
		clearAllTask
				.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
					@Override
					public void onResult(boolean isSuccess, String data) {
						// On failure nothing changes and no message appears.
						if (isSuccess) {
							// A null list makes updateUI hide the list and show the center panel.
							songsList = null;
							updateUI(false);
							Toast.makeText(CollectionActivity.this, "清空成功!", Toast.LENGTH_SHORT).show();
						}
					}
				});
		clearAllTask.execute(params);
	}

	/**
	 * 刷新界面
	 */
	public void updateUI(boolean click) {
		// click is true only from a row thumbnail tap; it forces the bottom bar to show the pause
		// icon.
		cancelProgressDialog();
		if (songsList != null && songsList.size() > 0) {
			mRelativeCenter.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			updateButtomUI(click);
		} else {
			mRelativeCenter.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			updateButtomUI(click);
		}
	}

	/**
	 * 更新底部
	 */
	private void updateButtomUI(boolean click) {
		// With no current audio the bottom bar is left exactly as it was. With click true the bar
		// is shown without consulting Player.mediaPlayer; otherwise the bar is hidden when
		// mediaPlayer is null and its icon follows isPlaying().
		if (HomeActivity.currentPlayAudio != null) {
			if(click){
				mImageViewBf.setImageResource(R.drawable.home_break);
				mRelativeButtom.setVisibility(View.VISIBLE);
			}else{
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
			StringUtils.setAudioThumb(this,
					HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
			mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
			// Names are joined with "/", e.g. ["A","B","C"] becomes "A/B/C"; a null list gives "".
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio
					.getAuthors();
			String authors = "";
			// The null check in the loop condition lets a missing author list produce an empty
			// string.
			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				AuthorsInfo author = tempList.get(i);
				String tempNickName = author.getNickname();
				if (i > 0) {
					authors += ("/" + tempNickName);
				} else {
					authors = tempNickName;
				}
			}
			mButtomAuthor.setText(authors);
		}
	}

	/**
	 * 返回上一界面
	 */
	private void initBack() {
		// The top-left area finishes this activity.
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.top_left_id);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Renders rows from the list it was given, reusing row views through ViewHolder tags. Its
	 * click handlers change shared playback state and the activity's bottom bar directly.
	 */
	public class CollectionAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Activity activity;
		private ArrayList<AudioInfo> dataInfo;

		public CollectionAdapter(Activity activity,
				ArrayList<AudioInfo> dataInfo) {
			this.activity = activity;
			this.dataInfo = dataInfo;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Assumes dataInfo is non-null; it is set from songsList only after a non-empty parse.
			return dataInfo.size();
		}

		/**
		 * 刷新
		 */
		public void setData(ArrayList<AudioInfo> data) {
			// Swaps in a new list and redraws every visible row.
			this.dataInfo = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the AudioInfo; row clicks read songsList directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Inflates and caches child views only for a fresh row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_collection_listview, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.artist = (TextView) convertView.findViewById(R.id.artist);
				holder.username = (TextView) convertView
						.findViewById(R.id.author_text_id);
				holder.durationTime = (TextView) convertView
						.findViewById(R.id.private_message_time);
				holder.thumb_image = (CircleImageView) convertView
						.findViewById(R.id.list_image);
				holder.delete_img = (ImageView) convertView
						.findViewById(R.id.right_delete);
				holder.play_static = (ImageView) convertView
						.findViewById(R.id.play_static_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AudioInfo tempAudio = dataInfo.get(position);
			holder.title.setText(tempAudio.getTitle());
			holder.artist.setText(tempAudio.getSub_title());
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) tempAudio
					.getAuthors();
			String authors = "";
			// Author names are joined with "/" in the same way as in the bottom bar.
			if (tempList != null && tempList.size() > 0) {
				for (int i = 0; i < tempList.size(); i++) {
					AuthorsInfo author = tempList.get(i);
					String tempNickName = author.getNickname();
					if (i > 0) {
						authors += ("/" + tempNickName);
					} else {
						authors = tempNickName;
					}
				}
			}
			holder.username.setText(authors);
			// Creation time is formatted with the STRING_MM_DD pattern from StringUtils.
			holder.durationTime.setText(StringUtils.intSSToDate(
					tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
			StringUtils.setAudioThumb(activity.getApplicationContext(), 
					tempAudio.getThumb(), holder.thumb_image);
			
			  // Copies the shared play flag onto the matching row before the icon is chosen, so
			  // the playing row is correct even when setPlayState has not run.
			  if(HomeActivity.currentPlayAudio!=null&& HomeActivity.currentPlayAudio.getId() == tempAudio.getId()){
				  tempAudio.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
			  }

			if (tempAudio.isIs_play()) {
				holder.play_static
						.setImageResource(R.drawable.play_touming_zanting_img);
			} else {
				holder.play_static
						.setImageResource(R.drawable.play_touming_bofang_img);
			}

			// Listeners are re-attached on every bind because each one captures this row's
			// position.
			holder.delete_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelFavorAudio(position);
				}
			});

			// Thumbnail tap: a playing row clears all flags and pauses. Otherwise this row is
			// flagged. When the player is paused, the same id resumes and a different id starts
			// that item with dataInfo as the list. When it is paused with no current audio,
			// nothing plays. When it is not paused, a new playback starts.
			holder.thumb_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioInfo tempAudio = dataInfo.get(position);
					if (tempAudio.isIs_play()) {
						setPlayImgStatic();
						notifyDataSetChanged();
						HomeActivity.setCurrentAudioPlayState(false);
						mImageViewBf
								.setImageResource(R.drawable.home_buttom_right_image_bofang);
						Player.pause();
					} else {
						setPlayImgStatic();
						tempAudio.setIs_play(true);
						if (Player.isPause()) {
							if (HomeActivity.currentPlayAudio != null) {
								if (HomeActivity.currentPlayAudio.getId() == tempAudio
										.getId()) {
									HomeActivity.setCurrentAudioPlayState(true);
									mImageViewBf
											.setImageResource(R.drawable.home_break);
									Player.play();
								} else {
									HomeActivity.setCurrentAudioPlayState(true);
									mImageViewBf
											.setImageResource(R.drawable.home_break);
									tempAudio.setIs_play(true);
									HomeActivity.playMusicThread(false, tempAudio, dataInfo);
								}
							}
						} else {
							HomeActivity.setCurrentAudioPlayState(true);
							mImageViewBf
									.setImageResource(R.drawable.home_break);
							tempAudio.setIs_play(true);
							tempCurrentAudioInfo = tempAudio;
							HomeActivity.playMusicThread(false, tempAudio, dataInfo);
						}
					}
					// Refreshes the center panel and bottom bar, then redraws the rows with the
					// new flags.
					updateUI(true);
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView username;
			TextView artist;
			TextView durationTime;
			CircleImageView thumb_image;
			ImageView delete_img;
			ImageView play_static;
		}

		/***
		 * 清空状态
		 */
		private void setPlayImgStatic() {
			// Clears every row's play flag before one row is marked.
			if (dataInfo != null && dataInfo.size() > 0) {
				for (int i = 0; i < dataInfo.size(); i++) {
					AudioInfo tempAudioInfo = dataInfo.get(i);
					tempAudioInfo.setIs_play(false);
				}
			}
		}

		/**
		 * 取消收藏音频
		 */
		private void cancelFavorAudio(final int position) {
			FavorAudioTask favorTask = new FavorAudioTask(activity);
			AudioInfo audioInfo = dataInfo.get(position);
			// Sends the token, the audio id as text and the action "cancel" to the favour task.
			String[] params = new String[] {
					MySharePreferenceHelper.getAccessToken(),
					audioInfo.getId() + "", "cancel" };
			favorTask.setDialogMessage("正在删除音频...");
			favorTask.setShowProgressDialog(true);
			favorTask
					.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
						@Override
						public void onResult(boolean isSuccess, String data) {
							if (isSuccess) {
								// Removes the row locally only after the server confirms. Removing
								// the last row nulls songsList so updateUI shows the empty panel;
								// otherwise the list is just redrawn.
								dataInfo.remove(position);
								if (dataInfo.size() < 1) {
									songsList = null;
									updateUI(false);
								} else {
									notifyDataSetChanged();
								}
							}
						}
					});
			favorTask.execute(params);
		}
	}

	@Override
	protected void onResume() {
		// Playback may have changed on another screen, so the bottom bar and row icons are
		// refreshed on every return.
		super.onResume();
		updateButtomUI(false);
		updateAdapter();
	}

	/**
	 * 更新Adapter
	 */
	private void updateAdapter() {
		// Does nothing until a successful load has attached an adapter and the list is non-empty.
		if (list != null && songsList != null && adapter != null
				&& songsList.size() > 0 && list.getAdapter() != null) {
			setPlayState();
			adapter.setData(songsList);
		}
	}

	/**
	 * change Adapter list particular State
	 */
	private void changeState() {
		// Like setPlayState, but leaves flags untouched when there is no current audio, and always
		// pushes the list back into the adapter afterwards.
		if (songsList != null && songsList.size() > 0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				if (HomeActivity.currentPlayAudio != null) {
					if (HomeActivity.currentPlayAudio.getId() == tempAudioInfo
							.getId()) {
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
}
