/*
 * Drives the home screen's audio tabs, the more-audios and parenting screens, the player service
 * and the play history, checking row counts, titles and playback against what `server` returns.
 * `openTab` launches `HomeActivity`, clicks one of six tab buttons and returns only once that page
 * shows either its list or its empty view. It keeps the activity in `home` for tests that later
 * use the bottom bar or the history button. Playback tests start audio by clicking a row or its
 * thumbnail, then call `prepare` so the shadow media player finishes preparing before `isPlaying`
 * is read. The assertions read static state (`HomeActivity.currentPlayAudio`, `audioHistoryList`,
 * `Player.mediaPlayer`), so each one depends on the clicks made before it in the same test.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtedex.dianxin.activity.DetailedNewsActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.MoreAudiosActivity;
import com.galtedex.dianxin.activity.MorePaternityActivity;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Home tabs, more of a category, the parenting sub-tabs, the player screen and the play history. */
public class ListeningTest extends AppTestCase {

	/**
	 * Set by `openTab`, so tests that use it must call `openTab` first.
	 */
	private HomeActivity home;

	/** Opens the home screen on the given tab (0 = 音乐) and waits for that tab to load. */
	private View openTab(int tab) {
		home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_center_pager);
		// Waiting for the adapter keeps the cast and `getItem` below from running against a pager
		// that has no adapter yet.
		waitFor(() -> pager.getAdapter() != null);
		// `tab` indexes this six-button array, so only 0 to 5 are valid; for example tab 4 clicks
		// `btn5`.
		home.findViewById(new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6 }[tab]).performClick();
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		// Either view being visible counts as loaded, so this returns for a filled tab and for an
		// empty one, which `aTabWithNoAudiosShowsItsNoMessageView` relies on.
		waitFor(() -> page.getView() != null && (page.getView().findViewById(R.id.have_message_center).getVisibility() == View.VISIBLE
				|| page.getView().findViewById(R.id.no_message_center).getVisibility() == View.VISIBLE));
		return page.getView();
	}

	private static String title(ListView list, int position) {
		// Builds a fresh row with no convertView instead of reading a visible child, so off-screen
		// positions can be read too. On a pull-to-refresh list, position 0 is the header, so
		// `title(list, 1)` is the first item and `title(list, 23)` the 23rd.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(ListView list) {
		// The cast only holds once the list has wrapped its adapter with a header, which is why
		// callers first wait for a `HeaderViewListAdapter`.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void scrollToEnd(RefreshListView list) {
		// `getCount` includes the header and footer, so this selects the very last row.
		list.setSelection(list.getCount() - 1);
		// Idling lays out the new selection before the scroll callback runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Reports the scroll as finished. In these tests this is what makes the list fetch its
		// next page.
		list.onScrollStateChanged(list, RefreshListView.SCROLL_STATE_IDLE);
	}

	/** Lets the decoder stand-in prepare the audio. */
	private void prepare() {
		settle();
		// The 200 ms of main-looper time covers a preparation delay such as the 100 ms given in
		// the broken-audio test, so the prepared callback has run when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void theFirstTabListsItsCategoryFromTheServer() {
		ListView list = (ListView) openTab(0).findViewById(R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("晨间音乐 1", title(list, 0));
		// Also checks that the category name shown on this tab maps to id 8.
		assertEquals(8, com.galtedex.dianxin.utils.StringUtils.getCategoryId("音乐"));
	}

	@Test
	public void aTabWithNoAudiosShowsItsNoMessageView() {
		View page = openTab(4);
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_message_center).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.have_message_center).getVisibility());
	}

	@Test
	public void moreAudiosLoadsTheNextPageAtTheEnd() {
		openTab(0).findViewById(R.id.more_info).performClick();
		MoreAudiosActivity more = (MoreAudiosActivity) openStarted();
		assertEquals("音乐", ((TextView) more.findViewById(R.id.textView2)).getText().toString());
		RefreshListView list = (RefreshListView) more.findViewById(R.id.list);
		// The first page holds 20 rows. The header check comes first because `rows` casts to the
		// header adapter.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list) == 20);

		scrollToEnd(list);
		// The next page adds 3 rows (20 + 3 = 23), and no further page is requested without
		// another scroll.
		waitFor(() -> rows(list) == 23);
		assertEquals("晨间音乐 23", title(list, 23));
	}

	@Test
	public void parentingMoreOpensTheThreeSubTabs() {
		openTab(5).findViewById(R.id.more_info).performClick();
		MorePaternityActivity paternity = (MorePaternityActivity) openStarted();
		ViewPager pager = (ViewPager) paternity.findViewById(R.id.home_center_pager);
		// Opening more from the parenting tab lands on pager item 1, not 0.
		assertEquals(1, pager.getCurrentItem());
		RefreshListView list = subTabList(pager, 1);
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list) == 20);
		assertEquals("睡前故事 1", title(list, 1));

		// Here `btn1`, `btn2` and `btn3` move the pager to items 1, 2 and 3.
		showSubTab(paternity, R.id.btn3);
		assertEquals(3, pager.getCurrentItem());
		RefreshListView other = subTabList(pager, 3);
		waitFor(() -> other.getAdapter() instanceof HeaderViewListAdapter);
		assertEquals("家长问答 1", title(other, 1));

		// coming back, each list is there once and load-more adds the next page once, also after a failed one
		showSubTab(paternity, R.id.btn1);
		RefreshListView again = subTabList(pager, 1);
		// The first scroll after this fails and toasts `service_error`. The second scroll must
		// still add exactly one page, giving 20 + 1 = 21 rows rather than 22 or a repeat.
		server.failNext("post/list");
		scrollToEnd(again);
		waitFor(() -> app().getString(R.string.service_error).equals(ShadowToast.getTextOfLatestToast()));
		scrollToEnd(again);
		waitFor(() -> rows(again) == 21);
		assertEquals("睡前故事 21", title(again, 21));
		showSubTab(paternity, R.id.btn2);
		RefreshListView youth = subTabList(pager, 2);
		waitFor(() -> youth.getAdapter() instanceof HeaderViewListAdapter);
		assertEquals(3, rows(youth));
		showSubTab(paternity, R.id.btn3);
		// Returning to item 3 must leave its 2 rows as they were, not loaded a second time.
		assertEquals(2, rows(subTabList(pager, 3)));
	}

	@Test
	public void aBrokenAudioIsTriedAgainOnceAndTheDestroyedPlayerLetsGoOfItsCallListener() {
		AtomicInteger loads = new AtomicInteger();
		// `loads` counts every data source the shadow player is asked to open. Each one is
		// `AUDIO_MS` long and takes 100 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			loads.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 100);
		});
		ListView list = (ListView) openTab(0).findViewById(R.id.list);
		list.getChildAt(0).findViewById(R.id.list_image).performClick();
		prepare();
		// Three errors in a row, with preparation after each. A count of 2 means the first load
		// plus a single retry, with the later errors loading nothing more.
		for (int error = 0; error < 3; error++) {
			shadowOf(Player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			prepare();
		}
		assertEquals(2, loads.get());

		// The receiver count before a second `Player` is created and destroyed must equal the
		// count after, so whatever `create` registers, `destroy` must unregister.
		int receivers = shadowOf(app()).getRegisteredReceivers().size();
		Robolectric.buildService(Player.class).create().destroy();
		assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
	}

	/** Taps a sub-tab and runs a second of a device's frames, in which the pager's scroll ends. */
	private void showSubTab(Activity paternity, int button) {
		paternity.findViewById(button).performClick();
		// 60 frames of 16 ms is 960 ms. `computeScroll` is called by hand each frame so the
		// pager's smooth scroll steps forward and reaches its target page before `getCurrentItem`
		// is read.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			paternity.findViewById(R.id.home_center_pager).computeScroll();
		}
		settle();
	}

	private static RefreshListView subTabList(ViewPager pager, int position) {
		// The fragment's view is null until the pager has created that page, so call this only
		// after the position has been shown.
		return (RefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.list);
	}

	@Test
	public void aRowOpensThePlayerWhichPlaysPausesAndResumes() {
		ListView list = (ListView) openTab(0).findViewById(R.id.list);
		// This list has no header, so position 1 is the second row, audio id 2.
		list.performItemClick(null, 1, 1);
		DetailedNewsActivity detail = (DetailedNewsActivity) openStarted();
		assertEquals("晨间音乐 2", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		prepare();
		assertTrue(Player.mediaPlayer.isPlaying());
		// Playing makes this audio the current one and puts it first in the history.
		assertEquals(2, HomeActivity.currentPlayAudio.getId());
		assertEquals(2, HomeActivity.audioHistoryList.get(0).getId());

		// `detail_play` toggles. The first click pauses and clears the current audio's play flag,
		// and the second resumes.
		detail.findViewById(R.id.detail_play).performClick();
		assertFalse(Player.mediaPlayer.isPlaying());
		assertFalse(HomeActivity.currentPlayAudio.isIs_play());
		detail.findViewById(R.id.detail_play).performClick();
		assertTrue(Player.mediaPlayer.isPlaying());
	}

	@Test
	public void theLastAudioOfTheListIsFollowedByTheFirst() {
		ListView list = (ListView) openTab(0).findViewById(R.id.list);
		// Position 9 is the last of the 10 rows, audio id 10.
		list.performItemClick(null, 9, 9);
		openStarted();
		prepare();
		assertEquals(10, HomeActivity.currentPlayAudio.getId());

		// Advancing `AUDIO_MS` runs the track to its end. Playback then wraps to id 1 instead of
		// stopping, and the detail screen's static fields follow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AUDIO_MS));
		settle();
		assertEquals(1, HomeActivity.currentPlayAudio.getId());
		assertEquals(1, DetailedNewsActivity.currentAudioInfo.getId());
		// The title is read from the root of the detail screen's static image view, which shows
		// that the open detail screen was updated in place.
		assertEquals("晨间音乐 1", ((TextView) DetailedNewsActivity.mTitleImgView.getRootView().findViewById(R.id.detail_title)).getText().toString());
	}

	@Test
	public void aRowThumbnailAndTheBottomBarPlayAndPause() {
		ListView list = (ListView) openTab(0).findViewById(R.id.list);
		// The thumbnail of the first visible row plays audio id 1, and the result appears on
		// `home`'s bottom bar.
		list.getChildAt(0).findViewById(R.id.list_image).performClick();
		prepare();
		assertEquals(1, HomeActivity.currentPlayAudio.getId());
		assertTrue(Player.mediaPlayer.isPlaying());
		View bar = home.findViewById(R.id.private_message_bottom);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("晨间音乐 1", ((TextView) bar.findViewById(R.id.home_bottom_left_title)).getText().toString());

		bar.findViewById(R.id.home_bottom_right_image_bofang).performClick();
		assertFalse(Player.mediaPlayer.isPlaying());
		// Settling lets the row redraw before its icon is read. `play_touming_bofang_img` is
		// expected while paused and `play_touming_zanting_img` while playing.
		settle();
		assertEquals(R.drawable.play_touming_bofang_img, shownImage(list.getChildAt(0).findViewById(R.id.play_static_id)));
		bar.findViewById(R.id.home_bottom_right_image_bofang).performClick();
		assertTrue(Player.mediaPlayer.isPlaying());
		settle();
		assertEquals(R.drawable.play_touming_zanting_img, shownImage(list.getChildAt(0).findViewById(R.id.play_static_id)));
	}

	private static int shownImage(View image) {
		// Drawables cannot be compared by resource directly, so the shadow's `getCreatedFromResId`
		// tells which resource the row's icon came from.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theHistoryPlaysAnAudioAgain() {
		ListView list = (ListView) openTab(0).findViewById(R.id.list);
		list.getChildAt(0).findViewById(R.id.list_image).performClick();
		prepare();
		list.getChildAt(1).findViewById(R.id.list_image).performClick();
		prepare();
		assertEquals(2, HomeActivity.currentPlayAudio.getId());

		home.findViewById(R.id.home_bottom_right_image_yingyue).performClick();
		PopupWindow history = shadowOf(app()).getLatestPopupWindow();
		ListView rows = (ListView) history.getContentView().findViewById(R.id.list);
		// Two audios were played, so the history has two entries, newest first. Position 1 is
		// therefore id 1, the one played earlier.
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		prepare();
		assertEquals(1, HomeActivity.currentPlayAudio.getId());
		assertTrue(Player.mediaPlayer.isPlaying());
	}
}
