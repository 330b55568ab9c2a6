package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.music_notice.DetailsMusic;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面 for the "audioName" extra: its title and thumbnail, play/pause, a seek bar and the time
 * left. The views are static because the Player service drives them.
 */
public class DetailedNewsActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/** 音频缩略图 */
	public static ImageView mTitleImgView;
	/** 播放中的动画 */
	public static WebView mTitleWebView;
	public static ImageView mImageViewBf;
	/** 剩余时间 */
	public static TextView mTextViewTime;
	public static SeekBar musicProgress;
	/** 播放列表, the one Player moves through while this screen is open */
	public static ArrayList<AudioInfo> songsList;
	/** 显示的音频 */
	public static AudioInfo currentAudioInfo;
	private static TextView mTitleText;

	private TextView mBackText, mAudioPageText;
	private EventBus mBus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics are set before setContentView because bindUIViews calls showCurrentAudio,
		// which reads currentAudioInfo.
		currentAudioInfo = (AudioInfo) getIntent().getSerializableExtra("audioName");
		// Takes HomeActivity's playlist reference itself, so both name the same list object.
		songsList = HomeActivity.audioList;
		setContentView(R.layout.activity_detailed_news);
		mBus.register(this);
		// Must follow setContentView: it sets the image of mImageViewBf, which is bound there.
		setMusicStatic();
	}

	@Override
	void bindUIViews() {
		mBackText = (TextView) findViewById(R.id.detail_back);
		mAudioPageText = (TextView) findViewById(R.id.detail_audio_page);
		mTitleText = (TextView) findViewById(R.id.detail_title);
		mTitleImgView = (ImageView) findViewById(R.id.detail_thumb);
		mTitleWebView = (WebView) findViewById(R.id.detail_playing);
		mTitleWebView.loadUrl("file:///android_asset/load_music_wite.gif");
		mImageViewBf = (ImageView) findViewById(R.id.detail_play);
		mTextViewTime = (TextView) findViewById(R.id.detail_time);
		musicProgress = (SeekBar) findViewById(R.id.detail_progress);
		// onDestroy hands Player null again, but only when this instance still owns the static
		// views.
		Player.setSeekBar(musicProgress);
		showCurrentAudio();
	}

	@Override
	void registerUIAction() {
		mBackText.setOnClickListener(this);
		mAudioPageText.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
		musicProgress.setOnSeekBarChangeListener(this);
	}

	/**
	 * Opening an audio plays it, unless it is already the current one: then a paused player
	 * resumes.
	 */
	private void setMusicStatic() {
		// Matched by id, so a different object for the same audio does not restart playback.
		if (HomeActivity.currentPlayAudio == null || HomeActivity.currentPlayAudio.getId() != currentAudioInfo.getId()) {
			HomeActivity.playMusicThread(false, currentAudioInfo, songsList);
		} else if (Player.isPause()) {
			HomeActivity.setCurrentAudioPlayState(true);
			Player.play();
		}
		mImageViewBf.setImageResource(R.drawable.home_break);
	}

	/** Shows the audio on screen, after opening and whenever Player starts another one. */
	public static void showCurrentAudio() {
		// Static and callable at any time; before bindUIViews or after onDestroy the fields are
		// null and it returns.
		if (mTitleText == null || currentAudioInfo == null) {
			return;
		}
		mTitleText.setText(currentAudioInfo.getTitle());
		StringUtils.setAudioThumb(mTitleImgView.getContext(), currentAudioInfo.getThumb(), mTitleImgView);
		setTitleImgchange(HomeActivity.currentPlayAudio != null && HomeActivity.currentPlayAudio.isIs_play());
	}

	/** true: the playing animation shows, false: it hides. */
	public static void setTitleImgchange(boolean isPlaying) {
		mTitleWebView.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	}

	/** Player moved to the next audio. */
	public void onEventMainThread(DetailsMusic event) {
		showCurrentAudio();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.detail_audio_page:
			// 文稿: the audio's page, made for one author or for two
			boolean twoAuthors = currentAudioInfo.getAuthors() != null && ((List<?>) currentAudioInfo.getAuthors()).size() > 1;
			Intent it = new Intent(this, twoAuthors ? CharacterOfTwoAnchorActivity.class : CharacterActivity.class);
			it.putExtra("audioName", currentAudioInfo);
			startActivity(it);
			break;
		case R.id.detail_play:
			// Playing: pause. Otherwise a paused player resumes, and a stopped one starts the
			// shown audio anew.
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				mImageViewBf.setImageResource(R.drawable.home_buttom_right_image_bofang);
				HomeActivity.setCurrentAudioPlayState(false);
				Player.pause();
			} else {
				mImageViewBf.setImageResource(R.drawable.home_break);
				if (Player.isPause()) {
					HomeActivity.setCurrentAudioPlayState(true);
					Player.play();
				} else {
					HomeActivity.playMusicThread(false, currentAudioInfo, songsList);
				}
			}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/** 拖动进度条: seeks to the same share of the audio. */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		long duration = Player.mediaPlayer.getDuration();
		// Multiplied in long: 3600000 ms at progress 750 of 1000 gives 2700000000, past int range,
		// then seeks to 2700000 ms.
		Player.mediaPlayer.seekTo((int) (duration * seekBar.getProgress() / seekBar.getMax()));
	}

	/**
	 * The player stops driving this screen's views, and auto-next goes back to the home playlist.
	 */
	@Override
	protected void onDestroy() {
		mBus.unregister(this);
		// Only the instance whose views the statics hold clears them; a screen opened later keeps
		// its own.
		if (musicProgress == findViewById(R.id.detail_progress)) {
			Player.setSeekBar(null);
			mTitleImgView = null;
			mTitleWebView = null;
			mImageViewBf = null;
			mTextViewTime = null;
			musicProgress = null;
			mTitleText = null;
			songsList = null;
			currentAudioInfo = null;
		}
		super.onDestroy();
	}
}
