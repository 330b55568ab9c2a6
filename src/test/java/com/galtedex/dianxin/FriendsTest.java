/*
 * Exercises the contacts flow: finding a user from the add-contact screen, sending and accepting a
 * friend request, a friend's profile and deleting the friend, and chat in both directions. search
 * goes through AppTestCase.openFromMenu, which launches a new home screen each time, so repeated
 * searches in one test each start afresh. befriend and friendNames call HttpService with each
 * user's token to set up or check server state without the screens, and login swaps the stored
 * user so one test can act as 101 and then as 102. User 101 is 小明 (100101, 13800000001) and user
 * 102 is 小红 (100102, 13800000002).
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.dianxin.activity.AddFriendActivity;
import com.galtedex.dianxin.activity.ChatActivity;
import com.galtedex.dianxin.activity.SendAddFriendInfoActivity;
import com.galtedex.dianxin.activity.SendMessageOrDelFriendActivity;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpService;
import com.galtedex.dianxin.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Finding a user, asking to be friends and accepting, a friend's profile and deleting, and chat. */
public class FriendsTest extends AppTestCase {

	/** Searches for the key on the add-contact screen and opens the screen the answer starts. */
	private Activity search(String key) {
		Activity addContact = openFromMenu(R.id.home_menu_add_contact);
		((EditText) addContact.findViewById(R.id.edit_note)).setText(key);
		addContact.findViewById(R.id.search).performClick();
		// The search answer arrives later; peeking leaves the intent in place for openStarted to
		// take.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return openStarted();
	}

	private static String nickname(Activity profile) {
		return ((TextView) profile.findViewById(R.id.add_friends_nick_id)).getText().toString();
	}

	private void waitForProfile(Activity profile) {
		waitFor(() -> profile.findViewById(R.id.main_view_show_id).getVisibility() == View.VISIBLE);
	}

	/** Makes the two users friends on the server, as a request and its accept would. */
	private static void befriend(int from, int to) {
		// A request with a note from `from`, then an accept by `to`; either assert stops the test
		// if the server refuses.
		assertTrue(HttpService.sendContacts(server.tokenFor(from), "" + to, "你好").isSuccess());
		assertTrue(HttpService.agreeAddFriend(server.tokenFor(to), "" + from).isSuccess());
	}

	private static List<String> friendNames(int userId) {
		List<String> names = new ArrayList<String>();
		// getPersons parses the stored or returned friend-list JSON into FriendInfo objects.
		for (FriendInfo f : StringUtils.getPersons(HttpService.getFriendsLists(server.tokenFor(userId)).getData())) {
			names.add(f.getNickName());
		}
		return names;
	}

	@Test
	public void findAUserByMobileShowsTheirProfile() {
		login(101);
		// 102 is not yet a friend of 101, so the search opens AddFriendActivity; main_view_show_id
		// turning visible marks the profile as loaded.
		Activity profile = search("13800000002");
		assertTrue(profile instanceof AddFriendActivity);
		waitForProfile(profile);
		assertEquals("小红", nickname(profile));
		assertEquals("100102", ((TextView) profile.findViewById(R.id.add_friend_dianji_xian_san)).getText().toString());
	}

