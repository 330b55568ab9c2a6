/*
 * Runs the home screen and keeps the player state that other screens share. Static fields hold the
 * current audio, the playlist that auto-next walks and the play history; playMusicThread and
 * setCurrentAudioPlayState change them from any screen. onCreate binds the views, starts the
 * player service, fetches categories before building the six pager tabs, and checks for a newer
 * version. The tab buttons and the pager follow each other in both directions. The bottom bar
 * mirrors currentPlayAudio on resume and on every play-state change, reaching the live screen
 * through the static sHome.
 */
package com.galtedex.dianxin.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.db.domain.AuthorsInfo;
import com.galtedex.dianxin.db.domain.CategoriesInfo;
import com.galtedex.dianxin.db.domain.HomePageInfo;
import com.galtedex.dianxin.db.domain.SystemBadge;
import com.galtedex.dianxin.db.domain.SystemVersionInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.dialog.CustomDialog;
import com.galtedex.dianxin.fragment.FamilyFragMent;
import com.galtedex.dianxin.fragment.MarriageAndLoveFragMent;
import com.galtedex.dianxin.fragment.MeditationFragMent;
import com.galtedex.dianxin.fragment.MusicFragMent;
import com.galtedex.dianxin.fragment.ParentingFragMent;
import com.galtedex.dianxin.fragment.PictureBooksFragMent;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.leftmenu.ResideMenuInfo;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.onLine.AppConstant;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.task.CategoryTask;
import com.galtedex.dianxin.task.GetSystemVersionTask;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.RadioButtonHelp;
import com.galtedex.dianxin.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the six category tabs, the now-playing bar, and the player state every screen shares.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/** 当前播放的音频 */
	public static AudioInfo currentPlayAudio;
	/** 当前播放列表, the list auto-next walks */
	public static ArrayList<AudioInfo> audioList = new ArrayList<AudioInfo>();
	/** 播放历史, newest first */
	public static ArrayList<AudioInfo> audioHistoryList = new ArrayList<AudioInfo>();

	/** The home screen alive, whose bottom bar follows the player. */
	private static HomeActivity sHome;

	private ViewPager mViewPagerCenter;
	private RadioGroup mRadioGroup;
	/**
	 * Button i belongs to pager page i; onCheckedChanged and onPageSelected both depend on this
	 * order.
	 */
	private RadioButton[] mRadioButtons;
	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	private RelativeLayout mRelativeButtom;
	private ImageView mImageViewBf, mButtomImg, mImageViewHistory;
	private TextView mButtomTitle, mButtomAuthor;
	private TextView mMenuText, mSearchText;
	private LinearLayout mSideMenu;
	private ResideMenuInfo mMenuInfo;
	/**
	 * Red dots that onEventMainThread(SystemBadge) shows or hides.
	 */
	private View mFansDot, mNewFriendsDot, mSystemMessageDot;
	private EventBus mBus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// setCurrentAudioPlayState refreshes this screen's bottom bar through this handle, even
		// when called from other screens.
		sHome = this;
		// BaseFragmentActivity does not bind views inside setContentView, so both steps are called
		// here, after the layout exists.
		bindUIViews();
		registerUIAction();
		mBus.register(this);
		// The player service must run before any screen touches Player.mediaPlayer.
		startService(new Intent(this, Player.class));
		// The tabs are built only when this finishes, online or offline.
		loadCategories();
		checkVersion();
	}

	void bindUIViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButtons = new RadioButton[] { (RadioButton) findViewById(R.id.btn1),
				(RadioButton) findViewById(R.id.btn2), (RadioButton) findViewById(R.id.btn3),
				(RadioButton) findViewById(R.id.btn4), (RadioButton) findViewById(R.id.btn5),
				(RadioButton) findViewById(R.id.btn6) };
		for (RadioButton button : mRadioButtons) {
			// Each of the six buttons gets the same computed width, which onCheckedChanged uses as
			// the step for the underline.
			button.setLayoutParams(RadioButtonHelp.getInstance().getSixRadioButtonLayoutParams(button));
		}
		mImageView = (ImageView) findViewById(R.id.img1);
		mImageView.setLayoutParams(RadioButtonHelp.getInstance().getSixRadioButtonXianLayoutParams(mImageView));
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPagerCenter = (ViewPager) findViewById(R.id.home_center_pager);

		mRelativeButtom = (RelativeLayout) findViewById(R.id.private_message_bottom);
		mImageViewBf = (ImageView) findViewById(R.id.home_bottom_right_image_bofang);
		mButtomImg = (ImageView) findViewById(R.id.home_bottom_left_image);
		mButtomTitle = (TextView) findViewById(R.id.home_bottom_left_title);
		mButtomAuthor = (TextView) findViewById(R.id.home_bottom_left_author);
		mImageViewHistory = (ImageView) findViewById(R.id.home_bottom_right_image_yingyue);

		mMenuText = (TextView) findViewById(R.id.home_menu);
		mSearchText = (TextView) findViewById(R.id.home_search);
		mSideMenu = (LinearLayout) findViewById(R.id.home_side_menu);
		mMenuInfo = new ResideMenuInfo(this);
		mSideMenu.addView(mMenuInfo, 0);
		mFansDot = findViewById(R.id.guan_zhu_dong_tai_dot);
		mNewFriendsDot = findViewById(R.id.home_menu_new_friends_dot);
		mSystemMessageDot = findViewById(R.id.home_menu_system_message_dot);
	}

	void registerUIAction() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPagerCenter.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping checks the matching button, which fires onCheckedChanged; that sets the
				// pager to the page it already shows.
				mRadioButtons[position].setChecked(true);
			}
		});
		mRelativeButtom.setOnClickListener(this);
		mImageViewBf.setOnClickListener(this);
		mImageViewHistory.setOnClickListener(this);
		mMenuText.setOnClickListener(this);
		mSearchText.setOnClickListener(this);
		for (int id : new int[] { R.id.home_menu_new_friends, R.id.home_menu_add_contact,
				R.id.home_menu_system_message, R.id.home_menu_sign_out }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * The tabs look their category ids up by name in the cached home info, so the categories are
	 * fetched and cached before the tabs are made.
	 */
	private void loadCategories() {
		// With no connection, the tabs are built from whatever home info is already cached.
		if (!HttpUtils.isConnect()) {
			initPager();
			return;
		}
		CategoryTask task = new CategoryTask(this);
		task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// A failed or null response leaves the cached home info untouched, but the tabs
				// are still built below.
				if (isSuccess && data != null) {
					Gson gson = new Gson();
					HomePageInfo homeInfo = new HomePageInfo();
					// The response is a JSON array of categories. It is wrapped in a HomePageInfo
					// and cached as JSON in that form.
					List<CategoriesInfo> categories = gson.fromJson(data, new TypeToken<List<CategoriesInfo>>() {}.getType());
					homeInfo.setListsCategories(categories);
					MySharePreferenceHelper.setHomeAllInfo(gson.toJson(homeInfo));
				}
				initPager();
			}
		});
		task.execute();
	}

	private void initPager() {
		// The fragment order matches buttons btn1 to btn6, and getItem returns these same
		// instances instead of making new ones.
		final Fragment[] pages = { new MusicFragMent(), new MeditationFragMent(), new FamilyFragMent(),
				new MarriageAndLoveFragMent(), new PictureBooksFragMent(), new ParentingFragMent() };
		mViewPagerCenter.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}
		});
		// Checking the first button fires onCheckedChanged, which places the underline and selects
		// page 0.
		mRadioButtons[0].setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int tabWidth = RadioButtonHelp.getInstance().getSixWidht();
		for (int i = 0; i < mRadioButtons.length; i++) {
			if (mRadioButtons[i].getId() == checkedId) {
				// With tab width w, checking the third button (i = 2) slides the underline from 0
				// to 2w. The strip scrolls to 2w minus the rdo2 dimension. fillAfter keeps the
				// underline there after the 100 ms animation.
				TranslateAnimation slide = new TranslateAnimation(0, tabWidth * i, 0, 0);
				slide.setFillAfter(true);
				slide.setDuration(100);
				mImageView.startAnimation(slide);
				mHorizontalScrollView.smoothScrollTo(tabWidth * i - (int) getResources().getDimension(R.dimen.rdo2), 0);
				mViewPagerCenter.setCurrentItem(i);
				mRadioButtons[i].setTextColor(Color.rgb(73, 198, 216));
			} else {
				mRadioButtons[i].setTextColor(getResources().getColor(R.color.BLACK));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click on a view whose parent is the side menu layout closes the menu before its own
		// action runs.
		if (v.getParent() == mSideMenu) {
			mSideMenu.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.home_menu:
			mSideMenu.setVisibility(mSideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.home_search:
			startActivity(new Intent(this, SearchAudioActivity.class));
			break;
		case R.id.home_menu_new_friends:
			startActivity(new Intent(this, NewFriendsMsgActivity.class));
			break;
		case R.id.home_menu_add_contact:
			startActivity(new Intent(this, AddContactActivity.class));
			break;
		case R.id.home_menu_system_message:
			startActivity(new Intent(this, SystemMessageActivity.class));
			break;
		case R.id.home_menu_sign_out:
			new SignOutMenuActivity(this).showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.private_message_bottom:
			// Nothing opens until something has been played.
			if (currentPlayAudio != null) {
				Intent it = new Intent(this, DetailedNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("audioName", currentPlayAudio);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.home_bottom_right_image_bofang:
			// If the player is playing, it pauses; if it is paused, it resumes; otherwise the
			// button does nothing. The audio's flag is set before the player call, so the bar and
			// the page redraw with the new state.
			if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
				setCurrentAudioPlayState(false);
				Player.pause();
			} else if (Player.isPause()) {
				setCurrentAudioPlayState(true);
				Player.play();
			}
			break;
		case R.id.home_bottom_right_image_yingyue:
			// Receives the shared history list itself, newest first.
			HomePlayHistoryMenuActivity menu = new HomePlayHistoryMenuActivity(this, audioHistoryList);
			menu.setTouchable(true);
			menu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bar and the menu header refresh on every resume, so a new audio or login from
		// another screen shows on return.
		updateButtomUI();
		UserInfo user = StringUtils.parseUserData(MySharePreferenceHelper.getUserInfo(), UserInfo.class);
		// With no stored user, the title and the avatar path are both empty strings.
		mMenuInfo.setTitle(user == null ? "" : user.getNickname());
		StringUtils.setUserAvatar(this, user == null ? "" : user.getAvatar().getOriginalImg(),
				(ImageView) mMenuInfo.findViewById(R.id.image_icon));
		StringUtils.getSystemBadge();
	}

	@Override
	protected void onDestroy() {
		mBus.unregister(this);
		// The handle is cleared only if it still points here, so a newer home screen created
		// before this one is destroyed keeps its own handle.
		if (sHome == this) {
			sHome = null;
		}
		super.onDestroy();
	}

	/** 红点: new posts of followed anchors, friend requests, system messages. */
	public void onEventMainThread(SystemBadge badge) {
		mFansDot.setVisibility(badge.isFans() ? View.VISIBLE : View.GONE);
		mNewFriendsDot.setVisibility(badge.isContacts() ? View.VISIBLE : View.GONE);
		mSystemMessageDot.setVisibility(badge.isNotice() ? View.VISIBLE : View.GONE);
	}

	/** 版本检查: a newer version on the server is offered for download. */
	private void checkVersion() {
		if (!HttpUtils.isConnect()) {
			return;
		}
		GetSystemVersionTask task = new GetSystemVersionTask(this);
		task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// A failed request or a null parse ends the check. Any parsed version is cached,
				// even when it is not newer.
				SystemVersionInfo version = isSuccess ? new Gson().fromJson(data, SystemVersionInfo.class) : null;
				if (version == null) {
					return;
				}
				MySharePreferenceHelper.setSystemVersion(data);
				int appVersion;
				try {
					appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				// verCode is compared as an integer with the installed versionCode. With installed
				// 11, a server 12 offers the update; 11 or lower does nothing.
				if (Integer.parseInt(version.getVerCode()) > appVersion) {
					showUpdate(version);
				}
			}
		});
		task.execute();
	}

	private void showUpdate(final SystemVersionInfo version) {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("发现新版本");
		dialog.setMessage("点心 " + version.getAndroid());
		dialog.setVisibleSubMessage(View.GONE);
		dialog.setSubmitButtonText("下载");
		dialog.setCancelButtonText("取消");
		dialog.setSubmitButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the apk URL with ACTION_VIEW, leaving the download to whatever app handles
				// it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getApk())));
			}
		});
		dialog.show();
	}

	/** 底部播放条: shown once something has been played. */
	private void updateButtomUI() {
		// The bar stays hidden until something has been played.
		if (currentPlayAudio == null) {
			mRelativeButtom.setVisibility(View.GONE);
			return;
		}
		mRelativeButtom.setVisibility(View.VISIBLE);
		// A playing audio shows the pause icon and a paused one shows the play icon.
		mImageViewBf.setImageResource(currentPlayAudio.isIs_play() ? R.drawable.home_break
				: R.drawable.home_buttom_right_image_bofang);
		StringUtils.setAudioThumb(this, currentPlayAudio.getThumb(), mButtomImg);
		mButtomTitle.setText(currentPlayAudio.getTitle());
		String authors = "";
		if (currentPlayAudio.getAuthors() != null) {
			// Author nicknames are joined with "/", so authors A and B give "A/B"; no authors
			// gives an empty line.
			for (AuthorsInfo author : (List<AuthorsInfo>) currentPlayAudio.getAuthors()) {
				authors += (authors.length() > 0 ? "/" : "") + author.getNickname();
			}
		}
		mButtomAuthor.setText(authors);
	}

	/** 设置当前音频的播放状态 */
	public static void setCurrentAudioPlayState(boolean isPlay) {
		// With no current audio, only the screen refreshes. A null sHome means no home screen is
		// alive, so nothing is redrawn.
		if (currentPlayAudio != null) {
			currentPlayAudio.setIs_play(isPlay);
		}
		if (sHome != null) {
			sHome.updateButtomUI();
			sHome.refreshCurrentPage();
		}
	}

	/** 刷新当前页的播放状态, as MorePaternityActivity does for its pages. */
	private void refreshCurrentPage() {
		if (mViewPagerCenter.getAdapter() != null) {
			((FragmentPagerAdapter) mViewPagerCenter.getAdapter()).getItem(mViewPagerCenter.getCurrentItem()).onResume();
		}
	}

	/**
	 * 播放音频: makes it the current audio, playing, first in the history, with its list as the
	 * playlist, and has the player service load it.
	 *
	 * @param isPause true only toggles the player between pause and play
	 */
	public static void playMusicThread(boolean isPause, AudioInfo audio, ArrayList<AudioInfo> list) {
		// The audio is marked playing before it becomes current, so the bar redrawn at the end
		// shows the pause icon.
		audio.setIs_play(true);
		currentPlayAudio = audio;
		// A null list keeps the current playlist.
		if (list != null) {
			audioList = list;
		}
		// The loop walks backwards so removals don't shift entries not yet checked. Every earlier
		// entry with this id is removed, and the audio then goes first: history [A, B, C] playing
		// B becomes [B, A, C].
		for (int i = audioHistoryList.size() - 1; i >= 0; i--) {
			if (audioHistoryList.get(i).getId() == audio.getId()) {
				audioHistoryList.remove(i);
			}
		}
		audioHistoryList.add(0, audio);
		// Started through the application context, since this static method has no activity of its
		// own.
		Intent intent = new Intent(MainApplication.applicationContext, Player.class);
		intent.putExtra(Player.MSGSTR, isPause ? AppConstant.PlayerMag.PAUSE : AppConstant.PlayerMag.PLAY_MAG);
		MainApplication.applicationContext.startService(intent);
		// Redraws the home bar and the current page with the playing state.
		setCurrentAudioPlayState(true);
	}
}
