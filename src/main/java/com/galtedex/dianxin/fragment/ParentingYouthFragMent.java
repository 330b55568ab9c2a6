/*
 * Shows a paged list of audio items fetched for one fixed category id, plus a bottom bar that
 * mirrors the audio held in HomeActivity.currentPlayAudio. On creation it checks connectivity,
 * shows a spinner and runs MoreAudioInfoGetCidInfoTask for page 1. parseData_Search turns the
 * response into items and sets maxPage_size, and initView4Network then builds the adapter or
 * appends to songsList. Play state lives in three shared places: the static
 * HomeActivity.currentPlayAudio, the static Player, and the is_play flag on each AudioInfo.
 * setPlayState, changeState and the adapter's getView copy that state between them, while row and
 * bar taps open DetailedNewsActivity with the item under "audioName".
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

import java.util.ArrayList;
import java.util.HashMap;

//育娱
public class ParentingYouthFragMent extends BaseFragment implements
		View.OnClickListener, OnRefreshListener {
	TextView mButtomTitle;
	TextView mButtomAuthor;
	ImageView mButtomImg;
	ImageView mImageViewBf, mImageViewHistory;
	RefreshListView listView;
	AudioMoreInfoAdapter adapter;
	RelativeLayout mRelativeCenter, mRelativeButtom;
	TextView mErrorText;
	/**
	 * Page number sent with the next request; it starts at 1 and onLoadingMore raises it before
	 * each load-more.
	 */
	int page = 1;
	/**
	 * Page count derived from the server's total in parseData_Search; it stays 0 until the first
	 * successful parse, so a load-more before then only hides the footer.
	 */
	int maxPage_size = 0;
	Gson mGson = new Gson();
	/**
	 * Null until the first non-empty page arrives; from then on it is the same list object the
	 * adapter reads, and new pages are appended to it.
	 */
	ArrayList<AudioInfo> songsList;
	/**
	 * Holds only the most recent dialog, since each showProgressDialog call creates a new one.
	 */
	CustomProgressDialog dialog = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container's layout params are not
		// applied to its root; the lint suppression on the method covers this.
		View view = inflater.inflate(
				R.layout.activity_more_parentint_audios, null);
		initListViewMine(view);
		return view;
	}

	private void showProgressDialog() {
		// The dialog can't be cancelled by the user, so it stays up until cancelProgressDialog
		// runs from the task callback or from updateUI.
		dialog = new CustomProgressDialog(getActivity(), "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void cancelProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();

		}
	}

	/**
	 * Binds the views and click listeners, then starts the first load only when a connection is
	 * present.
	 */
	private void initListViewMine(View view) {
		listView = (RefreshListView) view.findViewById(R.id.list);
		mRelativeCenter = (RelativeLayout) view
				.findViewById(R.id.private_message_center);
		mErrorText = (TextView) view.findViewById(R.id.no_data_center_txt);
		mRelativeButtom = (RelativeLayout) view
				.findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) view
				.findViewById(R.id.home_bottom_right_image_bofang);
		mButtomImg = (ImageView) view.findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) view.findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) view
				.findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) view
				.findViewById(R.id.home_bottom_right_image_yingyue);
		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
		// With no connection no request is sent and the error panel is shown; onDownPullRefresh is
		// empty, so this class never retries on its own.
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			mRelativeCenter.setVisibility(View.GONE);
			getInitInfo();
		} else {
			mErrorText.setText("网络出错,请检查网络连接");
			mRelativeCenter.setVisibility(View.VISIBLE);
		}
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position;

				// Positions above 0 move down by one, so position 1 opens songsList index 0 and
				// position 2 opens index 1; position 0 also maps to index 0.
				if (position > 0)
					i -= 1;
				// Publishes the whole loaded list through the static field, so other screens see
				// the same items.
				HomeActivity.audioList = songsList;
				AudioInfo audioInfo = songsList.get(i);
				Bundle addBundle = addBundle(audioInfo);
				Intent it = new Intent(getActivity(),
						DetailedNewsActivity.class);
				it.putExtras(addBundle);
				startActivity(it);
			}
		});
	}

	private void getInitInfo() {

		MoreAudioInfoGetCidInfoTask hometask = new MoreAudioInfoGetCidInfoTask(
				getActivity());
		// The task receives two strings: the fixed value from getCategoryId() first, then the
		// current page number.
		String[] param = { "" + getCategoryId(), "" + page };
		hometask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				// Runs on every result, success or failure, so the spinner from showProgressDialog() is
				// always dismissed. updateUI(false) below also runs on failure, which switches to
				// the empty-state panel when no songs are loaded yet.
				cancelProgressDialog();
				if (isSuccess) {
					if (data != null && !data.equals("")) {
						// Parsing also updates maxPage_size from the response's total before the
						// items are added.
						ArrayList<AudioInfo> tempInfo = parseData_Search(data);
						initView4Network(tempInfo);
					} else {
						// An empty response body ends the load and leaves the list unchanged.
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

	public void updateUI(boolean click) {
		cancelProgressDialog();
		// Both branches refresh the bottom bar; they differ only in whether the list or the centre
		// panel is visible.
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
		// Nothing changes when no audio is current, so whatever title and author were shown before
		// stay on screen.
		if (HomeActivity.currentPlayAudio != null && mRelativeButtom != null) {
			// click is true when the call comes from a row thumbnail tap: the bar is then shown
			// with the home_break icon without asking the media player.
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
			StringUtils.setAudioThumb(getActivity(),
					HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
			mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio
					.getAuthors();
			String authors = "";
			// Nicknames are joined with "/": authors A and B give "A/B", a single author gives
			// just its name, and a null or empty list leaves "".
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

	private void initView4Network(ArrayList<AudioInfo> tempInfo) {
		// This runs before the new items are added, so it only touches rows already loaded; new
		// rows get their flag later in getView.
		setPlayState();

		if (tempInfo != null && tempInfo.size() > 0) {

			// A non-null adapter means a page was already shown, so this is a load-more and the
			// items are appended.
			if (adapter != null) {
				for (int i = 0; i < tempInfo.size(); i++) {
					songsList.add(tempInfo.get(i));
				}

				adapter.setData(songsList);
			} else {
				// songsList and the adapter's audioList are the same list object, so later appends
				// to songsList are seen by the adapter even before setData.
				songsList = tempInfo;
				adapter = new AudioMoreInfoAdapter(getActivity(), songsList);
				listView.setAdapter(adapter);
			}
			listView.hideFooterView();

		}
	}

	private void setPlayState() {
		// Only the row whose id equals the current audio's id gets is_play true, and only while
		// that audio is marked playing; otherwise every row is cleared. It does nothing before the
		// first page, while the adapter is still null.
		if (songsList != null && adapter != null && songsList.size() > 0
				&& HomeActivity.currentPlayAudio != null) {
			if (HomeActivity.currentPlayAudio.isIs_play()) {
				for (int i = 0; i < songsList.size(); i++) {
					AudioInfo tempAudioInfo = songsList.get(i);
					if (tempAudioInfo.getId() == HomeActivity.currentPlayAudio
							.getId()) {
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
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView artist;
		TextView durationTime;
		TextView username;
		TextView zan;
		TextView comment;
		ImageView thumb_image, play_static;
	}

	/**
	 * Reads audioList, which after construction is the fragment's songsList. Thumbnail taps change
	 * playback and then refresh both the rows and the fragment's bottom bar.
	 */
	public class AudioMoreInfoAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		private Activity activity;
		ArrayList<AudioInfo> audioList;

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

		public AudioMoreInfoAdapter(FragmentActivity activity,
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
		 * Replaces the list reference and redraws; callers in this class pass songsList itself, so
		 * in practice this forces a redraw.
		 */
		public void setData(ArrayList<AudioInfo> d) {
			audioList = d;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// data is never assigned in this class, so the count always comes from audioList.
			if (data != null && data.size() > 0) {
				return data.size();
			} else if (audioList != null && audioList.size() > 0) {
				return audioList.size();
			} else {
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than an AudioInfo; the item click handler indexes
			// songsList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated and its views are cached; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_more_audio_listview_row, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.artist = (TextView) convertView
						.findViewById(R.id.artist);
				holder.username = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.durationTime = (TextView) convertView
						.findViewById(R.id.time_zuozhe_id);
				holder.zan = (TextView) convertView
						.findViewById(R.id.zan_zuozhe_id);
				holder.thumb_image = (ImageView) convertView
						.findViewById(R.id.list_image);
				holder.comment = (TextView) convertView
						.findViewById(R.id.comment_zuozhe_id);
				holder.play_static = (ImageView) convertView
						.findViewById(R.id.play_static_id);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (audioList != null && audioList.size() > 0) {

				AudioInfo tempAudio = audioList.get(position);
				holder.title.setText(tempAudio.getTitle());
				holder.artist.setText(tempAudio.getSub_title());
				ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) tempAudio
						.getAuthors();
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
				holder.durationTime.setText(StringUtils.intSSToDate(
						tempAudio.getCreate_time(), StringUtils.STRING_MM_DD));
				StringUtils.setAudioThumb(activity.getApplicationContext(),
						tempAudio.getThumb(), holder.thumb_image);
				// Syncs the row with the current audio: when the ids match, the current play state
				// is copied into this item before the icon is chosen.
				if (HomeActivity.currentPlayAudio != null
						&& HomeActivity.currentPlayAudio.getId() == tempAudio
						.getId()) {
					tempAudio.setIs_play(HomeActivity.currentPlayAudio
							.isIs_play());
				}
				if (tempAudio.isIs_play()) {
					holder.play_static
							.setImageResource(R.drawable.play_touming_zanting_img);
				} else {
					holder.play_static
							.setImageResource(R.drawable.play_touming_bofang_img);
				}

			}
			// The listener is set again on every bind, so it always uses the position this row
			// currently shows.
			holder.thumb_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AudioInfo tempAudio = audioList.get(position);
					// Tapping a playing row clears all flags and pauses. Otherwise all flags are
					// cleared and this item is marked; then the paused current audio resumes if
					// the ids match, or playMusicThread starts this item with audioList as the
					// queue.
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
									HomeActivity.playMusicThread(false,
											tempAudio, audioList);
								}
							}

						} else {
							HomeActivity.setCurrentAudioPlayState(true);
							mImageViewBf
									.setImageResource(R.drawable.home_break);
							tempAudio.setIs_play(true);
							HomeActivity.playMusicThread(false, tempAudio,
									audioList);

						}
					}
					// Refreshes the bottom bar through the click path, then redraws the rows with
					// their new flags.
					updateUI(true);
					notifyDataSetChanged();

				}
			});

			return convertView;
		}

		private void setPlayImgStatic() {
			if (audioList != null && audioList.size() > 0) {
				for (int i = 0; i < audioList.size(); i++) {
					AudioInfo tempAudioInfo = audioList.get(i);
					tempAudioInfo.setIs_play(false);
				}
			}

		}

	}

	private Bundle addBundle(AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		// The whole item is passed as a Serializable under "audioName", the same key the bottom
		// bar tap uses.
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	private int getCategoryId() {
		// Fixed id sent as the first request parameter for every page.
		return 6;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_message_bottom:
			if (HomeActivity.currentPlayAudio != null) {
				Intent it = new Intent(getActivity(),
						DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName",
						HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;

		case R.id.home_bottom_right_image_bofang:
			// Pauses while the media player is playing; otherwise it resumes only if the player
			// reports a paused state, and play() is called only when a current audio exists.
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				mImageViewBf
						.setImageResource(R.drawable.home_buttom_right_image_bofang);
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

			// Copies the new play state onto the loaded rows.
			changeState();
			break;
		case R.id.home_bottom_right_image_yingyue:

			// Opens a popup over the shared play history, anchored to the bottom centre of the
			// screen.
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(
					getActivity(), HomeActivity.audioHistoryList);
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		}
	}

	private void changeState() {
		// Marks only the row whose id matches the current audio, using that audio's play flag;
		// rows are left unchanged when currentPlayAudio is null.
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

	private void updateAdapter() {
		if (listView != null && songsList != null && adapter != null
				&& songsList.size() > 0) {
			setPlayState();
			// If the list view has no adapter, a new one is built on songsList; otherwise the
			// existing adapter just redraws.
			if (listView.getAdapter() == null) {
				adapter = null;

				adapter = new AudioMoreInfoAdapter(getActivity(), songsList);

				listView.setAdapter(adapter);
			} else {
				adapter.setData(songsList);

			}
		}

	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so play changes made elsewhere show in the bar and
		// in the rows.
		super.onResume();

		updateButtomUI(false);
		updateAdapter();
	}

	@Override
	public void onDownPullRefresh() {

	}

	@Override
	public void onLoadingMore() {

		// The page is raised first and then checked against maxPage_size: with 3 pages, loads for
		// pages 2 and 3 run, and the next call only hides the footer.
		page++;
		if (page <= maxPage_size) {
			getInitInfo();
		} else {

			listView.hideFooterView();
		}

	}

	public ArrayList<AudioInfo> parseData_Search(String jsonData) {

		ArrayList<AudioInfo> returnArrayList = new ArrayList<AudioInfo>();
		// Parsing into Object makes Gson build LinkedTreeMap objects and read every JSON number as
		// a Double, which is why total is cast to Double.
		LinkedTreeMap<String, Object> root = mGson.fromJson(jsonData,
				new TypeToken<Object>() {
				}.getType());

		if (root != null && root.size() > 0) {

			ArrayList<LinkedTreeMap<String, Object>> tempArrayList = (ArrayList<LinkedTreeMap<String, Object>>) root
					.get("list");
			double total = (Double) root.get("total");
			maxPage_size = getMaxPage((int) total);
			if (tempArrayList != null && tempArrayList.size() > 0) {
				for (int i = 0; i < tempArrayList.size(); i++) {
					LinkedTreeMap<String, Object> tempObj = tempArrayList
							.get(i);
					// Each list entry is turned back into JSON text and parsed again as AudioInfo,
					// so its fields are matched by name.
					String data = mGson.toJson(tempObj, Object.class);
					AudioInfo tempAudio = mGson.fromJson(data,
							AudioInfo.class);
					returnArrayList.add(tempAudio);
				}
			}
		}
		return returnArrayList;
	}

	private int getMaxPage(int total) {
		// Ceiling of total divided by 20 items per page: total 45 gives 2 with remainder 5, so 3
		// pages; total 40 gives 2; total 0 gives 0.
		int pages = total / 20;
		int remainder = total % 20;
		if (remainder > 0) {
			pages++;
		}
		return pages;
	}

}
