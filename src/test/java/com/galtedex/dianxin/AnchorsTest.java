/*
 * Drives the anchor page, following anchors and favourites through the app's own screens, and
 * checks both what each screen shows and what later screens read back from the server. openHome
 * must run first in every test, because it fills home and music, and openAudioPage, openAnchor,
 * favourite and openFromMenu all build on those two fields. Each step taps a view, turns the
 * intent the app started into a live activity with openStarted, then polls with waitFor until the
 * server's answer has reached the screen. Tests that follow or favourite sign in as user 101
 * first, and the empty-favourites test signs in as 102.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.dianxin.activity.AnchorAudiosActivity;
import com.galtedex.dianxin.activity.AttentionDynamicsActivity;
import com.galtedex.dianxin.activity.CharacterActivity;
import com.galtedex.dianxin.activity.CollectionActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An anchor's page and follows, the followed anchors, and one's favourites. */
public class AnchorsTest extends AppTestCase {

	/**
	 * Set by openHome; openFromMenu taps this screen's side menu, so no menu helper works before
	 * openHome.
	 */
	private HomeActivity home;
	/**
	 * The first pager page's list; openAudioPage clicks its rows to start playback.
	 */
	private ListView music;

	/** Opens the home screen and waits for its first tab (音乐) to load. */
	private void openHome() {
		home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_center_pager);
		waitFor(() -> pager.getAdapter() != null);
		// The fragment behind the first page, whose view is polled for below because it may not
		// exist yet.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		// have_message_center turning visible is taken as the sign that the tab's content has
		// loaded.
		waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.have_message_center).getVisibility() == View.VISIBLE);
		music = (ListView) page.getView().findViewById(R.id.list);
	}

	/** Plays a row of the music tab and opens its audio page (文稿) from the player; one author. */
	private CharacterActivity openAudioPage(int row) {
		// With a null view, row serves as both position and id; the click starts the player
		// screen, which openStarted then creates so its 文稿 link can be tapped.
		music.performItemClick(null, row, row);
		openStarted().findViewById(R.id.detail_audio_page).performClick();
		// The cast holds only for a one-author audio, because row 1 with two authors opens
		// CharacterOfTwoAnchorActivity; favourite(2) therefore relies on row 2 having one author.
		CharacterActivity page = (CharacterActivity) openStarted();
		// play_collection_id becoming enabled marks the page as loaded, so the favourite or author
		// taps that follow act on real audio data.
		waitFor(() -> page.findViewById(R.id.play_collection_id).isEnabled());
		return page;
	}

	/** Opens the anchor of the first music audio (林晓, anchor 1) from its audio page. */
	private AnchorAudiosActivity openAnchor() {
		openAudioPage(0).findViewById(R.id.play_no_wws_img).performClick();
		AnchorAudiosActivity anchor = (AnchorAudiosActivity) openStarted();
		// Waits for both the first 20 audios and the nickname;
		// aPrivateMessageNeedsTheAnchorsProfile waits for rows alone because its profile request
		// is made to fail.
		waitFor(() -> rows(anchor) == 20 && text(anchor, R.id.add_friends_nick_id).length() > 0);
		return anchor;
	}

	/**
	 * Opens a fresh audio page and taps favourite once; tapping an already favourited audio turns
	 * it off (see AudioPageTest), so tests pass distinct rows.
	 */
	private void favourite(int row) {
		tapAndWaitForToast(openAudioPage(row).findViewById(R.id.play_collection_id), "添加收藏成功!");
	}

	private void tapAndWaitForToast(View view, String toast) {
		// Without this reset, an equal toast left by an earlier step, such as a second favourite
		// call, would end the wait before the new tap's answer arrives.
		ShadowToast.reset();
		view.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens a side-menu row of the home screen and waits for the list it opens to load or hide. */
	private <T extends Activity> T openFromMenu(int row, Class<T> cls) {
		home.findViewById(R.id.home_menu).performClick();
		// row is a view id in the menu, not a list position.
		home.findViewById(row).performClick();
		T screen = cls.cast(openStarted());
		// private_message_list is either hidden (nothing to list) or given an adapter, and either
		// outcome ends the wait; both menu screens used here share that id.
		waitFor(() -> list(screen).getVisibility() == View.GONE || list(screen).getAdapter() != null);
		return screen;
	}

	/**
	 * Counts only the wrapped adapter, so the pull-to-refresh list's header and footer rows are
	 * left out; before the list is wrapped it reports 0.
	 */
	private static int rows(AnchorAudiosActivity anchor) {
		ListView list = (ListView) anchor.findViewById(R.id.list);
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : 0;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.private_message_list);
	}

	private static String title(ListView list, int row) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
		// beyond the visible area, such as position 23, can still be read.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void anAudiosAuthorOpensTheAnchorsPageWhichPagesThroughItsAudios() {
		openHome();
		AnchorAudiosActivity anchor = openAnchor();
		assertEquals("林晓", text(anchor, R.id.add_friends_nick_id));
		assertEquals("用音乐开始新的一天", text(anchor, R.id.add_friends_signature_id));
		assertEquals(View.VISIBLE, anchor.findViewById(R.id.main_view_show_id).getVisibility());

		RefreshListView list = (RefreshListView) anchor.findViewById(R.id.list);
		// Selecting the last row and then reporting SCROLL_STATE_IDLE is how the list is made to
		// fetch its next page; 20 rows become 23. title indexes the list's own adapter, header
		// included, whereas rows counts wrapped items only.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, RefreshListView.SCROLL_STATE_IDLE);
		waitFor(() -> rows(anchor) == 23);
		assertEquals("晨间音乐 23", title(list, 23));
	}

	@Test
	public void aPrivateMessageNeedsTheAnchorsProfile() {
		login(101);
		openHome();
		CharacterActivity page = openAudioPage(0);
		// Only the next user/profile request fails: the anchor page still loads its audios, but
		// the private-message tap then starts no screen.
		server.failNext("user/profile");
		page.findViewById(R.id.play_no_wws_img).performClick();
		AnchorAudiosActivity anchor = (AnchorAudiosActivity) openStarted();
		waitFor(() -> rows(anchor) == 20);
		anchor.findViewById(R.id.anchor_private_msg_img_id).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void followingAnAnchorListsItAndUnfollowingTakesItOff() {
		login(101);
		openHome();
		AnchorAudiosActivity anchor = openAnchor();
		tapAndWaitForToast(anchor.findViewById(R.id.anchor_guanzhu_img_id), "已成功关注主播!");
		AttentionDynamicsActivity followed = openFromMenu(R.id.guan_zhu_dong_tai, AttentionDynamicsActivity.class);
		assertEquals(1, list(followed).getAdapter().getCount());
		assertEquals("林晓", title(list(followed), 0));
		assertEquals(View.VISIBLE, list(followed).getAdapter().getView(0, null, list(followed))
				.findViewById(R.id.dong_tai_dian).getVisibility());

		// The anchor screen opened earlier stays alive until teardown, so it can be tapped again
		// after the menu screen.
		tapAndWaitForToast(anchor.findViewById(R.id.anchor_guanzhu_img_id), "已取消关注主播!");
		followed = openFromMenu(R.id.guan_zhu_dong_tai, AttentionDynamicsActivity.class);
		assertEquals(View.GONE, list(followed).getVisibility());
	}

	@Test
	public void aFollowedAnchorOpensFromTheAttentionListAsFollowed() {
		login(101);
		openHome();
		tapAndWaitForToast(openAnchor().findViewById(R.id.anchor_guanzhu_img_id), "已成功关注主播!");
		AttentionDynamicsActivity followed = openFromMenu(R.id.guan_zhu_dong_tai, AttentionDynamicsActivity.class);
		// Tapping the followed anchor's row opens its anchor page.
		list(followed).performItemClick(null, 0, 0);
		AnchorAudiosActivity anchor = (AnchorAudiosActivity) openStarted();
		waitFor(() -> rows(anchor) == 20 && text(anchor, R.id.add_friends_nick_id).length() > 0);
		assertEquals("林晓", text(anchor, R.id.add_friends_nick_id));
		// the profile tells the page the anchor is followed, so a tap unfollows
		tapAndWaitForToast(anchor.findViewById(R.id.anchor_guanzhu_img_id), "已取消关注主播!");
	}

	@Test
	public void theSideMenuShowsTheFavouritesAndARowPlaysOne() {
		login(101);
		openHome();
		assertEquals("小明", text(home, R.id.tv_username));
		// Rows 0 and 2 are the audios with ids 1 and 3. The list shows audio 3 first, and audio 3
		// is still playing because favourite(2) played it last.
		favourite(0);
		favourite(2);
		CollectionActivity favourites = openFromMenu(R.id.collection_id, CollectionActivity.class);
		ListView list = list(favourites);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("晨间音乐 3", title(list, 0));
		assertEquals(3, HomeActivity.currentPlayAudio.getId());

		// getChildAt(1) is the second laid-out row, audio 1. settle delivers the player service's
		// command, and 200 ms of idling lets playback start.
		list.getChildAt(1).findViewById(R.id.list_image).performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, HomeActivity.currentPlayAudio.getId());
		assertTrue(Player.mediaPlayer.isPlaying());
	}

	@Test
	public void removingOneFavouriteAndClearingAll() {
		login(101);
		openHome();
		favourite(0);
		favourite(2);
		CollectionActivity favourites = openFromMenu(R.id.collection_id, CollectionActivity.class);
		// Deleting row 0 (audio 3) leaves 晨间音乐 1, and a reopened list confirms that the server
		// kept the delete.
		list(favourites).getChildAt(0).findViewById(R.id.right_delete).performClick();
		waitFor(() -> list(favourites).getAdapter().getCount() == 1);
		assertEquals("晨间音乐 1", title(list(favourites), 0));
		assertEquals(1, list(openFromMenu(R.id.collection_id, CollectionActivity.class)).getAdapter().getCount());

		// Clearing everything shows private_message_center as the empty view, and a reopened list
		// is hidden.
		tapAndWaitForToast(favourites.findViewById(R.id.top_right_id), "清空成功!");
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.private_message_center).getVisibility());
		CollectionActivity again = openFromMenu(R.id.collection_id, CollectionActivity.class);
		assertEquals(View.GONE, list(again).getVisibility());
	}

	@Test
	public void withNoFavouritesTheEmptyViewShows() {
		// User 102 has no favourites.
		login(102);
		openHome();
		CollectionActivity favourites = openFromMenu(R.id.collection_id, CollectionActivity.class);
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.private_message_center).getVisibility());
		assertEquals(View.GONE, list(favourites).getVisibility());
	}
}