	@Test
	public void anEmptyFieldOrOnesOwnNumberOrMobileIsNotSearched() {
		login(101);
		Activity addContact = openFromMenu(R.id.home_menu_add_contact);
		EditText field = (EditText) addContact.findViewById(R.id.edit_note);
		// An empty field is refused first; then the own number and own mobile are refused, with
		// the toast reset each time so each assert sees that tap's toast.
		addContact.findViewById(R.id.search).performClick();
		assertEquals("请输入点心号/手机号", ShadowToast.getTextOfLatestToast());
		for (String own : new String[] { "100101", "13800000001" }) {
			ShadowToast.reset();
			field.setText(own);
			addContact.findViewById(R.id.search).performClick();
			assertEquals("您不能加自己为好友!", ShadowToast.getTextOfLatestToast());
		}
		// After settling, no started screen proves that none of the three taps searched.
		settle();
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aRequestWithANoteIsAcceptedAndBothAreFriends() {
		login(101);
		Activity stranger = search("100102");
		waitForProfile(stranger);
		stranger.findViewById(R.id.search_add_friends).performClick();
		Activity note = openStarted();
		assertTrue(note instanceof SendAddFriendInfoActivity);
		((EditText) note.findViewById(R.id.add_friend_dianji_xian_san)).setText("我是小明");
		note.findViewById(R.id.top_right_id).performClick();
		// The note screen finishes once the request has been sent.
		waitFor(() -> note.isFinishing());
		assertEquals("好友申请已发送!", ShadowToast.getTextOfLatestToast());

		// Now acting as 102: the request row shows 101's name and note, and accepting it turns the
		// tapped row to 已添加, while a freshly built row hides the button.
		login(102);
		Activity requests = openFromMenu(R.id.home_menu_new_friends);
		ListView list = (ListView) requests.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("我是小明", ((TextView) row.findViewById(R.id.message)).getText().toString());
		row.findViewById(R.id.user_state).performClick();
		waitFor(() -> "添加好友成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已添加", ((TextView) row.findViewById(R.id.user_state)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.user_state).getVisibility());
		// 102's stored friend list gains 小明, and the server lists 小红 as 101's friend.
		waitFor(() -> StringUtils.getPersons(MySharePreferenceHelper.getMyFriendList()).size() == 1);
		assertEquals("小明", StringUtils.getPersons(MySharePreferenceHelper.getMyFriendList()).get(0).getNickName());
		assertEquals(List.of("小红"), friendNames(101));
	}

	@Test
	public void aFriendsProfileShowsAndTheFriendCanBeDeleted() {
		befriend(102, 101);
		login(101);
		// With the friend list fetched and stored first, searching a friend opens
		// SendMessageOrDelFriendActivity instead.
		StringUtils.getFriendsList(true);
		waitFor(() -> !MySharePreferenceHelper.getMyFriendList().equals(""));
		Activity profile = search("100102");
		assertTrue(profile instanceof SendMessageOrDelFriendActivity);
		waitForProfile(profile);
		assertEquals("小红", nickname(profile));

		profile.findViewById(R.id.remove_friend_id).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the delete in the dialog; afterwards both the local list and 102's server list
		// are empty.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "您已经删除好友小红".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, StringUtils.getPersons(MySharePreferenceHelper.getMyFriendList()).size());
		assertEquals(List.of(), friendNames(102));
		// 1.5 s of idling lets the profile's delayed close run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aProfileThatFailsToLoadClosesItsSpinner() {
		befriend(102, 101);
		login(101);
		StringUtils.getFriendsList(true);
		waitFor(() -> !MySharePreferenceHelper.getMyFriendList().equals(""));
		// Both keys have their profile request fail; the spinner must close and the profile body
		// must stay GONE.
		for (String key : new String[] { "13900000001", "100102" }) {
			server.failNext("user/profile");
			Activity profile = search(key);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.GONE, profile.findViewById(R.id.main_view_show_id).getVisibility());
		}
	}

	/** Signs the user in and opens the chat with the friend found by that number. */
	private Activity openChat(int userId, String friendNumber) {
		login(userId);
		Activity profile = search(friendNumber);
		waitForProfile(profile);
		profile.findViewById(R.id.send_message_friend_id).performClick();
		Activity chat = openStarted();
		assertTrue(chat instanceof ChatActivity);
		return chat;
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.send_comment_text)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	/**
	 * Collects the adapter's items; the checks below compare them with strings such as 小明: 你好, and
	 * the sender's own lines show 我.
	 */
	private static List<Object> lines(Activity chat) {
		ListView messages = (ListView) chat.findViewById(R.id.list);
		List<Object> lines = new ArrayList<Object>();
		for (int i = 0; i < messages.getAdapter().getCount(); i++) {
			lines.add(messages.getAdapter().getItem(i));
		}
		return lines;
	}

	@Test
	public void messagesReachTheFriendWhoAnswersAndBothSidesKeepThem() {
		befriend(102, 101);
		Activity chat = openChat(101, "100102");
		assertEquals("小红", ((TextView) chat.findViewById(R.id.textView2)).getText().toString());
		send(chat, "你好");
		send(chat, "明早七点楼下见");
		// textView1 closes the chat screen.
		chat.findViewById(R.id.textView1).performClick();
		assertTrue(chat.isFinishing());

		// Signed in as 102, the chat holds both of 小明's messages in order; the reply then appears
		// third when 101 reopens the chat.
		Activity reply = openChat(102, "100101");
		assertEquals(List.of("小明: 你好", "小明: 明早七点楼下见"), lines(reply));
		send(reply, "好的");

		assertEquals(List.of("我: 你好", "我: 明早七点楼下见", "小红: 好的"), lines(openChat(101, "100102")));
	}
}
