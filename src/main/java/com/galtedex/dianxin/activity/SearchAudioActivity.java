/*
 * Searches audio items by keyword with SearchAudioTask, lists the parsed AudioInfo results, and
 * opens DetailedNewsActivity for a tapped result. Past queries live in the "search_history"
 * preferences file as one comma-terminated string under "history", such as "rock,jazz,". That
 * string is split to fill the history list, which shares the screen with the result list so only
 * one is shown at a time. The isSelect flag links the edit box to the right button: while text is
 * present the button saves and searches, otherwise it closes the screen.
 */
package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.listview.adapter.HistoryAdapter;
import com.galtedex.dianxin.listview.adapter.HomeListViewAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.SearchAudioTask;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;

public class SearchAudioActivity extends BaseActivity implements View.OnClickListener {
	private TextView btn_select; // 选择
	private EditText edittext_select_content;
	private ListView listview_history, listview_history_list;
	ArrayList<AudioInfo> songsList;
	private LinearLayout line_clean_history;
	private TextView text_clean_history;
	private SharedPreferences sp;

	private HistoryAdapter historyAdapter;
	HomeListViewAdapter adapter;
	RelativeLayout mNoDataShow, mHaveDataShow;
	TextView mNoDataText;
	private ImageButton image_btn_delete; // 删除按钮
	/**
	 * Entries split from the stored history string; the history row click handler indexes into it
	 * by position, so it must match what bindAdapter last gave the adapter.
	 */
	private String[] history_arr = null;

