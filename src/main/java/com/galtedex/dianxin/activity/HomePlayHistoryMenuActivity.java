/*
 * Full-screen popup listing play-history audio items. Tapping an item marks it as the only playing
 * entry, stores it in the static currentAudioInfo, redraws the list and starts playback through
 * HomeActivity.playMusicThread with HomeActivity.audioList. Cancel dismisses the popup. The click
 * handler also has a sign-out branch that logs out asynchronously, then opens LoginActivity and
 * closes every activity except HomeActivity.
 */
package com.galtedex.dianxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.listview.adapter.HomePlayMeunAdapter;

import java.util.ArrayList;

public class HomePlayHistoryMenuActivity extends PopupWindow  
	implements View.OnClickListener {

	private View mPop;
	TextView mDimi;
	ListView listView;
	/**
	 * Static, so it holds the last tapped item across all instances; it is set on each tap and
	 * never cleared here.
	 */
	public static AudioInfo currentAudioInfo = null;
	private Context context;
	ArrayList<AudioInfo> audioList;
	HomePlayMeunAdapter playMenuAdapter;
	public HomePlayHistoryMenuActivity(Context context,ArrayList<AudioInfo> audiolist) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so the is_play flags set here change the caller's
		// objects.
		audioList = audiolist;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPop = inflater.inflate(R.layout.activity_play_history_popuwind,null);
		
		mDimi = (TextView)mPop.findViewById(R.id.sign_out_canel);
		listView = (ListView)mPop.findViewById(R.id.list);
		
		// Creates the adapter only for a non-empty list; otherwise the list is hidden and has no
		// rows to tap, so the item listener never runs without an adapter.
		initBaseInfo();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears every flag first so only one item is marked; with item 1 playing, tapping
				// item 2 leaves just item 2 true.
				setPlayImgStatic();
				AudioInfo tempAudio = audioList.get(position);
				tempAudio.setIs_play(true);
				currentAudioInfo = tempAudio;
				playMenuAdapter.setdata(audioList);
				// Playback is given HomeActivity's list, not this popup's list.
				HomeActivity.playMusicThread(false, tempAudio, HomeActivity.audioList);
			}});
		
		
		mDimi.setOnClickListener(this);
		
		setContentView(mPop);
		
		setWidth(LayoutParams.FILL_PARENT);
		
		setHeight(LayoutParams.FILL_PARENT);
		
		setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		setBackgroundDrawable(dw);
	}
	
	private void setPlayImgStatic(){
		if(audioList!=null&&audioList.size()>0){
			for(int i = 0;i<audioList.size();i++){
				AudioInfo tempAudio = audioList.get(i);
				tempAudio.setIs_play(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_out_login:
			// Logout runs asynchronously; only success acts, on the current activity's UI thread,
			// while progress and errors are ignored and the popup stays open.
			MainApplication.getInstance().logout(new EMCallBack() {

				@Override
				public void onSuccess() {
					MainApplication.getInstance().getActivityManager()
							.currentActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismiss();
									MySharePreferenceHelper.exit();
									// LoginActivity is started from the current activity before
									// the other activities are closed, leaving HomeActivity.
									MainApplication.getInstance().getActivityManager().currentActivity().startActivity(new Intent(MainApplication.getInstance().getActivityManager().currentActivity(), LoginActivity.class));
									MainApplication app = (MainApplication) context.getApplicationContext();
									app.getActivityManager().popAllActivityExceptOne(HomeActivity.class);
								}
							});

				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {

				}
			});
			break;
		case R.id.sign_out_canel:
			dismiss();
			break;
		}
	}
	
	private void initBaseInfo(){
		// A null or empty list hides the list view and leaves playMenuAdapter null.
		if(audioList!=null&&audioList.size()>0){
			playMenuAdapter = new HomePlayMeunAdapter(context, audioList);
			listView.setAdapter(playMenuAdapter);
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
		}
	}
}
