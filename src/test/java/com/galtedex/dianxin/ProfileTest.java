/*
 * Exercises the user's profile screen: how it is reached, editing text fields, gender and region,
 * and replacing the avatar and the background with cropped pictures. It uses its own
 * `ActivityController` rather than `launch` so the profile can be paused while an editor activity
 * is in front and resumed after saving, as on a device; `closeProfile` tears it down after each
 * test. Results are checked in three places: the profile's views, the user stored by
 * `MySharePreferenceHelper` (`stored`) and the user `server` returns through `HttpService`
 * (`held`). Picture tests answer the gallery and crop intents themselves, with a real PNG file and
 * then a bitmap.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.dianxin.activity.CommentActivity;
import com.galtedex.dianxin.activity.PersonDataActivity;
import com.galtedex.dianxin.address.select.WheelView;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpService;
import com.galtedex.dianxin.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** One's profile: seeing it, editing its fields and region, and changing the avatar and the background. */
public class ProfileTest extends AppTestCase {

	/**
	 * Stays null in tests that do not call `openProfile`, which `closeProfile` checks before
	 * tearing down.
	 */
	private ActivityController<PersonDataActivity> screen;
	private PersonDataActivity profile;

	/** Logs in as 小明 and opens the profile; its own controller lets it pause and resume around an editor. */
	private void openProfile() {
		login(101);
		screen = Robolectric.buildActivity(PersonDataActivity.class, new Intent(app(), PersonDataActivity.class)).setup();
		profile = screen.get();
	}

