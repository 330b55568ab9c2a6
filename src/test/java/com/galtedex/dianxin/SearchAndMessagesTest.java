/*
 * Covers searching audios and the search history, the system messages, the new-friends dot in the
 * side menu and the update check on launch. `openSearch` reaches `SearchAudioActivity` through
 * home's search button. `searchFor` types a keyword, presses the button and returns once either
 * the results or the no-data view is visible. Tests mix taps with direct calls, such as running
 * `SendContactsTask` as user 102 before logging in as user 101. `updateDialog` finds the version
 * dialog among the shadow's shown dialogs.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.dianxin.activity.DetailedNewsActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.SearchAudioActivity;
import com.galtedex.dianxin.activity.SystemMessageActivity;
import com.galtedex.dianxin.activity.WebViewActivity;
import com.galtedex.dianxin.dialog.CustomDialog;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.onLine.Player;
import com.galtedex.dianxin.task.SendContactsTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Searching audios and the search history, system messages, red dots and the update check. */
public class SearchAndMessagesTest extends AppTestCase {

	private HomeActivity home;
	private SearchAudioActivity search;

	private void openHome() {
		home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
	}

	private void openSearch() {
		openHome();
		home.findViewById(R.id.home_search).performClick();
		search = (SearchAudioActivity) openStarted();
	}

	/** Types the keyword, taps 搜索 and waits for the results or the no-result view. */
	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.edittext_select_content)).setText(keyword);
		// The button's label follows the field's content. With text it shows this label and
		// searches; once the field is cleared it shows another label and closes the screen, as
		// `noMatchShowsTheEmptyViewAndAnEmptyFieldCancels` checks.
		assertEquals("搜索", text(search.findViewById(R.id.btn_select)));
		search.findViewById(R.id.btn_select).performClick();
		// Results and the no-data view are alternatives, so waiting for either covers a match and
		// a miss.
		waitFor(() -> search.findViewById(R.id.listview_history_list).getVisibility() == View.VISIBLE
				|| search.findViewById(R.id.audio_top_no_data).getVisibility() == View.VISIBLE);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row for the position instead of reading an on-screen child.
		return text(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	private void openSideMenuEntry(int id) {
		home.findViewById(R.id.home_menu).performClick();
		home.findViewById(id).performClick();
	}

	@Test
	public void searchAndPlayAResultThenTheNextResult() {
		openSearch();
		searchFor("冥想");
		ListView results = (ListView) search.findViewById(R.id.listview_history_list);
		assertEquals(3, results.getAdapter().getCount());
		assertEquals("冥想练习 1", row(results, 0, R.id.title));

		// This list has no header, so position 0 is the first result.
		results.performItemClick(null, 0, 0);
		DetailedNewsActivity detail = (DetailedNewsActivity) openStarted();
		assertEquals("冥想练习 1", text(detail.findViewById(R.id.detail_title)));
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(Player.mediaPlayer.isPlaying());

		// when it ends the next result plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AUDIO_MS));
		settle();
		assertEquals("冥想练习 2", HomeActivity.currentPlayAudio.getTitle());
	}

	@Test
	public void noMatchShowsTheEmptyViewAndAnEmptyFieldCancels() {
		openSearch();
		// No audio matches this keyword, so the no-data view shows.
		searchFor("音乐 99");
		assertEquals(View.VISIBLE, search.findViewById(R.id.audio_top_no_data).getVisibility());
		assertEquals("抱歉!无相关搜索结果", text(search.findViewById(R.id.no_data_center_txt)));

		search.findViewById(R.id.image_btn_delete).performClick();
		assertEquals("取消", text(search.findViewById(R.id.btn_select)));
		search.findViewById(R.id.btn_select).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void theHistoryKeepsPastKeywordsUntilCleared() {
		openSearch();
		searchFor("睡前故事");
		search.findViewById(R.id.image_btn_delete).performClick();
		searchFor("故事");
		search.findViewById(R.id.image_btn_delete).performClick();

		ListView history = (ListView) search.findViewById(R.id.listview_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		// The history keeps both keywords, oldest first.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("睡前故事", row(history, 0, R.id.text_search_content));
		assertEquals("故事", row(history, 1, R.id.text_search_content));

		search.findViewById(R.id.text_clean_history).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, history.getVisibility());
		// A newly launched search screen also shows no history, so the clearing was persisted, not
		// just hidden.
		SearchAudioActivity again = launch(SearchAudioActivity.class, new Intent(app(), SearchAudioActivity.class));
		assertEquals(View.GONE, again.findViewById(R.id.listview_history).getVisibility());
	}

	@Test
	public void readTheSystemMessagesAndOpenOnesLink() {
		openHome();
		openSideMenuEntry(R.id.home_menu_system_message);
		SystemMessageActivity messages = (SystemMessageActivity) openStarted();
		ListView list = (ListView) messages.findViewById(R.id.private_message_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("系统维护通知", row(list, 0, R.id.sys_title_id));
		assertEquals("欢迎来到点心", row(list, 1, R.id.sys_title_id));

		// a message without a link opens nothing
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(app()).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		WebViewActivity web = (WebViewActivity) openStarted();
		assertEquals("系统消息", text(web.findViewById(R.id.txt_sys_mes_title)));
		// The link message opens the web screen on the message's URL.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("notice1.html"));
	}

	@Test
	public void aFriendRequestShowsARedDotUntilTheListIsOpened() {
		login(102);
		// `sent[0]` marks that the callback ran and `sent[1]` holds its success. An array is used
		// because the anonymous class can only capture effectively final locals.
		boolean[] sent = new boolean[2];
		SendContactsTask request = new SendContactsTask(app());
		request.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				sent[0] = true;
				sent[1] = isSuccess;
			}
		});
		// The arguments are the sender's token, the id of the user asked (101) and the request
		// message.
		request.execute(MySharePreferenceHelper.getAccessToken(), "101", "我是小红");
		waitFor(() -> sent[0]);
		assertTrue(sent[1]);

		// Switches to the recipient, whose home screen should show the dot.
		login(101);
		openHome();
		View dot = home.findViewById(R.id.home_menu_new_friends_dot);
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		openSideMenuEntry(R.id.home_menu_new_friends);
		openStarted();
		// Opening the new-friends list must hide the dot again.
		waitFor(() -> dot.getVisibility() == View.GONE);
	}

	@Test
	public void aNewerVersionBringsTheUpdateDialogAndTheSameVersionNone() {
		openHome();
		// The first launch stores the server's version. Since it is not newer, no dialog may
		// appear.
		waitFor(() -> !MySharePreferenceHelper.getSystemVersion().equals(""));
		assertNull(updateDialog());

		// A newer version name with version code 2 makes the next launch offer the update.
		server.setAndroidVersion("1.1", 2);
		openHome();
		waitFor(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertEquals("发现新版本", text(dialog.findViewById(R.id.titleLabel)));
		dialog.findViewById(R.id.submitButton).performClick();
		Intent download = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Confirming starts a browser view of the download page.
		assertTrue(download.getDataString().endsWith("download.html"));
	}

	private static Dialog updateDialog() {
		// Returns the first `CustomDialog` that is still showing. Dismissed dialogs and other
		// dialog types are skipped, and null means none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CustomDialog && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}
}