	/**
	 * True while the edit box holds text; it decides whether the right button searches or
	 * finishes.
	 */
	private boolean isSelect = false;
	private String history = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_audio);
		// Views must be bound before registerUIAction attaches listeners to them.
		bindUIViews();
		registerUIAction();
	}

	@Override
	void bindUIViews() {
		mNoDataShow = (RelativeLayout) findViewById(R.id.audio_top_no_data);
		mHaveDataShow = (RelativeLayout) findViewById(R.id.audio_top_lin1);
		mNoDataText = (TextView) findViewById(R.id.no_data_center_txt);
		listview_history = (ListView) findViewById(R.id.listview_history);
		listview_history_list = (ListView) findViewById(R.id.listview_history_list);
		line_clean_history = (LinearLayout) findViewById(R.id.line_clean_history);
		text_clean_history = (TextView) findViewById(R.id.text_clean_history);
		edittext_select_content = (EditText) findViewById(R.id.edittext_select_content);
		btn_select = (TextView) findViewById(R.id.btn_select);
		image_btn_delete = (ImageButton) findViewById(R.id.image_btn_delete);
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the text fires afterTextChanged, which turns isSelect on and rebuilds
				// the history list before save stores the entry and searches.
				edittext_select_content.setText(history_arr[position]);
				save();
			}
		});
		sp = getSharedPreferences("search_history", MODE_PRIVATE);
		history = sp.getString("history", "");
		// String.split drops trailing empty strings, so "a,b," gives two entries; an empty history
		// gives one empty entry, which the check below hides.
		history_arr = history.split(",");
		// Only the first ten entries, the oldest because new ones are appended, are shown here;
		// the stored string itself is not shortened.
		if (history_arr.length > 10) {
			String[] newArrays = new String[10];
			System.arraycopy(history_arr, 0, newArrays, 0, 10);
			history_arr = newArrays;
		}

		if (history.equals("")) {
			listview_history.setVisibility(View.GONE);
			line_clean_history.setVisibility(View.GONE);
			listview_history_list.setVisibility(View.GONE);
		} else {
			listview_history.setVisibility(View.VISIBLE);
			line_clean_history.setVisibility(View.VISIBLE);
			listview_history_list.setVisibility(View.GONE);
			bindAdapter();
		}
	}

	@Override
	void registerUIAction() {
		text_clean_history.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		image_btn_delete.setOnClickListener(this);
		edittext_select_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires on every change, including setText calls made by code, such as the
				// history click and the delete button.
				if (edittext_select_content.getText().length() > 0) {
					isSelect = true;
					btn_select.setText("搜索");
					image_btn_delete.setVisibility(View.VISIBLE);
				} else {
					// If the box is emptied while the no-results panel is showing, the normal
					// panel is brought back.
					if (mHaveDataShow.getVisibility() != View.VISIBLE) {
						mHaveDataShow.setVisibility(View.VISIBLE);
						mNoDataShow.setVisibility(View.GONE);
					}
					isSelect = false;
					btn_select.setText("取消");
					image_btn_delete.setVisibility(View.GONE);
				}
				// History is reread in full here, without the ten-entry limit applied at startup,
				// and the result list is hidden again.
				history = sp.getString("history", ""); // 获取内容
				history_arr = history.split(",");
				if (history.equals("")) {
					listview_history.setVisibility(View.GONE);
					line_clean_history.setVisibility(View.GONE);
					listview_history_list.setVisibility(View.GONE);
				} else {
					listview_history.setVisibility(View.VISIBLE);
					line_clean_history.setVisibility(View.VISIBLE);
					listview_history_list.setVisibility(View.GONE);
					bindAdapter();
				}
			}
		});

	}

	public void bindAdapter() {
		historyAdapter = new HistoryAdapter(this, history_arr); // 加载适配器
		listview_history.setAdapter(historyAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select:
			if (isSelect) {
				save();
			} else {
				finish();
			}
			break;
		case R.id.image_btn_delete:
			// Clearing the text also fires afterTextChanged, which sets isSelect to false.
			edittext_select_content.setText("");
			btn_select.setText("取消");
			image_btn_delete.setVisibility(View.GONE);
			break;
		case R.id.text_clean_history:
			cleanHistory(v);
			break;
		}
	}

	public void save() {
		edittext_select_content.clearFocus();
		String text = edittext_select_content.getText().toString(); // 获取编辑框里的内容
		SharedPreferences mysp = getSharedPreferences("search_history", MODE_PRIVATE);
		String old_text = mysp.getString("history", "");
		StringBuilder builder = new StringBuilder(old_text);
		// Example: old "a,b," with text "b" gives ",a,b,", which contains ",b,", so nothing is
		// stored; text "c" would store "a,b,c,".
		builder.append(text + ",");
		// 判断搜索内容是否相同
		if (!("," + old_text).contains("," + text + ",")) {
			SharedPreferences.Editor myeditor = mysp.edit();
			myeditor.putString("history", builder.toString());
			myeditor.commit(); // 提交内容
		}
		// The search runs whether or not the text was new to the history.
		searchAudio();
	}

	public void searchAudio() {
		String keyWords = edittext_select_content.getText().toString();
		String[] params = { keyWords };
		SearchAudioTask task = new SearchAudioTask(this);
		task.setDialogMessage("正在搜索...");
		task.setShowProgressDialog(true);
		task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

			@Override
			public void onResult(boolean isSuccess, String data) {
				if (isSuccess) {
					Log.e("searchdata", "data:" + data);
					// A null or empty parse result shows the no-results message; on a failed
					// request the task's data string itself is shown as the message.
					songsList = StringUtils.parseData_Search(data);
					if (songsList != null && songsList.size() > 0) {
						Log.e("songsList", "songsList:" + songsList.size());
						initView4Network();
						setViewShow("");
					} else {
						setViewShow("抱歉!无相关搜索结果");
					}
				} else {
					songsList = null;
					setViewShow(data);
				}
			}
		});
		task.execute(params);
	}

	public void cleanHistory(View v) { // 清除历史记录
		SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clears every key in the search_history file, not only "history"; history_arr keeps its
		// old entries until the next text change rereads them.
		editor.clear();
		editor.commit();
		Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
		listview_history.setVisibility(View.GONE);
		line_clean_history.setVisibility(View.GONE);
		listview_history_list.setVisibility(View.GONE);
	}

	private void initView4Network() {
		listview_history.setVisibility(View.GONE);
		line_clean_history.setVisibility(View.GONE);
		listview_history_list.setVisibility(View.VISIBLE);
		adapter = new HomeListViewAdapter(this, songsList);
		listview_history_list.setAdapter(adapter);

		listview_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole result list is published through the static HomeActivity.audioList
				// before the detail screen opens, while the tapped item itself travels in the
				// Bundle.
				HomeActivity.audioList = songsList;
				AudioInfo audioInfo = songsList.get(position);
				Bundle addBundle = addBundle(audioInfo);
				Intent it = new Intent(SearchAudioActivity.this, DetailedNewsActivity.class);
				it.putExtras(addBundle);
				startActivity(it);
			}
		});
	}

	private void setViewShow(String message) {
		// Every finished search, with or without results, resets the button to cancel, so the next
		// tap closes the screen unless the text is edited again.
		isSelect = false;
		btn_select.setText("取消");
		if (songsList != null && songsList.size() > 0) {
			mHaveDataShow.setVisibility(View.VISIBLE);
			mNoDataShow.setVisibility(View.GONE);
		} else {
			mNoDataShow.setVisibility(View.VISIBLE);
			mHaveDataShow.setVisibility(View.GONE);
			mNoDataText.setText(message);
		}
	}

	/**
	 * 跳转Activity传值 Bundle
	 * 
	 * @param audioInfo
	 * @return
	 */
	private Bundle addBundle(AudioInfo audioInfo) {
		Bundle bundle = new Bundle();
		// The detail screen receives the item as a Serializable under the key "audioName".
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}
}
