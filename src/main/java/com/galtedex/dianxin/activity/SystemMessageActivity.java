/*
 * Lists system messages fetched from the server and opens a message's link in WebViewActivity when
 * it is tapped. When online, a blocking progress dialog is shown and GetSystemMessageTask runs
 * with the access token. Its callback parses the JSON into messageList and fills or refreshes the
 * SystemMessageAdapter, and updateUI then picks between the list and an empty-state view. Item
 * positions in the list index into messageList, so the field and the adapter's data must stay in
 * step.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.SystemMessage;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.listview.adapter.SystemMessageAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetSystemMessageTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener{
	ListView list;
	TextView mTextView;
	RelativeLayout mNetWorkCheckView;
	SystemMessageAdapter adapter;
	/**
	 * Replaced by each parsed response and may become null; updateUI treats null like an empty
	 * list.
	 */
	ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();
	TextView mTitle;
	CustomProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);

	}
	private void showProgressDialog(){
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}
	private void cancelProgressDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	void bindUIViews() {
		mNetWorkCheckView = (RelativeLayout)findViewById(R.id.private_not_have_net);
		mTextView = (TextView)findViewById(R.id.no_data_center_txt);
		list = (ListView) findViewById(R.id.private_message_list);
		mTitle = (TextView)findViewById(R.id.top_center_id);
		mTitle.setText("系统消息");

		if(HttpUtils.isConnect()){
			showProgressDialog();
			mNetWorkCheckView.setVisibility(View.GONE);
			getSystemMessageList();
		}else{
			// Offline, no request is made and the no-network view stays up with its layout text.
			mNetWorkCheckView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void registerUIAction() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// messageList is replaced on each response, so positions refer to the list last
				// given to the adapter.
				SystemMessage tempSystemMessage = messageList.get(position);
				// Items without a url do nothing when tapped.
				if(tempSystemMessage.getUrl() != null && !tempSystemMessage.getUrl().equals("")){
					WebViewActivity.invokeActivity(SystemMessageActivity.this, tempSystemMessage.getUrl(), "系统消息");
				}
			}

		});
		initBack();
	}

	/**
	 * No view is routed here; the back area gets its own listener in initBack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void getSystemMessageList() {
		GetSystemMessageTask messageTask = new GetSystemMessageTask(this);
		messageTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				if (isSuccess) {
					if (data != null && !data.equals("")) {
						messageList = StringUtils.parseData_Sys_Msg(data);
						if (messageList != null && messageList.size() > 0) {
							initListViewMine();
						} 
					}
				}
				// Runs for failures too, so the progress dialog always closes. If the request
				// failed, messageList keeps its previous contents, which start out empty.
				updateUI();
			}
		});

		// A missing access token is sent as an empty string instead of null.
		String[] params = new String[] { MySharePreferenceHelper.getAccessToken() == null ? "":MySharePreferenceHelper.getAccessToken()};
		messageTask.execute(params);
	}
	private void updateUI(){
		cancelProgressDialog();
		if (messageList != null && messageList.size() > 0) {
			list.setVisibility(View.VISIBLE);
			mNetWorkCheckView.setVisibility(View.GONE);
		}else{
			// The empty state reuses the no-network view, replacing its text with 暂无系统消息.
			list.setVisibility(View.GONE);
			mNetWorkCheckView.setVisibility(View.VISIBLE);
			mTextView.setText("暂无系统消息");
		}
	}
	private void initListViewMine() {
		// The first non-empty response creates the adapter; later ones hand the new list to
		// refresh before notifying.
		if (adapter == null) {
			adapter = new SystemMessageAdapter(this, messageList);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
		} else {
			adapter.refresh(messageList);
			adapter.notifyDataSetChanged();
			list.setVisibility(View.VISIBLE);
		}
	}

	public void setAdapterChange() {
		this.adapter.notifyDataSetChanged();
	}

	private void initBack() {
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.top_left_id);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemMessageActivity.this.finish();
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		StringUtils.getSystemBadge();
	}
}
