/*
 * Shows one audio item's details, taken from the launching Intent under "audioName", and refreshes
 * them from the server when online. bindUIViews shows a progress dialog that cannot be cancelled
 * and starts GetAudioInfoTask. Its callback fills the views through initViewInfo and then calls
 * updateUI, which closes the dialog, swaps panels and enables the title buttons. The like and
 * favorite buttons send "enter" or "cancel" based on local flags and flip those flags only when
 * the request succeeds. Playback state lives in static fields of Player and HomeActivity, which
 * this screen reads and changes. Sharing saves a screenshot of the content panel as a JPEG and
 * passes its path to OnekeyShare.
 */
package com.galtedex.dianxin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.google.gson.Gson;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.task.AwesomeAudioTask;
import com.galtedex.dianxin.task.FavorAudioTask;
import com.galtedex.dianxin.task.GetAudioInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CharacterActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView mBackImg,mThumbImg,mCollectionImg,mShareImg,mAwesomeImg;
	TextView mTitleText,mCreateTimeText,mAuthorText;
	WebView mDescriptionText;
	ImageView mPrivateImg;
	TextView mCommentTimes;
	TextView mAwesomeTimes;
	LinearLayout mViewShwo;
	RelativeLayout mCommentRelative,mClickComment;
	RelativeLayout mRelativeButtom,mRelativeCenter;
	ImageView mButtomImg,mImageViewBf,mImageViewHistory;
	TextView mButtomTitle,mButtomAuthor;

	/**
	 * Set by setAuthorText only when the audio has exactly one author; the avatar and
	 * private-message clicks pass it on to other screens.
	 */
	AuthorsInfo oneAnchor;
	Gson mGson = new Gson();
	AudioInfo audioInfo;
	
	private String mStrMainAuthorName = "";
	/**
	 * Local copies of the server's like and favorite state, seeded in initViewInfo; each toggle
	 * request picks its action from these flags.
	 */
	boolean isAwesomeAudio = false;
	boolean isFavorAudio   = false;
	/**
	 * Like count shown on screen, adjusted by one after each successful like toggle instead of
	 * being fetched again.
	 */
	int mIntAwesomeNum = 0;
	
	CustomProgressDialog dialog = null;
	
	/**
	 * Base for every share link; the audio id is appended, so id 42 gives this string followed by
	 * "42".
	 */
	public static final String shareStrUrl = "http://www.audio-share.example:8100/dianxin/audio_play.html?id=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_character);
	}
	
	/**
	 * Non-cancelable, so the user cannot dismiss it while the info request runs; cancelProgressDialog is
	 * the only way it closes.
	 */
	private void showProgressDialog(){
		dialog = new CustomProgressDialog(this, "",R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void cancelProgressDialog(){
		// The null check covers the offline path, where showProgressDialog never ran and dialog is
		// still null.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	void bindUIViews() {
		mRelativeCenter = (RelativeLayout) findViewById(R.id.private_message_center);
		mRelativeButtom = (RelativeLayout) findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) findViewById(R.id.home_bottom_right_image_bofang);
		mButtomImg = (ImageView) findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) findViewById(R.id.home_bottom_right_image_yingyue);
		
		
		mViewShwo=(LinearLayout) findViewById(R.id.main_view_show_id);
		mClickComment=(RelativeLayout) findViewById(R.id.click_comment_relative);
		mCreateTimeText=(TextView) findViewById(R.id.bofang_create_time);
		mTitleText=(TextView) findViewById(R.id.bofang_title);
		mAuthorText=(TextView) findViewById(R.id.play_zuozhe_id);
		mDescriptionText=(WebView) findViewById(R.id.bofang_description);
		mCommentTimes=(TextView) findViewById(R.id.play_textview_comment);
		mAwesomeTimes=(TextView) findViewById(R.id.play_textview_zambia);
		mPrivateImg=(ImageView) findViewById(R.id.play_private_message);
		
		mBackImg=(ImageView) findViewById(R.id.play_back_id);
		mThumbImg=(ImageView) findViewById(R.id.play_no_wws_img);
		mAwesomeImg=(ImageView) findViewById(R.id.play_zambia_message);
		mCollectionImg=(ImageView) findViewById(R.id.play_collection_id);
		mCommentRelative=(RelativeLayout) findViewById(R.id.click_comment_relative);
		mShareImg=(ImageView) findViewById(R.id.play_share_id);
		
		// Collection and share stay disabled until updateUI runs, because favorAudio and
		// shareDianxin read audioInfo's id and title.
		setTitleViewIsEnable(false);
		// When offline, no request is made and only the center panel is shown; when online, the
		// center panel is hidden while loading.
		if(HttpUtils.isConnect()){
			showProgressDialog();
			mRelativeCenter.setVisibility(View.GONE);
			getNetWorkInfoFromAudioInfo();
		}else{
			mRelativeCenter.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void setTitleViewIsEnable(boolean flag){
		mCollectionImg.setEnabled(flag);
		mShareImg.setEnabled(flag);
	}
	

	@Override
	void registerUIAction() {
		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mAuthorText.setOnClickListener(this);
		mThumbImg.setOnClickListener(this);
		mCommentRelative.setOnClickListener(this);
		mClickComment.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		mPrivateImg.setOnClickListener(this);
		mAwesomeImg.setOnClickListener(this);
		mCollectionImg.setOnClickListener(this);
		mShareImg.setOnClickListener(this);
		
		mImageViewBf.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_message_bottom:
			// Opens the detail screen for whatever is playing now; nothing happens if nothing has
			// been played.
			if(HomeActivity.currentPlayAudio != null){
				Intent it = new Intent(this, DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName", HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.play_no_wws_img:
			// Passes the anchor chosen by setAuthorText to the anchor's audio list screen.
			Intent it2anchor = new Intent(this, AnchorAudiosActivity.class);
			it2anchor.putExtras(addAnchorBundle(oneAnchor));
			startActivity(it2anchor);
			break;
		case R.id.play_private_message:
			// A non-empty access token is required to chat; otherwise a toast is shown and the
			// login screen opens instead.
			String accToken=MySharePreferenceHelper.getAccessToken();
			if(accToken!=null&&!accToken.equals("")){
			Intent it2 =new Intent(CharacterActivity.this, ChatActivity.class);
			it2.putExtras(addCharFriendsMsgBundle(oneAnchor));
			startActivity(it2);
			}else{
				Toast.makeText(this, "请先登陆!", Toast.LENGTH_SHORT).show();
				Intent it2 =new Intent(CharacterActivity.this, LoginActivity.class);
				startActivity(it2);
			}
			break;
		case R.id.click_comment_relative:
			Intent intent=new Intent(CharacterActivity.this,CommentActivity.class);
			// The id is sent as a String extra, built by concatenating it with an empty string.
			intent.putExtra("audio_id",""+audioInfo.getId());
			startActivity(intent);
			break;
		case R.id.play_zambia_message:
			awesomeAudio();
			break;
		case R.id.home_bottom_right_image_bofang:
			togglePlay();
			break;
		case R.id.home_bottom_right_image_yingyue:
			// The history popup lists HomeActivity.audioHistoryList and is anchored at the bottom
			// center of the window.
			HomePlayHistoryMenuActivity menu=new HomePlayHistoryMenuActivity(this, HomeActivity.audioHistoryList);
			menu.setTouchable(true);
			menu.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
			break;
		case R.id.play_back_id:
			finish();
			break;
		case R.id.play_share_id:
			shareDianxin();
			break;
		case R.id.play_collection_id:
			favorAudio();
			break;
		default:
			break;
		}
	}
	
	private void getNetWorkInfoFromAudioInfo(){
		// The launching Intent must carry an AudioInfo under "audioName"; its id and the access
		// token, in that order, form the request parameters.
		audioInfo = (AudioInfo) getIntent().getSerializableExtra("audioName");
		String []params={MySharePreferenceHelper.getAccessToken(),
				""+audioInfo.getId()};
		GetAudioInfoTask audioTask = new GetAudioInfoTask(this);
		audioTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			
			@Override
			public void onResult(boolean isSuccess, String data) {
				// Every branch runs initViewInfo. Only a successful, non-empty response replaces
				// audioInfo; otherwise the copy from the Intent is displayed.
				if(isSuccess){
					if(data != null && !data.equals("")){
						// If parsing yields null, initViewInfo does nothing and updateUI shows the
						// center panel instead of the content.
						audioInfo = mGson.fromJson(data, AudioInfo.class);
						initViewInfo();
					}else{
						initViewInfo();
					}
				}else{
					initViewInfo();
				}
				// Runs after the views are filled, so the dialog closes and the buttons are
				// enabled only once the content is in place.
				updateUI();
			}
		});
		audioTask.execute(params);
	}
	
	public void updateUI(){
		cancelProgressDialog();
		if(audioInfo != null){
			// The bottom bar is hidden here, but updateButtomUI makes it visible again, so it ends
			// up visible in both branches.
			mRelativeButtom.setVisibility(View.GONE);
			mRelativeCenter.setVisibility(View.GONE);
			mViewShwo.setVisibility(View.VISIBLE);
			updateButtomUI();
		}else{
			mRelativeCenter.setVisibility(View.VISIBLE);
			mViewShwo.setVisibility(View.GONE);
			updateButtomUI();
		}
		setTitleViewIsEnable(true);
	}
	
	private void updateButtomUI() {
		mRelativeButtom.setVisibility(View.VISIBLE);
		// The bar's image, title and authors come from the globally playing audio, not the one
		// shown on this screen.
		if (HomeActivity.currentPlayAudio != null) {
			// The play/pause icon is only updated when a media player already exists.
			if (Player.mediaPlayer != null) {
				if (Player.mediaPlayer.isPlaying()) {
					mImageViewBf.setImageResource(R.drawable.home_break);
				} else {
					mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
				}
			}
			StringUtils.setAudioThumb(this,HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
			mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
			// getAuthors must return an ArrayList for this cast to succeed.
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio.getAuthors();
			String authors = "";
			// The null check in the condition skips the loop for a missing list. Nicknames are
			// joined with "/", so A, B and C become "A/B/C".
			for(int i=0; tempList != null && i < tempList.size(); i++){
				AuthorsInfo author = tempList.get(i);
				String tempNickName = author.getNickname();
				if(i > 0){
					authors += "/" + tempNickName;
				}else{
					authors = tempNickName;
				}
			}
			mButtomAuthor.setText(authors);
		}
	}
	private void initViewInfo(){
		if(audioInfo != null){
			// Icons and local flags both come from the server's is_awesome and is_favored values,
			// so the next toggle sends the right action.
			if(audioInfo.isIs_awesome()){
				mAwesomeImg.setImageResource(R.drawable.play_zambia_after);
			}else{
				mAwesomeImg.setImageResource(R.drawable.play_zambia_before);
			}
			isAwesomeAudio = audioInfo.isIs_awesome();
			if(audioInfo.isIs_favored()){
				mCollectionImg.setImageResource(R.drawable.play_collection_true);
			}else{
				mCollectionImg.setImageResource(R.drawable.play_collection_false);
			}
			isFavorAudio = audioInfo.isIs_favored();
			setAuthorText(audioInfo);
			// create_time is passed to StringUtils.intSSToDate with the STRING_MM_DD pattern.
			mCreateTimeText.setText(StringUtils.intSSToDate(audioInfo.getCreate_time(),StringUtils.STRING_MM_DD));
			mTitleText.setText(audioInfo.getTitle());
			// The content is rendered as HTML with no base URL; null content becomes an empty
			// page.
			mDescriptionText.loadDataWithBaseURL(null,audioInfo.getContentText()==null?"":audioInfo.getContentText(), "text/html",  "utf-8",null);
			mCommentTimes.setText(""+audioInfo.getComment_times());
			mAwesomeTimes.setText(""+audioInfo.getAwesome_times());
			mIntAwesomeNum = audioInfo.getAwesome_times();
			// Opening the screen starts or resumes playback through setMusicStatic.
			setMusicStatic();
		}
		
	}
	private void setAuthorText(AudioInfo audioInfo){
		if(audioInfo.getAuthors() != null){
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) audioInfo.getAuthors();
			if(tempList != null && tempList.size() > 0){
				// With one author, it is stored as oneAnchor and its avatar is loaded into the
				// thumb. With two or more, the private-message button is hidden and only the first
				// nickname is shown. An empty list changes nothing.
				if(tempList.size() < 2){
					AuthorsInfo author = tempList.get(0);
					oneAnchor = author;
					String tempNickName = author.getNickname();
					mAuthorText.setText((tempNickName == null ? "" : tempNickName));
					StringUtils.setUserAvatar(this, author.getAvatar()==null?"":author.getAvatar(), mThumbImg);
				}else{
					mPrivateImg.setVisibility(View.GONE);
					AuthorsInfo author = tempList.get(0);
					String tempNickName = author.getNickname();
					mAuthorText.setText((tempNickName == null ? "" : tempNickName));
				}
				// Records the author label as displayed, after the null nickname has been replaced
				// by "".
				mStrMainAuthorName = mAuthorText.getText().toString();
			}
		}
	}
	
	
	private void awesomeAudio(){
		AwesomeAudioTask awesomeAudioTask=new AwesomeAudioTask(this);
		String strIsAweSome;
		// A liked audio sends "cancel" and an unliked one sends "enter"; the parameters are token,
		// id and action.
		if(isAwesomeAudio){
			strIsAweSome = "cancel";
		}else{
			strIsAweSome = "enter";
		}
		String[] params = {MySharePreferenceHelper.getAccessToken(),
				""+audioInfo.getId(),strIsAweSome};
		awesomeAudioTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			
			@Override
			public void onResult(boolean isSuccess, String data) {
				// On success the count moves by one and the flag flips, so 5 likes on an unliked
				// audio become 6. A failed request leaves the screen unchanged.
				if(isSuccess){
					if(isAwesomeAudio){
						mIntAwesomeNum --;
						mAwesomeTimes.setText(""+mIntAwesomeNum);
						mAwesomeImg.setImageResource(R.drawable.play_zambia_before);
						Toast.makeText(CharacterActivity.this, "取消点赞!", Toast.LENGTH_SHORT).show();
						isAwesomeAudio=false;
					}else{
						mIntAwesomeNum ++;
						mAwesomeTimes.setText(""+mIntAwesomeNum);
						mAwesomeImg.setImageResource(R.drawable.play_zambia_after);
						Toast.makeText(CharacterActivity.this, "点赞成功!", Toast.LENGTH_SHORT).show();
						isAwesomeAudio=true;
					}
				}
			}
		});
		awesomeAudioTask.execute(params);
	}
	
	private void favorAudio(){
		FavorAudioTask favorTask=new FavorAudioTask(this);
		String favorAction;
		// Same toggle scheme as awesomeAudio, without a counter: the flag picks the action and
		// flips only on success.
		if(isFavorAudio){
			favorAction = "cancel";
		}else{
			favorAction = "enter";
		}
		String []params={MySharePreferenceHelper.getAccessToken(),
				""+audioInfo.getId(),favorAction};
		favorTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			
			@Override
			public void onResult(boolean isSuccess, String data) {
				if(isSuccess){
					if(isFavorAudio){
						mCollectionImg.setImageResource(R.drawable.play_collection_false);
						Toast.makeText(CharacterActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
						isFavorAudio = false;
					}else{
						mCollectionImg.setImageResource(R.drawable.play_collection_true);
						Toast.makeText(CharacterActivity.this, "添加收藏成功!", Toast.LENGTH_SHORT).show();
						isFavorAudio = true;
					}
				}
			}
		});

		favorTask.execute(params);
	}
	
	private Bundle addAnchorBundle(AuthorsInfo anchor){
		Bundle bundle = new Bundle();
		bundle.putSerializable("anchorInfo", anchor);
		return bundle;
	}
	private Bundle addCharFriendsMsgBundle(AuthorsInfo anchor){
		// Null author fields are replaced with defaults: a fixed default nickname text, and empty
		// strings for the chat username and avatar.
		FriendInfo  sendObj=new FriendInfo();
		sendObj.setNickName(anchor.getNickname()==null?"默认主播":anchor.getNickname());
		sendObj.setEm_username(anchor.getEm_username()==null?"":anchor.getEm_username());
		sendObj.setAvatar(anchor.getAvatar()==null?"":anchor.getAvatar());
		Bundle bundle = new Bundle();
		bundle.putSerializable("friendInfoMessage", sendObj);
		return bundle;
	} 

	private void setMusicStatic(){
		// If something is already playing, only the icon is set. Otherwise playback is marked
		// active: a paused player resumes only when a current audio exists, and if it is not
		// paused this audio starts with HomeActivity.audioList. The pause icon is shown either
		// way.
		if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()){
			mImageViewBf.setImageResource(R.drawable.home_break);
		}else{
			HomeActivity.setCurrentAudioPlayState(true);
			if(Player.isPause()){
				if(HomeActivity.currentPlayAudio != null)
					Player.play();
			}else{
				HomeActivity.playMusicThread(false, audioInfo, HomeActivity.audioList);
			}
			mImageViewBf.setImageResource(R.drawable.home_break);
		}
	}
	
	private void togglePlay() {
		// Same start logic as setMusicStatic, except that a playing player is paused, its state is
		// cleared and the play icon is restored.
		if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()){
			mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
			HomeActivity.setCurrentAudioPlayState(false);
			Player.pause();
		}else{
			HomeActivity.setCurrentAudioPlayState(true);
			if(Player.isPause()){
				if(HomeActivity.currentPlayAudio != null)
					Player.play();
			}else{
				HomeActivity.playMusicThread(false, audioInfo, HomeActivity.audioList);
			}
			mImageViewBf.setImageResource(R.drawable.home_break);
		}
	} 
	
	private void shareDianxin() {
		// The screenshot is saved before the share dialog opens, so the image path already points
		// at a written file.
		String imgPath = screenShot();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// Turns off single sign-on for platform authorization in this share dialog.
		oks.disableSSOWhenAuthorize();
		 
		oks.setTitle(audioInfo.getTitle());
		// The title link, link and site URL all use the same address built from shareStrUrl and
		// the audio id.
		oks.setTitleUrl(shareStrUrl + audioInfo.getId());
		oks.setText(audioInfo.getDescription());
		oks.setUrl(shareStrUrl + audioInfo.getId());
		oks.setComment("填写评论");

		oks.setImagePath(imgPath);
		oks.setSiteUrl(shareStrUrl + audioInfo.getId());
		
		// The listener's body is empty, so clicking a platform triggers no extra work here.
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			
			@Override
			public void onClick(View v, List<Object> checkPlatforms) {
				
			}
		});

		oks.show(this);
	}
	
	
    // Captures the content view from its drawing cache and saves it as the share image.
    public String screenShot() { 
        Bitmap bitmap = null; 
        // The content panel is captured, so it must be laid out. A width or height of 0 makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        View view =mViewShwo; 
        int w = view.getWidth(); 
        int h = view.getHeight(); 
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565); 
         
        view.setDrawingCacheEnabled(true); 
        view.buildDrawingCache(); 
        // The drawing cache bitmap replaces the one created above, and it is the one that gets
        // saved.
        bitmap = view.getDrawingCache();   
        return saveImageView(bitmap);
    }
    @SuppressLint("SdCardPath")
	private String saveImageView(Bitmap bm){
    	FileOutputStream fos = null; 
    	// A fixed file name is used, so each share overwrites the previous image in
    	// /sdcard/Image/, a folder created if it is missing.
    	String img = "dianxin-share-img.JPEG";
    	File file = new File("/sdcard/Image/");    
    	if (!file.exists()){    
    	file.mkdirs();    
    	}
        String fileName = "/sdcard/Image/" + img;
		try {
			fos = new FileOutputStream(fileName); 
			if (null != fos) { 
				// Quality 100 is the highest JPEG quality setting, which favors detail over file
				// size.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
			} 
		} catch (FileNotFoundException e) { 
			// If the file cannot be opened, the stack trace is printed and the path is still
			// returned, so the share may point at a file that was never written.
			e.printStackTrace(); 
		}finally{
			// Flush and close run in finally, so the stream is released whether or not compression
			// went through.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return fileName; 
    }
}
