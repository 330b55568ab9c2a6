/*
 * Checks the audio page reached from the player, and the comment screen reached from it, both for
 * what they show and for what they change on the server. openPage launches home, waits for the
 * first tab, plays a row, delivers the player service's commands, then opens the page and waits
 * until sharing is enabled; openComments goes on from that page. onServer reads the audio back
 * through HttpService with the stored token, so likes, favourites and comment counts are confirmed
 * apart from the screen. Only rows 0 and 1 are used: audio 1 has one author and audio 2 has two.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.dianxin.activity.CharacterActivity;
import com.galtedex.dianxin.activity.CharacterOfTwoAnchorActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.LoginActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpService;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The audio's page from the player: text and authors, likes, favourites, sharing and comments. */
public class AudioPageTest extends AppTestCase {

	/** Plays row `row` of the 音乐 tab, taps 文稿 on the player and waits for the page to load. */
	private Activity openPage(int row) {
		// launch also settles, but the pager's adapter and the tab's view may still arrive later,
		// hence the two waits.
		ViewPager pager = (ViewPager) launch(HomeActivity.class, new Intent(app(), HomeActivity.class)).findViewById(R.id.home_center_pager);
		waitFor(() -> pager.getAdapter() != null);
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		waitFor(() -> tab.getView() != null && tab.getView().findViewById(R.id.have_message_center).getVisibility() == View.VISIBLE);
		((ListView) tab.getView().findViewById(R.id.list)).performItemClick(null, row, row);
		Activity player = openStarted();
		// settle runs the commands the player screen sent to the service, and 200 ms of idling
		// lets its scheduled work run before 文稿 is tapped.
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		player.findViewById(R.id.detail_audio_page).performClick();
		Activity page = openStarted();
		// An enabled share button marks the page as holding its audio.
		waitFor(() -> page.findViewById(R.id.play_share_id).isEnabled());
		return page;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The audio as the server holds it for the stored user. */
	private static AudioInfo onServer(int id) {
		// Because it uses the stored token, is_awesome and is_favored reflect the signed-in user;
		// Gson maps the returned JSON onto AudioInfo.
		return new Gson().fromJson(HttpService.getAudiorInfo(MySharePreferenceHelper.getAccessToken(), "" + id).getData(), AudioInfo.class);
	}

	/** Opens the comments from the audio's page and waits for the first page. */
	private RefreshListView openComments(Activity page) {
		page.findViewById(R.id.click_comment_relative).performClick();
		RefreshListView list = (RefreshListView) openStarted().findViewById(R.id.private_message_list);
		// rows() casts to HeaderViewListAdapter, so it is only called once the list has been
		// wrapped and holds at least one comment.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() > 0);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView list, int position) {
		// Builds a new row view each call, with no convertView; likeAComment calls it again after
		// the tap so that it reads the updated count.
		return rows(list).getView(position, null, list);
	}

	@Test
	public void thePlayersPageLinkShowsTheAudiosTextAndAuthor() {
		Activity page = openPage(0);
		assertTrue(page instanceof CharacterActivity);
		assertEquals("晨间音乐 1", text(page.findViewById(R.id.bofang_title)));
		assertEquals("林晓", text(page.findViewById(R.id.play_zuozhe_id)));
		// The description is loaded into the WebView as data, and that data carries the title in
		// 《》.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.bofang_description))
				.getLastLoadDataWithBaseURL().data.contains("《晨间音乐 1》"));
	}

	@Test
	public void anAudioWithTwoAuthorsOpensTheTwoAuthorPage() {
		// Audio 2 has two authors, so its page type and second author field differ.
		Activity page = openPage(1);
		assertTrue(page instanceof CharacterOfTwoAnchorActivity);
		assertEquals("晨间音乐 2", text(page.findViewById(R.id.bofang_title)));
		assertEquals("林晓", text(page.findViewById(R.id.play_zuozhe_id)));
		assertEquals("安然", text(page.findViewById(R.id.play_zuozhe_two_id)));
	}

