/*
 * Shows one anchor's profile and a paged list of that anchor's audio items, with a bottom bar for
 * the audio now playing. bindUIViews reads the AuthorsInfo passed under "anchorInfo" and, when
 * online, sends two independent async requests: one for the profile, which fills userinfo for the
 * follow and private-message actions, and one for a page of audio items. parseData_Search turns
 * each audio response into AudioInfo objects and sets maxPage_size, and setAnchorAudioInfo appends
 * them to songsList, which the inner adapter shares. Play state comes from the static
 * HomeActivity.currentPlayAudio and Player and is copied into each item's is_play flag before the
 * list redraws.
 */
package com.galtedex.dianxin.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.db.domain.AvatarInfo;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.music_notice.DetailsMusic;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.pulltorefreshlistview.OnRefreshListener;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;
import com.galtedex.dianxin.task.FansAnchorTask;
import com.galtedex.dianxin.task.GetAnchorAudiosInfoTask;
import com.galtedex.dianxin.task.GetUserInfoTask;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主播个人信息及电台列表界面
 */
public class AnchorAudiosActivity extends BaseActivity implements View.OnClickListener ,OnRefreshListener  {
	  /**
	   * Error view: made visible when bindUIViews finds no connection, and hidden before the
	   * requests are sent otherwise.
	   */
	  RelativeLayout mNetWorkCheckView;
	  TextView mErrorText;
	  RefreshListView  listView;
	  RelativeLayout mRelativeButtom;//播放碎片
	  ImageView mImageViewBf;// 底部碎片--播放
	  ImageView mButtomImg;
	  TextView mButtomTitle;
	  TextView mButtomAuthor;
	  ImageView mImageViewHistory;
	  
	  /**
	   * Read from the intent extra; while it is null neither request is sent.
	   */
	  AuthorsInfo anchorInfo;
	  
	  /**
	   * Stays null until the first non-empty page arrives; after that the adapter and
	   * HomeActivity.audioList hold this same list reference.
	   */
	  ArrayList<AudioInfo> songsList;
	  
	  /**
	   * One-based page number sent as the third request parameter; onLoadingMore raises it and a
	   * failed later page lowers it again.
	   */
	  int page=1;
	  /**
	   * Page count derived from the response "total"; it stays 0 until a response is parsed, so a
	   * load-more before that only hides the footer.
	   */
	  int maxPage_size=0;
	  Gson mGson = new Gson();
	  /**
	   * Null until the profile request succeeds; fansAnchor and the private-message tap both do
	   * nothing while it is null.
	   */
	  UserInfo userinfo=null;
	  
