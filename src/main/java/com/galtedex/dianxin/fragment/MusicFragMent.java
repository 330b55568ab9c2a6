/*
 * Shows the music category's audio list. onCreateView looks up the views and, if HttpUtils reports
 * a connection, opens a progress dialog and runs HomePageGetCidInfoTask with this category's id.
 * On a successful, non-empty reply the callback parses songsList and creates the adapter through
 * initView4Network, and updateUI then closes the dialog and shows either the list panel or the
 * empty panel. Tapping a row stores songsList in HomeActivity.audioList and opens the detail
 * screen; onResume copies play flags from HomeActivity.currentPlayAudio into the rows again.
 */
package com.galtedex.dianxin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.DetailedNewsActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.MoreAudiosActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.HomePageInfo;
import com.galtedex.dianxin.listview.adapter.HomeListViewAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.HomePageGetCidInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

public class MusicFragMent extends BaseFragment {

	/**
	 * One of these two panels is shown and the other hidden, set by onCreateView when offline or
	 * by updateUI after the request.
	 */
	RelativeLayout mHaveMessage;
	RelativeLayout mNotHaveMessage;
	CustomProgressDialog dialog = null;
	/**
	 * Stays null until a successful, non-empty response is parsed; failure or empty data keeps
	 * whatever was there before.
	 */
	ArrayList<AudioInfo> songsList;
	HomeListViewAdapter adapter;
	ListView list;
	TextView mTextMore;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_music, null);
		initListViewMine(view);
		// Without a connection no request runs and no dialog opens, so songsList stays null and
		// changeUI on resume is a no-op.
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			getInitInfo();
		} else {
			mNotHaveMessage.setVisibility(View.VISIBLE);
			mHaveMessage.setVisibility(View.GONE);
		}

		return view;
	}

	private void showProgressDialog() {

		dialog = new CustomProgressDialog(getActivity(), "", R.anim.frame);
		// The dialog cannot be dismissed by the user; it stays until the request callback calls
		// cancelProgressDialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void cancelProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initListViewMine(View view) {

		mHaveMessage = (RelativeLayout) view.findViewById(R.id.have_message_center);
		mNotHaveMessage = (RelativeLayout) view.findViewById(R.id.no_message_center);
		list = (ListView) view.findViewById(R.id.list);
		mTextMore = (TextView) view.findViewById(R.id.more_info);
		mTextMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(getActivity(), MoreAudiosActivity.class);
				// Sends the same id used for the list request, including the fallback of 8.
				mIntent.putExtra("more_audio", getCategoryId());
				mIntent.putExtra("title_name", "音乐");
				startActivity(mIntent);

			}
		});
	}

	private void getInitInfo() {
		HomePageGetCidInfoTask hometask = new HomePageGetCidInfoTask(getActivity());

		hometask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {

				if (isSuccess) {
					if (data != null && !data.equals("")) {
						// 获取首页新闻数据以及播放列表
						HomePageInfo tempInfo = StringUtils.parseHomeAllData(data);
						// The unchecked cast only works if the parsed list is an ArrayList at
						// runtime; any other list type throws ClassCastException here.
						songsList = (ArrayList<AudioInfo>) tempInfo.getListsAudioInfo();
						initView4Network();
					}

				}

				// Called after failure and empty data as well, so the dialog always closes once
				// the callback runs; a null songsList selects the empty panel.
				updateUI();
			}
		});
		// The id is passed as text, e.g. 8 becomes "8".
		hometask.execute(getCategoryId() + "");
	}

	private void updateUI() {

		cancelProgressDialog();
		if (songsList != null && songsList.size() > 0) {
			mHaveMessage.setVisibility(View.VISIBLE);
			mNotHaveMessage.setVisibility(View.GONE);
		} else {
			mNotHaveMessage.setVisibility(View.VISIBLE);
			mHaveMessage.setVisibility(View.GONE);
		}

	}

	private void initView4Network() {

		// Play flags are set before the adapter is built, so the first rows drawn show the current
		// play state.
		changeState();
		adapter = new HomeListViewAdapter(getActivity(), songsList);

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id) {

				// Replaces the static HomeActivity list with this fragment's list before opening
				// the detail screen, overwriting any list stored there earlier.
				HomeActivity.audioList = songsList;
				// position maps straight into songsList since the adapter wraps this same list.
				AudioInfo audioInfo = songsList.get(position);
				Bundle addBundle = addBundle(audioInfo);
				Intent it = new Intent(getActivity(), DetailedNewsActivity.class);
				it.putExtras(addBundle);
				startActivity(it);

			}
		});
	}

	private Bundle addBundle(AudioInfo audioInfo) {

		Bundle bundle = new Bundle();
		// The selected item travels under the key "audioName"; putSerializable requires AudioInfo
		// to be Serializable.
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	private int getCategoryId() {
		int returnNum = StringUtils.getCategoryId("音乐");
		// Example: a lookup result of 0 or -3 becomes 8; positive results are kept.
		if (returnNum <= 0) {
			returnNum = 8;
		}

		return returnNum;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Re-applies the play flags every time the fragment comes back to the foreground.
		changeUI();
	}

	private void changeState() {
		if (songsList != null && songsList.size() > 0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				// If nothing is current, the loop leaves every row's flag as it was.
				if (HomeActivity.currentPlayAudio != null) {
					// Example: current audio id 7, paused; the row with id 7 gets false, and so
					// does every other row.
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
		}
	}

	/**
	 * 切换播放暂停状态
	 * 
	 */
	public void changeUI() {

		// Skipped until the first non-empty response has filled songsList.
		if (songsList != null && songsList.size() > 0) {

			changeState();
			if (adapter != null) {
				// The adapter gets the same list that changeState just updated, then redraws.
				adapter.setData(songsList);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