	@Test
	public void likeAndUnlikeAnAudio() {
		login(101);
		Activity page = openPage(0);
		// Audio 1 starts with one like; a tap by user 101 makes it 2 and sets is_awesome on the
		// server, and a second tap undoes both.
		assertEquals("1", text(page.findViewById(R.id.play_textview_zambia)));
		page.findViewById(R.id.play_zambia_message).performClick();
		waitFor(() -> "2".equals(text(page.findViewById(R.id.play_textview_zambia))));
		assertTrue(onServer(1).isIs_awesome());
		assertEquals(2, onServer(1).getAwesome_times());
		page.findViewById(R.id.play_zambia_message).performClick();
		waitFor(() -> "1".equals(text(page.findViewById(R.id.play_textview_zambia))));
		assertFalse(onServer(1).isIs_awesome());
		assertEquals(1, onServer(1).getAwesome_times());
	}

	@Test
	public void favouriteAndUnfavouriteAnAudio() {
		login(101);
		Activity page = openPage(0);
		// The same button both favours and unfavours; only the toast text tells which happened.
		page.findViewById(R.id.play_collection_id).performClick();
		waitFor(() -> "添加收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(onServer(1).isIs_favored());
		page.findViewById(R.id.play_collection_id).performClick();
		waitFor(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(onServer(1).isIs_favored());
	}

	@Test
	public void shareAnAudio() {
		Activity page = openPage(0);
		page.findViewById(R.id.play_share_id).performClick();
		// Sharing starts a chooser that wraps the send intent; for audio 1 the text is the
		// description, a newline, then shareStrUrl followed by the id.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("晨间音乐 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(onServer(1).getDescription() + "\n" + CharacterActivity.shareStrUrl + "1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void readAnAudiosCommentsAndLoadMore() {
		// Audio 2 has 22 comments numbered down from 第22条评论: the first page shows 20, and
		// scrolling to the end loads the other 2, with 第1条评论 at wrapped index 21.
		RefreshListView list = openComments(openPage(1));
		assertEquals(20, rows(list).getCount());
		assertEquals("第22条评论", text(row(list, 0).findViewById(R.id.zuozhe_left)));
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, RefreshListView.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list).getCount() == 22);
		assertEquals("第1条评论", text(row(list, 21).findViewById(R.id.zuozhe_left)));
	}

	@Test
	public void postAComment() {
		login(101);
		// Audio 1 has 3 comments; the posted one goes on top with the user's name (小明), the box
		// clears, and the server's count becomes 4.
		RefreshListView list = openComments(openPage(0));
		Activity comments = (Activity) list.getContext();
		EditText box = (EditText) comments.findViewById(R.id.send_comment_text);
		box.setText("好听");
		comments.findViewById(R.id.write_send_text).performClick();
		waitFor(() -> "发表评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(list).getCount());
		assertEquals("好听", text(row(list, 0).findViewById(R.id.zuozhe_left)));
		assertEquals("小明", text(row(list, 0).findViewById(R.id.title)));
		assertEquals("", box.getText().toString());
		assertEquals(4, onServer(1).getComment_times());
	}

	@Test
	public void anEmptyCommentIsToastedAndNotSent() {
		login(101);
		Activity comments = (Activity) openComments(openPage(0)).getContext();
		// The send tap is made with an empty box.
		comments.findViewById(R.id.write_send_text).performClick();
		assertEquals("请填写评论!", ShadowToast.getTextOfLatestToast());
		// sending would have put up its "发送中..." dialog at once
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void likeAComment() {
		login(101);
		Activity page = openPage(0);
		RefreshListView list = openComments(page);
		// The top comment on audio 1 starts with one like.
		assertEquals("谢谢大家喜欢，明天见~", text(row(list, 0).findViewById(R.id.zuozhe_left)));
		assertEquals("1", text(row(list, 0).findViewById(R.id.zan_num_text)));
		row(list, 0).findViewById(R.id.right_zan_img).performClick();
		waitFor(() -> "2".equals(text(row(list, 0).findViewById(R.id.zan_num_text))));

		// the server holds it: the comments opened again show the like
		assertEquals("2", text(row(openComments(page), 0).findViewById(R.id.zan_num_text)));
	}

	@Test
	public void loggedOutALikeIsRefusedAndTheLoginScreenOpens() {
		// No user is signed in, so the like opens the login screen and changes neither the count
		// nor the server.
		Activity page = openPage(0);
		page.findViewById(R.id.play_zambia_message).performClick();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", text(page.findViewById(R.id.play_textview_zambia)));
		assertEquals(1, onServer(1).getAwesome_times());
	}
}
