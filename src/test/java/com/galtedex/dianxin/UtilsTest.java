/*
 * Checks that MathUtils computes ages and day starts correctly. Also checks that UserUtils, once
 * it has loaded one user's info into views, returns that info when looked up by its chat name but
 * not for a different name.
 */
package com.galtedex.dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.utils.MathUtils;
import com.galtedex.dianxin.utils.UserUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilsTest extends AppTestCase {

	@Test
	public void anAgeCountsOnlyBirthdaysThatHaveComeAndADayStartsAtMidnight() {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -30);
		// The birth date is thirty years ago tomorrow, so the thirtieth birthday has not yet come
		// and the expected age is 29.
		birth.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(29, MathUtils.getAge(birth.getTimeInMillis()));

		long start = MathUtils.getOneDayStartTime(System.currentTimeMillis());
		// Formatted in the default time zone, the start of today must read as exact midnight.
		assertEquals("00:00:00.000", new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(start)));
	}

	@Test
	public void aUserNotYetLookedUpIsNotTakenForTheLastOneFetched() {
		login(101);
		MySharePreferenceHelper.setAnchorFriendList("");
		TextView name = new TextView(app());
		UserUtils.setUserInfo(name, new CircleImageView(app()), "dx_1", app());
		// The name is awaited rather than read at once, so the lookups below run only after dx_1's
		// info has arrived.
		waitFor(() -> "林晓".equals(name.getText().toString()));

		assertEquals("林晓", UserUtils.getUserInfoByUserName("dx_1").getNickName());
		// dx_2 was never looked up, so its entry must have no nickname instead of dx_1's data.
		assertNull(UserUtils.getUserInfoByUserName("dx_2").getNickName());
	}
}