	@After
	public void closeProfile() {
		if (screen != null) {
			// Pause, stop and destroy are called in lifecycle order so the activity shuts down as
			// it would on a device.
			screen.pause().stop().destroy();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The user as the app stores it. */
	private static UserInfo stored() {
		return StringUtils.parseUserData(MySharePreferenceHelper.getUserInfo(), UserInfo.class);
	}

	/** The user as the server holds it. */
	private static UserInfo held() {
		// Calls `HttpService` directly with `server`'s token for user 101. The result shows what
		// was saved remotely, independent of what the app stored locally.
		return StringUtils.parseUserData(HttpService.getUserInfo(server.tokenFor(101), "101").getData(), UserInfo.class);
	}

	/** Taps a profile row and opens the editor it starts, the profile going to the background. */
	private Activity openEditor(int row) {
		profile.findViewById(row).performClick();
		// Pausing mirrors the editor coming to the front. `save` resumes the profile, after which
		// the profile's rows are expected to show the new values.
		screen.pause();
		return openStarted();
	}

	/** Taps 完成 and, once the editor has saved and closed, brings the profile back. */
	private void save(Activity editor) {
		editor.findViewById(R.id.top_right_id).performClick();
		// The editor finishes only after a successful save. A rejected value keeps it open, as
		// `anEmptyNicknameIsNotSent` shows.
		waitFor(() -> editor.isFinishing());
		screen.resume();
	}

	private Activity editText(int row, String value) {
		Activity editor = openEditor(row);
		((EditText) editor.findViewById(R.id.person_edit_nick)).setText(value);
		return editor;
	}

	/** Drags the wheel up, a pixel at a time, until it shows the name. */
	private static void pick(WheelView wheel, String name) {
		// All events share one timestamp, since only the positions drive the wheel.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Each move drags one more pixel upward, starting at y = -1, and stops as soon as the
		// current item equals `name`. After 2000 pixels it stops anyway, leaving whatever item is
		// current, and a later assertion then fails.
		for (int y = -1; y > -2000 && !name.equals(wheel.getAdapter().getItem(wheel.getCurrentItem())); y--) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		// The up event ends the drag whether or not the name was found.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Taps a picture row, chooses the album in the popup and answers the gallery with a picture
	 * file and the crop with a bitmap, as the device's apps would; answers the bitmap.
	 */
	private Bitmap choosePicture(int row) throws IOException {
		profile.findViewById(row).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.user_chose_album).performClick();
		// The started intent is kept and handed back to `receiveResult`, so the answer matches the
		// request it belongs to.
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(app().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real 300 by 200 PNG is written so that the file behind the returned Uri can be
			// read.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request must point at the same file the gallery answered with.
		assertEquals(picture.getPath(), crop.getData().getPath());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop answers with the bitmap in the `data` extra. It is returned so the caller can
		// check that this very object is shown.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	@Test
	public void onesOwnAvatarInTheSideMenuOrOnACommentShowsOnesProfile() {
		login(101);
		Activity mine = openFromMenu(R.id.image_icon);

		assertTrue(mine instanceof PersonDataActivity);
		assertEquals("小明", text(mine, R.id.home_person_dianji_xian_si));
		assertEquals("100101", text(mine, R.id.home_person_dianji_xian_san));
		assertEquals("男", text(mine, R.id.home_person_dianji_xian_wu));
		assertEquals("未设置", text(mine, R.id.home_person_address_cid));

		Intent comments = new Intent(app(), CommentActivity.class).putExtra("audio_id", "1");
		ListView list = (ListView) launch(CommentActivity.class, comments).findViewById(R.id.private_message_list);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows are built fresh from the wrapped adapter, which skips the header. The first row
		// whose title matches the nickname has its avatar clicked. If none matches, nothing is
		// clicked and the wait below never succeeds.
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if ("小明".equals(text(row, R.id.title))) {
				row.findViewById(R.id.list_image).performClick();
				break;
			}
		}
		// `peek` leaves the intent queued, so the `get` below can still read it.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(PersonDataActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theNicknameGenderSignatureAndProfessionAreSavedAndShown() {
		openProfile();
		save(editText(R.id.person_data_nicheng, "大明"));
		save(editText(R.id.person_data_gexing_qianming, "每天听一点"));
		save(editText(R.id.person_data_zhiye, "工程师"));
		Activity sex = openEditor(R.id.person_data_xibie);
		sex.findViewById(R.id.person_data_sex_famale).performClick();
		save(sex);

		assertEquals("大明", text(profile, R.id.home_person_dianji_xian_si));
		assertEquals("每天听一点", text(profile, R.id.home_person_dianji_xian_liu));
		assertEquals("工程师", text(profile, R.id.home_person_dianji_xian_ba));
		assertEquals("女", text(profile, R.id.home_person_dianji_xian_wu));
		UserInfo user = held();
		assertEquals("大明", user.getNickname());
		assertEquals("每天听一点", user.getBio());
		assertEquals("工程师", user.getProfession());
		// The server holds the gender exactly as the app sends it for the female button.
		assertEquals("famale", user.getGender());
	}

	@Test
	public void anEmptyNicknameIsNotSent() {
		openProfile();
		Activity editor = editText(R.id.person_data_nicheng, "");
		editor.findViewById(R.id.top_right_id).performClick();
		// Settling instead of waiting, because here the editor is expected to stay open.
		settle();

		assertEquals("请先填写信息!", ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());
		// The server's nickname is unchanged, so no update request went out.
		assertEquals("小明", held().getNickname());
	}

	@Test
	public void theRegionIsPickedOnTheWheels() {
		openProfile();
		Activity editor = openEditor(R.id.person_data_address);
		// In the region editor, the control with this id is the one that opens the wheel dialog.
		editor.findViewById(R.id.person_data_sex_male).performClick();
		pick((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.location_province_wheel), "广东");
		pick((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.location_city_wheel), "深圳");
		ShadowDialog.getLatestDialog().findViewById(R.id.location_confirm).performClick();
		// the ids of the picked names are looked up in the province list the editor fetches and keeps
		waitFor(() -> !"".equals(MySharePreferenceHelper.getCitysList()));
		save(editor);

		assertEquals("广东", text(profile, R.id.home_person_address_pid));
		assertEquals("深圳", text(profile, R.id.home_person_address_cid));
		assertEquals("广东", held().getProvince_name());
		assertEquals("深圳", held().getCity_name());
	}

	@Test
	public void aCroppedPictureBecomesTheAvatarAndTheBackground() throws IOException {
		openProfile();
		Bitmap avatar = choosePicture(R.id.person_data_touxiang);
		// The avatar's upload is done once its stored URL starts with the server's media root
		// followed by `upload`. Waiting for that before choosing the second picture keeps the two
		// uploads from overlapping.
		waitFor(() -> stored().getAvatar().getOriginalImg().startsWith(server.mediaRoot() + "upload"));
		Bitmap banner = choosePicture(R.id.person_data_touxiang_beijing);
		waitFor(() -> stored().getBanner().startsWith(server.mediaRoot() + "upload"));

		// `assertSame` requires the exact cropped bitmap object to be shown, not a copy decoded
		// later.
		assertSame(avatar, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.home_person_dianji_xian_yi)).getDrawable()).getBitmap());
		assertSame(banner, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.home_person_dianji_xian_er)).getDrawable()).getBitmap());
		assertEquals(stored().getAvatar().getOriginalImg(), held().getAvatar().getOriginalImg());
		assertEquals(stored().getBanner(), held().getBanner());
	}
}
