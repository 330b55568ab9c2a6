/*
 * Shows one audio item with up to two anchors, and offers like, favorite, comment, share and
 * playback controls. The audio passed in the launching intent is refreshed through
 * GetAudioInfoTask. Its result fills the page and starts playback, and updateUI then swaps the
 * loading state for the content. The bottom bar reflects the globally playing audio held in
 * HomeActivity.currentPlayAudio and the static Player.mediaPlayer, not necessarily this page's
 * audio. Like and favorite keep local flags that choose the next server action and flip only after
 * a successful request.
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
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CharacterOfTwoAnchorActivity extends BaseActivity implements
		View.OnClickListener {
	CircleImageView mAnchorOneImg, mAnchorTwoImg;
	TextView mTitleText, mCreateTimeText, mAuthorText, mAuthorTwoText,
			mCommentTimes, mAwesomeTimes;
	WebView mDescriptionText;
	
	ImageView mAwesomeImg,mCollectionImg;
	RelativeLayout mCommentRelative;
	ImageView mShareImg;
	ImageView mBackImg;
	// ----buttom---------------
	private RelativeLayout mRelativeCenter, mRelativeButtom;
	private ImageView mImageViewBf, mButtomImg;
	private TextView mButtomTitle, mButtomAuthor;
	private ImageView mImageViewHistory;
	/**
	 * Content container that is shown once data arrives; it is also the view captured as the share
	 * screenshot.
	 */
	LinearLayout mViewShwo;
	/**
	 * Found by the same id as mCommentRelative, so both fields refer to one view and both
	 * registrations set the same listener.
	 */
	RelativeLayout mClickComment;
	/**
	 * Base of the shared link; the audio id is appended to form the title URL, URL and site URL of
	 * a share.
	 */
	public static final String shareStrUrl = "http://www.share-host.example:8100/dianxin/audio_play.html?id=";
	Gson mGson = new Gson();

	/**
	 * Filled by setAuthorText from the first and second entries of the author list; each stays
	 * null when the list is shorter.
	 */
	AuthorsInfo oneAnchor, twoAnchor;
	/**
	 * Starts as the serialized extra "audioName" and is replaced by the parsed server copy when
	 * the fetch returns non-empty data.
	 */
	AudioInfo audioInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_character_two_anchor);
	}
	
	/**
	 * Chooses the next like request: true sends "cancel", false sends "enter"; seeded from the
	 * server in initViewInfo.
	 */
	boolean isAwesomeAudio=false;
	boolean isFavorAudio=false;
	/**
	 * Local like count, seeded from getAwesome_times and adjusted by one per successful toggle
	 * without refetching.
	 */
	int mIntAwesomeNum=0;

	CustomProgressDialog dialog = null;

	private void showProgressDialog() {
		// Not cancelable, so the user cannot dismiss the loader while the info request is pending.
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void cancelProgressDialog() {
		// The null check covers the offline path, where showProgressDialog is never called, so
		// dialog stays null.
		if (dialog != null && dialog.isShowing()) {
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
		mViewShwo = (LinearLayout) findViewById(R.id.main_view_show_id);
		mClickComment = (RelativeLayout) findViewById(R.id.click_comment_relative);
		mCreateTimeText = (TextView) findViewById(R.id.bofang_create_time);
		mTitleText = (TextView) findViewById(R.id.bofang_title);
		mAuthorText = (TextView) findViewById(R.id.play_zuozhe_id);
		mAuthorTwoText = (TextView) findViewById(R.id.play_zuozhe_two_id);
		mDescriptionText = (WebView) findViewById(R.id.bofang_description);
		mCommentTimes = (TextView) findViewById(R.id.play_textview_comment);
		mAwesomeTimes = (TextView) findViewById(R.id.play_textview_zambia);
		mBackImg = (ImageView) findViewById(R.id.play_back_id);
		mAnchorOneImg = (CircleImageView) findViewById(R.id.play_no_wws_img);
		mAnchorTwoImg = (CircleImageView) findViewById(R.id.play_no_wws_img_two);
		mAwesomeImg = (ImageView) findViewById(R.id.play_zambia_message);
		mCollectionImg=(ImageView) findViewById(R.id.play_collection_id);
		mCommentRelative = (RelativeLayout) findViewById(R.id.click_comment_relative);
		mShareImg = (ImageView) findViewById(R.id.play_share_id);
		
		
		// Favorite and share read audioInfo, so they stay disabled until updateUI re-enables them
		// after the request ends.
		setTitleViewIsEnable(false);
		
		if (HttpUtils.isConnect()) {
			showProgressDialog();
			// Online: the offline panel is hidden while loading. Offline: only that panel is shown
			// and no request is made.
			mRelativeCenter.setVisibility(View.GONE);
			getNetWorkInfoFromAudioInfo();
		} else {
			mRelativeCenter.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置页眉图标状态
	 * @param flag
	 */
	private void setTitleViewIsEnable(boolean flag){
		mCollectionImg.setEnabled(flag);
		mShareImg.setEnabled(flag);
	}

	@Override
	void registerUIAction() {

		mRelativeButtom.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mAnchorOneImg.setOnClickListener(this);
		mAnchorTwoImg.setOnClickListener(this);
		mCommentRelative.setOnClickListener(this);
		mClickComment.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		mAwesomeImg.setOnClickListener(this);
		mCollectionImg.setOnClickListener(this);
		mShareImg.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_message_bottom:
			// Opens the detail page for whatever is globally current, which may differ from this
			// page's audio; nothing happens when nothing is current.
			if (HomeActivity.currentPlayAudio != null) {
				Intent it = new Intent(this, DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName",
						HomeActivity.currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.play_no_wws_img:
			Intent it2anchor = new Intent(CharacterOfTwoAnchorActivity.this,
					AnchorAudiosActivity.class);
			it2anchor.putExtras(addAnchorBundle(oneAnchor));
			startActivity(it2anchor);

			break;
		case R.id.click_comment_relative:
			Intent intent=new Intent(this, CommentActivity.class);
			intent.putExtra("audio_id", ""+audioInfo.getId());
			startActivity(intent);
			break;
		case R.id.play_zambia_message:
			awesomeAudio();
			break;
		case R.id.play_no_wws_img_two:
			Intent it4 = new Intent(CharacterOfTwoAnchorActivity.this,
					AnchorAudiosActivity.class);
			it4.putExtras(addAnchorBundle(twoAnchor));
			startActivity(it4);

			break;
		case R.id.home_bottom_right_image_bofang:
			togglePlay();
			break;
		case R.id.home_bottom_right_image_yingyue:
			HomePlayHistoryMenuActivity historyMenu = new HomePlayHistoryMenuActivity(
					CharacterOfTwoAnchorActivity.this,
					HomeActivity.audioHistoryList);
			// The history list is HomeActivity.audioHistoryList, anchored at the bottom center of
			// the tapped view.
			historyMenu.setTouchable(true);
			historyMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
		}
	}

	private void getNetWorkInfoFromAudioInfo() {
		// The extra must hold an AudioInfo, since its id is read right away to build the request.
		audioInfo = (AudioInfo) getIntent().getSerializableExtra("audioName");

		String[] params = { MySharePreferenceHelper.getAccessToken(),
				"" + audioInfo.getId() };
		GetAudioInfoTask audioTask = new GetAudioInfoTask(this);
		audioTask
				.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {

					@Override
					public void onResult(boolean isSuccess, String data) {
						// Every outcome calls initViewInfo and then updateUI. A failed or empty
						// response keeps the intent's copy of audioInfo, so the page still renders
						// from it.
						if (isSuccess) {
							if (data != null && !data.equals("")) {
								audioInfo = mGson
										.fromJson(data, AudioInfo.class);
								initViewInfo();
							} else {
								initViewInfo();
							}
						} else {
							initViewInfo();
						}
						updateUI();
					}
				});
		audioTask.execute(params);
	}

	

	/**
	 * 更新UI的方法
	 */
	public void updateUI() {
		cancelProgressDialog();
		// Both branches end with updateButtomUI, which makes the bottom bar visible again, so
		// hiding it first has no lasting effect in the non-null case.
		if (audioInfo != null) {
			mRelativeButtom.setVisibility(View.GONE);
			mRelativeCenter.setVisibility(View.GONE);
			mViewShwo.setVisibility(View.VISIBLE);
			updateButtomUI();
		} else {
			mRelativeCenter.setVisibility(View.VISIBLE);
			mViewShwo.setVisibility(View.GONE);
			updateButtomUI();
		}
		setTitleViewIsEnable(true);//请求结束后启用页眉图标
	}

	/**
	 * 底部显示的类容
	 */
	private void updateButtomUI() {
		// Shown before the early return, so with no current audio the bar is visible but keeps its
		// previous title, author and thumbnail.
		mRelativeButtom.setVisibility(View.VISIBLE);
		if (HomeActivity.currentPlayAudio != null) {
			// The play icon changes only when a media player exists; otherwise the icon keeps
			// whatever it last showed.
			if (Player.mediaPlayer != null) {
				if (Player.mediaPlayer.isPlaying()) {
					mImageViewBf.setImageResource(R.drawable.home_break);
				} else {
					mImageViewBf
							.setImageResource(R.drawable.home_buttom_right_image_bofang);
				}
			}
		} else {
			return;
		}
		StringUtils.setAudioThumb(CharacterOfTwoAnchorActivity.this,
				HomeActivity.currentPlayAudio.getThumb(), mButtomImg);
		mButtomTitle.setText(HomeActivity.currentPlayAudio.getTitle());
		ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) HomeActivity.currentPlayAudio
				.getAuthors();
		String authors = "";
		// Nicknames are joined with "/"; for authors A, B and C the loop builds "A", then "A/B",
		// then "A/B/C".
		for (int i = 0; tempList != null && i < tempList.size(); i++) {
			AuthorsInfo author = tempList.get(i);
			String tempNickName = author.getNickname();
			if (i > 0) {
				authors += "/" + tempNickName;
			} else {
				authors = tempNickName;
			}
		}
		mButtomAuthor.setText(authors);
	}

	/**
	 * 初始化界面的数据
	 */
	private void initViewInfo() {
		// A null audioInfo leaves every view untouched and skips setMusicStatic, so playback does
		// not start.
		if (audioInfo != null) {
			if (audioInfo.isIs_awesome()) {
				mAwesomeImg.setImageResource(R.drawable.play_zambia_after);
			} else {
				mAwesomeImg.setImageResource(R.drawable.play_zambia_before);
			}
			isAwesomeAudio=audioInfo.isIs_awesome();
			
			if (audioInfo.isIs_favored()) {
				mCollectionImg.setImageResource(R.drawable.play_collection_true);
			} else {
				mCollectionImg.setImageResource(R.drawable.play_collection_false);
			}
			isFavorAudio=audioInfo.isIs_favored();
			
			setAuthorText(audioInfo);
			mCreateTimeText.setText(StringUtils.intSSToDate(
					audioInfo.getCreate_time(), StringUtils.STRING_MM_DD));
			mTitleText.setText(audioInfo.getTitle());
			// The body is rendered as HTML with no base URL, and a null content becomes an empty
			// page.
			mDescriptionText.loadDataWithBaseURL(null, audioInfo
					.getContentText()==null?"":audioInfo.getContentText(), "text/html", "utf-8",
					null);
			mCommentTimes.setText("" + audioInfo.getComment_times());
			mAwesomeTimes.setText("" + audioInfo.getAwesome_times());
			mIntAwesomeNum=audioInfo.getAwesome_times();
			// Runs only after the fields are set, so playback starts with the refreshed audioInfo.
			setMusicStatic();// 底部播放的图标
		}
	}

	private void setAuthorText(AudioInfo audioInfo) {
		if (audioInfo.getAuthors() != null) {
			ArrayList<AuthorsInfo> tempList = (ArrayList<AuthorsInfo>) audioInfo
					.getAuthors();
			if (tempList != null && tempList.size() > 0) {
				// One author fills only the first slot. Two or more fill both slots from entries 0
				// and 1, and any later authors are ignored. A null or empty list changes nothing.
				if (tempList.size() < 2) {
					AuthorsInfo author = tempList.get(0);
					oneAnchor = author;
					String tempNickName = author.getNickname();
					mAuthorText
							.setText(tempNickName == null ? "" : tempNickName);
					StringUtils
							.setUserAvatar(
									CharacterOfTwoAnchorActivity.this,
									author.getAvatar() == null ? "" : author
											.getAvatar(), mAnchorOneImg);
				} else {
					AuthorsInfo author = tempList.get(0);
					String tempNickName = author.getNickname();
					mAuthorText
							.setText(tempNickName == null ? "" : tempNickName);
					oneAnchor = author;
					StringUtils
							.setUserAvatar(
									CharacterOfTwoAnchorActivity.this,
									author.getAvatar() == null ? "" : author
											.getAvatar(), mAnchorOneImg);

					AuthorsInfo author2 = tempList.get(1);
					String tempNickName2 = author2.getNickname();
					mAuthorTwoText
							.setText(tempNickName2 == null ? "" : tempNickName2);
					twoAnchor = author2;
					StringUtils
							.setUserAvatar(
									CharacterOfTwoAnchorActivity.this,
									author2.getAvatar() == null ? "" : author2
											.getAvatar(), mAnchorTwoImg);
				}
			}
		}
	}
	
	private void awesomeAudio() {
		AwesomeAudioTask awesomeAudioTask = new AwesomeAudioTask(this);
		String strIsAweSome = "";
			// The action is fixed before the request is sent; the callback reads isAwesomeAudio
			// again to decide which way to move the count.
			if (isAwesomeAudio) {
				strIsAweSome = "cancel";
			} else {
				strIsAweSome = "enter";
			}
		String[] params = { MySharePreferenceHelper.getAccessToken()
				, "" + audioInfo.getId(), strIsAweSome };
				
		awesomeAudioTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack(){

			@Override
			public void onResult(boolean isSuccess, String data) {
				// A failed request changes nothing, so the next tap sends the same action. With a
				// count of 5 and not liked, success shows 6 and sets the flag true.
				if(isSuccess){
					if (isAwesomeAudio) {
						mIntAwesomeNum--;
						mAwesomeTimes.setText(""+mIntAwesomeNum);
						mAwesomeImg.setImageResource(R.drawable.play_zambia_before);
						Toast.makeText(CharacterOfTwoAnchorActivity.this, "取消点赞!", Toast.LENGTH_SHORT).show();
						isAwesomeAudio=false;
					}else{
						mIntAwesomeNum++;
						mAwesomeTimes.setText(""+mIntAwesomeNum);
						mAwesomeImg.setImageResource(R.drawable.play_zambia_after);
						Toast.makeText(CharacterOfTwoAnchorActivity.this, "点赞成功!", Toast.LENGTH_SHORT).show();
						isAwesomeAudio=true;
					}
				}
				
			}}
				);
		
		awesomeAudioTask.execute(params);
	
	}
	
	//收藏
	private void favorAudio() {
		FavorAudioTask favorTask = new FavorAudioTask(this);
		String favorAction = "";
			// Same toggle scheme as liking, but with no counter; only the icon and flag change on
			// success.
			if (isFavorAudio) {
				favorAction = "cancel";
			} else {
				favorAction = "enter";
			}
		String[] params = { MySharePreferenceHelper.getAccessToken()
				, "" + audioInfo.getId(), favorAction };
				
		favorTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack(){

			@Override
			public void onResult(boolean isSuccess, String data) {
				// A failure leaves the flag as it was, so the next tap repeats the same favor
				// action.
				if(isSuccess){
					if (isFavorAudio) {
						mCollectionImg.setImageResource(R.drawable.play_collection_false);
						Toast.makeText(CharacterOfTwoAnchorActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
						isFavorAudio=false;
					}else{
						mCollectionImg.setImageResource(R.drawable.play_collection_true);
						Toast.makeText(CharacterOfTwoAnchorActivity.this, "添加收藏成功!", Toast.LENGTH_SHORT).show();
						isFavorAudio=true;
					}
				}
				
			}}
				);
		
		favorTask.execute(params);
	}
	
	

	private Bundle addAnchorBundle(AuthorsInfo anchor) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("anchorInfo", anchor);
		return bundle;
	}

	/**
	 * A paused player is resumed with Player.play, which continues the paused track rather than
	 * this page's audio. Only when nothing is paused does playMusicThread start audioInfo within
	 * HomeActivity.audioList.
	 */
	private void setMusicStatic() {

		// Opening this page starts playback of audioInfo unless something is already playing.
		if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
			mImageViewBf.setImageResource(R.drawable.home_break);
		} else {
			HomeActivity.setCurrentAudioPlayState(true);
			if (Player.isPause()) {
				if (HomeActivity.currentPlayAudio != null) {
					Player.play();
				}
			} else {
				HomeActivity.playMusicThread(false, audioInfo,
						HomeActivity.audioList);
			}
			mImageViewBf.setImageResource(R.drawable.home_break);
		}
	}

	private void togglePlay() {
		// If playing, records the stopped state, shows the play icon and pauses. Otherwise it
		// follows the same resume-or-start rule as setMusicStatic and shows the pause icon.
		if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
			HomeActivity.setCurrentAudioPlayState(false);
			mImageViewBf
					.setImageResource(R.drawable.home_buttom_right_image_bofang);
			Player.pause();
		} else {
			HomeActivity.setCurrentAudioPlayState(true);
			if (Player.isPause()) {
				if (HomeActivity.currentPlayAudio != null) {
					Player.play();
				}
			} else {
				HomeActivity.playMusicThread(false, audioInfo,
						HomeActivity.audioList);
			}
			mImageViewBf.setImageResource(R.drawable.home_break);
		}
	}
	
	private Bundle addCharFriendsMsgBundle(AuthorsInfo anchor) {
		FriendInfo sendObj = new FriendInfo();
		// Null author fields become fallbacks, a default nickname and empty strings, so the
		// FriendInfo fields are never set to null by this method.
		sendObj.setNickName(anchor.getNickname()==null?"默认主播":anchor.getNickname());
		sendObj.setEm_username(anchor.getEm_username()==null?"":anchor.getEm_username());
		sendObj.setAvatar(anchor.getAvatar()==null?"":anchor.getAvatar());
		Bundle bundle = new Bundle();
		bundle.putSerializable("friendInfoMessage", sendObj);
		return bundle;
	}
	
	/**
	 * 截图并分享当前音频
	 */
	private void shareDianxin(){
		// The capture is taken before the share UI opens, so it reflects the page as it is on
		// screen at that moment.
		String imgPath=screenShot();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(audioInfo.getTitle());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(shareStrUrl+audioInfo.getId());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(audioInfo.getDescription());
		// url在微信、evernote等平台中使用
		oks.setUrl(shareStrUrl+audioInfo.getId());
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("填写评论");

		// The image path is the fixed file written by saveImageView, so each share overwrites the
		// previous image.
		oks.setImagePath(imgPath);
		oks.setSiteUrl(shareStrUrl+audioInfo.getId());
	
		// 启动分享GUI
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener(){
			@Override
			public void onClick(View v, final List<Object> checkPlatforms) {
			}	
					}
				);
		
		oks.show(this);
	}
	/**
	 * 分享图片
	 * @return
	 */
	public String screenShot() {
		View shareView=mViewShwo;
		int w = shareView.getWidth();
		int h = shareView.getHeight();

		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		// Turning on the drawing cache and building it makes the view render into a bitmap, which
		// getDrawingCache then returns.
		shareView.setDrawingCacheEnabled(true);
		shareView.buildDrawingCache();
	
		Bitmap bitmap=shareView.getDrawingCache();
		
		return saveImageView(bitmap);
	}

	@SuppressLint("SdCardPath")
    private String saveImageView(Bitmap bitmap) {
            // Every call writes the same fixed file name under /sdcard/Image/, creating that
            // directory first if it does not exist.
            String strFileName = "";
            File file = new File("/sdcard/Image/");
            if (!file.exists()) {
                file.mkdirs();
            }
            strFileName = "/sdcard/Image/" + "dianxin-share-img.JPEG";
             FileOutputStream fos = null;
            try {
                    fos = new FileOutputStream(strFileName);
                    if (null != fos) {
                    	// Quality 100 is the top of Bitmap.compress's 0–100 range.
                    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
            } catch (FileNotFoundException e) {
                    e.printStackTrace();
            } finally {
            	// Flush and close run whether or not compression succeeded. When opening the file
            	// throws, fos stays null and only the stack trace is printed.
            	if(null!=fos){
	            	try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
            // The path is returned in every case, including when the file could not be opened.
            return strFileName;
    }	
	
}