	  TextView mBackText;
	  CircleImageView mAvatarImg;
	  ImageView mImgSex;
	  TextView mTextNickName;
	  TextView mTextSignature;
	  ImageView mPirvateMsgImg;// 私信
	  ImageView mFansImg;// 关注
	  ImageView mUserBackimg;
	  /**
	   * Seeded from is_followed and flipped only when a follow request succeeds; it picks "follow"
	   * or "unfollow" as the next action.
	   */
	  boolean isFansAnchor=false;//是否关注主播
	  LinearLayout mViewShwo;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_audios);
	}
	
	/**
	 * Its nullness decides whether setAnchorAudioInfo creates the adapter or appends to the
	 * existing list.
	 */
	AudioMoreInfoAdapter adapter=null;   //使用了一个自定义的Adapter，具体实现见后面


	/**
	 * Item clicks post a DetailsMusic event on the default bus.
	 */
	private EventBus mBus=EventBus.getDefault();
	
	CustomProgressDialog dialog = null;

	/**
	 * Each call builds a new dialog and replaces the field, so only the newest dialog can be
	 * dismissed later.
	 */
	private void showProgressDialog(){
		dialog = new CustomProgressDialog(this,"", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden, so showMainView can call it on
	 * every audio response.
	 */
	private void cancelProgressDialog(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	/**
	 * initListViewMine runs before the requests are sent, because their callbacks call
	 * hideFooterView and setAdapter on listView.
	 */
	@Override
	void bindUIViews() {
		mNetWorkCheckView = (RelativeLayout) findViewById(R.id.private_message_center);
		mErrorText = (TextView) findViewById(R.id.no_data_center_txt);
	
		// 底部碎片--播放
		mRelativeButtom = (RelativeLayout) findViewById(R.id.private_message_bottom);// 底部碎片
		mImageViewBf = (ImageView) findViewById(R.id.home_bottom_right_image_bofang);// 播放按钮
		mButtomImg = (ImageView)findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView)findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView)findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) findViewById(R.id.home_bottom_right_image_yingyue);// 底部碎片---影月按钮
	
		//获得上一个页面传递的值
		anchorInfo = (AuthorsInfo) getIntent().getSerializableExtra("anchorInfo");
		mViewShwo = (LinearLayout)findViewById(R.id.main_view_show_id);
		//标题
		mBackText = (TextView)findViewById(R.id.textView1);
		mAvatarImg = (CircleImageView)findViewById(R.id.img_head_bg_id);
	    
		mImgSex = (ImageView)findViewById(R.id.sex_img_id);//性别
		mTextNickName = (TextView)findViewById(R.id.add_friends_nick_id);//用户id/昵称
		mTextSignature = (TextView)findViewById(R.id.add_friends_signature_id);//签名
		mPirvateMsgImg = (ImageView)findViewById(R.id.anchor_private_msg_img_id);// 私信
		mFansImg = (ImageView)findViewById(R.id.anchor_guanzhu_img_id);// 关注
		mUserBackimg = (ImageView)findViewById(R.id.back_user_img);
		
		initListViewMine();
		// When offline only the error view is shown and nothing here retries the load.
		if (HttpUtils.isConnect())
		{   
			// The dialog is not cancelable and is dismissed only by showMainView, which runs when the
			// audio list request returns.
			showProgressDialog();
			mNetWorkCheckView.setVisibility(View.GONE);
			// The two responses can arrive in either order; setUserInfo and setAnchorAudioInfo
			// touch different views.
			getUserInfo();
			getAnchorAudiosInfo();
			
		} else {
			mNetWorkCheckView.setVisibility(View.VISIBLE);
		 }

	}
	
	/**
	 * 初始化listview
	 * */
	private void initListViewMine(){
		
		  // The list reports refresh and load-more events to this activity through
		  // OnRefreshListener.
		  listView = (RefreshListView) findViewById(R.id.list);
		  /** Setting a listener to capture refresh events */
		  listView.setOnRefreshListener(this);
		  
		  //对listview的item做监听
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Positions above zero are shifted down by one before indexing songsList; the
				// whole list is published as HomeActivity.audioList, the chosen item is passed to
				// the detail screen under "audioName", and a DetailsMusic with flag "ok" is
				// posted.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position > 0) {
						 position = position - 1;
					}
					AudioInfo audioInfo = songsList.get(position);
					
					HomeActivity.audioList = songsList;//动态更新列表
					
					Intent it = new Intent(AnchorAudiosActivity.this,DetailedNewsActivity.class);
					it.putExtras(addBundle(audioInfo));
					startActivity(it);
					
					DetailsMusic deMusic = new DetailsMusic();
					deMusic.setSendFlag("ok");
					mBus.post(deMusic);
				}
			});
	 }
	
	/**
	 * Uses the fields set by bindUIViews, so it needs those views already bound.
	 */
	@Override
	void registerUIAction() {
	
		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);

		mImageViewBf.setOnClickListener(this);
		mBackText.setOnClickListener(this);
		mFansImg.setOnClickListener(this);
		mPirvateMsgImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			finish();
			break;
		case R.id.private_message_bottom:
			// The bottom bar opens the detail screen for the current audio, and only when one
			// exists.
			if(HomeActivity.currentPlayAudio != null){
				Intent it = new Intent(AnchorAudiosActivity.this,DetailedNewsActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("audioName", HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.anchor_guanzhu_img_id:
			fansAnchor();
			break;
		case R.id.anchor_private_msg_img_id:
			// A null or empty token counts as logged out: a toast is shown and the login screen is
			// opened.
			String accToken = MySharePreferenceHelper.getAccessToken();
			if(accToken !=null && !accToken.equals("")){
				// userinfo is filled by an asynchronous request; until the profile has arrived
				// the tap does nothing.
				if(userinfo == null)
					break;
				Intent it2 = new Intent(AnchorAudiosActivity.this,ChatActivity.class);
				it2.putExtras(addCharFriendsMsgBundle(userinfo));
				startActivity(it2);
			}else{
				Toast.makeText(AnchorAudiosActivity.this, "请先登陆!", Toast.LENGTH_SHORT).show();
				Intent it2 = new Intent(AnchorAudiosActivity.this,LoginActivity.class);
				startActivity(it2);
			}
			break;
		case R.id.home_bottom_right_image_bofang:
			// Playing pauses playback and shows the play icon; otherwise playback resumes only
			// when Player reports a paused state and a current audio exists, so with neither state
			// set the icon is unchanged.
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
				HomeActivity.setCurrentAudioPlayState(false);
			    Player.pause();
			} else{
				if(Player.isPause()){
					mImageViewBf.setImageResource(R.drawable.home_break);
					HomeActivity.setCurrentAudioPlayState(true);
					if(HomeActivity.currentPlayAudio != null){
						Player.play();
					}
				}
			}
			// Copies the new play state into the list flags after either branch.
			changeState();
			break;
		case R.id.home_bottom_right_image_yingyue:
			// Opens a history popup over HomeActivity.audioHistoryList, anchored at the bottom
			// centre of the tapped view.
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(this,HomeActivity.audioHistoryList);
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		}
	}


	/**
	 * 改变浏览更多list当中播放状态
	 * */
	private void changeState(){
		// Matches items by id against the current audio: if audio 7 is current and playing, item 7
		// becomes true and every other item false. With no current audio the flags stay as they
		// are, but setData still redraws.
		if(songsList!=null && songsList.size()>0){
			for(int i=0;i<songsList.size();i++){
				AudioInfo tempAudioInfo = songsList.get(i);
				if(HomeActivity.currentPlayAudio!=null){
					if(HomeActivity.currentPlayAudio.getId() == tempAudioInfo.getId()){
						if(HomeActivity.currentPlayAudio.isIs_play()){
							tempAudioInfo.setIs_play(true);
						}else{
							tempAudioInfo.setIs_play(false);
						}
					}else{
						tempAudioInfo.setIs_play(false);
					}
				}
			}
			adapter.setData(songsList);
		}
	}
	
	/**
	 *得到主播个人信息
	 * */
	private void getUserInfo(){
		// Sends the access token and the anchor's author id; only a successful, non-empty response
		// is parsed into UserInfo and shown, so on failure userinfo stays null.
		if(anchorInfo!=null){
			
	    	 GetUserInfoTask getUserTask = new GetUserInfoTask(this);
	    	 String[] params={MySharePreferenceHelper.getAccessToken(),anchorInfo.getAuthorId()+""};
	    	 getUserTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
				
				@Override
				public void onResult(boolean isSuccess, String data) {
					if(isSuccess){
						if((data != null) && !(data.equals(""))){
							userinfo = mGson.fromJson(data, UserInfo.class);
							setUserInfo();
						}
					}
				}
	    	 });
	    	 getUserTask.execute(params);
		}
	}
	
	/** 
	 * 错误界面显示，加载结束.
	 * 
	 * @param flag 是否显示主界面
	 */

	private void showMainView(boolean flag){
		// Closes the dialog and refreshes the bottom bar on every call; this file only calls it
		// with true, after each audio response.
		cancelProgressDialog();//进度条消失
		updateButtomUI(false);//底部按钮更新
		//加载主界面
		if(flag){
		  mViewShwo.setVisibility(View.VISIBLE);
		  
		}else{
			//错误界面显示
		  mViewShwo.setVisibility(View.GONE);
		}
	}	
	
	
	
	/**
	 *刷新底部按钮状态 
	 */
	private void updateButtomUI(boolean click){

		// Does nothing without a current audio. click=true forces the pause icon and a visible
		// bar, because playback was just started from a row; click=false reads Player.mediaPlayer
		// and hides the bar when no player exists.
		if(HomeActivity.currentPlayAudio!=null){
			
			if(click){
				mImageViewBf.setImageResource(R.drawable.home_break);
				mRelativeButtom.setVisibility(View.VISIBLE);
			}else{
				if(Player.mediaPlayer!=null){
					if(Player.mediaPlayer.isPlaying()){
						mImageViewBf.setImageResource(R.drawable.home_break);
					}else{
						mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
					}
					mRelativeButtom.setVisibility(View.VISIBLE);
				}else{
					mRelativeButtom.setVisibility(View.GONE);
				}
				
			}
			StringUtils.setAudioThumb(this,HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
			mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio.getAuthors();
			// Author nicknames are joined with "/", so ["A","B"] gives "A/B"; a null author list
			// leaves an empty string.
			String authors = "";
			for(int i=0;tempList != null && i < tempList.size();i++){
				AuthorsInfo author = tempList.get(i);
				String tempNickName = author.getNickname();
				if(i>0){
					authors = authors+"/"+tempNickName;
				}else{
					authors = tempNickName;
				}
			}
			mButtomAuthor.setText(authors);
		}
	}	
	
	/**
	 *得到用户创建的电台信息
	 * */
	private void getAnchorAudiosInfo(){
		// Unlike getUserInfo, a null token is sent as an empty string here, so the list can load
		// without a login.
		if(anchorInfo!=null){	
			GetAnchorAudiosInfoTask audiosTask = new GetAnchorAudiosInfoTask(this);
			String[] params=new String[3];
	    	params[0]=MySharePreferenceHelper.getAccessToken()==null?"":MySharePreferenceHelper.getAccessToken();
	    	params[1]=anchorInfo.getAuthorId()+"";
	    	params[2]=page+"";//分页
	    	audiosTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
				
				@Override
				public void onResult(boolean isSuccess, String data) {
					if(isSuccess){
						if((data != null) && !(data.equals(""))){
							ArrayList<AudioInfo> tempsongsList = parseData_Search(data);
							setAnchorAudioInfo(tempsongsList);
						}else{
							// A successful empty response hides the footer but leaves page as it
							// is.
							listView.hideFooterView();
						}
					} else if (page > 1) {
						// A failed load-more is asked for again by the next one.
						page--;
						listView.hideFooterView();
					}
					// Runs for success and failure alike, so the main view is shown and the dialog
					// closed even when the load fails.
					showMainView(true);
				}
	    	});
	    	audiosTask.execute(params);
		}
	}
	
	/**
	 * When the current audio is not playing, all flags are cleared; with no current audio the
	 * flags stay untouched. Unlike changeState, it does not redraw the list.
	 */
	private void setPlayState(){
		if(songsList!=null && adapter!=null && songsList.size()>0){
			   if(HomeActivity.currentPlayAudio!=null){
			   if(HomeActivity.currentPlayAudio.isIs_play()){
			    for(int i=0;i<songsList.size();i++){
			    	AudioInfo tempAudioInfo = songsList.get(i);
			    	if(tempAudioInfo.getId() == HomeActivity.currentPlayAudio.getId()){
			    		tempAudioInfo.setIs_play(true);
			    	}else{
			    		tempAudioInfo.setIs_play(false);
			    	}
			    }
			  }else{
				  for(int i=0;i<songsList.size();i++){
					  AudioInfo tempAudioInfo = songsList.get(i);
					  tempAudioInfo.setIs_play(false);
				  }
			   } 
			   }
		}
	}
	
	/**
	 * Fills the profile views from userinfo, except the avatar, which comes from anchorInfo.
	 */
	private void setUserInfo(){
		if(userinfo!=null){
			
			//性别
			if((userinfo.getGender()!=null) && !userinfo.getGender().equals("unkown")){
			if("male".equals(userinfo.getGender())){
				mImgSex.setImageResource(R.drawable.male_img);
			}else{
				mImgSex.setImageResource(R.drawable.female_img);
			}
			}
			
			 //用户昵称
			if((userinfo.getNickname()!=null) && !(userinfo.getNickname().equals(""))){
				mTextNickName.setText(userinfo.getNickname());
			}else{
				mTextNickName.setText("");
			}
			
			//个性签名
			if((userinfo.getBio()!=null) && !(userinfo.getBio().equals(""))){
				mTextSignature.setText(userinfo.getBio());
			}else{
				mTextSignature.setText("还没有签名信息");
			}
			
			//设置主播是否被关注
			if(userinfo.isIs_followed()){
				mFansImg.setImageResource(R.drawable.anchor_guanzhu_img_canel);
			}else{
				mFansImg.setImageResource(R.drawable.anchor_guanzhu_img);
			}
			
			// Keeps the follow action in step with what the server reported.
			isFansAnchor = userinfo.isIs_followed();
			
			//设置背景
			StringUtils.setUserBgThumb(this,userinfo.getBanner(), mUserBackimg);
			//设置 个人头像
			StringUtils.setUserAvatar(this,anchorInfo.getAvatar()==null?"":anchorInfo.getAvatar(), mAvatarImg);
			
		}
	}
	
	
	/**
	 * The first non-empty page becomes songsList and gets a new adapter; later pages are appended
	 * in order to the same list. setPlayState runs before the append, so new rows keep their
	 * parsed flags until getView matches them against the current audio.
	 */
	protected void setAnchorAudioInfo(ArrayList<AudioInfo> tempsongsList) {
		    setPlayState();
		    if(tempsongsList!=null && tempsongsList.size()>0){
		    	if(adapter!=null){
		    		for(int i=0;i<tempsongsList.size();i++){
		    			songsList.add(tempsongsList.get(i));
		    		}
			    	adapter.setData(songsList);
			    }else{
			    	songsList= tempsongsList;
				    adapter=new AudioMoreInfoAdapter(this,songsList);
				    listView.setAdapter(adapter);
			    }
		    	listView.hideFooterView();
		    	
		    }
	}	
	
	/**
	 * 关注主播
	 * */
	private void fansAnchor(){
		//主播信息尚未加载
		if(userinfo==null){
			return;
		}
		// Uses the server user id from userinfo, not anchorInfo. On success the icon, toast and
		// flag switch; on failure nothing changes, and a second tap before the response sends the
		// same action again.
		FansAnchorTask followTask = new FansAnchorTask(this);
		String followAction = "follow";
		if(isFansAnchor){
			followAction = "unfollow";
		}
	    String[] params={MySharePreferenceHelper.getAccessToken(),userinfo.getUserid()+"",followAction};
		followTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			
			@Override
			public void onResult(boolean isSuccess, String data) {
				if(isSuccess){
					if(isFansAnchor){
						mFansImg.setImageResource(R.drawable.anchor_guanzhu_img);
						Toast.makeText(AnchorAudiosActivity.this, "已取消关注主播!", Toast.LENGTH_SHORT).show();
						isFansAnchor=false;
					}else{
						mFansImg.setImageResource(R.drawable.anchor_guanzhu_img_canel);
						Toast.makeText(AnchorAudiosActivity.this, "已成功关注主播!", Toast.LENGTH_SHORT).show();
						isFansAnchor=true;
					}
				}
			}
		});
		followTask.execute(params);
	}
	
	/**
	 * Uses the key "audioName", the same one the bottom bar uses for the current audio.
	 */
	private Bundle addBundle(AudioInfo audioInfo){
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioName", audioInfo);
		return bundle;
	}
	
	/**
	 * 跳转到私信界面
	 *把主播信息传递到私信界面
	 * */
	private Bundle addCharFriendsMsgBundle(UserInfo userinfo){
		
		// Null fields get fallbacks: nickname "默认主播", empty em_username, and an empty avatar when
		// the avatar or its original image is missing; the result is passed under
		// "friendInfoMessage".
		FriendInfo sendObj = new FriendInfo();
		sendObj.setNickName(userinfo.getNickname() == null ? "默认主播" :userinfo.getNickname());
		sendObj.setEm_username(userinfo.getEm_username()==null ? "" :userinfo.getEm_username());
		AvatarInfo userAvatar = userinfo.getAvatar();
		sendObj.setAvatar(userAvatar == null || userAvatar.getOriginalImg() == null ? "" :userAvatar.getOriginalImg());
		
		  Bundle bundle = new Bundle();
		  bundle.putSerializable("friendInfoMessage", sendObj);
		  return bundle;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback state lives in HomeActivity and Player and can change while another screen is
		// in front, so the bar and row flags are redrawn on return.
		StringUtils.getSystemBadge();//更新私信条数
		updateButtomUI(false);
		updateAdapter();
		
	}
	
	/**
	 * Redraws only after the adapter is attached and has items.
	 */
	private void updateAdapter(){
		if(listView!=null && songsList!=null && adapter!=null && songsList.size()>0){
			if(listView.getAdapter()!=null){
				setPlayState();
				adapter.setData(songsList);
			}
		}
	}

	/**
	 * Pull-down refresh is ignored; the list reloads only through load-more.
	 */
	@Override
	public void onDownPullRefresh() {
		
	}

	@Override
	public void onLoadingMore() {
		
		// page is raised before the check: with total 45, maxPage_size is 3, so at page 3 the next
		// call makes it 4, sends no request and hides the footer.
		page++;
		   if(page<=maxPage_size){
		    //获取数据
		    getAnchorAudiosInfo();
		   }else{
			   listView.hideFooterView();
		     }
	  }
	/**
	 * 搜索元素列表解析
	 * 
	 * @param jsonData
	 * 
	 * @return ArrayList<AudioInfo> 返回类型
	 */

	public ArrayList<AudioInfo> parseData_Search(String jsonData) {

		// With Object as the target, Gson gives a LinkedTreeMap for a JSON object and Double for
		// its numbers. Each list element is serialized again and read back as AudioInfo. An empty
		// root returns an empty list and leaves maxPage_size unchanged.
		ArrayList<AudioInfo> returnArrayList = new ArrayList<AudioInfo>();

		LinkedTreeMap root = mGson.fromJson(jsonData,
				new TypeToken<Object>() {
				}.getType());

		if ((root == null) || (root.size() <= 0)) {
			return returnArrayList;

		} else {

			ArrayList tempArrayList = (ArrayList) root.get("list");
			// The root must hold a numeric "total" whenever it is non-empty, since it is unboxed
			// here.
			double total = (Double) root.get("total");

			maxPage_size = getMaxPage((int) total);

			if ((tempArrayList == null) || (tempArrayList.size() <= 0)) {
				return returnArrayList;
			}

			for (int i = 0; i < tempArrayList.size(); i++) {
				LinkedTreeMap tempObj = (LinkedTreeMap) tempArrayList.get(i);
				String data = mGson.toJson(tempObj, Object.class);
				AudioInfo tempAudio = mGson.fromJson(data, AudioInfo.class);
				returnArrayList.add(tempAudio);

			}

		}

		return returnArrayList;
	}
	
	/**
	 * Ceiling division into pages of 20: 45 gives 2 remainder 5, so 3 pages; 40 gives 2; 0 gives
	 * 0.
	 */
	private int getMaxPage(int total) {
		int pages = total / 20;
		int remainder = total % 20;
		if (remainder > 0) {
			pages += 1;
		}
		return pages;
	}
	
	
	/**
	 * listview当中的扩展AudioAda
	 */
	public class AudioMoreInfoAdapter extends BaseAdapter {

		/**
		 * The adapter is an inner class, so its row click handlers also update the outer play
		 * button and bottom bar.
		 */
		private Activity activity;
        private ArrayList<HashMap<String,String>> data;
	    private  LayoutInflater inflater=null;
	    /**
	     * After setData this is the activity's songsList, so flag changes here show up in both.
	     */
	    ArrayList<AudioInfo> audioList ;

	    /**
	     * A null list is replaced by an empty one, so getView and getCount never see null.
	     */
	    public AudioMoreInfoAdapter (Activity activity,ArrayList<AudioInfo> songsList) {
	        this.activity = activity;
	        if(songsList!=null){
	        	audioList =songsList;
	        }else{
	        	audioList =new ArrayList<AudioInfo>();
	        }
	        inflater = (LayoutInflater)activity.
	        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    public AudioMoreInfoAdapter (FragmentActivity activity,ArrayList<AudioInfo> songsList) {
	        this.activity = activity;
	        if(songsList!=null){
	        	audioList =songsList;
	        }else{
	        	audioList =new ArrayList<AudioInfo>();
	        }
	        inflater = (LayoutInflater)activity.
	        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    /**
	     * Replaces the list reference and redraws at once.
	     */
	    public void setData(ArrayList<AudioInfo> d) {
	        audioList=d;
	        notifyDataSetChanged();
	    } 
	    /**
	     * data is never assigned in this class, so the count always comes from audioList.
	     */
	    public int getCount() {
	      if((data!=null) && (data.size()>0)){
	    	  return data.size();
	      }else{
	    	  if((audioList!=null) && (audioList.size()>0)){
		    		return audioList.size();
		      }else{
		    	  return 0;
		      }
	      }
	    }
	    /**
	     * Returns the position itself, not the AudioInfo; callers index songsList directly.
	     */
	    public Object getItem(int position) {
	    	return position;
	    }
	    public long getItemId(int position) {
	       return position;
	    }
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	View vi=convertView;
	    	ViewHolder holder;
	    	// Rows are recycled: the holder is built once per inflated view and read back from the
	    	// tag.
	    	if(convertView==null){
	    		holder = new ViewHolder();
	    		vi = inflater.inflate(R.layout.adapter_more_audio_listview_row, null);
	    		 holder.title =(TextView)vi.findViewById(R.id.title); // title
	    		 holder.artist =(TextView)vi.findViewById(R.id.artist); // artist name
	    		 holder.username =(TextView)vi.findViewById(R.id.user_name); // artist name
	    		 holder.durationTime =(TextView)vi.findViewById(R.id.time_zuozhe_id); // 创建日期
	    		 holder.zan =(TextView)vi.findViewById(R.id.zan_zuozhe_id); 
	    		 holder.thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
	    		 holder.comment =(TextView)vi.findViewById(R.id.comment_zuozhe_id); 
	    		 holder.play_static=(ImageView)vi.findViewById(R.id.play_static_id);
	    		 
	    		vi.setTag(holder);
	    	}
	    	else {
	    		holder = (ViewHolder) vi.getTag();
	    	 }
	    	if((audioList!=null) && (audioList.size() >0)){
	    		  AudioInfo tempAudio = audioList.get(position);
	    		  holder.title.setText(tempAudio.getTitle());
	    		  holder.artist.setText(tempAudio.getSub_title());
	    		  //遍历作者数组
	    		  ArrayList<AuthorsInfo> tempList =(ArrayList<AuthorsInfo>) tempAudio.getAuthors();
	    		  String authors ="";
	    		  if(tempList!=null && tempList.size()>0){
	    			  for(int i=0;i<tempList.size();i++){
	    				  AuthorsInfo author = tempList.get(i);
	    				  String tempNickName = author.getNickname();
	    				  if(i>0){
	    				   authors = authors+"/"+tempNickName;
	    				  }else{
	    				   authors = tempNickName;
	    			     }
	    			  }
	    		  }
	    		  holder.comment.setText(tempAudio.getComment_times()+"");
	    		  holder.username.setText(authors);
	    		  holder.zan.setText(tempAudio.getAwesome_times()+"");
	    		  holder.durationTime.setText(StringUtils.intSSToDate(tempAudio.getCreate_time(),StringUtils.STRING_MM_DD));
	    		  
	    		  StringUtils.setAudioThumb(activity.getApplicationContext(), tempAudio.getThumb(),holder.thumb_image);
	    		  
	    		  // The row matching the current audio id takes its play state, so rows follow
	    		  // playback started elsewhere.
	    		  if(HomeActivity.currentPlayAudio!=null){
	    			  if(HomeActivity.currentPlayAudio.getId() == tempAudio.getId()){
	    				  tempAudio.setIs_play(HomeActivity.currentPlayAudio.isIs_play());
	    			  }
	    		  }
	    		  
	    		  if(tempAudio.isIs_play()){
	    			  holder.play_static.setImageResource(R.drawable.play_touming_zanting_img);
	    		  }else{
	    			  holder.play_static.setImageResource(R.drawable.play_touming_bofang_img);
	    		  }
		    }
	    	
	    	// A new listener is set on every bind, capturing this position and replacing the
	    	// recycled row's old one.
	    	holder.thumb_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioInfo tempAudio = audioList.get(position);
					// Tapping a playing row clears all flags and pauses. Otherwise the row is
					// marked; if the player is paused, the same audio resumes and a different one
					// starts through playMusicThread with this list as the queue; if not paused,
					// it starts directly. When paused with no current audio, the row is marked but
					// nothing plays.
					if(tempAudio.isIs_play()){
						setPlayImgStatic();
						notifyDataSetChanged();
						HomeActivity.setCurrentAudioPlayState(false);
						mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
				        Player.pause();
					}else{
						setPlayImgStatic();
						tempAudio.setIs_play(true);
						 if(Player.isPause()){
							 if(HomeActivity.currentPlayAudio!=null){
								 if(HomeActivity.currentPlayAudio.getId() == tempAudio.getId()){
								 HomeActivity.setCurrentAudioPlayState(true);
								 mImageViewBf.setImageResource(R.drawable.home_break);
								 Player.play();
								 }else{
									 HomeActivity.setCurrentAudioPlayState(true);
									 mImageViewBf.setImageResource(R.drawable.home_break);
									 tempAudio.setIs_play(true);
									 HomeActivity.playMusicThread(false, tempAudio,audioList);
								 }
							 }   
						 }else{
							 HomeActivity.setCurrentAudioPlayState(true);
							 mImageViewBf.setImageResource(R.drawable.home_break);
							 tempAudio.setIs_play(true);
							 HomeActivity.playMusicThread(false, tempAudio,audioList); 
						 }
					}
					updateButtomUI(true);
					notifyDataSetChanged();
				}
			});
	    	return vi;
	    }
	    
	    /**
	     * Clears every flag so that at most one row is marked after a tap.
	     */
	    private void setPlayImgStatic(){
	    	if(audioList!=null && audioList.size()>0){
	    		for(int i=0;i< audioList.size();i++){
	    			AudioInfo tempAudioInfo = audioList.get(i);
	    			tempAudioInfo.setIs_play(false);
	    		}
	    	}
	    }
	    
	    /**
	     * Caches the row's child views so that recycled rows skip the findViewById lookups.
	     */
	    class ViewHolder {
	    	TextView title; 
	    	 TextView artist; // artist name
	    	 TextView username; 
	    	 TextView durationTime; 
	    	 TextView zan;
	    	
	    	 TextView comment;
	    	 ImageView play_static;
	    	 
	    	ImageView thumb_image; // thumb image
	    }
	}
}
