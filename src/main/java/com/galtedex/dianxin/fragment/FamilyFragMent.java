/*
 * Fragment listing the audio items of one fixed home-page category. When a network connection is
 * reported, onCreateView shows a non-cancelable progress dialog and starts an asynchronous fetch.
 * The fetch callback parses the reply into songsList, builds the list adapter and switches between
 * the list and empty-state layouts. Each item's play flag is synced from
 * HomeActivity.currentPlayAudio on load and again in onResume. Tapping an item publishes the whole
 * list to HomeActivity.audioList before opening the detail screen.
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

public class FamilyFragMent extends BaseFragment {
	ListView list;
	HomeListViewAdapter adapter;
	ArrayList<AudioInfo> songsList;
	RelativeLayout mHaveMessage, mNotHaveMessage;

	TextView mTextMore;

	CustomProgressDialog dialog = null;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_family, null);

		initListViewMine(view);
		// Offline, no request is made and the empty-state layout shows straight away.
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
		// The dialog package's CustomProgressDialog, with the frame animation as its spinner.
		dialog = new CustomProgressDialog(getActivity(), "",
				R.anim.frame);
		// Not cancelable, so the dialog stays up until updateUI dismisses it from the fetch
		// callback.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 隐藏dialog
	 */
	private void cancelProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initListViewMine(View view) {
		mHaveMessage = (RelativeLayout) view
				.findViewById(R.id.have_message_center);
		mNotHaveMessage = (RelativeLayout) view
				.findViewById(R.id.no_message_center);
		list = (ListView) view.findViewById(R.id.list);
		mTextMore = (TextView) view.findViewById(R.id.more_info);
		// Opens the full list for this category, passing its id and a fixed title string as
		// extras.
		mTextMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						MoreAudiosActivity.class);
				mIntent.putExtra("more_audio", getCategoryId());
				mIntent.putExtra("title_name", "成长");
				startActivity(mIntent);
			}
		});
	}

	private void getInitInfo() {
		HomePageGetCidInfoTask hometask = new HomePageGetCidInfoTask(
				getActivity());
		hometask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				// On failure or empty data, songsList keeps its previous value (null on the first
				// load), so updateUI shows the empty state. updateUI runs in both cases so that
				// the progress dialog is closed.
				if (isSuccess && (data != null) && !(data.equals(""))) {
					HomePageInfo tempInfo = StringUtils.parseHomeAllData(data);
					songsList = (ArrayList<AudioInfo>) tempInfo
							.getListsAudioInfo();
					initView4Network();
				}
				updateUI();
			}
		});
		// The category id is sent as a string, for example "3" when the lookup falls back.
		hometask.execute(getCategoryId() + "");
	}

	private void updateUI() {
		cancelProgressDialog();
		if ((songsList == null) || (songsList.size() <= 0)) {
			mNotHaveMessage.setVisibility(View.VISIBLE);
			mHaveMessage.setVisibility(View.GONE);
		} else {
			mHaveMessage.setVisibility(View.VISIBLE);
			mNotHaveMessage.setVisibility(View.GONE);
		}
	}

	private void initView4Network() {
		changeState();
		adapter = new HomeListViewAdapter(getActivity(), songsList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AudioInfo audioInfo = songsList.get(position);
				// The whole list goes out through HomeActivity's static field, while only the
				// tapped item travels in the intent under the key audioName.
				HomeActivity.audioList = songsList;
				Bundle addBundle = addBundle(audioInfo);
				Intent it = new Intent(getActivity(), DetailedNewsActivity.class);
				it.putExtras(addBundle);
				startActivity(it);
			}
		});
	}

	private Bundle addBundle(AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	private int getCategoryId() {
		int returnNum = StringUtils.getCategoryId("成长");
		// A zero or negative id from the lookup falls back to 3, so the request and the more-list
		// screen still get a category.
		if (returnNum <= 0) {
			returnNum = 3;
		}
		return returnNum;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs play flags and refreshes the adapter whenever the fragment resumes, so the rows
		// match HomeActivity.currentPlayAudio as it is now.
		changeUI();
	}

	// Syncs each item's play flag with the audio currently playing
	private void changeState() {
		if ((songsList == null) || (songsList.size() <= 0)) {
			return;
		}
		// If nothing is playing, the flags are left untouched. Otherwise an item is flagged only
		// when its id equals the current audio's id and that audio is playing; every other item is
		// cleared.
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
	}

	public void changeUI() {
		if (songsList == null || songsList.size() <= 0) {
			return;
		}
		changeState();
		if (adapter != null) {
			adapter.setData(songsList);
			adapter.notifyDataSetChanged();
		}
	}

}
