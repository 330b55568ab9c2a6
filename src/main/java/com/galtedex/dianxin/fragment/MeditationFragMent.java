/*
 * Shows the meditation category's audio list. onCreateView finds the views and, when HttpUtils
 * reports a connection, shows a progress dialog and starts HomePageGetCidInfoTask for this
 * category's id. The task callback parses the response into songsList and builds the adapter
 * through initView4Network; updateUI then dismisses the dialog and shows either the list panel or
 * the empty panel. A tapped item publishes songsList to HomeActivity.audioList, and each resume
 * re-copies play flags from HomeActivity.currentPlayAudio into the list rows.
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

public class MeditationFragMent extends BaseFragment {

	/**
	 * mHaveMessage and mNotHaveMessage are alternative panels: onCreateView (offline) or updateUI
	 * (after the request) makes one visible and hides the other.
	 */
	RelativeLayout mHaveMessage;
	RelativeLayout mNotHaveMessage;
	CustomProgressDialog dialog = null;
	/**
	 * Null until a successful, non-empty response is parsed; a failed or empty response leaves the
	 * previous value in place.
	 */
	ArrayList<AudioInfo> songsList;
	HomeListViewAdapter adapter;
	ListView list;
	TextView mTextMore;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_bisexual, null);
		initListViewMine(view);
		// Offline, no request is made and no dialog is shown, so songsList stays null and the
		// resume-time changeUI does nothing.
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
		// Not cancelable, so the user cannot dismiss it before the result arrives; only
		// cancelProgressDialog closes it.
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
				// The same id the task is sent, including the fallback when the lookup fails.
				mIntent.putExtra("more_audio", getCategoryId());
				mIntent.putExtra("title_name", "冥想");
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
						// The cast needs the parsed list to be an ArrayList at runtime, otherwise
						// a ClassCastException is thrown here.
						songsList = (ArrayList<AudioInfo>) tempInfo.getListsAudioInfo();
						initView4Network();
					}

				}

				// Runs on every callback, including failure and empty data, so the dialog is
				// dismissed in each case; with songsList still null the empty panel is shown.
				updateUI();
			}
		});
		// Concatenating with an empty string passes the id as text, e.g. 10 becomes "10".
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

		// Flags are synced before the adapter first reads the list, so the first rows drawn
		// already carry the current play state.
		changeState();
		adapter = new HomeListViewAdapter(getActivity(), songsList);

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				// Overwrites the static list in HomeActivity with this fragment's list before the
				// detail screen opens, replacing any list stored there earlier.
				HomeActivity.audioList = songsList;
				// position indexes songsList directly because the adapter was built from this same
				// list.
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
		// The detail screen receives the item under the key "audioName"; putSerializable needs
		// AudioInfo to be Serializable.
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}
	
	/**
	 * 获取当前栏目的编号，取不到时使用默认值
	 */
	private int getCategoryId(){
		int returnNum = StringUtils.getCategoryId("冥想");
		// Example: a lookup result of 0 or -1 becomes 10; any positive result is used unchanged.
		if(returnNum <= 0){
			returnNum = 10;
		}
		
		return returnNum;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Resyncs play flags each time the fragment returns to the foreground, such as after
		// coming back from another screen.
		changeUI();
	}

	private void changeState() {
		if (songsList != null && songsList.size() > 0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				// With no current audio the loop changes nothing, so every row keeps its previous
				// flag.
				if (HomeActivity.currentPlayAudio != null) {
					// Example: currentPlayAudio has id 5 and is playing; rows with ids 3 and 5 end
					// up false and true.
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

		// Before the first response songsList is null, so this returns without touching the
		// adapter.
		if (songsList != null && songsList.size() > 0) {

			changeState();
			if (adapter != null) {
				// Hands the adapter the same list whose flags changeState just rewrote, then
				// redraws the rows.
				adapter.setData(songsList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
}
