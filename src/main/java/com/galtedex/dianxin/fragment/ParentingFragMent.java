/*
 * Shows the parenting category's audio list. onCreateView binds the views and, when HttpUtils
 * reports a connection, shows a progress dialog and runs HomePageGetCidInfoTask with this
 * category's id. The callback parses a non-empty successful reply into songsList and builds the
 * adapter through initView4Network; updateUI then hides the dialog and shows the list panel or the
 * empty panel. Tapping a row publishes songsList to HomeActivity.audioList, and onResume resyncs
 * play flags from HomeActivity.currentPlayAudio.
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
import com.galtedex.dianxin.activity.MorePaternityActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.HomePageInfo;
import com.galtedex.dianxin.listview.adapter.HomeListViewAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.HomePageGetCidInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

public class ParentingFragMent extends BaseFragment {

	/**
	 * Two alternative panels: onCreateView (offline) or updateUI (after the request) shows one and
	 * hides the other.
	 */
	RelativeLayout mHaveMessage;
	RelativeLayout mNotHaveMessage;
	CustomProgressDialog dialog = null;
	/**
	 * Null until a successful, non-empty reply is parsed; a failed or empty reply keeps the
	 * earlier value.
	 */
	ArrayList<AudioInfo> songsList;
	HomeListViewAdapter adapter;
	ListView list;
	TextView mTextMore;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_parenting, null);
		initListViewMine(view);
		// Offline, no request runs and no dialog appears, so songsList stays null and the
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
		// Not cancelable by the user; the dialog stays until updateUI dismisses it from the
		// request callback.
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
		mTextMore = (TextView) view.findViewById(R.id.more_info);
		list = (ListView) view.findViewById(R.id.list);
		mTextMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(getActivity(), MorePaternityActivity.class);
				// No extras are attached, so the opened screen receives neither a category id nor
				// a title.
				getActivity().startActivity(it);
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
						// The unchecked cast needs the parsed list to be an ArrayList at runtime,
						// or a ClassCastException is thrown.
						songsList = (ArrayList<AudioInfo>) tempInfo.getListsAudioInfo();
						initView4Network();
					}

				}

				// Runs after failure and empty data too, so the dialog closes on every callback,
				// and a null songsList leads to the empty panel.
				updateUI();
			}
		});
		// The id goes to the task as text, e.g. 0 becomes "0".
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

		// Flags are synced before the adapter's first read, so the first rows drawn show the
		// current play state.
		changeState();
		adapter = new HomeListViewAdapter(getActivity(), songsList);

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				// Overwrites the static HomeActivity list with this fragment's list before the
				// detail screen starts, replacing any list another screen stored there.
				HomeActivity.audioList = songsList;
				// position indexes songsList directly, because the adapter was built on this list.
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
		// The detail screen reads the item under the key "audioName"; putSerializable requires
		// AudioInfo to be Serializable.
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}

	private int getCategoryId() {

		int returnNum = StringUtils.getCategoryId("亲子");
		if (returnNum <= 0) {
			// A lookup of 0 or below yields 0, e.g. -2 becomes 0, and the task then receives "0";
			// positive ids pass through unchanged.
			returnNum = 0;
		}

		return returnNum;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Resyncs the play flags whenever the fragment becomes visible again.
		changeUI();
	}

	private void changeState() {

		if (songsList != null && songsList.size() > 0) {
			for (int i = 0; i < songsList.size(); i++) {
				AudioInfo tempAudioInfo = songsList.get(i);
				// With no current audio, no row's flag changes.
				if (HomeActivity.currentPlayAudio != null) {
					// Example: current audio id 4 is playing; the row with id 4 becomes true and
					// every other row false.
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

		// Does nothing until a non-empty reply has filled songsList.
		if (songsList != null && songsList.size() > 0) {

			changeState();
			if (adapter != null) {
				// The adapter is given the same list that changeState just rewrote, then redraws.
				adapter.setData(songsList);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
