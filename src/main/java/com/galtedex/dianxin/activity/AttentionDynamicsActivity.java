/*
 * Shows activity entries for followed anchors and opens an anchor's audio screen when one is
 * tapped. When online, bindUIViews shows a blocking progress dialog and starts
 * GetAnchorActiveInfoTask with the stored access token. Its callback parses the reply into
 * activeList, binds or refreshes the adapter, and then updateUI closes the dialog and switches
 * between the list and the shared no-network/empty view. registerUIAction dereferences list, which
 * is only assigned in bindUIViews, so bindUIViews must run first.
 */
package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AnchorActiveInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.listview.adapter.AttentionDynamicsAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetAnchorActiveInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

public class AttentionDynamicsActivity extends BaseActivity implements
		View.OnClickListener {

	ListView list;

	AttentionDynamicsAdapter adapter;
	/**
	 * Starts as an empty list; each successful fetch replaces it with the parse result, which may
	 * be null, so every reader checks for null first.
	 */
	ArrayList<AnchorActiveInfo> activeList = new ArrayList<AnchorActiveInfo>();
	// 网络检查界面
	RelativeLayout mNetWorkCheckView;
	/**
	 * Stays null until the first online bind, which is why cancelProgressDialog checks it.
	 */
	CustomProgressDialog dialog = null;
	TextView mTextView;
	TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_dynamics);
	}

	@Override
	public void onClick(View v) {
	}

	private void showProgressDialog() {
		// Not cancelable, so only updateUI, run from the fetch callback, closes it; each call
		// builds a new dialog and overwrites the field.
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void cancelProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	void bindUIViews() {
		mNetWorkCheckView = (RelativeLayout) findViewById(R.id.private_not_have_net);
		mTextView = (TextView) findViewById(R.id.no_data_center_txt);
		list = (ListView) findViewById(R.id.private_message_list);
		mTitle=(TextView)findViewById(R.id.top_center_id);
		mTitle.setText("关注动态");
		// When offline nothing is fetched, and the list keeps its layout visibility beside the
		// network view.
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			mNetWorkCheckView.setVisibility(View.GONE);
			getAnchorActiveInfo();
		} else {
			mNetWorkCheckView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void registerUIAction() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// activeList is replaced wholesale on each successful fetch, so position indexes
				// whatever list the adapter was last given; a failed parse can leave it null.
				AnchorActiveInfo anchorInfo = activeList.get(position);
				Intent it2anchor = new Intent(AttentionDynamicsActivity.this,
						AnchorAudiosActivity.class);
				it2anchor.putExtras(addAnchorBundle(anchorInfo));
				startActivity(it2anchor);
			}
		});
		initBack();
	}

	/**
	 * The adapter is created once, on the first non-empty result; later results go through setData
	 * because activeList then refers to a different object than the one the adapter was built
	 * with.
	 */
	private void initListViewMine() {
		if (adapter == null) {
			adapter = new AttentionDynamicsAdapter(this, activeList);
			list.setAdapter(adapter);
		} else {
			adapter.setData(activeList);
			adapter.notifyDataSetChanged();
		}
	}

	private void getAnchorActiveInfo() {

		GetAnchorActiveInfoTask activeTask = new GetAnchorActiveInfoTask(this);
		activeTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				if (isSuccess) {
					activeList = StringUtils.parseData_Anchor_Active(data);
					if (activeList != null && activeList.size() > 0) {
						initListViewMine();
					}
				}
				// Runs on failure too, so the dialog always closes; a failed fetch leaves
				// activeList unchanged, so earlier entries stay on screen.
				updateUI();
			}
		});
		activeTask.execute(MySharePreferenceHelper.getAccessToken() == null ? ""
				: MySharePreferenceHelper.getAccessToken());

	}

	private void updateUI() {
		cancelProgressDialog();
		// A null or empty list reuses the network-check view as the empty state, replacing its
		// text with the no-follow message.
		if (activeList != null && activeList.size() > 0) {
			list.setVisibility(View.VISIBLE);
			mNetWorkCheckView.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.GONE);
			mNetWorkCheckView.setVisibility(View.VISIBLE);
			mTextView.setText("暂无关注信息");
		}
	}

	private void initBack() {
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.top_left_id);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Copies only id, avatar and nickname, passed as a serializable extra under the key
	 * "anchorInfo".
	 */
	private Bundle addAnchorBundle(AnchorActiveInfo anchorInfo) {
		AuthorsInfo addAnchor = new AuthorsInfo();
		addAnchor.setAuthorId(anchorInfo.getAuthor_id());
		addAnchor.setAvatar(anchorInfo.getAvatar());
		addAnchor.setNickname(anchorInfo.getNickname());
		Bundle bundle = new Bundle();
		bundle.putSerializable("anchorInfo", addAnchor);
		return bundle;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only when entries are already held, without a progress dialog; an empty or
		// failed first load is never retried here.
		if (activeList != null && activeList.size() > 0) {
			getAnchorActiveInfo();
		}
	}

}
